// Stand-in for the component's BaseQuery: what the kinds of query have in common, their name and
// source, refresh settings, grouping columns, the options of the intermediate XML and the data
// handler that reads the source's data. The handler classes (text, delimited, positional) are
// used only by the data wizard (com.f1j.swing.spreadsheet) and come with it; until then a query
// has no handler and its refresh does nothing, as DataQuery allows.
package com.f1j.data.query;

import com.f1j.data.handler.Handler;
import com.f1j.data.source.Source;
import com.f1j.util.F1Exception;
import com.f1j.util.Group;

import java.util.Properties;

public abstract class BaseQuery extends DataQueryImpl
{
    protected Source source;
    private String name;
    private int refreshIndex;
    private boolean refreshOnFileOpen;
    private int[] groupingColumns = new int[0];
    private int dataHandlerType;
    private Handler dataHandler;
    private final Properties options = new Properties();

    protected BaseQuery(String name, Source source) throws F1Exception
    {
        this.source = source;
        setName(name);
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name) throws F1Exception
    {
        if (name == null || name.trim().length() == 0)
            throw new F1Exception(F1Exception.INVALID_NAME, "No name");
        this.name = name;
    }

    public Source getDataSource()
    {
        return source;
    }

    public Group getGroup()
    {
        return source.getGroup();
    }

    public int getRefreshIndex() { return refreshIndex; }
    public void setRefreshIndex(int index) { refreshIndex = index; }
    public boolean isEnableRefreshOnFileOpen() { return refreshOnFileOpen; }
    public void setEnableRefreshOnFileOpen(boolean refresh) { refreshOnFileOpen = refresh; }

    public int[] getGroupingColumns()
    {
        return groupingColumns;
    }

    public void setGroupingColumns(int[] columns) throws F1Exception
    {
        groupingColumns = columns == null ? new int[0] : columns;
    }

    public int getDataHandlerType()
    {
        return dataHandlerType;
    }

    /** Another type drops the handler of the old one. */
    public void setDataHandlerType(int type) throws F1Exception
    {
        if (type != dataHandlerType)
            dataHandler = null;
        dataHandlerType = type;
    }

    public Handler getDataHandler()
    {
        return dataHandler;
    }

    public String getIntermediateXmlOption(String option)
    {
        return options.getProperty(option);
    }

    public void setIntermediateXmlOption(String option, String value) throws F1Exception
    {
        if (value == null)
            options.remove(option);
        else
            options.setProperty(option, value);
    }

    public Properties getIntermediateXmlOptions()
    {
        return options;
    }

    /** Back to no grouping and the default intermediate XML. */
    public void reset()
    {
        groupingColumns = new int[0];
        options.clear();
    }
}
