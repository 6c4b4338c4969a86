/*
 * Forwards the software-registration menu action to the frame's
 * jMenuSoftwareRegistration_actionPerformed, passing the event unchanged.
 */
package com.taldalix.timemanager7;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SoftwareRegistrationActionListener
    implements ActionListener {
  private TimeManagerFrame frame;
  SoftwareRegistrationActionListener(TimeManagerFrame frame) {
    this.frame = frame;
  }
  public void actionPerformed(ActionEvent e) {
    frame.jMenuSoftwareRegistration_actionPerformed(e);
  }
}
