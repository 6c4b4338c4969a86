/*
 * Forwards the Outlook-view menu action to the frame, adding the frame's stored
 * iOutlookViewContraints and a true flag as further arguments.
 */
package com.taldalix.timemanager7;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OutlookViewActionListener
    implements ActionListener {
  private TimeManagerFrame frame;
  OutlookViewActionListener(TimeManagerFrame frame) {
    this.frame = frame;
  }
  public void actionPerformed(ActionEvent e) {
    frame.jMenuViewOutlook_actionPerformed(e, frame.iOutlookViewContraints, true);
  }
}
