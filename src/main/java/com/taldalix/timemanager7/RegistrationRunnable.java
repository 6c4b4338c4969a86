/*
 * Unless the registration dialog was cancelled, opens a fixed account web page in the browser and
 * then ends the application.
 */
package com.taldalix.timemanager7;

import com.taldalix.timemanager7.login.Registration;

class RegistrationRunnable
  implements Runnable {
  private Registration dlg;
  RegistrationRunnable(Registration dlg) {
    this.dlg = dlg;
  }
  public void run() {
    if (!dlg.cancelStatus) {
      BrowserControl.displayURL("http://accounts.vendor.example/");
      System.exit(0);
    }
  }
}
