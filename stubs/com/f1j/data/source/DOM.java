// Stand-in for the component's DOM source: data taken from an XML document the program hands
// the book (DataSourceCollectionImpl makes it through Mapper).
package com.f1j.data.source;

import com.f1j.data.query.DataQuery;
import com.f1j.data.query.DomQuery;
import com.f1j.spreadsheet.BookImpl;
import com.f1j.util.F1Exception;
import com.f1j.xml.dom.XmlDocument;

public class DOM extends SourceImpl
{
    private XmlDocument document;

    public DOM(String name, BookImpl book)
    {
        super(name, book);
    }

    protected DataQuery createQuery(String queryName) throws F1Exception
    {
        return new DomQuery(queryName, this);
    }

    public XmlDocument getDocument()
    {
        return document;
    }
}
