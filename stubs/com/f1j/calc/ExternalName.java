// Stand-in for the formula engine's ExternalName: an entry of a book's list of the books its
// formulas refer to (the book itself included), with the names referred to in it.
package com.f1j.calc;

import com.f1j.spreadsheet.BookImpl;
import com.f1j.util.Group;

import java.util.ArrayList;
import java.util.List;

public class ExternalName
{
    /** The book referred to; null for the add-in function entry. */
    public final BookImpl book;
    /** The book's name as formulas write it. */
    public final String name;
    private final List<ExternalRef> refs = new ArrayList<ExternalRef>();

    ExternalName(BookImpl book, String name)
    {
        this.book = book;
        this.name = name;
    }

    /**
     * The entry for a name of this book (local to a sheet number, or -1), added on first use;
     * names compare without regard to case.
     */
    public ExternalRef findExternalRef(Group group, String refName, int sheet)
    {
        for (ExternalRef r : refs)
        {
            if (r.sheet == sheet && group.equalsSafeIgnoreCase(r.name, refName))
                return r;
        }
        ExternalRef r = new ExternalRef(refName, sheet);
        refs.add(r);

        return r;
    }
}
