/*
 * Forwards the Reset button's action event to the password dialog's jButton3_actionPerformed,
 * which opens ResetPassword.
 */
package com.taldalix.timemanager7;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetActionListener
    implements ActionListener {
  private ViewPasswords dialog;
  ResetActionListener(ViewPasswords dialog) {
    this.dialog = dialog;
  }
  public void actionPerformed(ActionEvent e) {
    dialog.jButton3_actionPerformed(e);
  }
}
