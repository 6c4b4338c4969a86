// Stand-in for the component's RecordSheetHelper: reads the fill record of a chart part (record
// 4198: pattern, foreground and background palette indexes) and gives an area that fill.
package com.f1j.spreadsheet;

import com.f1j.paint.AreaFormat;

class RecordSheetHelper
{
    private final RecordReader in;
    private int start;

    RecordSheetHelper(RecordReader in)
    {
        this.in = in;
    }

    /** Starts on the current record. */
    void reset()
    {
        start = in.position;
    }

    void apply(AreaFormat area) throws Exception
    {
        in.position = start;
        int pattern = in.readUnsignedShort();
        int fore = in.readUnsignedShort();
        int back = in.readUnsignedShort();
        area.set(pattern, fore, back, false);
    }
}
