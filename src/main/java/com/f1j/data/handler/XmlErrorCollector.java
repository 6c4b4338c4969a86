/*
 * Collects parser warnings, errors and fatal errors as messages prefixed with file, line and
 * column, without stopping the parse. Each callback appends to two parallel vectors, so index i of
 * messages matches index i of lineNumbers. After parsing, one of the annotate methods re-reads the
 * document, attaches each offending source line to its message, and then reports all messages to
 * the listener in the order they arrived.
 */
package com.f1j.data.handler;

import com.f1j.util.ErrorMessage;
import com.f1j.util.ErrorListener;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Vector;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

public class XmlErrorCollector implements ErrorHandler {
  ErrorListener listener;
  /**
   * Kept parallel to lineNumbers and never cleared, so a second annotate call annotates and
   * reports every message again.
   */
  Vector messages = new Vector();
  Vector lineNumbers = new Vector();
  int[] errorLines;
  
  public XmlErrorCollector(ErrorListener aListener) {
    listener = aListener;
  }

  public void error(SAXParseException exception) {
    // Severity code 3 here, 4 in fatalError and 5 in warning; the three callbacks otherwise match.
    ErrorMessage msg = new ErrorMessage(
        (short) 3, formatLocation(exception)
        + ": " + exception.getMessage());
    messages.addElement(msg);
    lineNumbers.addElement(new Integer(exception.getLineNumber()));
  }

  public void fatalError(SAXParseException exception) {
    ErrorMessage msg = new ErrorMessage((short) 4,
        formatLocation(exception) + ": " + exception.getMessage());
    messages.addElement(msg);
    lineNumbers.addElement(new Integer(exception.getLineNumber()));
  }

  private String formatLocation(SAXParseException exception) {
    StringBuffer path = new StringBuffer();
    String name = exception.getSystemId();
    if (name != null) {
      int i = name.lastIndexOf('/');
      if (i != -1) {
        name = name.substring(i + 1);
      }
      path.append(name);
    }
    path.append(exception.getLineNumber());
    path.append(':');
    path.append(exception.getColumnNumber());
    return path.toString();
  }

  public boolean hasErrors() {
    return messages.size() > 0;
  }

  private void dispatchErrors(BufferedReader reader) {
    if (messages.size() > 0) {
      try {
        if (reader != null) {
          // Lines are counted from 1 starting at the reader's current position, so the reader must
          // begin at the document's start.
          errorLines = new int[lineNumbers.size()];
          for (int i = 0; i < lineNumbers.size(); i++) {
            errorLines[i] = ((Integer) lineNumbers.elementAt(i)).intValue();
          }
          int linenum = 1;
          int lastnum = -1;
          String line;
          while ((line = reader.readLine()) != null) {
            int found = -1;
            // The scan stops at the first match, so only the earliest message recorded for a line
            // gets its source text.
            for (int j = 0; j < errorLines.length; j++) {
              if (errorLines[j] == linenum) {
                found = j;
                break;
              }
            }
            if (found != -1) {
              ErrorMessage msg = (ErrorMessage) messages.elementAt(found);
              StringBuffer text = new StringBuffer(msg.getText());
              text.append("\n");
              text.append("   -- ");
              text.append(line.trim());
              text.append('\n');
              msg.setText(text.toString());
            }
            linenum++;
          }
          reader.close();
        }
      } catch (Exception e) {
      }
      // Runs even if reading failed or no reader was given, because exceptions above are dropped;
      // messages then go out without source lines.
      for (int i = 0; i < messages.size(); i++) {
        listener.report((ErrorMessage) messages.elementAt(i));
      }
    }
  }

  public void annotateFromStream(InputStream in) {
    BufferedReader reader = null;
    try {
      if (in != null) {
        // Decodes with the platform default charset; a null stream means the messages are reported
        // unannotated.
        reader = new BufferedReader(new InputStreamReader(in));
      }
    } catch (Exception e) {
    }
    this.dispatchErrors(reader);
  }

  public void annotateFromReader(Reader reader) {
    BufferedReader localReader = null;
    try {
      if (reader != null) {
        localReader = new BufferedReader(reader);
      }
    } catch (Exception e) {
    }
    this.dispatchErrors(localReader);
  }

  public void warning(SAXParseException exception) {
    ErrorMessage msg = new ErrorMessage((short) 5,
        formatLocation(exception) + ": " + exception.getMessage());
    messages.addElement(msg);
    lineNumbers.addElement(new Integer(exception.getLineNumber()));
  }
}
