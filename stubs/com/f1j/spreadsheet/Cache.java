// Stand-in for the component's Cache: the books open together (those a CellIterator walks), an
// ObjList whose size is the number of books. A book handed out has its sheets' rows of cells read
// from its model at that moment.
package com.f1j.spreadsheet;

import com.f1j.util.ObjList;

import java.util.ArrayList;
import java.util.List;

public class Cache extends ObjList
{
    private final List<BookImpl> books = new ArrayList<>();

    public void add(BookImpl book)
    {
        books.add(book);
        size = books.size();
    }

    public BookImpl getBook(int i)
    {
        BookImpl book = books.get(i);
        book.loadCells();
        return book;
    }
}
