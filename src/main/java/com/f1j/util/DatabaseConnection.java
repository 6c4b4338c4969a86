/*
 * Lists table and column names from a JDBC database described by a driver class, URL, user and
 * password. Both list methods go through connect, which loads and registers the driver on first
 * use and opens one Connection that later calls reuse. The table-type names the database reports
 * are read once and cached in tableTypes. The getters return the stored settings unchanged.
 */
package com.f1j.util;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class DatabaseConnection extends Obj {

private String driverClass;
private String url;
private String user;
private String password;
/**
 * Set once the driver has been registered, and it stays true even if opening the connection later
 * fails, so a retry skips registering the driver again.
 */
private boolean connected;
private Connection connection;

private Vector tableTypes;

public DatabaseConnection(String driverName, String connectionURL, String name, String pwd) {
    driverClass = driverName;
    url = connectionURL;
    user = name;
    password = pwd;

    connected = false;
    connection = null;
    tableTypes = null;
}

/**
 * Any failure to load or instantiate the driver class is rethrown as a bare SQLException without
 * its cause. If getConnection fails, connection stays null, so the next call tries to connect
 * again.
 */
private Connection connect() throws SQLException {
    Driver dbDriver;

    if( !connected ) {
        dbDriver = null;
        try {
            dbDriver = (Driver)Class.forName(driverClass).newInstance();
        } catch( InstantiationException e ) {
        	throw new SQLException();
        } catch( IllegalAccessException e ) {
        	throw new SQLException();
        } catch( ClassNotFoundException e ) {
        	throw new SQLException();
        }
        DriverManager.registerDriver(dbDriver);
        connected = true;
    }

    if( connected && connection == null ) {
        try {
        	connection = DriverManager.getConnection(url, user, password);
        } catch( java.sql.SQLException e ) {
        	connection = null;
        	throw e;
        }
    }

    return connection;
}

/**
 * type indexes the category table below: 0 tables, 1 views, 2 aliases or synonyms, 3 system
 * tables, 4 temporary tables. Only the categories the database lists among its table types are
 * requested, and if none match, an empty Vector is returned without querying tables. For example,
 * type 2 against a database that reports "TABLE" and "SYNONYM" requests just "SYNONYM".
 */
public Vector getTableNames(int type) throws SQLException {
    Vector names;
    Connection con;
    ResultSet rs, tableTypeSet;
    TextBuffer temp;
    int i;

    names = new Vector();
    con = connect();
    if( con != null ) {
		if( tableTypes == null ) {
			tableTypeSet = con.getMetaData().getTableTypes();
			tableTypes = new Vector();
			while( tableTypeSet.next() ) {
				temp = new TextBuffer(tableTypeSet.getString("TABLE_TYPE"));
				// Trailing whitespace is stripped so a padded type name such as "VIEW  " still
				// matches the keys below.
				while( Character.isWhitespace(temp.lastChar()) )
					temp.removeLast();
				tableTypes.addElement(temp.toString());
			}
			tableTypeSet.close();
		}

		String[][] userTables  = {{"TABLE"},
								  {"VIEW"},
								  {"ALIAS", "SYNONYM"},
								  {"SYSTEM TABLE"},
								  {"GLOBAL TEMPORARY", "LOCAL TEMPORARY"}};
		String key;

		Vector availableTables = new Vector();
		for( i = 0; i < userTables[type].length; i++ ) {
			key = userTables[type][i];
			if( tableTypes.contains(key) )
				availableTables.addElement(key);
		}

		if( !availableTables.isEmpty() ) {
			rs = null;
			try {
			rs = con.getMetaData().getTables
				(null, null, "%", (String[])Obj.toArray(availableTables, new String[availableTables.size()])); 
			while( rs.next() )
				names.addElement(rs.getString("TABLE_NAME"));
			}
			finally { if( rs != null ) rs.close(); }
		}
    }

    return names;
}

public String getUrl() {
	return url;
}

public String getDriverClass() {
	return driverClass;
}

public String getPassword() {
	return password;
}

/**
 * Connects even when tableName is null, but then returns an empty Vector. tableName is passed to
 * getColumns as a pattern, so "%" or "_" in it act as wildcards.
 */
public Vector getColumnNames(String tableName) throws SQLException {
    Vector names;
    Connection con;
    ResultSet rs;

    names = new Vector();
    con = connect();
    if( con != null && tableName != null ) {
		rs = con.getMetaData().getColumns(null, null, tableName, null);
		while( rs.next() )
		    names.addElement(rs.getString("COLUMN_NAME"));
		rs.close();
    }

    return names;
}

public String getUser() {
	return user;
}

}
