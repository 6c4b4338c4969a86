// Stand-in for the component's PatternFormat: how a line is drawn, as the colour pages read it:
// its style, palette colour index, weight (twips), and whether it is automatic. A chart element's
// Format is one; a LineStyle is a line of its own.
package com.f1j.paint;

public interface PatternFormat
{
    short getLineStyle();
    int getLineColorIndex();
    int getLineWeight();
    boolean isLineAuto();
}
