/*
 * Builds a small DOM document through the DomDocument and XmlElement wrappers and transforms it
 * with JdkXsltTransformer into a byte stream. One test checks the text output of a stylesheet that
 * writes each contact's text followed by a semicolon. The other passes a document that is not a
 * stylesheet and expects an F1Exception carrying DP_XSLTDocumentInvalid.
 */
package com.f1j.xml.xslt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.f1j.util.F1Exception;
import com.f1j.xml.dom.DomDocument;
import com.f1j.xml.dom.XmlElement;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;

/** An XML document, built through the DOM wrappers, transformed by a stylesheet. */
public class JdkXsltTransformerTest {
    /**
     * Builds contacts with two contact children whose texts are "Ann" and "Bob".
     */
    private static DomDocument contacts() throws Exception {
        DomDocument doc = new DomDocument(DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument());
        XmlElement root = doc.createElement2("contacts");
        doc.appendChild(root);
        for (String name : new String[] {"Ann", "Bob"}) {
            XmlElement c = doc.createElement2("contact");
            c.appendChild(doc.createTextNode2(name));
            root.appendChild(c);
        }
        return doc;
    }

    @Test
    public void appliesTheStylesheet() throws Exception {
        // The text output method writes no XML declaration, and the loop emits each contact's
        // value followed by ";", which gives "Ann;Bob;".
        String xsl = "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
            + "<xsl:output method=\"text\"/>"
            + "<xsl:template match=\"/\"><xsl:for-each select=\"contacts/contact\">"
            + "<xsl:value-of select=\".\"/>;</xsl:for-each></xsl:template></xsl:stylesheet>";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new JdkXsltTransformer().transform(contacts(), new ByteArrayInputStream(xsl.getBytes("UTF-8")), out);
        assertEquals("Ann;Bob;", out.toString("UTF-8"));
    }

    @Test
    public void aBadStylesheetFailsWithItsCode() throws Exception {
        try {
            // The input is well-formed XML but not a stylesheet.
            new JdkXsltTransformer().transform(contacts(), new ByteArrayInputStream("<not-xsl/>".getBytes("UTF-8")),
                new ByteArrayOutputStream());
            // The AssertionError from fail is not an F1Exception, so it escapes the catch below
            // and fails the test.
            fail();
        } catch (F1Exception e) {
            assertEquals(F1Exception.DP_XSLTDocumentInvalid, e.getError());
        }
    }
}
