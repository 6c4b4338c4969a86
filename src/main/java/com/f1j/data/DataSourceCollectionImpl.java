/*
 * Keeps a book's data sources in a list, creates them by type, finds them by name or by listening
 * range, and refreshes them through one shared DataRangeSink adapter. The constructor builds that
 * adapter, falling back to a MultiRangeSink when the mapped one cannot be made, and hands it the
 * book's data ranges and groups. get returns sources sorted by refresh index, so refresh() walks
 * them in that order and getNames follows it too. Refreshes and the modified flag set by factory
 * run under the book lock.
 */
package com.f1j.data;

import com.f1j.data.adapter.DataRangeSink;
import com.f1j.data.adapter.MultiRangeSink;
import com.f1j.data.source.DOM;
import com.f1j.data.source.File;
import com.f1j.data.source.InputStream;
import com.f1j.data.source.JDBC;
import com.f1j.data.source.Source;
import com.f1j.data.source.SourceImpl;
import com.f1j.spreadsheet.BookImpl;
import com.f1j.util.ClassInstantiator;
import com.f1j.util.F1Exception;
import com.f1j.util.Obj;
import com.f1j.util.ObjectList;

/**
 * Manages a collection of DataSource objects.  Data sources provide a collection of data to refresh connected DataRange objects.
 *
 */

public class DataSourceCollectionImpl extends ObjectList implements DataSourceCollection {
    /**
     * Shared sink passed to every Source.refresh call this collection makes.
     */
    private DataRangeSink adapter;
    private BookImpl book;

    /**
     * <p>Constructor for DataSourceCollectionImpl.</p>
     *
     * @param book a {@link com.f1j.spreadsheet.BookImpl} object.
     */
    public DataSourceCollectionImpl(BookImpl book) {
        super(256);
        // Any Throwable from the mapper, including a missing class, selects the default
        // MultiRangeSink instead of failing construction.
        try{
            // use the mapped adapter
            adapter = (DataRangeSink) Obj.getMapperInstance((short) 52, new Object[0]);
        }catch(Throwable t){
            // use default adapter
            adapter = new MultiRangeSink();
        }
        // Associate the book's ranges and groups with the adapter
        ((MultiRangeSink)adapter).setRanges(((BookImpl)book).getDataRanges());
        ((MultiRangeSink)adapter).addGroups(book.getGroups());
        ((MultiRangeSink)adapter).setGroup(book.getGroup());
        this.book = book;
    }

    /**
     * Rejects null (code 2), blank names (code 31) and names already held by a source here under
     * the book group's case-insensitive test (code 57); factory calls it first, so a rejected name
     * adds nothing.
     */
    public void validateName(String rname) throws F1Exception {
        if (rname == null)
            throw new F1Exception((short)2);
        if (rname.trim().length() == 0)
            throw new F1Exception((short)31);
        String[] names = getNames();
        if(names != null){
            for(int i=0;i<names.length;i++){
                if(book.getGroup().equalsSafeIgnoreCase(names[i],rname))
                    throw new F1Exception((short)57);
            }
        }
    }
    
    /* (non-Javadoc)
     * @see com.f1j.data.DataSourceCollection#delete(com.f1j.data.source.Source)
     */
    /** {@inheritDoc} */
    public void delete(Source source) {
        // A null source is ignored; otherwise its queries are cleared before it leaves the list.
        if (source == null) return;
        DataQueryCollection coll = source.getDataQueryCollection();
        coll.clear();
        super.removeObject((Obj) source);
    }
    
    /* (non-Javadoc)
     * @see com.f1j.data.DataSourceCollection#factory(java.lang.String, int)
     */
    /** {@inheritDoc} */
    public Source factory(String name, int type) throws F1Exception {
        Source newSource = null;
        validateName(name);
        // Only kFile, kJDBC, kDOM and kInputStream build a source; every other type leaves
        // newSource null, so nothing is added, the book is not marked modified and null is
        // returned.
        switch (type) {
            case kFile : // Generates an Text File Source Handler.
                newSource = new File(name, book);
                break;
            case kJDBC: // Generates a database source
                newSource = new JDBC(name, book);
                break;
            case kDOM: // Generates a DOM source
                // Any Throwable while instantiating the DOM source becomes F1Exception code 58, so
                // callers see one error for every cause.
                boolean error = false;
                try{
                ClassInstantiator ci = new ClassInstantiator((short) 61);
                newSource = (Source)ci.newInstance(new Object[]{name, book});
                }catch(Throwable t){
                    error = true;
                }
                if(error) throw new F1Exception((short) 58);
                break;
            case kInputStream: // Generates an InputStream Source Handler.
                newSource = new InputStream(name, book);
                break;
            case kODBC : break;
            case kJMS : break;
            case kInfoBus : break;
        }
        if (newSource != null) {
            super.addObject((Obj) newSource);
            book.getLock();
            try{
                book.setModified(true);
            }finally{
                book.releaseLock();
            }
        }
        return newSource;
    }
    
