package com.f1j.xml.xslt;

import com.f1j.util.F1Exception;
import com.f1j.xml.dom.XmlDocument;

import java.io.InputStream;
import java.io.OutputStream;

public interface XsltTransformer
{
    /**
     * @exception F1Exception if the transformation fails
     * @param source      the XML document to be transformed
     * @param stylesheet  the stylesheet to be used
     * @param target      collects the transformation result
     */
    void transform(XmlDocument source, InputStream stylesheet,
            OutputStream target)
       throws F1Exception;

}
