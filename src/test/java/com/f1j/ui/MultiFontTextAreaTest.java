/*
 * Checks a multi-font text area made by an Adapter, together with its TextCell and a plain text
 * area added as its child. Text, insertions, removals and selections made on either side appear on
 * the other until the children are removed. It also checks that the format reported for a
 * selection keeps only what all its characters share, that a format applied with an empty
 * selection changes the input font, and that a sizer callback sees the grown bounds.
 */
package com.f1j.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.f1j.mvc.Adapter;
import com.f1j.paint.FontSpec;
import com.f1j.paint.Rect;
import com.f1j.util.CellFormat;
import com.f1j.util.Format;

import java.util.ArrayList;
import java.util.List;
import javax.swing.JPanel;

import org.junit.Before;
import org.junit.Test;

/** The multi-font text area: edits mirrored between its cell and its children, its format, its sizing. */
public class MultiFontTextAreaTest {
    private Adapter adapter;
    private MultiFontTextArea area;
    private TextCell cell;
    private EditArea child;

    @Before
    public void setUp() {
        adapter = new Adapter(new JPanel(null), null);
        area = adapter.createMultiFontTextArea(1);
        cell = (TextCell) area.getCell();
        child = adapter.createTextArea();
        area.addChild(child);
    }

    @Test
    public void editsAreMirroredBetweenTheCellAndItsChildren() {
        area.setText("abc");
        assertEquals("abc", child.getText());
        child.insert(3, "def");
        assertEquals("abcdef", area.getText());
        // Removing from 0 to 2 drops "ab", so "abcdef" becomes "cdef" in the child too.
        cell.remove(0, 2);
        assertEquals("cdef", child.getText());
        area.select(1, 3);
        assertEquals(1, child.getSelectionStart());
        assertEquals(3, child.getSelectionEnd());
        // Once the children are removed, later text changes stay in the area, and the child keeps
        // "cdef".
        area.removeChildren();
        area.setText("xyz");
        assertEquals("cdef", child.getText());
    }

    @Test
    public void theFormatOfTheSelectionMergesItsFontsAndChangesApply() {
        area.setText("plain bold");
        FontSpec bold = new FontSpec("Arial", 200, true, false);
        // Makes "bold", the four characters from index 6, bold.
        area.setFont(bold, 6, 4);
        area.select(0, 10);
        CellFormat mixed = (CellFormat) area.getFormat();
        // A selection mixing plain and bold leaves bold unset in the merged format, while the font
        // name still has a value.
        assertFalse(mixed.hasValue(Format.eFontBold));
        assertTrue(mixed.hasValue(Format.eFontName));
        // Characters 6 to 9 are all bold, so the merged format reports bold.
        area.select(6, 9);
        assertTrue(((CellFormat) area.getFormat()).isFontBold());

        // With an empty selection, the format applied below goes to the input font.
        area.select(0, 0);
        CellFormat input = (CellFormat) area.getFormat();
        input.setFontItalic(true);
        area.applyFormat(input);
        assertTrue(cell.getInputFont().italic);
        assertFalse(area.isFormula());
        // Text beginning with "=" reports as a formula.
        area.setText("=A1");
        assertTrue(area.isFormula());
    }

    @Test
    public void theCellGrowsToItsTextWithinTheOuterBounds() {
        List<Rect> asked = new ArrayList<>();
        // Records a copy of each rectangle the sizer is offered and returns false.
        area.setSizer(r -> {
            asked.add(new Rect(r.x, r.y, r.width, r.height));
            return false;
        });
        area.setBounds(10, 10, 40, 20);
        area.setInnerBounds(10, 10, 50, 30);
        area.setOuterBounds(0, 0, 400, 200);
        area.setText("a text much too long for forty pixels");
        area.setUpdating(true);
        Rect r = new Rect();
        area.getBounds(r);
        // Text too long for 40 pixels widens the cell, but never past the 400-pixel outer bounds,
        // and its x stays at 10.
        assertTrue(String.valueOf(r.width), r.width > 40 && r.width <= 400);
        assertEquals(10, r.x);
        // The sizer is called once, with the grown width.
        assertEquals(1, asked.size());
        assertEquals(r.width, asked.get(0).width);
    }
}
