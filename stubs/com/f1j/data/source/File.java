// Stand-in for the component's File source: data read from a file or URL, resolved against its
// book.
package com.f1j.data.source;

import com.f1j.data.query.DataQuery;
import com.f1j.data.query.FileQuery;
import com.f1j.spreadsheet.BookImpl;
import com.f1j.util.F1Exception;

public class File extends SourceImpl
{
    private String url;

    public File(String name, BookImpl book)
    {
        super(name, book);
    }

    protected DataQuery createQuery(String queryName) throws F1Exception
    {
        return new FileQuery(queryName, this);
    }

    public BookImpl getBook()
    {
        return book;
    }

    public void setBook(BookImpl book)
    {
        this.book = book;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    // ---------------------------------------------------------------- called by com.f1j.swing.spreadsheet

    /** The file's path or URL, as given. */
    public String getFilePath() { return getUrl(); }
    public void setFilePath(String path) { setUrl(path); }

    /** The file's URL, a relative path resolved under the book's working folder. */
    public String getResolvedPath()
    {
        try
        {
            java.net.URL u = com.f1j.spreadsheet.BookResources.getUrl(book, getUrl());
            return u == null ? null : u.toString();
        }
        catch (java.net.MalformedURLException e)
        {
            return getUrl();
        }
    }
}
