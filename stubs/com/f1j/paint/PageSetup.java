// Stand-in for the component's PageSetup: how a sheet or chart is printed (margins in inches,
// paper, scale, fitting, orientation, resolution, copies, page numbers).
package com.f1j.paint;

public class PageSetup
{
    public double leftMargin = 0.75;
    public double rightMargin = 0.75;
    public double topMargin = 1;
    public double bottomMargin = 1;
    public double headerMargin = 0.5;
    public double footerMargin = 0.5;
    public boolean centerHorizontally;
    public boolean centerVertically;
    public int firstPageNumber = 1;
    public boolean autoPageNumber = true;
    public int fitWidth = 1;
    public int fitHeight = 1;
    public boolean noPrinterSettings;
    public short paperSize = 1;
    public short scale = 100;
    public boolean leftToRight;
    public boolean landscape;
    public boolean blackAndWhite;
    public short horizontalResolution;
    public short verticalResolution;
    public int copies = 1;
}
