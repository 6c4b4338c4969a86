/*
 * Stand-in for the spreadsheet component's FormatCellsDlg: a modal dialog that edits the format
 * of a JBook's selection (number format, alignment, font, border, fill pattern, protection,
 * merging) and lays over the selection only the attributes the user changed.
 */
package com.f1j.swing.ss;

import com.f1j.spreadsheet.CellFormat;
import com.f1j.swing.JBook;
import com.f1j.util.F1Exception;

import java.awt.Color;
import java.awt.Component;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.FillPatternType;

public class FormatCellsDlg extends OkCancelDialog {
    /** Bits of pages, the tabs to show. */
    static final int NUMBER = 1, ALIGNMENT = 2, FONT = 4, BORDER = 8, PATTERN = 16, PROTECTION = 32, MERGE = 64;

    private static final String[] NUMBER_FORMATS = {"General", "0", "0.00", "#,##0", "#,##0.00",
        "$#,##0.00", "0%", "0.00%", "0.00E+00", "m/d/yyyy", "d-mmm-yy", "mmmm d, yyyy", "h:mm AM/PM",
        "h:mm:ss", "m/d/yyyy h:mm", "@"};
    private static final String[] ALIGNMENTS = {"General", "Left", "Center", "Right"};
    private static final String[] FONT_SIZES = {"8", "9", "10", "11", "12", "14", "16", "18", "20", "24", "28", "36", "48", "72"};

    private final CellFormat old;
    /** The attributes the user has touched; only these are applied. */
    private final Set<String> touched = new HashSet<>();

    private final JComboBox<String> valueFormat = new JComboBox<>(NUMBER_FORMATS);
    private final JComboBox<String> alignment = new JComboBox<>(ALIGNMENTS);
    private final JComboBox<String> fontSize = new JComboBox<>(FONT_SIZES);
    private final ColorButton fontColor;
    private final JCheckBox bold = new JCheckBox("Bold");
    private final JComboBox<String> top = borderStyles(), bottom = borderStyles(), left = borderStyles(), right = borderStyles();
    private final JComboBox<String> pattern = new JComboBox<>();
    private final ColorButton patternFG, patternBG;
    private final JCheckBox locked = new JCheckBox("Locked");
    private final JCheckBox merge = new JCheckBox("Merge cells");

    public FormatCellsDlg(JBook book, int pages) {
        super(book, "Format Cells");
        CellFormat cf;
        try {
            cf = book.getCellFormat();
        } catch (F1Exception e) {
            book.messageBox(e.getMessage(), "Format Cells", (short) 1);
            cf = new CellFormat();
        }
        old = cf;

        JTabbedPane tabs = new JTabbedPane();
        if ((pages & NUMBER) != 0) {
            valueFormat.setEditable(true);
            valueFormat.setSelectedItem(old.getValueFormat());
            track(valueFormat, "valueFormat");
            tabs.addTab("Number", form("Number format:", valueFormat));
        }
        if ((pages & ALIGNMENT) != 0) {
            alignment.setSelectedIndex(Math.max(0, Math.min(ALIGNMENTS.length - 1, old.getHorizontalAlignment())));
            track(alignment, "alignment");
            tabs.addTab("Alignment", form("Horizontal:", alignment));
        }
        fontColor = new ColorButton("Font Color", old.getFontColor(), "fontColor");
        if ((pages & FONT) != 0) {
            fontSize.setEditable(true);
            fontSize.setSelectedItem(points(old.getFontSize()));
            track(fontSize, "fontSize");
            bold.setSelected(old.isFontBold());
            track(bold, "bold");
            tabs.addTab("Font", form("Size:", fontSize, "Color:", fontColor, "", bold));
        }
        if ((pages & BORDER) != 0) {
            top.setSelectedIndex(borderIndex(old.getTopBorder()));
            bottom.setSelectedIndex(borderIndex(old.getBottomBorder()));
            left.setSelectedIndex(borderIndex(old.getLeftBorder()));
            right.setSelectedIndex(borderIndex(old.getRightBorder()));
            track(top, "top");
            track(bottom, "bottom");
            track(left, "left");
            track(right, "right");
            tabs.addTab("Border", form("Top:", top, "Bottom:", bottom, "Left:", left, "Right:", right));
        }
        for (int i = 0; i <= 18; i++) pattern.addItem(i == 0 ? "None" : name(FillPatternType.forInt(i).name()));
        patternFG = new ColorButton("Foreground Color", old.getPatternFG(), "patternFG");
        patternBG = new ColorButton("Background Color", old.getPatternBG(), "patternBG");
        if ((pages & PATTERN) != 0) {
            pattern.setSelectedIndex(Math.max(0, Math.min(18, old.getPattern())));
            track(pattern, "pattern");
            tabs.addTab("Patterns", form("Pattern:", pattern, "Foreground:", patternFG, "Background:", patternBG));
        }
        if ((pages & PROTECTION) != 0) {
            locked.setSelected(old.isLocked());
            track(locked, "locked");
            tabs.addTab("Protection", form("", locked, "", new JLabel("Locking has effect only while the sheet is protected.")));
        }
        if ((pages & MERGE) != 0) {
            merge.setSelected(old.isMergeCells());
            track(merge, "merge");
            tabs.addTab("Merge", form("", merge));
        }

        finish(tabs);
    }

