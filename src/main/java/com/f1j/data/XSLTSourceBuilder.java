package com.f1j.data;

import com.f1j.spreadsheet.BookImpl;
import com.f1j.spreadsheet.UrlResolver;
import com.f1j.util.F1Exception;

import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

/**
 * Builds a TrAX source for an XSLT document.
 *
 */
public class XSLTSourceBuilder{

    private XSLTDocumentImpl document;
    private URL documentUrl;

    /**
     * Fails with F1Exception 58 when the TrAX classes cannot be loaded, before the document is
     * stored.
     */
    public XSLTSourceBuilder(XSLTDocumentImpl document) throws F1Exception{
        super();
        try {
			    Class.forName("javax.xml.transform.stream.StreamSource");
			    Class.forName("javax.xml.transform.Source");
		    } catch (ClassNotFoundException e) {
            throw new F1Exception((short) 58);
		    }
        this.document = document;
    }

  /**
   * Wraps the document in a StreamSource, or returns null if there is none.
   */
    Source toStreamSource(BookImpl book){
      StreamSource streamSource = null;
        // A buffer is read from its current contents, and a URL path is resolved against the book.
        // No source or a null path gives null.
        if( document.getSourceType() == XSLTDocument.eSourceBuffer ){
          //The document is in a string buffer.
          // Wrap the source document in a StreamReader
          streamSource = new StreamSource(new StringReader(document.getDocument().toString()));
        }
        else if( document.getSourceType() == XSLTDocument.eSourceURL ){
          if( document.getDocumentPath() != null ){

            try {
              documentUrl = UrlResolver.resolve(book, document.getDocumentPath());
            } catch (MalformedURLException e) {
              // A path that cannot be resolved yields null rather than an exception.
              return null;
            }
            // Wrap the XSLT document URL in a StreamSource
            streamSource = new StreamSource(documentUrl.toExternalForm());

          }
        }
          return streamSource;
    }

}
