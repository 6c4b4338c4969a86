// Stand-in for the component's RichString: a resource text with the base format and range
// format records that RscBase.getRichString reads out of the resource data.
package com.f1j.util;

public class RichString
{
    public final RscBase resources;
    public final String text;
    public final String baseFormat;
    public final String rangeFormat;

    public RichString(RscBase resources, String text, String baseFormat, String rangeFormat)
    {
        this.resources = resources;
        this.text = text;
        this.baseFormat = baseFormat;
        this.rangeFormat = rangeFormat;
    }
}
