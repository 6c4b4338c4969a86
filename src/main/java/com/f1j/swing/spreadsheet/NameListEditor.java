/*
 * List editor used by the column mapping panel that consults that panel's column expressions.
 * Names without a column can be added as paths, items are flagged by whether their expression is
 * empty, and removing an expression column first asks for confirmation.
 */
package com.f1j.swing.spreadsheet;

import com.f1j.swing.DialogUtil;
import com.f1j.swing.tools.ItemTreePanel;

import javax.swing.JOptionPane;

public class NameListEditor extends ItemTreePanel {

    private final ColumnMappingPanel outerPanel;

    private ColumnMappingPanel panel;

    public NameListEditor(ColumnMappingPanel outerPanel, ColumnMappingPanel parentPanel) {

        super(parentPanel.getResourceOwner(), -1);

        this.outerPanel = outerPanel;

        panel = parentPanel;
    }

    /**
     * A path is added only for names the map does not hold yet; the detail fields are cleared
     * either way.
     */
    public void addPath(String label) {

        if (panel.getExpression(label) == null){
            super.addPath(label);
        }
        panel.clearFields();
    }

    public void addItem(String label) {

        String exp = panel.getExpression(label);

        // The flag is true when the name has no expression or an empty one.
        super.insertItem(label, (exp == null || exp.length() < 1));
    }


    public void removeFromList(String label) {

        String exp = panel.getExpression(label);

        // Only names with a non-empty expression prompt; any answer other than Yes keeps the item.
        if (exp != null && exp.length() > 0 &&
            DialogUtil.showConfirmDialog(panel, panel.getResourceString(784),
                                 panel.getResourceString(785), JOptionPane.YES_NO_OPTION,
                                 JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION){
            return;
        }
        super.removeFromList(label);
    }
}
