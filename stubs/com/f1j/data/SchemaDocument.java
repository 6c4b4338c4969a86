// Stand-in for the component's SchemaDocument: the XML schema of the intermediate document that
// com.f1j.data.adapter.DomWriter builds from query data (a root of nested groups and rows, a row
// holding its fields with their name, label, table and type), for SchemaTempFile to write out.
package com.f1j.data;

public class SchemaDocument
{
    public String getText()
    {
        return "<?xml version=\"1.0\"?>\n"
            + "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">\n"
            + " <xs:element name=\"data\" type=\"groupType\"/>\n"
            + " <xs:complexType name=\"groupType\">\n"
            + "  <xs:choice minOccurs=\"0\" maxOccurs=\"unbounded\">\n"
            + "   <xs:element name=\"group\" type=\"groupType\"/>\n"
            + "   <xs:element name=\"row\">\n"
            + "    <xs:complexType><xs:sequence>\n"
            + "     <xs:element name=\"field\" minOccurs=\"0\" maxOccurs=\"unbounded\">\n"
            + "      <xs:complexType><xs:simpleContent><xs:extension base=\"xs:string\">\n"
            + "       <xs:attribute name=\"name\" type=\"xs:string\"/>\n"
            + "       <xs:attribute name=\"label\" type=\"xs:string\"/>\n"
            + "       <xs:attribute name=\"table\" type=\"xs:string\"/>\n"
            + "       <xs:attribute name=\"type\" type=\"xs:string\"/>\n"
            + "      </xs:extension></xs:simpleContent></xs:complexType>\n"
            + "     </xs:element>\n"
            + "    </xs:sequence></xs:complexType>\n"
            + "   </xs:element>\n"
            + "  </xs:choice>\n"
            + "  <xs:attribute name=\"name\" type=\"xs:string\"/>\n"
            + "  <xs:attribute name=\"value\" type=\"xs:string\"/>\n"
            + "  <xs:attribute name=\"label\" type=\"xs:string\"/>\n"
            + "  <xs:attribute name=\"table\" type=\"xs:string\"/>\n"
            + "  <xs:attribute name=\"level\" type=\"xs:string\"/>\n"
            + " </xs:complexType>\n"
            + "</xs:schema>\n";
    }
}
