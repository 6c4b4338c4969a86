// Stand-in for the component's Printer: draws form controls as they print (a check box, a drop
// down), and prints pages through java.awt.print; what a page holds is drawn by paintPage, which a
// printer of a given kind (a chart's) supplies.
package com.f1j.paint;

import com.f1j.util.F1Exception;

import java.awt.Graphics2D;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

public class Printer
{
    /** A check box w by h: the box, a cross when state is 1, the text to its right. */
    public void printCheckBox(Canvas canvas, int width, int height, String text, int state)
    {
        int box = Math.min(height - 2, 12);
        int y = (height - box) / 2;
        canvas.setColor(0);
        canvas.drawRect(1, y, box, box);
        if (state == 1)
        {
            canvas.drawLine(3, y + 2, box - 1, y + box - 2);
            canvas.drawLine(3, y + box - 2, box - 1, y + 2);
        }
        if (text != null)
            canvas.drawText(new com.f1j.util.TextBuffer(text), new Rect(box + 5, 0, width - box - 5, height), 0x20);
    }

    /** A drop down w by h: its frame, the text shown and the arrow button. */
    public void printDropDown(Canvas canvas, int width, int height, String text)
    {
        int button = Math.min(height, 16);
        canvas.setColor(0);
        canvas.drawRect(0, 0, width - 1, height - 1);
        canvas.drawRect(width - button, 0, button - 1, height - 1);
        int cx = width - button / 2, cy = height / 2;
        canvas.drawLine(cx - 3, cy - 1, cx, cy + 2);
        canvas.drawLine(cx, cy + 2, cx + 3, cy - 1);
        if (text != null)
            canvas.drawText(new com.f1j.util.TextBuffer(text), new Rect(3, 0, width - button - 6, height), 0x20);
    }

    /**
     * Prints one page; with immediate it goes to the default printer, else the print dialog asks
     * first (and a cancel prints nothing).
     */
    public void print(boolean immediate, boolean fitToPage) throws F1Exception
    {
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintable((graphics, pf, page) -> {
            if (page > 0)
                return Printable.NO_SUCH_PAGE;
            Graphics2D g = (Graphics2D) graphics;
            g.translate(pf.getImageableX(), pf.getImageableY());
            Canvas canvas = new Canvas(g, new Palette(), 100, true, 72, 72);
            paintPage(canvas, (int) pf.getImageableWidth(), fitToPage ? (int) pf.getImageableHeight() : (int) pf.getImageableWidth() * 3 / 4);
            return Printable.PAGE_EXISTS;
        });
        try
        {
            if (immediate || job.printDialog())
                job.print();
        }
        catch (PrinterException e)
        {
            throw new F1Exception(F1Exception.INVALID_REQUEST, e.getMessage());
        }
    }

    /** Draws what the page holds in width by height; a plain printer's pages hold nothing. */
    protected void paintPage(Canvas canvas, int width, int height)
    {
    }
}
