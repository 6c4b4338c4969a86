// Stand-in for the component's DriverCatalogAccess: the driver catalog the data wizard's
// connection pages share.
package com.f1j.swing.spreadsheet;

class DriverCatalogAccess
{
    private static final DriverCatalog catalog = new DriverCatalog();

    static DriverCatalog getInstance()
    {
        return catalog;
    }
}
