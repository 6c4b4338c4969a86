package com.f1j.xml.dom;

/**
 * The <code>XmlNodeList</code> interface provides the abstraction of an ordered 
 * collection of nodes, without defining or constraining how this collection
 * is implemented.
 */
public interface XmlNodeList
{
    /**
     * The number of nodes in the list. The range of valid child node indices 
     * is 0 to <code>length-1</code> inclusive. 
     */
    public int getLength()
    ;


    /**
     * Returns the <code>index</code>th item in the collection.
     */
    public XmlNode item (int i)
    ;

}
