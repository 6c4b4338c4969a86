// Stand-in for the component's PatternFormat: how a line is drawn, as the colour pages read it:
// its palette colour index and whether it is automatic. A chart element's Format is one; a
// LineStyle is a line of its own.
package com.f1j.paint;

public interface PatternFormat
{
    int getLineColorIndex();
    boolean isLineAuto();
}
