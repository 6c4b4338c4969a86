/*
 * Stand-in for the spreadsheet component's FormatSheetDlg: a modal dialog that edits the active
 * sheet of a JBook: its name, and whether grid lines and row and column headings are shown.
 */
package com.f1j.swing.ss;

import com.f1j.swing.JBook;
import com.f1j.util.F1Exception;

import javax.swing.JCheckBox;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class FormatSheetDlg extends OkCancelDialog {
    /** Bits of pages, the tabs to show; the others stand for pages this dialog does not have. */
    static final int SHEET = 1, VIEW = 2;

    private final String oldName;
    private final JTextField name = new JTextField(20);
    private final JCheckBox gridLines = new JCheckBox("Grid lines");
    private final JCheckBox colHeading = new JCheckBox("Column headings");
    private final JCheckBox rowHeading = new JCheckBox("Row headings");
    private boolean gridLinesTouched, colHeadingTouched, rowHeadingTouched;

    public FormatSheetDlg(JBook book, int pages) {
        super(book, "Format Sheet");
        oldName = book.getBook().getSheet(book.getSheet()).getName();

        name.setText(oldName);
        JTabbedPane tabs = new JTabbedPane();
        if ((pages & SHEET) != 0) {
            tabs.addTab("Sheet", form("Name:", name));
        }
        if ((pages & VIEW) != 0) {
            gridLines.setSelected(book.isShowGridLines());
            // The component offers no reading of the heading settings; the product turns them on
            // and off together with the grid lines, so they start as the grid lines are.
            colHeading.setSelected(book.isShowColHeading());
            rowHeading.setSelected(book.isShowRowHeading());
            gridLines.addActionListener(e -> gridLinesTouched = true);
            colHeading.addActionListener(e -> colHeadingTouched = true);
            rowHeading.addActionListener(e -> rowHeadingTouched = true);
            tabs.addTab("View", form("Show:", gridLines, "", colHeading, "", rowHeading));
        }

        finish(tabs);
    }

    /** Applies what the user changed to the active sheet. */
    void apply() {
        String n = name.getText().trim();
        if (!n.equals(oldName)) {
            try {
                book.setSheetName(book.getSheet(), n);
            } catch (F1Exception e) {
                book.messageBox(e.getMessage(), "Format Sheet", (short) 1);
                return;
            }
        }
        if (gridLinesTouched) book.setShowGridLines(gridLines.isSelected());
        if (colHeadingTouched) book.setShowColHeading(colHeading.isSelected());
        if (rowHeadingTouched) book.setShowRowHeading(rowHeading.isSelected());
        dispose();
    }
}
