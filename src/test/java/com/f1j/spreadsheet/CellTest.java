/*
 * Tests Cell through BookImpl, where book calls take sheet, row, column and getCell takes row,
 * column. It checks a cell's 8-byte stored record, and a clone within one book against a clone
 * into another, where the format must come from the target book's formatPool. It also checks how
 * font runs become rich text or fold into the cell's font. Last, it checks that CellIterator walks
 * the formula cells of every book added to a Cache.
 */
package com.f1j.spreadsheet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.f1j.paint.FontSpec;
import com.f1j.paint.RunList;
import com.f1j.util.RichTextBuffer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Cells: their stored form, copies within and across books, their font runs; the iterator over formula cells. */
public class CellTest {
    @Test
    public void aCellWritesItsValueAsARecord() throws Exception {
        BookImpl book = new BookImpl();
        book.setNumber(0, 0, 0, 1.5);
        book.setEntry(0, 1, 0, "TRUE");
        byte[] data = new byte[8];
        book.sheets[0].getCell(0, 0).writeRecord(data, 0);
        // A number cell's record is the IEEE double in little-endian byte order.
        assertEquals(Double.doubleToLongBits(1.5), java.nio.ByteBuffer.wrap(data).order(java.nio.ByteOrder.LITTLE_ENDIAN).getLong());
        book.sheets[0].getCell(1, 0).writeRecord(data, 0);
        // A boolean entry's record is compared whole against a fixed 8-byte pattern.
        assertArrayEquals(new byte[] {1, 0, 1, 0, 0, 0, -1, -1}, data);
    }

    @Test
    public void aCopyAcrossBooksTakesTheFormatIntoTheTargetPool() throws Exception {
        BookImpl from = new BookImpl(), to = new BookImpl();
        from.setEntry(0, 2, 2, "=1+1");
        Cell cell = from.sheets[0].getCell(2, 2);
        assertTrue((cell.flags & 0x2000) != 0);

        // A clone onto the same book's sheet keeps the very same formula object and the computed
        // value 2 from =1+1.
        Cell same = (Cell) cell.clone(from.createCopyInfo(from.sheets[0], from.sheets[0]));
        assertSame(cell.formula, same.formula);
        assertEquals(2, same.number, 0);

        // A clone into another book swaps in the target pool's shared copy, moves the cell to the
        // target sheet and leaves the flags at exactly 0x2000.
        Cell other = (Cell) cell.clone(to.createCopyInfo(to.sheets[0], from.sheets[0]));
        assertNotSame(cell.formula, other.formula);
        assertSame(other.formula, to.formatPool.findShared(cell.formula));
        assertSame(to.sheets[0], other.sheet);
        assertEquals(0x2000, other.flags);
    }

    @Test
    public void runsMakeRichTextAndOneRunBecomesTheFormatFont() throws Exception {
        BookImpl book = new BookImpl();
        book.setText(0, 0, 0, "bold and plain");
        Cell cell = book.sheets[0].getCell(0, 0);
        FontSpec bold = new FontSpec("Arial", 200, true, false);
        RunList runs = new RunList();
        runs.addRun(0, bold);
        // "bold" is four characters, so the runs are bold over 0 to 3 and the cell's own font from
        // 4; two runs make the text a RichTextBuffer that keeps this list.
        runs.addRun(4, cell.formula.font);
        cell.setValueArray(runs);
        assertTrue(cell.text instanceof RichTextBuffer);
        assertSame(runs, cell.getArrayValue());

        RunList one = new RunList();
        one.addRun(0, bold);
        // A single run needs no rich text: the list is dropped and its bold font is folded into
        // the cell's formula, which is the pool's shared entry.
        cell.setValueArray(one);
        assertNull(cell.getArrayValue());
        assertTrue(cell.formula.font.bold);
        assertSame(cell.formula, book.formatPool.findShared(cell.formula));
    }

    @Test
    public void theIteratorVisitsTheFormulaCellsOfTheOpenBooks() throws Exception {
        BookImpl one = new BookImpl(), two = new BookImpl();
        // Book one: A1 = 7, B1 = A1*2 = 14, A3 = B1+1 = 15; book two: B2 = 3. Only formula cells
        // are visited, book by book and row by row, so A1 is skipped.
        one.setEntry(0, 0, 0, "7");
        one.setEntry(0, 0, 1, "=A1*2");
        one.setEntry(0, 2, 0, "=B1+1");
        two.setEntry(0, 1, 1, "=3");
        Cache cache = new Cache();
        cache.add(one);
        cache.add(two);
        List<String> seen = new ArrayList<>();
        CellIterator it = new CellIterator(cache);
        // reset reports whether there is a first formula cell, and next whether there is another.
        for (boolean more = it.reset(); more; more = it.next()) {
            seen.add(it.bookIndex + ":" + (int) it.cell.sheetRow + "," + (int) it.cell.sheetCol + "=" + it.cell.number);
        }
        assertEquals("[0:0,1=14.0, 0:2,0=15.0, 1:1,1=3.0]", seen.toString());
    }
}
