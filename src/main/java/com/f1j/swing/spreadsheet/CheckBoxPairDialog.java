/*
 * Shows two check boxes bound to the first two slots of a boolean array supplied by the caller;
 * saveSettings writes back into that same array, which getValues returns, so the caller sees the
 * edits through its own reference.
 */
package com.f1j.swing.spreadsheet;

import com.f1j.swing.JBook;

import javax.swing.JCheckBox;

class CheckBoxPairDialog extends ConfigDialog {
   private JCheckBox firstCheckBox;
   private JCheckBox secondCheckBox;
   /**
    * Must have at least two elements.
    */
   private boolean[] values;

   CheckBoxPairDialog(JBook book, boolean[] values) {
      super(book, true, 496);
      this.values = values;
   }

   boolean[] getValues() {
      return values;
   }

   protected void loadSettings() {
      firstCheckBox.setSelected(values[0]);
      secondCheckBox.setSelected(values[1]);
   }

   protected void initComponents() {
      super.initComponents();
      firstCheckBox = createCheckBox(0x165);
      secondCheckBox = createCheckBox(0x166);
   }

   protected void saveSettings() throws Throwable {
      values[0] = firstCheckBox.isSelected();
      values[1] = secondCheckBox.isSelected();
   }
}
