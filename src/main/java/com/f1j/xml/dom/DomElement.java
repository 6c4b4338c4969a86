/*
 * Adapts a W3C DOM Element to XmlElement. The int and boolean setters convert their value with
 * String.valueOf and pass it to setAttribute4, so every attribute write goes through
 * Element.setAttribute.
 */
package com.f1j.xml.dom;

import org.w3c.dom.Element;

public class DomElement extends DomNode implements XmlElement
{
   public DomElement(Element element)
   {
      super(element);
   }

  
   public String getAttribute2(String name)
   {
      return getElement().getAttribute(name);
   }


   public Element getElement()
   {
      return (Element) node;
   }


    public void setAttribute2(String name, int value)
    {
        // For example, 42 is stored as the attribute text "42".
        setAttribute4(name,String.valueOf(value));
        
    }

	public void setAttribute4(String name, String value)
    {
        getElement().setAttribute(name,value);
    }

    public void setAttribute3(String name, boolean value)
    {
        setAttribute4(name,String.valueOf(value));
        
    }


  }
