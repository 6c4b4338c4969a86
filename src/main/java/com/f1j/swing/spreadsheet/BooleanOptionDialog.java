/*
 * Edits a single boolean through a two-choice selection control: loadSettings maps the flag to an
 * index and saveSettings maps the index back, with index 0 meaning true.
 */
package com.f1j.swing.spreadsheet;

import com.f1j.swing.JBook;
import com.f1j.swing.tools.ToolDialog;

import java.awt.Component;

public class BooleanOptionDialog extends ConfigDialog {
   boolean checked;

   public BooleanOptionDialog(Component parent, JBook parentBook) {
      super(parent, parentBook, true, 744);
   }

   protected void loadSettings() {
      ((ToolDialog) this).controls.setSelectedIndex(0x2cc, checked ? 0 : 1);
   }

   protected void saveSettings() throws Throwable {
      checked = ((ToolDialog) this).controls.getSelectedIndex(0x2cc) == 0;
   }
}
