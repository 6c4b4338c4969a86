/*
 * Declares a named query that links a data source and a handler type to data ranges and a group.
 * It also carries grouping columns, refresh settings and intermediate XML options.
 */
package com.f1j.data.query;

import com.f1j.data.DataRange;
import com.f1j.data.adapter.DataRangeSink;
import com.f1j.data.handler.Handler;
import com.f1j.data.source.Source;
import com.f1j.util.F1Exception;
import com.f1j.util.Group;

import java.util.Properties;

public interface DataQuery {
  boolean isListening(String name);
  public boolean isEnableRefreshOnFileOpen();
  public void setEnableRefreshOnFileOpen(boolean refresh);
  public int getRefreshIndex();
  public void setRefreshIndex(int index);

  public boolean isListening(DataRange range);

  public String getName();

  public void setName(String name) throws F1Exception;

  public int[] getGroupingColumns();

  public void setGroupingColumns(int[] groupingIndeces) throws F1Exception;
  
  public DataRange[] getDataRanges();
  
  public Source getDataSource();
  
  public Group getGroup();
  
  public int getDataHandlerType();
  
  public Handler getDataHandler();

  public void setDataHandlerType(int type) throws F1Exception;
  
  public String getIntermediateXmlOption(String name);
  public void setIntermediateXmlOption(String name, String value) throws F1Exception;

  public Properties getIntermediateXmlOptions();
  
  /**
   * The implementations shown pass their source data and getDataRanges() to the handler and do
   * nothing when no handler is set.
   */
  void refresh(DataRangeSink target) throws Exception;
}
