/*
 * Forwards the daily-view menu action to the frame's jMenuViewDaily_actionPerformed, passing the
 * event unchanged.
 */
package com.taldalix.timemanager7;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DailyViewActionListener
    implements ActionListener {
  private TimeManagerFrame frame;
  DailyViewActionListener(TimeManagerFrame frame) {
    this.frame = frame;
  }
  public void actionPerformed(ActionEvent e) {
    frame.jMenuViewDaily_actionPerformed(e);
  }
}
