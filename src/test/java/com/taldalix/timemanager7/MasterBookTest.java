/*
 * Builds a MasterBook in memory, with no window, and gives it three defined names on Sheet1: the
 * single cell C2, the block E5:G9 and the cell B1. The tests write through a name as text, number
 * or formula, and read back either its value or its 0-based corners through rangeConvert. They
 * also enter values by name or by A1 address, check that an undefined name is refused, and fill a
 * selection of two areas with writeToRange.
 */
package com.taldalix.timemanager7;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

/** The named-range helpers every view of the organiser reads its layout through. */
public class MasterBookTest {

    private MasterBook bookWithNames() throws Exception {
        MasterBook book = new MasterBook();
        book.setDefinedName("title1", "Sheet1!$C$2");
        book.setDefinedName("Reminder_Start_Col", "Sheet1!$E$5:$G$9");
        book.setDefinedName("ActiveDate", "Sheet1!$B$1");
        return book;
    }

    @Test
    public void valuesWrittenThroughANameAreReadBackThroughIt() throws Exception {
        MasterBook book = bookWithNames();
        book.setValueInRangeName("title1", "To Do", "text");
        // With no second argument, rangeConvert gives the text of the named cell, which getText
        // confirms at row 1, column 2.
        assertEquals("To Do", book.rangeConvert("title1"));
        assertEquals("To Do", book.getText(1, 2));

        book.setValueInRangeName("Reminder_Start_Col", "51", "number");
        assertEquals(51, book.rangeConvert("Reminder_Start_Col", "val"));
        // E5:G9 gives 0-based corners: E5 is row 4, column 4, and G9 is row 8, column 6.
        assertEquals(4, book.rangeConvert("Reminder_Start_Col", "start row"));
        assertEquals(4, book.rangeConvert("Reminder_Start_Col", "start col"));
        assertEquals(8, book.rangeConvert("Reminder_Start_Col", "end row"));
        assertEquals(6, book.rangeConvert("Reminder_Start_Col", "end col"));

        book.setValueInRangeName("Reminder_Start_Col", "YEAR(TODAY())", "formula");
        // A formula is evaluated, so the value read back is the current year.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), book.rangeConvert("Reminder_Start_Col", "val"));
    }

    @Test
    public void valIsCutTowardZeroAndAnUnknownRequestGives9999() throws Exception {
        MasterBook book = bookWithNames();
        book.setValueInRangeName("Reminder_Start_Col", "3.9", "number");
        // 3.9 becomes 3 and -3.9 becomes -3, cut toward zero rather than floored.
        assertEquals(3, book.rangeConvert("Reminder_Start_Col", "val"));
        book.setValueInRangeName("Reminder_Start_Col", "-3.9", "number");
        assertEquals(-3, book.rangeConvert("Reminder_Start_Col", "val"));
        // A request word it does not know gives 9999 instead of an exception.
        assertEquals(9999, book.rangeConvert("Reminder_Start_Col", "middle"));
    }

    @Test
    public void anEntryForANamedCellIsTypedIntoItsFirstCell() throws Exception {
        MasterBook book = bookWithNames();
        // The number arrives as a string but is read back through the name as the number 46037.
        book.setEntry("ActiveDate", "46037");
        assertEquals(46037, book.rangeConvert("ActiveDate", "val"));
        // A plain A1 address also works and reaches the cell behind title1.
        book.setEntry("C2", "Call list");
        assertEquals("Call list", book.rangeConvert("title1"));
    }

    @Test(expected = com.f1j.util.F1Exception.class)
    public void anUndefinedNameIsRefused() throws Exception {
        bookWithNames().rangeConvert("No_Such_Name");
    }

    @Test
    public void writeToRangeFillsEverySelectedCellButStopsAtAnOversizedSelection() throws Exception {
        MasterBook book = bookWithNames();
        // A1:B2 is four cells, while D1:D200 covers 200 rows in one column.
        book.setSelection("A1:B2,D1:D200");
        book.writeToRange("X");
        assertEquals("X", book.getEntry(0, 0));
        assertEquals("X", book.getEntry(1, 1));
        // D1 stays empty, so the large second area is not written.
        assertEquals("", book.getEntry(0, 3));
    }
}
