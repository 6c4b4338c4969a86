package com.f1j.xml.dom;

/**
 * The <code>XmlElement</code> interface represents an element in an XML
 * document. Elements may have attributes associated with them.
 */
public interface XmlElement extends XmlNode
{
    /**
     * Adds a new attribute whose value is the given integer in string
     * form. If an attribute with that name is already present in the
     * element, its value is changed.
     * 
     * @param name
     *            The name of the attribute to create or alter.
     * @param value
     *            Value to set.
     */
    public void setAttribute2(String name, int value)
    ;

	/**
	 * Adds a new attribute. If an attribute with that name is already
	 * present in the element, its value is changed to be that of the
	 * value parameter. This value is a simple string; it is not parsed
	 * as it is being set. So any markup (such as syntax to be
	 * recognized as an entity reference) is treated as literal text, and
	 * needs to be appropriately escaped by the implementation when it is
	 * written out.
	 * 
	 * @param name
	 *            The name of the attribute to create or alter.
	 * @param value
	 *            Value to set in string form.
	 */
    public void setAttribute4(String name, String value)
    ;

    /**
     * Adds a new attribute whose value is the given boolean in string
     * form. If an attribute with that name is already present in the
     * element, its value is changed.
     * @param value A boolean value encoded as a String.
     */
    public void setAttribute3(String name, boolean value)
    ;

}
