// Stand-in for the component's SelectedField: a field a data range shows, with its caption, the
// name and format of its group total, and the kind of total.
package com.f1j.data;

public class SelectedField
{
    public final String name;
    public final String caption;
    public final String groupTotalName;
    public final String formatCode;
    public final int totalType;
    public final String totalFormatCode;

    SelectedField(String name, String caption, String groupTotalName, String formatCode, int totalType,
                  String totalFormatCode)
    {
        this.name = name;
        this.caption = caption;
        this.groupTotalName = groupTotalName;
        this.formatCode = formatCode;
        this.totalType = totalType;
        this.totalFormatCode = totalFormatCode;
    }
}
