/*
 * Forwards the directory-specs menu action to the frame's jMenuDirectorySpecs_actionPerformed,
 * passing the event unchanged.
 */
package com.taldalix.timemanager7;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DirectorySpecsActionListener
    implements ActionListener {
  private TimeManagerFrame frame;
  DirectorySpecsActionListener(TimeManagerFrame frame) {
    this.frame = frame;
  }
  public void actionPerformed(ActionEvent e) {
    frame.jMenuDirectorySpecs_actionPerformed(e);
  }
}
