// Stand-in for the component's Handler: reads a query's data (a stream, or a document) and
// writes it into the query's data ranges through the target sink. The kinds of handler are
// used only by the data wizard (com.f1j.swing.spreadsheet) and come with it.
package com.f1j.data.handler;

import com.f1j.data.DataRange;
import com.f1j.data.adapter.DataRangeSink;
import com.f1j.util.Obj;
import com.f1j.xml.dom.XmlDocument;

import java.io.InputStream;

public abstract class Handler extends Obj
{
    public abstract void refresh(InputStream in, DataRangeSink target, DataRange[] ranges) throws Exception;

    public abstract void refresh(XmlDocument document, DataRangeSink target, DataRange[] ranges) throws Exception;

    // ---------------------------------------------------------------- called by com.f1j.swing.spreadsheet

    /** The code page the data is read in (0: the platform's). */
    private int codePage;

    public int getCodePage() { return codePage; }
    public void setCodePage(int codePage) { this.codePage = codePage; }
}
