/*
 * Forwards the Cancel button's action event to the password dialog's jButton2_actionPerformed,
 * which closes the dialog.
 */
package com.taldalix.timemanager7;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener
    implements ActionListener {
  private ViewPasswords dialog;
  CancelActionListener(ViewPasswords dialog) {
    this.dialog = dialog;
  }
  public void actionPerformed(ActionEvent e) {
    dialog.jButton2_actionPerformed(e);
  }
}
