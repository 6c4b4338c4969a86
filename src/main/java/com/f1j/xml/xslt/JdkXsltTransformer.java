/*
 * Runs XSLT transformations through the standard javax.xml.transform API. The constructor checks
 * that TransformerFactory can be loaded, then builds one factory that every transform call reuses.
 * transform unwraps the DOM document and wraps the stylesheet and output streams as a stream
 * source and result. doTransform then compiles a transformer for that call and runs it, mapping
 * failures to F1Exception codes.
 */
package com.f1j.xml.xslt;

import com.f1j.util.F1Exception;
import com.f1j.util.Obj;
import com.f1j.xml.dom.DomDocument;
import com.f1j.xml.dom.XmlDocument;

import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;

public class JdkXsltTransformer extends Obj implements XsltTransformer
{

   public JdkXsltTransformer() throws F1Exception
   {
      try
      {
         // Probing the class by name turns a runtime without the transform API into F1Exception
         // code 58.
         Class.forName("javax.xml.transform.TransformerFactory");
      }
      catch (ClassNotFoundException e)
      {
         throw new F1Exception((short) 58);
      }

      try
      {
         // The two configuration errors map to different codes: 1 for FactoryConfigurationError
         // and 58 for TransformerFactoryConfigurationError.
         factory = TransformerFactory.newInstance();
      }
      catch (FactoryConfigurationError e)
      {
         throw new F1Exception((short) 1);
      }
      catch (TransformerFactoryConfigurationError e)
      {
         throw new F1Exception((short) 58);
      }
   }

   public void transform(XmlDocument source, InputStream stylesheet, OutputStream target) throws F1Exception
   {
      // Throws ClassCastException unless source is a DomDocument. A null stylesheet or target
      // becomes a null Source or Result, and a null stylesheet selects the identity transformer in
      // doTransform.
      Document sourceDocument = ((DomDocument) source).getDocument();
      Source sSource = (sourceDocument != null) ? new DOMSource(sourceDocument) : null;
      Source sStylesheet = (stylesheet != null) ? new StreamSource(stylesheet) : null;
      Result sTarget = (target != null) ? new StreamResult(target) : null;
      doTransform(sSource, sStylesheet, sTarget);
   }
   /**
    * Applies the stylesheet, or the identity transformation when there is none.
    * @exception F1Exception if the transformation fails
   */
   private void doTransform(
      Source source,
      Source stylesheet,
      Result target)
      throws F1Exception
   {
      try
      {
        Transformer transformer = null;
        if (stylesheet == null)
        {
           // With no stylesheet, the factory's identity transformer copies the source to the
           // target unchanged.
           transformer = factory.newTransformer();
        }
        else
        {
           transformer = factory.newTransformer(stylesheet);
        }
        // A new Transformer is built on every call, so nothing carries over between transforms; a
        // TransformerException from either compiling or running becomes code 61.
        transformer.transform(source, target);
      }
      catch (TransformerException e)
      {
         throw new F1Exception((short)61);
      }
   }

   /**
    * Set once in the constructor and never replaced.
    */
   private TransformerFactory factory;
}
