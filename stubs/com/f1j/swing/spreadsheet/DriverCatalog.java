// Stand-in for the component's DriverCatalog: the JDBC drivers the data wizard has been given and,
// for each, the databases (URLs) used with it, offered again the next time.
package com.f1j.swing.spreadsheet;

import com.f1j.util.F1Exception;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DriverCatalog
{
    private final Map<String, List<String>> drivers = new LinkedHashMap<>();

    public String[] getDriverNames()
    {
        return drivers.isEmpty() ? null : drivers.keySet().toArray(new String[0]);
    }

    public void addDriver(String driver)
    {
        if (driver != null && !driver.trim().isEmpty())
            drivers.computeIfAbsent(driver, d -> new ArrayList<>());
    }

    public void addDatabase(String driver, String database)
    {
        addDriver(driver);
        List<String> l = drivers.get(driver);
        if (l != null && database != null && !database.trim().isEmpty() && !l.contains(database))
            l.add(database);
    }

    /** The databases used with driver; F1Exception for a driver not in the catalog. */
    public String[] getDatabases(String driver) throws F1Exception
    {
        List<String> l = drivers.get(driver);
        if (l == null)
            throw new F1Exception(F1Exception.BAD_ARGUMENT, "No driver " + driver);
        return l.toArray(new String[0]);
    }
}
