// Stand-in for the component's InputStream source: data read from a stream the program hands
// the book.
package com.f1j.data.source;

import com.f1j.data.query.DataQuery;
import com.f1j.data.query.InputStreamQuery;
import com.f1j.spreadsheet.BookImpl;
import com.f1j.util.F1Exception;

import java.io.IOException;

public class InputStream extends SourceImpl
{
    private java.io.InputStream in;

    public InputStream(String name, BookImpl book)
    {
        super(name, book);
    }

    protected DataQuery createQuery(String queryName) throws F1Exception
    {
        return new InputStreamQuery(queryName, this);
    }

    public java.io.InputStream getInputStream()
    {
        return in;
    }

    /** Closes the stream. */
    public void release() throws F1Exception
    {
        try
        {
            if (in != null)
                in.close();
        }
        catch (IOException e)
        {
            throw new F1Exception(F1Exception.GENERAL, e.toString());
        }
        in = null;
    }
}
