/*
 * Forwards the print button's action event to the frame's printButton_actionPerformed, passing the
 * event unchanged.
 */
package com.taldalix.timemanager7;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PrintActionListener
    implements ActionListener {
  private TimeManagerFrame frame;
  PrintActionListener(TimeManagerFrame frame) {
    this.frame = frame;
  }
  public void actionPerformed(ActionEvent e) {
    frame.printButton_actionPerformed(e);
  }
}
