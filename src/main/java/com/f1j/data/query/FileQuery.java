package com.f1j.data.query;

import com.f1j.data.adapter.DataRangeSink;
import com.f1j.data.handler.Handler;
import com.f1j.data.source.File;
import com.f1j.spreadsheet.BookImpl;
import com.f1j.spreadsheet.UrlHelper;
import com.f1j.util.F1Exception;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Refreshes from a URL held by a File source, resolved against the source's book. openUrlStream
 * yields the stream, and refresh hands it to the handler with the sink and data ranges, closing it
 * afterward.
 */
public class FileQuery extends BaseQuery implements DataQuery {

  public FileQuery(String name, File source) throws F1Exception {
    super(name, source);
  }

  /**
   * An unresolvable URL yields null, which makes refresh skip the handler; the protocol check
   * ignores case, so "HTTP" also takes the helper path.
   */
  private static InputStream openUrlStream(BookImpl book, String urlString) 
    throws Exception {
    InputStream usedStream = null;
    URL url = null;
    try {
      url = UrlHelper.resolveUrl( book, urlString );
    } catch ( MalformedURLException e ) {
      // The URL could not be resolved against the book
      return null;
    }
    if ( url.getProtocol().equalsIgnoreCase("http") ) {
      usedStream = UrlHelper.openHttpStream(url);
    } else {
      usedStream = url.openStream();
    }
    return usedStream;
  }
  
  public void refresh(DataRangeSink target) throws Exception {
    File fileSource = (File) this.getDataSource();
    Handler handler = this.getDataHandler();
    InputStream in = openUrlStream(((File) this.source).getBook(), fileSource.getUrl());
    if (handler != null && in != null) {
      try {
        handler.refresh(in, target, this.getDataRanges());
      } finally {
        in.close();
      }
    }
  }
  public void reset() {
    super.reset();
  }
}
