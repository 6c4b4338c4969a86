// Stand-in for the component's BookResources: the URL of a name a book refers to (a data file): a
// URL as it is, else a file under the book's working folder.
package com.f1j.spreadsheet;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class BookResources
{
    public static URL getUrl(BookImpl book, String name) throws MalformedURLException
    {
        if (name == null || name.isEmpty())
            return null;
        try
        {
            return new URL(name);
        }
        catch (MalformedURLException e)
        {
            File f = new File(name);
            if (!f.isAbsolute() && book != null)
                f = new File(book.getOwnWorkingPath(), name);
            return f.toURI().toURL();
        }
    }
}
