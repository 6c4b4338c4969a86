/*
 * Forwards the sort button's action event to the frame's sortButton_actionPerformed, passing the
 * event unchanged.
 */
package com.taldalix.timemanager7;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SortActionListener
    implements ActionListener {
  private TimeManagerFrame frame;
  SortActionListener(TimeManagerFrame frame) {
    this.frame = frame;
  }
  public void actionPerformed(ActionEvent e) {
    frame.sortButton_actionPerformed(e);
  }
}
