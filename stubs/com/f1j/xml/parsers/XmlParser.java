// Stand-in for the component's XmlParser, the parser object XmlServices makes (of a class Mapper
// names). Nothing of it is called by the present classes.
package com.f1j.xml.parsers;

public interface XmlParser
{
}
