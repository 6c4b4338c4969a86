// Stand-in for the component's HitInfo: the object a pointer hit and the hit context on it.
package com.f1j.mvc;

public class HitInfo extends HitContext
{
    public Object target;
}
