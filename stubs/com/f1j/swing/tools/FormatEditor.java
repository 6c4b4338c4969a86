// Stand-in for the component's FormatEditor: edits the text attributes of a format (font name,
// size in points, bold, italic, colour).
package com.f1j.swing.tools;

import com.f1j.util.F1Exception;
import com.f1j.util.Format;

import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class FormatEditor extends JPanel
{
    private final JComboBox<String> nameBox = new JComboBox<>();
    private final JSpinner sizeBox = new JSpinner(new SpinnerNumberModel(10, 1, 409, 1));
    private final JCheckBox boldBox = new JCheckBox("B");
    private final JCheckBox italicBox = new JCheckBox("I");
    private final ColorChooser colorBox = new ColorChooser(0, 0, -1, -1);

    /** kind: the page the editor stands on; labelId, sampleId: the resources of its label and sample. */
    public FormatEditor(int kind, int labelId, int sampleId)
    {
        super(new GridLayout(0, 1, 2, 2));
        for (String n : GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames())
            nameBox.addItem(n);
        nameBox.setEditable(true);
        add(nameBox);
        add(sizeBox);
        add(boldBox);
        add(italicBox);
        add(colorBox);
    }

    public void load(Format f)
    {
        nameBox.setSelectedItem(f.getFontName());
        sizeBox.setValue(Math.max(1, f.getFontSize()));
        boldBox.setSelected(f.isFontBold());
        italicBox.setSelected(f.isFontItalic());
        colorBox.setColor(f.getFontColorIndex());
    }

    /** Writes the attributes that differ from the format's. */
    public void store(Format f) throws F1Exception
    {
        Object name = nameBox.getEditor().getItem();
        if (name != null && !name.toString().equals(f.getFontName()))
            f.setFontName(name.toString());
        int size = ((Number) sizeBox.getValue()).intValue();
        if (size != f.getFontSize())
            f.setFontSize(size);
        if (boldBox.isSelected() != f.isFontBold())
            f.setFontBold(boldBox.isSelected());
        if (italicBox.isSelected() != f.isFontItalic())
            f.setFontItalic(italicBox.isSelected());
        if (colorBox.getColor() != f.getFontColorIndex())
            f.setFontColorIndex(colorBox.getColor());
    }
}
