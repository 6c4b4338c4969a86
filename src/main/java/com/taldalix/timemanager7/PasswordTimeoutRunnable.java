/*
 * Waits three minutes (180000 ms), then switches the frame to the annual view if it still shows
 * sheet 7.
 */
package com.taldalix.timemanager7;

class PasswordTimeoutRunnable
  implements Runnable {
  private ViewPasswords dialog;
  PasswordTimeoutRunnable(ViewPasswords dialog) {
    this.dialog = dialog;
  }
  public void run() {
    try {
      Thread.sleep(180000);
    }
    catch (Exception e) {
      // An interrupted sleep prints its trace and still falls through to the sheet check.
      e.printStackTrace();
    }
    if (dialog.tFrame.currentSheet == 7)
      dialog.tFrame.jMenuViewAnnual_actionPerformed(null);
  }
}
