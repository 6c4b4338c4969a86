// Stand-in for the component's ParseConstants, which the parsing and formatting classes
// implement. None of its constants is used by name in the present files.
package com.f1j.util;

public interface ParseConstants
{
}
