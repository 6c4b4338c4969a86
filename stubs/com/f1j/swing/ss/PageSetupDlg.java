/*
 * Stand-in for the spreadsheet component's PageSetupDlg: a modal dialog that edits the print
 * setup of a JBook's active sheet: orientation, margins, header and footer.
 */
package com.f1j.swing.ss;

import com.f1j.spreadsheet.Sheet;
import com.f1j.swing.JBook;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

import org.apache.poi.ss.usermodel.PageMargin;

public class PageSetupDlg extends JDialog {
    private final Sheet sheet;
    private final JRadioButton portrait = new JRadioButton("Portrait");
    private final JRadioButton landscape = new JRadioButton("Landscape");
    private final JSpinner top = margin(), bottom = margin(), left = margin(), right = margin();
    private final JTextField header = new JTextField(30);
    private final JTextField footer = new JTextField(30);

    public PageSetupDlg(JBook book) {
        super(SwingUtilities.getWindowAncestor(book), "Page Setup", ModalityType.APPLICATION_MODAL);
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

        JButton ok = new JButton("OK");
        JButton cancel = new JButton("Cancel");
        ok.addActionListener(e -> apply());
        cancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getRootPane().setDefaultButton(ok);
        getRootPane().registerKeyboardAction(e -> dispose(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        getContentPane().add(tabs, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        setLocationRelativeTo(getOwner());
    }

    /** Sets the sheet's print setup to what was edited. */
    private void apply() {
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

    /** A page of labels and controls, one pair a row. */
    private static JPanel form(Object... labelsAndControls) {
        JPanel p = new JPanel(new GridBagLayout());
        p.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(3, 3, 3, 3);
        c.anchor = GridBagConstraints.WEST;
        for (int i = 0; i < labelsAndControls.length; i += 2) {
            c.gridy = i / 2;
            c.gridx = 0;
            c.weightx = 0;
            c.fill = GridBagConstraints.NONE;
            p.add(new JLabel((String) labelsAndControls[i]), c);
            c.gridx = 1;
            c.weightx = 1;
            c.fill = GridBagConstraints.HORIZONTAL;
            p.add((Component) labelsAndControls[i + 1], c);
        }
        c.gridy++;
        c.weighty = 1;
        p.add(new JLabel(), c);
        return p;
    }
}
