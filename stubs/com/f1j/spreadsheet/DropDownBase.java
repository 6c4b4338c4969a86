// Stand-in for the component's DropDownBase: a drop down list on a sheet: its items (the values of
// its input range), the selected item (-1 none) and its cell link (linkType 1), which gets the
// 1-based number of the selected item; selecting an item in its control selects it here.
package com.f1j.spreadsheet;

import com.f1j.mvc.HitInfo;
import com.f1j.paint.Insets;
import com.f1j.ui.DropDownList;
import com.f1j.ui.ListControl;
import com.f1j.util.F1Exception;

import java.util.ArrayList;
import java.util.List;

public abstract class DropDownBase extends SheetObject
{
    protected int selectedIndex = -1;
    /** What the last hit was on: 8 the list, 9 its button. */
    protected int hitMode;
    /** The input range (on the object's sheet); no items without one. */
    CellRange inputRange;

    protected DropDownBase(SheetImpl sheet)
    {
        super(sheet);
        linkType = 0;
    }

    /** The items: the text of the input range's cells. */
    List<String> items()
    {
        List<String> values = new ArrayList<>();
        if (inputRange == null)
            return values;
        for (int r = inputRange.row1; r <= inputRange.row2; r++)
            for (int c = inputRange.col1; c <= inputRange.col2; c++)
                try
                {
                    values.add(sheet.book.getFormattedText(sheet.getIndex(), r, c));
                }
                catch (F1Exception e)
                {
                    values.add("");
                }
        return values;
    }

    public String getItem(int index) throws F1Exception
    {
        List<String> all = items();
        if (index < 0 || index >= all.size())
            throw new F1Exception(F1Exception.BAD_ARGUMENT, "No item " + index);
        return all.get(index);
    }

    public int getSelectedIndex()
    {
        return selectedIndex;
    }

    /** Selects item index (-1 none); the linked cell gets its number (from 1). */
    public void setSelectedIndex(int index) throws F1Exception
    {
        beginUpdate();
        try
        {
            if (linkType != 0)
            {
                if (index < 0)
                    sheet.clearRange(row, col, row, col, Book.eClearValues);
                else
                    sheet.setNumber(row, col, index + 1);
            }
            if (index != selectedIndex)
            {
                selectedIndex = index;
                notifyChanged();
            }
        }
        finally
        {
            endUpdate();
        }
    }

    /** Takes the selection from the linked cell's number. */
    void relink() throws F1Exception
    {
        if (linkType != 0)
        {
            Cell cell = sheet.getCell(row, col);
            int n = cell == null || cell.type != 1 ? 0 : (int) cell.number;
            if (n - 1 != selectedIndex)
            {
                selectedIndex = n - 1;
                notifyChanged();
            }
        }
    }

    /** Puts the items into a list control. */
    void fillList(ListControl control)
    {
        control.removeAllItems();
        for (String item : items())
            control.addItem(item);
        if (selectedIndex >= 0)
            control.select(selectedIndex);
    }

    protected void refreshControls()
    {
        super.refreshControls();
        for (ControlLink l = firstControl; l != null; l = l.next)
            fillList((DropDownList) l.control);
    }

    /** The control's selection changed to index. */
    void selected(int index) throws F1Exception
    {
        setSelectedIndex(index);
    }

    /** Whether x, y (in the object) is on its button, the right-hand square of the box. */
    boolean hitButton(Controller c, int x, int y, int width, int height, HitInfo hit)
    {
        Insets px = pixels(c);
        int h = px.getHeight(), w = px.getWidth();
        if (x >= w - h && x < w && y >= 0 && y < h)
        {
            hitMode = 9;
            hit.target = this;
            return true;
        }
        return false;
    }

    public void applyProperties(CellPropertyEdit edit)
    {
        super.applyProperties(edit);
    }
}
