/*
 * Wraps a W3C NodeList and wraps each item when it is fetched: elements become DomElement so their
 * attributes can be read, and all other nodes become DomNode.
 */
package com.f1j.xml.dom;

import com.f1j.util.Obj;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DomNodeList extends Obj implements XmlNodeList
{
   public DomNodeList(NodeList nodes)
   {
      this.nodes = nodes;
   }

   public NodeList nodes;

   public int getLength()
   {
      return nodes.getLength();
   }

   public XmlNode item(int i)
   {
      // A fresh wrapper is built on every call, so two calls with the same index return different
      // objects.
      Node node = nodes.item(i);
      if (node instanceof Element)
      {
         return new DomElement((Element) node);
      }
      else
      {
         return new DomNode(node);
      }
   }
}
