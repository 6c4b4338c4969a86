// Stand-in for the component's SourceImpl: what the kinds of source have in common, their name,
// book, refresh index and their queries (the source is its own query collection; each kind makes
// its own kind of query).
package com.f1j.data.source;

import com.f1j.data.DataQueryCollection;
import com.f1j.data.DataRange;
import com.f1j.data.DataRangeCollectionImpl;
import com.f1j.data.adapter.DataRangeSink;
import com.f1j.data.adapter.MultiRangeSink;
import com.f1j.data.query.DataQuery;
import com.f1j.spreadsheet.BookImpl;
import com.f1j.util.F1Exception;
import com.f1j.util.Group;
import com.f1j.util.Obj;

import java.util.Vector;

public abstract class SourceImpl extends Obj implements Source, DataQueryCollection
{
    protected String name;
    protected BookImpl book;
    protected int refreshIndex;
    private final Vector queries = new Vector();
    private final MultiRangeSink adapter = new MultiRangeSink();

    protected SourceImpl(String name, BookImpl book)
    {
        this.name = name;
        this.book = book;
    }

    /** A new query of the kind this source answers. */
    protected abstract DataQuery createQuery(String queryName) throws F1Exception;

    /** Lets go of what the source holds open; the kinds that hold nothing open have nothing to do. */
    public void release() throws F1Exception
    {
    }

    public String getName()
    {
        return name;
    }

    public Group getGroup()
    {
        return book.getGroup();
    }

    public int getRefreshIndex()
    {
        return refreshIndex;
    }

    public DataQueryCollection getDataQueryCollection()
    {
        return this;
    }

    public DataQuery getQuery(int i)
    {
        return (DataQuery) queries.elementAt(i);
    }

    public boolean isListening(DataRange range)
    {
        return find(range) != null;
    }

    public void registerDataRangeListener(DataRange range)
    {
        ((DataRangeCollectionImpl) range.getSheet().getDataRangeCollection()).setDataSource(range, this);
    }

    public void refresh(DataRangeSink target) throws Exception
    {
        DataQuery[] q = get();
        if (q != null)
        {
            for (int i = 0; i < q.length; i++)
            {
                target.setRanges(q[i].getDataRanges());
                q[i].refresh(target);
            }
        }
    }

    // ---------------------------------------------------------------- DataQueryCollection

    public void delete(DataQuery dataQuery)
    {
        DataRange[] ranges = dataQuery.getDataRanges();
        for (int i = 0; i < ranges.length; i++)
        {
            try
            {
                ((DataRangeCollectionImpl) ranges[i].getSheet().getDataRangeCollection()).setDataQuery(ranges[i], null);
            }
            catch (F1Exception e)
            {
            }
        }
        queries.removeElement(dataQuery);
    }

    public void delete(String queryName)
    {
        DataQuery q = find(queryName);
        if (q != null)
            delete(q);
    }

    /** A new query, named uniquely among the source's queries. */
    public DataQuery factory(String queryName) throws F1Exception
    {
        if (queryName == null || queryName.trim().length() == 0)
            throw new F1Exception(F1Exception.INVALID_NAME, "No name");
        if (find(queryName) != null)
            throw new F1Exception(F1Exception.DUPLICATE_NAME, "Duplicate name " + queryName);
        DataQuery q = createQuery(queryName);
        q.setRefreshIndex(queries.size());
        queries.addElement(q);

        return q;
    }

    public DataQuery find(DataRange range)
    {
        for (int i = 0; i < queries.size(); i++)
        {
            if (getQuery(i).isListening(range))
                return getQuery(i);
        }

        return null;
    }

    public DataQuery find(String queryName)
    {
        for (int i = 0; i < queries.size(); i++)
        {
            if (getQuery(i).getName().equalsIgnoreCase(queryName))
                return getQuery(i);
        }

        return null;
    }

