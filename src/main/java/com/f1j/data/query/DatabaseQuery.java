package com.f1j.data.query;

public interface DatabaseQuery { 
  public String getQuery();
  
  public boolean isQueryStoredProcedure();
  
  /**
   * isSP marks the query text as a stored procedure call, as read back by isQueryStoredProcedure.
   */
  public void setQuery(String query, boolean isSP);
  
  /**
   * Returns the fetch size.
   */
  public short getFetchSize();
  
  /** Sets the fetch size.
   * 
   * @param size - Fetch Size
   */
  public void setFetchSize(short size);
  
  public DatabaseQueryParamCollection getParameterCollection();
}
