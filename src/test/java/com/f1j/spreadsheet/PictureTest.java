/*
 * Checks that a picture object on a sheet decodes and paints its image bytes, resizes its anchor
 * to the image's pixel size when auto-sized, and that a group's adapter scales its children in
 * proportion. Each test builds its own BookImpl; the drawing tests also bind a View to a sized
 * JPanel so the sheet's painter can turn object positions into pixels. The image helper makes the
 * picture bytes in memory. A PaintContext over an offscreen BufferedImage lets the test read back
 * painted pixels.
 */
package com.f1j.spreadsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.f1j.mvc.Adapter;
import com.f1j.paint.Canvas;
import com.f1j.paint.Insets;
import com.f1j.paint.PaintContext;
import com.f1j.paint.Palette;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import javax.imageio.ImageIO;
import javax.swing.JPanel;

import org.junit.Test;

/** A picture on a sheet: its image, drawn at its size; a group of objects resized as one. */
public class PictureTest {
    /**
     * Fills the whole w×h image with one colour and encodes it with ImageIO, so any decoded pixel
     * of it is c.
     */
    private static byte[] image(String format, int w, int h, Color c) throws Exception {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(c);
        g.fillRect(0, 0, w, h);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }

    @Test
    public void aPictureDrawsItsImage() throws Exception {
        BookImpl book = new BookImpl();
        JPanel panel = new JPanel(null);
        panel.setSize(600, 400);
        View view = new View(book, new Adapter(panel, null));
        ImageObject picture = (ImageObject) book.sheets[0].addGRObject((short) 8, 1, 1, 3, 4);
        byte[] png = image("png", 20, 10, Color.red);
        picture.setImage(png);
        // The object hands back the very array it was given, not a copy.
        assertSame(png, picture.getImage());
        assertFalse(picture.isBitmapFormat());

        BufferedImage screen = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
        PaintContext context = new PaintContext(new Canvas(screen.createGraphics(), new Palette(), 100, false, 96, 96));
        context.sheetView = view;
        // Red at this offscreen pixel shows the PNG bytes were decoded and drawn, not just stored.
        picture.paint(context, new ControlLink(context, null), 41, 31, new Insets());
        assertEquals(Color.red.getRGB(), screen.getRGB(20, 15));

        picture.setAutoSize(true);
        // Painted again because the auto size is read after a paint; 20×10 is the PNG's pixel
        // size.
        picture.paint(context, new ControlLink(context, null), 41, 31, new Insets());
        assertEquals(20, picture.getAutoSizeWidth());
        assertEquals(10, picture.getAutoSizeHeight());
        Insets px = new Insets();
        // The anchor itself, converted back to pixels, now measures 20×10, so auto size moved
        // m_pos and did not only report a size.
        view.getPainter(0).objToPixels(picture.m_pos, px);
        assertEquals(20, px.getWidth());
        assertEquals(10, px.getHeight());
    }

    @Test
    public void aBitmapIsKeptAsABitmap() throws Exception {
        ImageObject picture = new ImageObject(new BookImpl().sheets[0]);
        picture.setImage(image("bmp", 4, 4, Color.blue));
        assertTrue(picture.isBitmapFormat());
    }

    @Test
    public void aGroupResizesItsObjectsInProportion() throws Exception {
        BookImpl book = new BookImpl();
        JPanel panel = new JPanel(null);
        panel.setSize(800, 600);
        View view = new View(book, new Adapter(panel, null));
        SheetImpl sheet = book.sheets[0];
        GRGroup group = new GRGroup(sheet);
        group.add(sheet.addGRObject((short) 102, 1, 1, 2, 2));
        group.add(sheet.addGRObject((short) 102, 2, 2, 3, 3));
        ObjectView objects = new ObjectView(view);
        Insets px = new Insets();
        // This third object, outside the group, only supplies the pixel frame px that the group's
        // adapter is created in.
        view.getPainter(0).objToPixels(sheet.addGRObject((short) 102, 1, 1, 3, 3).m_pos, px);

        // Right and bottom are passed one past px's, the same getWidth()+1 measure the resize
        // below doubles; e.g. left 100 and width+1 of 60 give a new right of 220.
        GRObjectAdapter adapter = group.createAdapter(objects, px.left, px.top, px.right + 1, px.bottom + 1);
        GRObjectAdapter first = ((ObjectGroup) adapter).getChild(0);
        int width = first.bounds.getWidth();
        adapter.resizeChildren(px.left, px.top, px.left + 2 * (px.getWidth() + 1), px.top + 2 * (px.getHeight() + 1));
        // The first child's width doubles, give or take one pixel of rounding, and its left edge
        // stays because the frame's left is unchanged.
        assertEquals(2 * width, first.bounds.getWidth(), 1);
        assertEquals(px.left, first.bounds.left);
        // The resize is written back to the cell anchor: the first object now spans columns 1 to
        // 3.
        assertEquals(1, group.getObject(0).m_pos.firstCol);
        assertEquals(3, group.getObject(0).m_pos.lastCol);

        // A group with no children still takes the frame it is given as its bounds.
        GRObjectAdapter empty = new GRGroup(sheet).createAdapter(objects, px.left, px.top, px.right + 1, px.bottom + 1);
        assertEquals(px.left, empty.bounds.left);
        assertEquals(px.bottom + 1, empty.bounds.bottom);
    }
}
