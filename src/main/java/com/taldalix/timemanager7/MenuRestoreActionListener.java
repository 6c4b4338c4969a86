/*
 * Forwards the restore menu action to the frame's jMenuRestore_actionPerformed, passing the event
 * unchanged.
 */
package com.taldalix.timemanager7;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MenuRestoreActionListener
    implements ActionListener {
  private TimeManagerFrame frame;
  MenuRestoreActionListener(TimeManagerFrame frame) {
    this.frame = frame;
  }
  public void actionPerformed(ActionEvent e) {
    frame.jMenuRestore_actionPerformed(e);
  }
}
