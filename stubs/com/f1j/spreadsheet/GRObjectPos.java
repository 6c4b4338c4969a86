// Stand-in for the component's GRObjectPos: a position as column and row numbers with fractions
// (x1, y1 the top left, x2, y2 the bottom right).
package com.f1j.spreadsheet;

class GRObjectPos
{
    double x1, y1, x2, y2;

    GRObjectPos(double x1, double y1, double x2, double y2)
    {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    double getX1() { return x1; }
    double getY1() { return y1; }
    double getX2() { return x2; }
    double getY2() { return y2; }
}
