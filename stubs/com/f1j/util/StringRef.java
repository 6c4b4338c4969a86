// Stand-in for the component's StringRef: a reference to a string held in other resources, as
// read from a type-9 resource field (RscBase.getRef / makeRef).
package com.f1j.util;

public class StringRef
{
    public final String value;

    public StringRef(String value)
    {
        this.value = value;
    }
}
