// Stand-in for the component's PaintContext: what a view paints with: the canvas, and for a sheet
// object the view that hosts it (host, sheetView), the editor open on it and the pixel bounds of
// its text.
package com.f1j.paint;

import com.f1j.spreadsheet.ObjPosition;
import com.f1j.spreadsheet.ObjectView;
import com.f1j.spreadsheet.View;
import com.f1j.ui.EditorComponent;
import com.f1j.util.TextBuffer;

import java.awt.Color;

public class PaintContext
{
    public final Canvas canvas;
    public ObjectView host;
    public View sheetView;
    public EditorComponent editor;

    public PaintContext(Canvas canvas)
    {
        this.canvas = canvas;
    }

    /** The pixel bounds of the text being edited: the editor's (null without one). */
    public Rect getTextBounds()
    {
        if (editor == null)
            return null;
        Rect r = new Rect();
        editor.getBounds(r);
        return r;
    }

    public Printer printer()
    {
        return new Printer();
    }

    /** The pixel rectangle of an object's position in the sheet view. */
    public void getPosition(ObjPosition pos, Insets pixels)
    {
        sheetView.getPainter(0).objToPixels(pos, pixels);
    }

    /** Moves an object's position to the pixel rectangle left, top, right, bottom. */
    public void setPosition(ObjPosition pos, int left, int top, int right, int bottom)
    {
        Insets pixels = new Insets();
        pixels.setEdges(left, top, right, bottom);
        sheetView.getPainter(0).pixelsToObj(pos, pixels);
    }

    /** A rectangle outline, or filled with the background colour. */
    public void drawRect(int x, int y, int width, int height, boolean fill)
    {
        if (fill)
        {
            canvas.getGraphics().setColor(new Color(0xF0F0F0));
            canvas.getGraphics().fillRect(x, y, width, height);
        }
        else
        {
            canvas.setColor(0);
            canvas.drawRect(x, y, width - 1, height - 1);
        }
    }

    public void setFont(FontSpec font)
    {
        canvas.setFont(font);
    }

    /** The line style of what is drawn next. */
    public void setStyle(int style)
    {
        canvas.setLineStyle(style);
    }

    public void drawText(TextBuffer text, Insets area, int flags)
    {
        canvas.setColor(0);
        canvas.drawText(text, new Rect(area.left, area.top, area.getWidth(), area.getHeight()), flags);
    }
}
