package com.f1j.xml.dom;

/**
 * The <code>XmlDocument</code> interface represents the entire XML 
 * document. Conceptually, it is the root of the document tree.
 */
public interface XmlDocument extends XmlNode
{
    /**
     * Creates an element of the type specified.
     * @param tagName The name of the element type to instantiate.
     * @return A new element.
     */
    public XmlElement createElement2(String tagName)
    ;

    /**
     * Creates a text node given the specified string. 
     * @param data The data for the node.
     * @return The new text node.
     */
    public XmlText createTextNode2(String data)
    ;

}
