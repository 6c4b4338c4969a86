/*
 * Saves the book to tm.vts every ten minutes (600000 ms) on its own thread.
 */
package com.taldalix.timemanager7;

class AutoSaveRunnable
  implements Runnable {
  private TimeManagerFrame frame;
  private TimeManagerFrame thisFrame;
  AutoSaveRunnable(TimeManagerFrame frame, TimeManagerFrame thisFrame) {
    this.frame = frame;
    this.thisFrame = thisFrame;
  }
  public void run() {
    try {
      // The loop has no exit, so any exception, an interrupted sleep included, prints its trace
      // and ends autosaving.
      for (boolean dummy = false; !dummy; ) {
        Thread.sleep(600000);
        thisFrame.fileSave("tm.vts", frame.jBook1);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
}
