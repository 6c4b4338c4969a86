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

    // ---------------------------------------------------------------- called by com.f1j.swing.spreadsheet

    /** The connection settings of the source and the SQL last given to run on it. */
    public class Connection
    {
        private String queryText;

        public void setQueryText(String sql) { queryText = sql; }
    }

    private final Connection connection = new Connection();
    private String driverName;
    private String database;
    private String userName;
    private String password;

    public Connection getConnection() { return connection; }
    public String getDriverName() { return driverName; }
    public void setDriverName(String s) { driverName = s; }
    /** The database: its JDBC URL. */
    public String getDatabase() { return database; }
    public void setDatabase(String s) { database = s; }
    public String getUserName() { return userName; }
    public void setUserName(String s) { userName = s; }
    public String getPassword() { return password; }
    public void setPassword(String s) { password = s; }

    /** A connection to the database (the driver class loaded first where one is named). */
    public java.sql.Connection openConnection() throws java.sql.SQLException, ClassNotFoundException
    {
        if (driverName != null && !driverName.isEmpty())
            Class.forName(driverName);
        return java.sql.DriverManager.getConnection(database, userName, password);
    }

    /** Connects to the database to see that it can; the connection, closed again, or null where it fails. */
    public java.sql.Connection establishConnection()
    {
        try (java.sql.Connection c = openConnection())
        {
            return c;
        }
        catch (java.sql.SQLException | ClassNotFoundException e)
        {
            return null;
        }
    }
}
