package com.f1j.xml.dom;

/**
 * An XML Document Object Model, or DOM, node
 */
public interface XmlNode
{
     public void appendChild(XmlNode newChild)
    ;

    /**
     * Retrieves an attribute value by name.
     * @param name The name of the attribute to retrieve.
     * @return The attribute value as a string, or null for nodes that are
     *   not elements.
     */
    public String getAttribute2(String name)
    ;

    /**
     * A list that contains all children of this node.  If 
     * there are no children, this is a list containing no 
     * nodes. 
     */
    public XmlNodeList getChildNodes()
    ;

}
