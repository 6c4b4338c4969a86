/*
 * Creates a table and a view in an in-memory HSQLDB database over JDBC. It then checks that a
 * DatabaseConnection opened on the same URL lists the table for argument 0, the view for argument
 * 1, and the table's columns in declared order. It also checks that an unknown driver class name
 * ends in SQLException.
 */
package com.f1j.util;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

/** Tables, views and columns of a database, read through JDBC (an in-memory HSQLDB). */
public class DatabaseConnectionTest {
    @Test
    public void listsTablesViewsAndColumns() throws Exception {
        String url = "jdbc:hsqldb:mem:dbconn";
        try (Connection c = DriverManager.getConnection(url, "SA", "")) {
            c.createStatement().execute("CREATE TABLE CONTACTS (ID INT, NAME VARCHAR(40), PHONE VARCHAR(20))");
            c.createStatement().execute("CREATE VIEW CALL_LIST AS SELECT NAME, PHONE FROM CONTACTS");
            try (PreparedStatement p = c.prepareStatement("INSERT INTO CONTACTS VALUES (?, ?, ?)")) {
                p.setInt(1, 1);
                p.setString(2, "Ann");
                p.setString(3, "555-0100");
                p.executeUpdate();
            }

            // The DatabaseConnection opens its own connection to the same named in-memory
            // database, so it sees the table and view made above.
            DatabaseConnection db = new DatabaseConnection("org.hsqldb.jdbc.JDBCDriver", url, "SA", "");
            // Vector equality compares elements in order, so the order of the names matters as
            // well as their content.
            assertEquals(new Vector(Arrays.asList("CONTACTS")), db.getTableNames(0));
            assertEquals(new Vector(Arrays.asList("CALL_LIST")), db.getTableNames(1));
            assertEquals(new Vector(Arrays.asList("ID", "NAME", "PHONE")), db.getColumnNames("CONTACTS"));
        }
    }

    @Test(expected = java.sql.SQLException.class)
    public void unknownDriverFails() throws Exception {
        // The SQLException may come from the constructor or from the call; the test accepts
        // either.
        new DatabaseConnection("no.such.Driver", "jdbc:none", "", "").getTableNames(0);
    }
}
