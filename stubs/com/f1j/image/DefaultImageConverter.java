// Stand-in for the component's DefaultImageConverter: the converter for pictures of a format
// the toolkit does not show directly (an ImageConverter).
package com.f1j.image;

public class DefaultImageConverter extends ImageConverter
{
}
