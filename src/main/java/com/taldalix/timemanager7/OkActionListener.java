/*
 * Forwards the OK button's action event to the password dialog's jButton1_actionPerformed, which
 * checks the typed password.
 */
package com.taldalix.timemanager7;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkActionListener
    implements ActionListener {
  private ViewPasswords dialog;
  OkActionListener(ViewPasswords dialog) {
    this.dialog = dialog;
  }
  public void actionPerformed(ActionEvent e) {
    dialog.jButton1_actionPerformed(e);
  }
}
