// Stand-in for the component's ImageDecoder: writes decoded images as the bitmaps records keep
// (an ImageConverter).
package com.f1j.image;

public class ImageDecoder extends ImageConverter
{
}
