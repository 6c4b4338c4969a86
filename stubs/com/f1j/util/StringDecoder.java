// Stand-in for the component's StringDecoder, which turns the stored form of a resource string
// into its text. The stand-in decodes nothing: it hands the stored text on unchanged.
package com.f1j.util;

public class StringDecoder
{
    public static StringBuffer decode(String stored)
    {
        return new StringBuffer(stored);
    }
}
