// Stand-in for the component's FillFormat: how an area is filled, as the fill pages read it: its
// pattern (0 none, 1 solid, higher patterns), foreground and background palette indexes, and
// whether it is automatic. A chart element's Format is one; a FillStyle is a fill of its own.
package com.f1j.paint;

public interface FillFormat
{
    short getPattern();
    int getPatternFGIndex();
    int getPatternBGIndex();
    boolean isPatternAuto();
}
