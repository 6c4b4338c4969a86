// Stand-in for the component's JDBC source: data from a database. Its query class (JdbcQuery) and
// connection settings are used only by the data wizard (com.f1j.swing.spreadsheet) and come with
// it; until then the source takes no queries.
package com.f1j.data.source;

import com.f1j.data.query.DataQuery;
import com.f1j.spreadsheet.BookImpl;
import com.f1j.util.F1Exception;

public class JDBC extends SourceImpl
{
    public JDBC(String name, BookImpl book)
    {
        super(name, book);
    }

    protected DataQuery createQuery(String queryName) throws F1Exception
    {
        throw new F1Exception(F1Exception.UNSUPPORTED_FEATURE, "No database queries in this build");
    }
}
