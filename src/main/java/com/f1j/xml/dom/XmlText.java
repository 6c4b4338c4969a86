/*
 * Marker type for text nodes that declares nothing beyond XmlNode.
 */
package com.f1j.xml.dom;

public interface XmlText extends XmlNode
{

}
