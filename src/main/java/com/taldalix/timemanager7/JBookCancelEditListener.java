/*
 * Adapts the spreadsheet's cancel-edit notification to the frame, passing each CancelEditEvent to
 * jBook1_cancelEdit.
 */
package com.taldalix.timemanager7;

import com.f1j.swing.CancelEditEvent;
import com.f1j.swing.CancelEditListener;

class JBookCancelEditListener
    implements CancelEditListener {
  private TimeManagerFrame frame;
  JBookCancelEditListener(TimeManagerFrame frame) {
    this.frame = frame;
  }
  public void cancelEdit(CancelEditEvent e) {
    frame.jBook1_cancelEdit(e);
  }
}
