// Stand-in for the component's ImageRecord: a picture's data record (its image type and bytes).
package com.f1j.spreadsheet;

class ImageRecord
{
    final short type;
    final byte[] data;

    ImageRecord(short type, byte[] data)
    {
        this.type = type;
        this.data = data;
    }
}
