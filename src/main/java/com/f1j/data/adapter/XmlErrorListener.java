/*
 * Routes XSLT transformer errors, fatal errors and warnings into a message log. Each kind gets its
 * own fixed message code and a text made of a source position followed by the exception message.
 */
package com.f1j.data.adapter;

import com.f1j.util.Message;
import com.f1j.util.MessageLog;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.SourceLocator;
import javax.xml.transform.TransformerException;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class XmlErrorListener implements ErrorListener {
    MessageLog log;

    public XmlErrorListener(MessageLog log) {
        this.log = log;
    }

    public void error(final TransformerException e) {
        log.add(new Message((short)6, describeLocation(e) + e.getMessage()));
    }

    public void fatalError(final TransformerException e) {
        log.add(new Message((short)7, describeLocation(e) + e.getMessage()));
    }

    public static String describeLocation(final Throwable throwable) {
        String result = "";
        Throwable t = throwable;
        while (true) {
            if (t instanceof SAXParseException) {
                StringBuffer b = new StringBuffer();
                b.append(' ');
                b.append(((SAXParseException)t).getLineNumber());
                b.append(':');
                b.append(((SAXParseException)t).getColumnNumber());
                b.append(": ");
                result = b.toString();
            } else if (t instanceof TransformerException) {
                SourceLocator locator = ((TransformerException)t).getLocator();
                // A TransformerException without a locator leaves any earlier position in place.
                if (locator != null) {
                    StringBuffer b = new StringBuffer();
                    b.append('[');
                    b.append(locator.getLineNumber());
                    b.append(',');
                    b.append(locator.getColumnNumber());
                    b.append("]: ");
                    result = b.toString();
                }
            }
            if (t instanceof TransformerException) {
                t = ((TransformerException)t).getCause();
            } else if (t instanceof SAXException) {
                t = ((SAXException)t).getException();
            } else {
                t = null;
            }
            if (t == null) {
                break;
            }
        }
        // Empty when no exception in the chain carries a position, so the logged text is just the
        // message.
        return result;
    }

    public void warning(TransformerException e) {
        log.add(new Message((short)8, describeLocation(e) + e.getMessage()));
    }
}