    /* (non-Javadoc)
     * @see com.f1j.data.DataSourceCollection#find(com.f1j.data.DataRange)
     */
    /** {@inheritDoc} */
    public Source find(DataRange range) {
        Obj[] objs = super.items;
        int count = this.count;
        for (int index = 0; index < count; index++) {
            Source source = (Source) objs[index];
            // Searches in list order, not refresh order, and returns the first source listening to
            // the range, or null.
            if (source.isListening(range)) {
                return source;
            }
        }
        return null;
    }
    
    /* (non-Javadoc)
     * @see com.f1j.data.DataSourceCollection#find(java.lang.String)
     */
    /** {@inheritDoc} */
    public Source find(String name) {
        Obj[] objs = super.items;
        int count = this.count;
        for (int index = 0; index < count; index++) {
            Source source = (Source) objs[index];
            if (source.getGroup().equalsSafeIgnoreCase(source.getName(), name))
                return source;
        }
        return null;
    }
    
    /* (non-Javadoc)
     * @see com.f1j.data.DataSourceCollection#get()
     */
    /** {@inheritDoc} */
    public Source[] get() {
        Obj[] objs = super.items;
        Source[] arrayRange = new Source[this.count];
        for (int i = 0; i < arrayRange.length; i++) {
            arrayRange[i] = (Source) objs[i];
            
        }
        //return the array sorted by refresh index so sources refresh in order.
        boolean check = false;
        // Bubble sort on getRefreshIndex that repeats passes until one makes no swap; ties are
        // never swapped, so they keep list order. For example indexes 3,1,2 become 1,2,3 in the
        // first pass, and a swap-free second pass ends the loop.
        while (!check) {
            check = true;
            for (int i = 0; i < arrayRange.length-1; i++) {
                //Swap neighbours that are out of refresh order; clear check so another pass runs.
                if (arrayRange[i+1].getRefreshIndex() < arrayRange[i].getRefreshIndex()) {
                    Source tmp = arrayRange[i];
                    arrayRange[i] = arrayRange[i+1];
                    arrayRange[i+1] = tmp;
                    check = false;
                }
            }
        }
        
        // An empty collection yields null rather than an empty array, so getNames and refresh
        // check for null.
        if (arrayRange.length > 0) {
            return arrayRange;
        }
        return null;
    }
    
    /**
     * <p>Getter for the field <code>adapter</code>.</p>
     *
     * @return a {@link com.f1j.data.adapter.DataRangeSink} object.
     */
    public DataRangeSink getAdapter() {
        return adapter;
    }
    
    /* (non-Javadoc)
     * @see com.f1j.data.DataSourceCollection#getNames()
     */
    /** {@inheritDoc} */
    public String[] getNames() {
        Source[] sources = get();
        if(sources == null) return null;
        String[] names = new String[sources.length];
        for(int i=0;i<names.length;i++)
            names[i] = sources[i].getName();
        if(names.length > 0)
            return names;
        return null;
    }

	/**
	 * Picks the type constant by instanceof, testing JDBC first; any other class or null yields 0,
	 * which equals kJDBC.
	 */
	public static short getSourceType(Source source){
		short res = 0;
		if(source instanceof JDBC){ res = kJDBC; }
		else
			if(source instanceof File){ res = kFile; }
    else
			if(source instanceof InputStream){ res = kInputStream; }
    else
    	if(source instanceof DOM){ res = kDOM; }
    
		return res;
	}

    /**
     * Releases sources in list order, each cast to SourceImpl; the first exception stops the loop
     * and leaves later sources unreleased.
     */
    public void releaseSources() throws F1Exception {
        Obj[] objs = items;
        int count = this.count;
        for (int i=0; i<count; i++) {
            ((SourceImpl)objs[i]).release();
        }
    }
    
    /* (non-Javadoc)
     * @see com.f1j.data.DataSourceCollection#refresh()
     */
    /** {@inheritDoc} */
    public void refresh() throws Exception{
        // The lock spans all refreshes and is released in finally even when one source throws,
        // which skips the sources after it.
        book.getLock();
        try{
            Source[] s = get();
            if(s != null){
                for(int i=0;i<s.length;i++)
                    s[i].refresh(adapter);//use this collection's adapter.
            }
        }finally{
            book.releaseLock();
        }
    }
    
    /* (non-Javadoc)
     * @see com.f1j.data.DataSourceCollection#refresh(com.f1j.data.source.Source)
     */
    /** {@inheritDoc} */
    public void refresh(Source source) throws Exception{
        // The source need not belong to this collection; a null source throws inside the lock, and
        // finally still releases it.
        book.getLock();
        try{
            source.refresh(adapter);//use this collection's adapter.
        }finally{
            book.releaseLock();
        }
    }
}
