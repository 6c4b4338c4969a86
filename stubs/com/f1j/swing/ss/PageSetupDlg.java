/*
 * Stand-in for the spreadsheet component's PageSetupDlg: a modal dialog that edits the print
 * setup of a JBook's active sheet: orientation, margins, header and footer.
 */
package com.f1j.swing.ss;

import com.f1j.spreadsheet.Sheet;
import com.f1j.swing.JBook;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import org.apache.poi.ss.usermodel.PageMargin;

public class PageSetupDlg extends OkCancelDialog {
    private final Sheet sheet;
    private final JRadioButton portrait = new JRadioButton("Portrait");
    private final JRadioButton landscape = new JRadioButton("Landscape");
    private final JSpinner top = margin(), bottom = margin(), left = margin(), right = margin();
    private final JTextField header = new JTextField(30);
    private final JTextField footer = new JTextField(30);

    public PageSetupDlg(JBook book) {
        super(book, "Page Setup");
        sheet = book.getBook().getSheet(book.getSheet());

        ButtonGroup orientation = new ButtonGroup();
        orientation.add(portrait);
        orientation.add(landscape);
        (sheet.isPrintLandscape() ? landscape : portrait).setSelected(true);
        top.setValue(sheet.getPrintMargin(PageMargin.TOP));
        bottom.setValue(sheet.getPrintMargin(PageMargin.BOTTOM));
        left.setValue(sheet.getPrintMargin(PageMargin.LEFT));
        right.setValue(sheet.getPrintMargin(PageMargin.RIGHT));
        header.setText(sheet.getPrintHeader());
        footer.setText(sheet.getPrintFooter());

        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab("Page", form("Orientation:", portrait, "", landscape));
        tabs.addTab("Margins", form("Top (inches):", top, "Bottom (inches):", bottom, "Left (inches):", left, "Right (inches):", right));
        tabs.addTab("Header/Footer", form("Header:", header, "Footer:", footer));

        finish(tabs);
    }

    /** Sets the sheet's print setup to what was edited. */
    void apply() {
        try {
            top.commitEdit();
            bottom.commitEdit();
            left.commitEdit();
            right.commitEdit();
        } catch (java.text.ParseException e) {
            // a margin typed badly keeps its last good value
        }
        sheet.setPrintLandscape(landscape.isSelected());
        sheet.setPrintMargin(PageMargin.TOP, (Double) top.getValue());
        sheet.setPrintMargin(PageMargin.BOTTOM, (Double) bottom.getValue());
        sheet.setPrintMargin(PageMargin.LEFT, (Double) left.getValue());
        sheet.setPrintMargin(PageMargin.RIGHT, (Double) right.getValue());
        sheet.setPrintHeader(header.getText());
        sheet.setPrintFooter(footer.getText());
        dispose();
    }

    private static JSpinner margin() {
        JSpinner sp = new JSpinner(new SpinnerNumberModel(0.0, 0.0, 10.0, 0.05));
        sp.setEditor(new JSpinner.NumberEditor(sp, "0.00"));
        return sp;
    }
}
