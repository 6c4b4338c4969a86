/*
 * Adapts the spreadsheet's selection-change notification to the frame, passing each
 * SelectionChangedEvent on to jBook1_selectionChanged.
 */
package com.taldalix.timemanager7;

import com.f1j.swing.SelectionChangedEvent;
import com.f1j.swing.SelectionChangedListener;

class JBookSelectionChangedListener
    implements SelectionChangedListener {
  private TimeManagerFrame frame;
  JBookSelectionChangedListener(TimeManagerFrame frame) {
    this.frame = frame;
  }
  public void selectionChanged(SelectionChangedEvent e) {
    frame.jBook1_selectionChanged(e);
  }
}
