// Stand-in for the component's HitContext: where a pointer hit an object: which part (0 the
// inside, 1 to 8 the sizing handles clockwise from the top left) at which point.
package com.f1j.mvc;

public class HitContext
{
    public int part;
    public int x;
    public int y;
}
