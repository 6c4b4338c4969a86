/*
 * Ends the JVM with exit status 0 when run.
 */
package com.taldalix.timemanager7;

class ExitRunnable
  implements Runnable {
  public void run() {
    System.exit(0);
  }
}
