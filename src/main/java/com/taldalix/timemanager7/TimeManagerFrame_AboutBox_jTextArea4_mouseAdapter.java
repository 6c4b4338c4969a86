/*
 * Relays mouse clicks, entries and exits on the about box's jTextArea4 to its matching handlers.
 * Other mouse events fall to MouseAdapter's empty defaults and are ignored.
 */
package com.taldalix.timemanager7;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TimeManagerFrame_AboutBox_jTextArea4_mouseAdapter
    extends MouseAdapter {
  private TimeManagerFrame_AboutBox adaptee;
  TimeManagerFrame_AboutBox_jTextArea4_mouseAdapter(
      TimeManagerFrame_AboutBox adaptee) {
    this.adaptee = adaptee;
  }
  public void mouseClicked(MouseEvent e) {
    adaptee.jTextArea4_mouseClicked(e);
  }

  public void mouseEntered(MouseEvent e) {
    adaptee.jTextArea4_mouseEntered(e);
  }

  public void mouseExited(MouseEvent e) {
    adaptee.jTextArea4_mouseExited(e);
  }
}
