/*
 * Chooses how a data range is filled after a save: refresh now, or one of two cell formatting
 * modes. saveData records the choice on the context's data range, and afterSave sets refresh flags
 * for certain wizard actions.
 */
package com.f1j.swing.spreadsheet;

import com.f1j.data.ResultModel;
import com.f1j.swing.tools.ResourceIcons;

import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

public class RefreshOptionsPanel extends DataPanelBase{

    private JRadioButton refreshRadio;
    private JRadioButton formatRadio;
    private JRadioButton manualRadio;

    public RefreshOptionsPanel(DialogContext context) {

        super(context, 765);
    }

    protected void initComponents() {

        super.initComponents();

        refreshRadio = createRadioButton(738);
        formatRadio  = createRadioButton(739);
        manualRadio  = createRadioButton(740);

        // Refresh is the default choice when the panel is built.
        refreshRadio.setSelected(true);

        JLabel label = createLabel(737);
          label.setHorizontalAlignment(SwingConstants.LEFT);
          label.setVerticalAlignment(SwingConstants.TOP);
            label.setIcon(ResourceIcons.getIcon(getImageSource(), 766));
    }

    public boolean afterSave() throws Throwable {

      boolean result = super.afterSave();

        // Refresh flags are set only for wizard actions 1, 2, 9 and 10; the base result is
        // returned unchanged.
        if (super.wizard.getAction() == 1 ||
            super.wizard.getAction() == 2 ||
            super.wizard.getAction() == 10 ||
            super.wizard.getAction() == 9)
      {
            super.context.setRefreshFlags(true, false, true, true);
        }

      return result;
    }

    public boolean saveData() throws Throwable {

        // For refresh, auto column widths are marked to reset after the first refresh before the
        // base save runs.
        if (refreshRadio.isSelected()){

            super.context.getDataRange().setResetAutoColumnWidthsAfterFirstRefresh(true);

            super.context.getResultModel();

            if (!super.saveData()) return false;
        } else {

            // The base save must succeed before the formatting mode is set: 4 for the format
            // choice, 2 for the manual choice.
            if (!super.saveData()) return false;

            if (formatRadio.isSelected()){
              super.context.getDataRange().setCellFormattingMode((short)4);
            } else {
                super.context.getDataRange().setCellFormattingMode((short)2);
            }


            // The result model is cleared before the refresh flags are set and action 16 runs.
            super.context.setResultModel((ResultModel)null);

            super.context.setRefreshFlags(true, true, false, true);
            super.context.performAction(16);
        }
        return true;
    }
}
