/*
 * Adapts the spreadsheet's start-edit notification to the frame, passing each StartEditEvent to
 * jBook1_startEdit.
 */
package com.taldalix.timemanager7;

import com.f1j.swing.StartEditEvent;
import com.f1j.swing.StartEditListener;

class JBookStartEditListener
    implements StartEditListener {
  private TimeManagerFrame frame;
  JBookStartEditListener(TimeManagerFrame frame) {
    this.frame = frame;
  }
  public void startEdit(StartEditEvent e) {
    frame.jBook1_startEdit(e);
  }
}
