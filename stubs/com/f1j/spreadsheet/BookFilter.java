// Stand-in for the component's BookFilter: picks the books a CellIterator visits.
package com.f1j.spreadsheet;

public interface BookFilter
{
    boolean accept(BookImpl book);
}
