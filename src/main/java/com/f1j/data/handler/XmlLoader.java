/*
 * Parses XML into a DOM document with external entities turned off, optionally with schema
 * validation, and writes a document into DOM-backed data ranges. When validation is on,
 * parseDocument installs an XmlErrorCollector and keeps it in errorHandler. hasErrors and
 * reportErrors read that collector, so they describe only the most recent validating parse and
 * must follow it.
 */
package com.f1j.data.handler;

import com.f1j.data.DataRange;
import com.f1j.data.adapter.DataRangeSink;
import com.f1j.data.adapter.DomWriter;
import com.f1j.data.adapter.MultiRangeSink;
import com.f1j.util.ErrorMessage;
import com.f1j.util.F1Exception;
import com.f1j.util.ErrorListener;

import java.io.InputStream;
import java.io.Reader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlLoader {
  XmlErrorCollector errorHandler;

  public XmlLoader() throws F1Exception {

    // Verify that DOM classes are available.
    try {
      Class.forName("org.xml.sax.InputSource");
      Class.forName("org.w3c.dom.Document");
      Class.forName("javax.xml.parsers.DocumentBuilder");
      Class.forName("javax.xml.parsers.DocumentBuilderFactory");
      Class.forName("javax.xml.parsers.FactoryConfigurationError");
      Class.forName("javax.xml.parsers.ParserConfigurationException");
    } catch (Exception e) {
      // Any class that cannot be loaded is reported as code 58, the same code applyDocument uses
      // for a sink that is not a DomWriter.
      throw new F1Exception((short) 58);
    }
  }
  
  public boolean hasErrors() {
    // No collector exists before the first parse or after a non-validating one, and in both cases
    // this returns true.
    if (errorHandler != null) {
      return errorHandler.hasErrors();
    } else {
      return true;
    }
  }

  public Document parseDocument(MultiRangeSink target, InputStream documentReader,
      Reader documentWriter, boolean validate) throws Exception {
    try {
      Document doc = null;
      DocumentBuilder builder = null;
      InputSource source = null;
      // Cleared first so a collector from an earlier parse never answers for this one.
      errorHandler = null;
      if (documentReader != null) {
        source = new InputSource(documentReader);
      } else if (documentWriter != null) {
        source = new InputSource(documentWriter);
      }
      boolean doingSchema = false;
      DocumentBuilderFactory builderFactory = DocumentBuilderFactory
          .newInstance();
      // Do not resolve external entities
      try {
        // Parsers that reject these feature names keep their defaults; the exception is dropped so
        // parsing still proceeds.
        builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      } catch (ParserConfigurationException e) {
      }
      builderFactory.setExpandEntityReferences(false);
      // Validation needs both the query's options and the caller's flag; if either is false, the
      // parse is non-validating and no collector is installed.
      if (target.getOptions().isValidating() && validate) {
        doingSchema = true;
        builderFactory.setValidating(true);
        try {
          String schemaUrl = target.getOptions().getSchemaLocation();
          if (schemaUrl != null) {
            builderFactory.setAttribute("http://apache.org/xml/properties/schema/external-noNamespaceSchemaLocation", schemaUrl);
          }
          // Enable schema validation features on the parser
          builderFactory.setAttribute("http://apache.org/xml/features/validation/schema", new Boolean(true));
          builderFactory.setAttribute("http://xml.org/sax/features/namespaces", new Boolean(true));
          builderFactory.setAttribute("http://apache.org/xml/features/nonvalidating/load-external-dtd", new Boolean(true));
          builderFactory.setAttribute("http://apache.org/xml/features/validation/schema-full-checking", new Boolean(false));
        } catch (IllegalArgumentException e) {
          // A factory that rejects any of these attributes falls back to a non-validating parse,
          // reports code 9 with empty text and gets no collector; attributes set before the
          // rejected one stay set.
          builderFactory.setValidating(false);
          ErrorListener el = target.getErrorListener();
          el.report(new ErrorMessage((short) 9, ""));
          doingSchema = false;
        }
      } else {
        builderFactory.setValidating(false);
      }
      builder = builderFactory.newDocumentBuilder();

      if (doingSchema) {
        // The collector's callbacks never throw, so recoverable problems are only stored and reach
        // the listener when reportErrors runs.
        errorHandler = new XmlErrorCollector(target.getErrorListener());
        builder.setErrorHandler(errorHandler);
      }

      doc = builder.parse(source);
      
      return doc;
    } catch (SAXException e) {
      ErrorListener el = target.getErrorListener();
      // Reported at once as code 4 with the parser's message, then rethrown to the caller.
      el.report(new ErrorMessage((short) 4, e.getMessage()));
      throw e;
    } catch (FactoryConfigurationError e) {
      throw new F1Exception((short) 1);
    } catch (ParserConfigurationException e) {
      throw new F1Exception((short) 1);
    }
  }

  void applyDocument(DataRangeSink target, InputStream documentReader,
      Reader documentWriter, Document document, DataRange[] ranges, boolean validate) throws Exception {

    // Only a DomWriter is accepted, and passing it to parseDocument requires it to be a
    // MultiRangeSink as well; other sinks fail with code 58.
    if (target instanceof DomWriter) {
      DomWriter domTarget = (DomWriter) target;
      
      // A ready document skips parsing, so errorHandler keeps whatever an earlier parse left in
      // it.
      if (document == null) {
        document = parseDocument(domTarget, documentReader, documentWriter, validate);
      }

      domTarget.setRanges(ranges);
      domTarget.setDocument(document);
      domTarget.write();
    } else {
      throw new F1Exception((short) 58);      
    }
  }

  public void reportErrors(InputStream documentReader, Reader documentWriter) {
    if (errorHandler != null) {
      // Picks the input the way parseDocument does, stream first; the input must start at the
      // document's beginning because annotation numbers lines from where reading starts.
      if (documentReader == null) {
        errorHandler.annotateFromReader(documentWriter);
        return;
      }
      errorHandler.annotateFromStream(documentReader);
    }
  }
}
