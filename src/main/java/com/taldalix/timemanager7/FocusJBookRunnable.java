/*
 * Requests keyboard focus for the frame's jBook1 component when run.
 */
package com.taldalix.timemanager7;

class FocusJBookRunnable
  implements Runnable {
  private TimeManagerFrame frame;
  FocusJBookRunnable(TimeManagerFrame frame) {
    this.frame = frame;
  }
  public void run() {
    frame.jBook1.requestFocus();
  }
}
