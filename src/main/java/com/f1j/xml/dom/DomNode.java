/*
 * Base adapter around a W3C DOM node: appended children are unwrapped to their nodes, and child
 * lists come back wrapped in DomNodeList.
 */
package com.f1j.xml.dom;

import com.f1j.util.Obj;

import org.w3c.dom.Node;

public class DomNode extends Obj implements XmlNode
{
   public Node node;
   
   public DomNode(Node node)
   {
      this.node = node;
   }

   public void appendChild(XmlNode newChild)
   {
      // Throws ClassCastException for any XmlNode that does not extend DomNode.
      node.appendChild(((DomNode) newChild).node);
   }

   public String getAttribute2(String name)
   {
      return null;
   }

   public XmlNodeList getChildNodes()
   {
      return new DomNodeList(node.getChildNodes());
   }
}
