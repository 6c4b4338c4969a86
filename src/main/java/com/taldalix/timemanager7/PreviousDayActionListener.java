/*
 * Forwards the previous-day button's action event to the frame's
 * previousDayButton_actionPerformed, passing the event unchanged.
 */
package com.taldalix.timemanager7;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PreviousDayActionListener
    implements ActionListener {
  private TimeManagerFrame frame;
  PreviousDayActionListener(TimeManagerFrame frame) {
    this.frame = frame;
  }
  public void actionPerformed(ActionEvent e) {
    frame.previousDayButton_actionPerformed(e);
  }
}
