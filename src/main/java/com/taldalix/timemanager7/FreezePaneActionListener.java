/*
 * Forwards the freeze-pane button's action event to the frame's freezePaneButton_actionPerformed,
 * passing the event unchanged.
 */
package com.taldalix.timemanager7;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FreezePaneActionListener
    implements ActionListener {
  private TimeManagerFrame frame;
  FreezePaneActionListener(TimeManagerFrame frame) {
    this.frame = frame;
  }
  public void actionPerformed(ActionEvent e) {
    frame.freezePaneButton_actionPerformed(e);
  }
}
