/*
 * Declares a collection of database query parameters: input parameters are added by type, index,
 * name and an optional value, and output parameter information is set and cleared separately.
 */
package com.f1j.data.query;

import com.f1j.util.F1Exception;

public interface DatabaseQueryParamCollection {
  public void addInputParameter(int type, int index, String name, String value);
  public void addInputParameter(int type, int index, String name);
  public int getInputParameterCount();
  public void removeParameter(int type);
  public void clearOutputParameterInfo();
  public void setOutputParameterInfo(int type, int index, String name);
  public void setOutputParameterInfo(int type, int index);
  public DatabaseQueryParameter getOutputParameter();
  public boolean isContainsOutputParameter();
  public boolean isContainsInputParameters();
  /**
   * Parameters are looked up by type, the same key removeParameter uses.
   */
  public DatabaseQueryParameter getParameter(int type);
  
  /** 
   * Returns the database query parameters
   * 
   * @return DatabaseQueryParameter[]
   */
  public DatabaseQueryParameter[] get() throws F1Exception;
}
