// Stand-in for the component's BmpCodec: decodes Windows bitmaps (BM files).
package com.f1j.image;

public class BmpCodec extends ImageCodec
{
}
