package com.f1j.xml;

import com.f1j.util.F1Exception;
import com.f1j.util.Mapper;
import com.f1j.util.Obj;
import com.f1j.util.ObjectFactory;
import com.f1j.xml.parsers.XmlParser;
import com.f1j.xml.xslt.XsltTransformer;

public class XmlServices extends Obj
{
   /**
    * Constructor; also creates the XSLT transformer.
    * 
    * @exception F1Exception
    */
   public XmlServices() throws F1Exception
   {
      this(true);
   }

   /**
    * Constructor
    * 
    * @param bJdkXsltProcessor - true to also create the XSLT transformer;
    *        otherwise getXsltTransformer() returns null
    *
    * @exception F1Exception
    */
   public XmlServices(boolean bJdkXsltProcessor) throws F1Exception
   {
      try
      {
         if (bJdkXsltProcessor)
         {
            xsltTransformer = (XsltTransformer) ObjectFactory
               .newInstance(Class.forName(Mapper.m_strMap[55]), null);
         }
         parser = (XmlParser) ObjectFactory.newInstance(Class.forName(Mapper.m_strMap[63]), null);
      }
      catch (F1Exception e)
      {
         throw e;
      }
      catch (Throwable e)
      {
         throw new F1Exception((short) 1);
      }
   }

   /**
    * Get an XML parser
    */
   public XmlParser getParser()
   {
      return parser;
   }

   /**
    * Get an XML transformer
    */
   public XsltTransformer getXsltTransformer()
   {
      return xsltTransformer;
   }

   private XsltTransformer xsltTransformer;
   private XmlParser parser;
}
