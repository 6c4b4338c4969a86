// Stand-in for the component's RecordSource: the type of a reader that walks the records of a
// resource (TextRunReader implements it). No member is called through this type.
package com.f1j.util;

public interface RecordSource
{
}
