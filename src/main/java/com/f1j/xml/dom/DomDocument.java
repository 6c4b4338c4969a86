/*
 * Wraps a W3C DOM Document so that new elements and text nodes come back already wrapped in
 * DomElement and DomText.
 */
package com.f1j.xml.dom;

import org.w3c.dom.Document;

public class DomDocument extends DomNode implements XmlDocument
{
   public DomDocument(Document document)
   {
      super(document);
   }
    public XmlElement createElement2(String tagName)
    {
       return new DomElement(getDocument().createElement(tagName));
    }

    public XmlText createTextNode2(String data)
    {
       return new DomText(getDocument().createTextNode(data));
    }
    
    public Document getDocument()
   {
      // The cast relies on the constructor having stored a Document in node.
      return (Document) node;
   }
}
