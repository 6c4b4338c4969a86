/*
 * Stand-in for the spreadsheet component's UrlResolver: turns a URL or file path written in a
 * book into a URL, a relative one against the folder of the book's file (the working folder for a
 * book not read from a file).
 */
package com.f1j.spreadsheet;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class UrlResolver {
    public static URL resolve(BookImpl book, String path) throws MalformedURLException {
        if (path == null) throw new MalformedURLException("No URL");
        if (path.matches("[A-Za-z][A-Za-z0-9+.-]+:.*")) return new URL(path);
        File f = new File(path);
        if (!f.isAbsolute()) {
            String name = book == null ? null : book.getFileName();
            File dir = name == null ? null : new File(name).getAbsoluteFile().getParentFile();
            f = new File(dir, path);
        }
        return f.toURI().toURL();
    }
}
