/*
 * Stand-in for the spreadsheet component's UrlHelper: resolves the URL of a file source against
 * its book and opens HTTP streams.
 */
package com.f1j.spreadsheet;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UrlHelper {
    public static URL resolveUrl(BookImpl book, String url) throws MalformedURLException {
        return UrlResolver.resolve(book, url);
    }

    /** The body of a GET of url; an answer other than 2xx is an IOException. */
    public static InputStream openHttpStream(URL url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        int code = c.getResponseCode();
        if (code / 100 != 2) throw new IOException(url + ": HTTP " + code);
        return c.getInputStream();
    }
}
