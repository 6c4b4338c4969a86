// Stand-in for the component's Alignment: converts text alignments between the codes of the API
// and of the stored records (horizontal 1 left, 2 centre, 3 right, 4 justify; vertical 1 top,
// 2 centre, 3 bottom, 4 justify) and the codes the text layout uses (horizontal the same; vertical
// 0 top, 1 middle, 2 bottom, 3 justify).
package com.f1j.paint;

public class Alignment
{
    public static int toInternalHorizontal(int external)
    {
        return external < 1 || external > 4 ? 1 : external;
    }

    public static int toExternalHorizontal(int internal)
    {
        return internal < 1 || internal > 4 ? 1 : internal;
    }

    public static int toInternalVertical(int external)
    {
        return external < 1 || external > 4 ? 0 : external - 1;
    }

    public static int toExternalVertical(int internal)
    {
        return internal < 0 || internal > 3 ? 1 : internal + 1;
    }
}
