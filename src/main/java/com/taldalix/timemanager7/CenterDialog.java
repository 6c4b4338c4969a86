package com.taldalix.timemanager7;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;

import java.lang.reflect.InvocationTargetException;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Places windows for display: centerScreen centres a window on the screen and shows it;
 * positionDialog centres a dialog over its parent and shows it modally, so the caller reads the
 * dialog's results once it returns.
 */
public class CenterDialog {
  JDialog dlg;
  Component parent;

  public CenterDialog() {
  }

  public CenterDialog(JDialog dlg, Component parent) {
    this.dlg = dlg;
    this.parent = parent;
  }

  /**
   * Windows without a preset size (the main frame, the help window) are packed to their preferred
   * size; windows that set their own size (the splash screen) are only validated. A window larger
   * than the screen is cut down to the screen size. A modal dialog blocks here until it is closed.
   */
  public void centerScreen(Window w, boolean pack) {
    // Laid out and shown on the event thread, where its components' own updates run too.
    if (!SwingUtilities.isEventDispatchThread()) {
      try {
        // invokeAndWait keeps the call blocking: the caller returns only once the window is shown,
        // or once a modal dialog is closed.
        SwingUtilities.invokeAndWait(() -> centerScreen(w, pack));
      } catch (InterruptedException | InvocationTargetException e) {
        // Interruption and failures on the event thread reach the caller unchecked.
        throw new IllegalStateException(e);
      }
      return;
    }
    if (pack) {
      // Pack or validate before getSize, so the size used for centring is current.
      w.pack();
    }
    else {
      w.validate();
    }
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension windowSize = w.getSize();
    // Clamping keeps the location non-negative. For example, a 1100 wide window on a 1024 screen
    // would otherwise get x = (1024 - 1100) / 2 = -38.
    if (windowSize.height > screenSize.height) {
      windowSize.height = screenSize.height;
    }
    if (windowSize.width > screenSize.width) {
      windowSize.width = screenSize.width;
    }
    w.setSize(windowSize);
    w.setLocation((screenSize.width - windowSize.width) / 2,
                  (screenSize.height - windowSize.height) / 2);
    w.setVisible(true);
  }

  /**
   * Centres the dialog over its parent (on the screen when the parent is not showing) and shows it
   * modally.
   */
  public void positionDialog() {
    dlg.setLocationRelativeTo(parent);
    // Modality must be set before setVisible, because a change made while the dialog is showing
    // does not affect that showing.
    dlg.setModal(true);
    dlg.setVisible(true);
  }
}
