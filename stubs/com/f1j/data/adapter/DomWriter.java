// Stand-in for the component's DomWriter: the data sink that goes through an XML document. The
// data it is given (field infos or column names, then rows of cells) becomes the intermediate
// document, a "data" root holding nested "group" elements (GroupStack) and "row" elements of
// "field" elements (FieldRecordList); write() then hands the rows of the document (that one, or
// one set with setDocument, such as XmlLoader parses) on to its data ranges, the first row's
// field names as column names.
package com.f1j.data.adapter;

import com.f1j.util.F1Exception;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class DomWriter extends MultiRangeSink
{
    private Document document;
    private Element rootElement;
    private Element rowElement;
    private Element fieldElement;
    private Text textNode;
    private final GroupStack groupStack = new GroupStack(this);
    private final FieldRecordList fields = new FieldRecordList(this);
    private String[][] groups = new String[0][];
    private boolean fieldInfo;

    public Document getDocument() { return document; }

    public void setDocument(Document document)
    {
        this.document = document;
        rootElement = document.getDocumentElement();
    }

    public Element getRootElement() { return rootElement; }
    GroupStack getGroupStack() { return groupStack; }
    public Element getRowElement() { return rowElement; }
    public void setRowElement(Element e) { rowElement = e; }
    public Element getFieldElement() { return fieldElement; }
    public void setFieldElement(Element e) { fieldElement = e; }
    public Text getTextNode() { return textNode; }
    public void setTextNode(Text t) { textNode = t; }

    /** The groups, {table, name, label} each, that rows are nested in by their values. */
    public void addGroups(String[][] groups)
    {
        this.groups = groups;
    }

    // ---------------------------------------------------------------- building the document

    public void startRange() throws F1Exception
    {
        try
        {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        }
        catch (ParserConfigurationException e)
        {
            throw new F1Exception(F1Exception.DP_XSLTProcessorNotFound, e.toString());
        }
        rootElement = document.createElement("data");
        document.appendChild(rootElement);
        fields.reset();
        fieldInfo = false;
        groupStack.reset();
        groupStack.pushGroups(groups);
    }

    public void startFieldInfo() throws F1Exception
    {
        fields.addField();
        fieldInfo = true;
    }

    public void setFieldName(String field) throws F1Exception { fields.setName(field); }
    public void setFieldLabel(String label) throws F1Exception { fields.setLabel(label); }
    public void setTableName(String tableName) throws F1Exception { fields.setTable(tableName); }
    public void endFieldInfo() throws F1Exception { fields.endField(); }

    public void startMetaData() throws F1Exception { }
    public void startColumnName() throws F1Exception { }

    /** Without field infos, the column names name the fields. */
    public void setColumnName(String columnName) throws F1Exception
    {
        if (!fieldInfo)
        {
            fields.addField();
            fields.setName(columnName);
            fields.endField();
        }
    }

    public void endColumnName() throws F1Exception { }
    public void endMetaData() throws F1Exception { }

    public void startRow() throws F1Exception { fields.startRecord(); }
    public void startCell() throws F1Exception { fields.ensureField(); }
    public void setCell(String value) throws F1Exception { fields.setValueAndType(value, "string"); }
    public void setCell(double value) throws F1Exception { fields.setValueAndType(Double.toString(value), "number"); }
    public void setCell(boolean value) throws F1Exception { fields.setValueAndType(String.valueOf(value), "boolean"); }
    public void setCellAsText(String value) throws F1Exception { fields.setValueAndType(value, "string"); }

    public void setCellHyperlink(String address, int type, String text) throws F1Exception
    {
        fields.setValueAndType(text != null ? text : address, "string");
    }

    public void endCell() throws F1Exception { fields.incrementCount(); }

    public void endRow() throws F1Exception
    {
        fields.writeRow();
        fields.endRecord();
    }

    /** The document is complete; it goes on to the data ranges, when there are any. */
    public void endRange() throws F1Exception
    {
        fields.flush();
        if (ranges != null)
            write();
    }

    // ---------------------------------------------------------------- writing it out

    public void write() throws F1Exception
    {
        NodeList rows = document.getElementsByTagName("row");
        super.startRange();
        super.startMetaData();
        if (rows.getLength() > 0)
        {
            Element[] first = fieldsOf((Element) rows.item(0));
            for (int i = 0; i < first.length; i++)
            {
                super.startColumnName();
                String n = first[i].getAttribute("name");
                super.setColumnName(n.length() > 0 ? n : first[i].getAttribute("label"));
                super.endColumnName();
            }
        }
        super.endMetaData();
        for (int r = 0; r < rows.getLength(); r++)
        {
            super.startRow();
            Element[] f = fieldsOf((Element) rows.item(r));
            for (int i = 0; i < f.length; i++)
            {
                super.startCell();
                String type = f[i].getAttribute("type");
                String value = f[i].getTextContent();
                if (type.equals("number"))
                    super.setCell(Double.parseDouble(value));
                else if (type.equals("boolean"))
                    super.setCell(Boolean.valueOf(value).booleanValue());
                else
                    super.setCell(value);
                super.endCell();
            }
            super.endRow();
        }
        super.endRange();
    }

    private static Element[] fieldsOf(Element row)
    {
        java.util.List<Element> f = new java.util.ArrayList<Element>();
        for (Node n = row.getFirstChild(); n != null; n = n.getNextSibling())
        {
            if (n instanceof Element && ((Element) n).getTagName().equals("field"))
                f.add((Element) n);
        }

        return f.toArray(new Element[0]);
    }
}
