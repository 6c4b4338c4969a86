// Stand-in for the component's BookFileFilter: a file chooser filter of a book file type (its
// extensions, description and file type: 13 the component's own, 11 Excel...).
package com.f1j.swing.tools;

public class BookFileFilter extends FileFilterSpec
{
    public BookFileFilter(String extension, String description, short fileType)
    {
        this(new String[] {extension}, description, fileType);
    }

    public BookFileFilter(String[] extensions, String description, short fileType)
    {
        super(extensions, description, fileType);
    }
}