    /** Builds the format of the attributes the user changed and lays it over the selection. */
    void apply() {
        CellFormat cf = new CellFormat();
        String vf = text(valueFormat);
        if (touched.contains("valueFormat") || !vf.equals(old.getValueFormat())) {
            if (vf.isEmpty()) {
                book.messageBox("Enter a number format.", "Format Cells", (short) 1);
                return;
            }
            cf.setValueFormat(vf);
        }
        if (touched.contains("alignment")) cf.setHorizontalAlignment((short) alignment.getSelectedIndex());
        String size = text(fontSize);
        if (touched.contains("fontSize") || !size.equals(points(old.getFontSize()))) {
            double pt;
            try {
                pt = Double.parseDouble(size);
            } catch (NumberFormatException e) {
                pt = 0;
            }
            if (pt < 1 || pt > 409) {
                book.messageBox("The font size must be a number from 1 to 409.", "Format Cells", (short) 1);
                return;
            }
            cf.setFontSize((int) Math.round(pt * 20));
        }
        if (touched.contains("fontColor")) cf.setFontColor(fontColor.rgb);
        if (touched.contains("bold")) cf.setFontBold(bold.isSelected());
        if (touched.contains("top")) cf.setTopBorder((short) top.getSelectedIndex());
        if (touched.contains("bottom")) cf.setBottomBorder((short) bottom.getSelectedIndex());
        if (touched.contains("left")) cf.setLeftBorder((short) left.getSelectedIndex());
        if (touched.contains("right")) cf.setRightBorder((short) right.getSelectedIndex());
        if (touched.contains("pattern")) cf.setPattern((short) pattern.getSelectedIndex());
        if (touched.contains("patternFG")) cf.setPatternFG(patternFG.rgb);
        if (touched.contains("patternBG")) cf.setPatternBG(patternBG.rgb);
        if (touched.contains("locked")) cf.setLocked(locked.isSelected());
        if (touched.contains("merge")) cf.setMergeCells(merge.isSelected());
        try {
            book.setCellFormat(cf);
        } catch (F1Exception e) {
            book.messageBox(e.getMessage(), "Format Cells", (short) 1);
            return;
        }
        dispose();
    }

    private void track(JComboBox<String> c, String key) {
        c.addActionListener(e -> touched.add(key));
    }

    private void track(JCheckBox c, String key) {
        c.addActionListener(e -> touched.add(key));
    }

    /** The text shown in a combo box, typed or chosen. */
    private static String text(JComboBox<String> c) {
        Object o = c.isEditable() ? c.getEditor().getItem() : c.getSelectedItem();
        return o == null ? "" : o.toString().trim();
    }

    /** Twips as points, without a needless ".0". */
    private static String points(int twips) {
        return twips % 20 == 0 ? Integer.toString(twips / 20) : Double.toString(twips / 20.0);
    }

    private static JComboBox<String> borderStyles() {
        JComboBox<String> c = new JComboBox<>();
        for (short i = 0; i <= 13; i++) c.addItem(name(BorderStyle.valueOf(i).name()));
        return c;
    }

    private static int borderIndex(short style) {
        return style < 0 || style > 13 ? 0 : style;
    }

    /** An enum constant's name as words: THIN_HORZ_BANDS as "Thin horz bands". */
    private static String name(String constant) {
        String s = constant.toLowerCase().replace('_', ' ');
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /** A button that shows a colour and lets the user choose another. */
    private class ColorButton extends JButton {
        int rgb;

        ColorButton(String title, int initial, String key) {
            rgb = initial;
            setIcon(new Icon() {
                public void paintIcon(Component c, java.awt.Graphics g, int x, int y) {
                    g.setColor(new Color(rgb));
                    g.fillRect(x, y, getIconWidth(), getIconHeight());
                    g.setColor(Color.black);
                    g.drawRect(x, y, getIconWidth() - 1, getIconHeight() - 1);
                }

                public int getIconWidth() { return 40; }
                public int getIconHeight() { return 14; }
            });
            addActionListener(e -> {
                Color c = JColorChooser.showDialog(FormatCellsDlg.this, title, new Color(rgb));
                if (c != null) {
                    rgb = JBook.color2RGB(c);
                    touched.add(key);
                    repaint();
                }
            });
        }
    }
}