    /** The queries in refresh order; null when there are none. */
    public DataQuery[] get()
    {
        if (queries.isEmpty())
            return null;
        DataQuery[] q = (DataQuery[]) queries.toArray(new DataQuery[queries.size()]);
        java.util.Arrays.sort(q, (a, b) -> a.getRefreshIndex() - b.getRefreshIndex());

        return q;
    }

    public DataRangeSink getAdapter()
    {
        return adapter;
    }

    public Source getDataSource()
    {
        return this;
    }

    public String[] getNames()
    {
        DataQuery[] q = get();
        if (q == null)
            return null;
        String[] names = new String[q.length];
        for (int i = 0; i < q.length; i++)
            names[i] = q[i].getName();

        return names;
    }

    public boolean isEmpty()
    {
        return queries.isEmpty();
    }

    public void refresh() throws Exception
    {
        refresh(adapter);
    }

    public void refresh(DataQuery dataQuery) throws Exception
    {
        adapter.setRanges(dataQuery.getDataRanges());
        dataQuery.refresh(adapter);
    }

    public void refresh(String queryName) throws Exception
    {
        DataQuery q = find(queryName);
        if (q == null)
            throw new F1Exception(F1Exception.NOT_FOUND, "No query " + queryName);
        refresh(q);
    }

    public void clear()
    {
        while (!queries.isEmpty())
            delete(getQuery(0));
    }

    // ---------------------------------------------------------------- called by com.f1j.swing.spreadsheet

    private boolean removeBeforeSave;
    private boolean refreshOnFileOpen;
    private final java.util.Properties xmlOptions = new java.util.Properties();
    private int dataHandlerType;

    public void setName(String name) throws F1Exception
    {
        if (name == null || name.trim().length() == 0)
            throw new F1Exception(F1Exception.INVALID_NAME, "No name");
        this.name = name;
    }

    /** The ranges the source's queries fill. */
    public DataRange[] getDataRanges()
    {
        java.util.List<DataRange> l = new java.util.ArrayList<>();
        DataQuery[] q = get();
        if (q != null)
            for (DataQuery d : q)
                l.addAll(java.util.Arrays.asList(d.getDataRanges()));
        return l.toArray(new DataRange[0]);
    }

    /** Whether the source is removed from the book before the book is saved. */
    public boolean isEnableSourceRemovalBeforeSave() { return removeBeforeSave; }
    public void setEnableSourceRemovalBeforeSave(boolean b) { removeBeforeSave = b; }

    /** Whether the source's data is refreshed when the book is opened (its queries' too). */
    public boolean isEnableRefreshOnFileOpen() { return refreshOnFileOpen; }

    public void setEnableRefreshOnFileOpen(boolean b)
    {
        refreshOnFileOpen = b;
        DataQuery[] q = get();
        if (q != null)
            for (DataQuery d : q)
                d.setEnableRefreshOnFileOpen(b);
    }

    public String getIntermediateXmlOption(String option) { return xmlOptions.getProperty(option, ""); }

    public void setIntermediateXmlOption(String option, String value)
    {
        if (value == null)
            xmlOptions.remove(option);
        else
            xmlOptions.setProperty(option, value);
    }

    /** The kind of handler that reads the source's data (2 delimited text, 3 XML, 4 fixed-width text). */
    public int getDataHandlerType() { return dataHandlerType; }

    public void setDataHandler(int type) throws F1Exception
    {
        dataHandlerType = type;
        DataQuery[] q = get();
        if (q != null)
            for (DataQuery d : q)
                d.setDataHandlerType(type);
    }

    /** The source's query named as the source, made where there is none (fresh: made anew). */
    public DataQuery createDefaultQuery(boolean fresh) throws F1Exception
    {
        DataQuery q = find(name);
        if (q != null && fresh)
        {
            delete(q);
            q = null;
        }
        if (q == null)
        {
            q = factory(name);
            q.setDataHandlerType(dataHandlerType);
        }
        return q;
    }
}
