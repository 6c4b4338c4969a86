/*
 * Wraps a W3C Text node, adding nothing beyond DomNode.
 */
package com.f1j.xml.dom;

import org.w3c.dom.Text;

public class DomText extends DomNode implements XmlText
{

   public DomText(Text text)
   {
      super(text);
   }

}
