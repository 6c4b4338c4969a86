/*
 * Checks form controls placed on the first sheet and the cells they are linked to. A check box
 * writes a logical value into its linked cell and follows that cell back when relinked. Its Swing
 * control mirrors it both ways, and it survives a write and a read of its record. A drop down
 * lists the text of its input range and stores the chosen position in its linked cell. setUp
 * builds a book, a view on a 600 by 400 panel, a controller on that view, and an ObjectView that
 * shows objects as Swing components in the view's container.
 */
package com.f1j.spreadsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.f1j.mvc.Adapter;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import org.junit.Before;
import org.junit.Test;

/** Check boxes and drop downs on a sheet and the cells they are linked to. */
public class FormControlTest {
    private BookImpl book;
    private SheetImpl sheet;
    private View view;
    private ObjectView objects;

    @Before
    public void setUp() {
        book = new BookImpl();
        sheet = book.sheets[0];
        JPanel panel = new JPanel(null);
        panel.setSize(600, 400);
        view = new View(book, new Adapter(panel, null));
        new Controller(view);
        objects = new ObjectView(view);
    }

    /**
     * Adds a graphic object of type 102 and casts it to a check box. Setting linkType to 1
     * together with row and col is how these tests tie the box to one cell.
     */
    private CheckBoxObject checkBoxLinkedTo(int row, int col) throws Exception {
        CheckBoxObject box = (CheckBoxObject) sheet.addGRObject((short) 102, 1, 1, 3, 2);
        box.linkType = 1;
        box.row = row;
        box.col = col;
        return box;
    }

    @Test
    public void checkingTheBoxSetsItsLinkedCell() throws Exception {
        CheckBoxObject box = checkBoxLinkedTo(4, 2);
        box.setChecked(true);
        // A checked box stores a logical value, which reads back as the number 1.
        assertEquals(Book.eTypeLogical, book.getType(0, 4, 2));
        assertEquals(1, book.getNumber(0, 4, 2), 0);
        assertEquals(1, box.getValue());
        // Setting the value to 0 clears both the cell and the checked state.
        box.setValue(0);
        assertEquals(0, book.getNumber(0, 4, 2), 0);
        assertFalse(box.isChecked());
    }

    @Test
    public void theBoxFollowsItsLinkedCell() throws Exception {
        CheckBoxObject box = checkBoxLinkedTo(0, 0);
        book.setNumber(0, 0, 0, 5);
        // relink reads the linked cell again; the number 5 reads as checked and 0 reads as
        // unchecked.
        box.relink();
        assertTrue(box.isChecked());
        book.setNumber(0, 0, 0, 0);
        box.relink();
        assertFalse(box.isChecked());
    }

    @Test
    public void clickingTheControlTogglesTheBoxAndItsCell() throws Exception {
        CheckBoxObject box = checkBoxLinkedTo(3, 3);
        box.updateText("Paid");
        objects.show(box);
        // Only one object is shown, so its control is the first child of the view's container.
        JCheckBox control = (JCheckBox) view.getAdapter().getContainer().getComponent(0);
        assertEquals("Paid", control.getText());
        // A click on the Swing control flows into the box and on into cell 3,3.
        control.doClick();
        assertTrue(box.isChecked());
        assertEquals(1, book.getNumber(0, 3, 3), 0);
        // The reverse direction also works: changing the box updates the control's selected state.
        box.setChecked(false);
        assertFalse(control.isSelected());
    }

    @Test
    public void aStoredBoxLoadsAgain() throws Exception {
        CheckBoxObject box = checkBoxLinkedTo(7, 1);
        box.updateText("Done");
        box.setChecked(true);
        // The box writes its data inside a record of type 93, which is opened first, in the
        // extended format.
        RecordWriter out = new RecordWriter(book, RecordCursor.EXTENDED);
        out.beginRecord((short) 93);
        assertTrue(box.writeRecord(out));

        RecordReader in = new RecordReader(out.toByteArray(), book, (short) 0);
        // The reader is set to the writer's format, and nextRecord steps onto the record before
        // read consumes it.
        in.formatVersion = RecordCursor.EXTENDED;
        in.nextRecord();
        CheckBoxObject loaded = new CheckBoxObject(sheet);
        loaded.read(in);
        assertEquals("Done", loaded.getText());
        assertEquals(7, loaded.row);
        assertEquals(1, loaded.col);
        assertTrue(loaded.isChecked());
        // The position is restored as well, checked here through its last column.
        assertEquals(box.m_pos.lastCol, loaded.m_pos.lastCol);
    }

    @Test
    public void aDropDownListsItsInputRangeAndSetsItsLinkedCell() throws Exception {
        book.setText(0, 0, 5, "red");
        book.setText(0, 1, 5, "green");
        book.setText(0, 2, 5, "blue");
        // Type 102 gave a check box above; type 101 is cast to a drop down here.
        DropDownObject drop = (DropDownObject) sheet.addGRObject((short) 101, 1, 4, 3, 5);
        // The input range covers the three cells filled above, which become the combo's items in
        // order.
        drop.inputRange = new CellRange(0, 5, 2, 5);
        drop.linkType = 1;
        drop.row = 8;
        drop.col = 0;
        assertTrue(drop.isAutoSize());

        objects.show(drop);
        @SuppressWarnings("unchecked")
        JComboBox<String> combo = (JComboBox<String>) view.getAdapter().getContainer().getComponent(0);
        assertEquals(3, combo.getItemCount());
        assertEquals("green", combo.getItemAt(1));

        // Choosing index 2 stores 3 in the linked cell. The cell holds a position counted from 1,
        // while getSelectedIndex stays counted from 0.
        combo.setSelectedIndex(2);
        assertEquals(3, book.getNumber(0, 8, 0), 0);
        assertEquals(2, drop.getSelectedIndex());

        // Putting 1 in the linked cell and relinking selects the first item, index 0.
        book.setNumber(0, 8, 0, 1);
        drop.relink();
        assertEquals(0, combo.getSelectedIndex());
        drop.setAutoSize(false);
        assertFalse(drop.isAutoSize());
    }
}
