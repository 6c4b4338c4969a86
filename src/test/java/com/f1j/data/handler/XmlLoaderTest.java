/*
 * Tests XmlLoader. Each test builds a MultiRangeSink with validation on or off, and its error
 * listener adds to the shared reported list. With validation on, DTD errors are only collected
 * during parseDocument and reach the listener when reportErrors is called with the source a second
 * time. A document that is not well formed is reported at once and thrown. With validation off,
 * nothing is collected for later reporting.
 */
package com.f1j.data.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.f1j.data.adapter.MultiRangeSink;
import com.f1j.util.ErrorMessage;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/** XML parsed through JAXP, its validation errors collected and reported with their lines. */
public class XmlLoaderTest {
    /**
     * Starts empty in each test, because JUnit 4 makes a new test instance for every test method.
     */
    private final List<ErrorMessage> reported = new ArrayList<>();

    /**
     * The validating option decides whether DTD errors are collected; every reported ErrorMessage
     * lands in reported.
     */
    private MultiRangeSink sink(boolean validating) {
        MultiRangeSink sink = new MultiRangeSink();
        sink.getOptions().setValidating(validating);
        sink.setErrorListener(reported::add);
        return sink;
    }

    /**
     * The DTD allows only item inside list, so entry on the fifth line (after the declaration, the
     * DOCTYPE, <list> and the first item) is the single validation error.
     */
    private static final String INVALID = "<?xml version=\"1.0\"?>\n"
        + "<!DOCTYPE list [<!ELEMENT list (item*)><!ELEMENT item (#PCDATA)>]>\n"
        + "<list>\n"
        + "<item>one</item>\n"
        + "<entry>two</entry>\n"
        + "</list>\n";

    @Test
    public void parsesAValidDocument() throws Exception {
        // Turning entry into item makes the document valid, with two item elements.
        String xml = INVALID.replace("<entry>two</entry>", "<item>two</item>");
        XmlLoader loader = new XmlLoader();
        Document doc = loader.parseDocument(sink(true), new ByteArrayInputStream(xml.getBytes("UTF-8")), null, true);
        assertEquals(2, doc.getElementsByTagName("item").getLength());
        assertFalse(loader.hasErrors());
        // With no collected errors, reportErrors given the text through a reader adds nothing.
        loader.reportErrors(null, new StringReader(xml));
        assertTrue(reported.isEmpty());
    }

    @Test
    public void collectsValidationErrorsWithTheirLines() throws Exception {
        XmlLoader loader = new XmlLoader();
        Document doc = loader.parseDocument(sink(true), new ByteArrayInputStream(INVALID.getBytes("UTF-8")), null, true);
        // An invalid document still parses, and the entry element stays in the tree.
        assertEquals("entry", doc.getDocumentElement().getElementsByTagName("entry").item(0).getNodeName());
        assertTrue(loader.hasErrors());
        // Collected errors have not reached the listener yet; they wait for reportErrors.
        assertTrue(reported.isEmpty());

        // Reading the source again lets each message carry its line: the first one starts with
        // "5:" and ends with that line quoted after "   -- ".
        loader.reportErrors(new ByteArrayInputStream(INVALID.getBytes("UTF-8")), null);
        assertFalse(reported.isEmpty());
        String first = reported.get(0).getText();
        assertTrue(first, first.startsWith("5:"));
        assertTrue(first, first.endsWith("\n   -- <entry>two</entry>\n"));
    }

    @Test
    public void aBadDocumentIsReportedAndThrown() throws Exception {
        try {
            // The item element is never closed, so this is a well-formedness error even without
            // validation; it is reported once, with the same text as the thrown exception.
            new XmlLoader().parseDocument(sink(false), null, new StringReader("<list><item></list>"), false);
            fail();
        } catch (SAXException e) {
            assertEquals(1, reported.size());
            assertEquals(e.getMessage(), reported.get(0).getText());
        }
    }

    @Test
    public void withoutValidationNoCollectorIsKept() throws Exception {
        XmlLoader loader = new XmlLoader();
        loader.parseDocument(sink(false), new ByteArrayInputStream(INVALID.getBytes("UTF-8")), null, true);
        // hasErrors is true, but with validation off no collector was kept, so reportErrors has
        // nothing to pass to the listener.
        assertTrue(loader.hasErrors());
        loader.reportErrors(new ByteArrayInputStream(INVALID.getBytes("UTF-8")), null);
        assertTrue(reported.isEmpty());
    }
}
