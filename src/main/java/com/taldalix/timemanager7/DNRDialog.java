/*
 * Builds a modal dialog for one edit of an appointment cell. jbInit reads the frame's current book
 * entry once, and whether it is empty decides the labels, which buttons are enabled and which is
 * the default. Each way of closing (the four buttons, the window's close box and Escape through
 * the root pane) records one constant in iReturnValue and disposes the dialog. The caller reads
 * that value once the modal showing returns.
 */
package com.taldalix.timemanager7;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.f1j.swing.StartEditEvent;
import com.f1j.util.F1Exception;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * Asked when an appointment cell of the daily view is edited: Delete the appointment, No (keep
 * it and edit its text), Replace it with the new entry, or Cancel the edit. The answer is left in
 * iReturnValue; closing the window or Escape count as Cancel.
 */
public class DNRDialog extends JDialog {
  /**
   * The four answers; CANCEL is also the starting value, so the answer reads as Cancel until a
   * button, the close box or Escape sets it.
   */
  public static final int CANCEL = 0;
  public static final int DELETE = 1;
  public static final int NO = 2;
  public static final int REPLACE = 3;
  public int iReturnValue = CANCEL;

  private XYLayout xYLayout1 = new XYLayout();
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private JButton deleteButton = new JButton();
  private JButton noButton = new JButton();
  private JButton replaceButton = new JButton();
  private JButton cancelButton = new JButton();
  TimeManagerFrame tmf1;
  /**
   * Used only for the text being typed, shown when the slot is empty; a null event shows an empty
   * label.
   */
  StartEditEvent startEditEvent;
  String existingAppointment = "";

  public DNRDialog(TimeManagerFrame tmf, StartEditEvent e) {
    super(tmf, "Appointment Change", true);
    tmf1 = tmf;
    startEditEvent = e;
    try {
      jbInit();
      pack();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * The cell still holds the existing appointment while the edit is open. With an empty cell
   * there is nothing to delete or keep, so only Replace (enter the new appointment) and Cancel
   * are offered.
   */
  private void jbInit() throws Exception {
    try {
      // A failed read counts as an empty slot, so it offers only Replace and Cancel rather than
      // deleting or keeping text that could not be read.
      existingAppointment = tmf1.jBook1.getEntry();
    }
    catch (F1Exception f1ex) {
      existingAppointment = "";
    }
    xYLayout1.setWidth(396);
    xYLayout1.setHeight(150);
    setModal(true);
    setResizable(false);
    getContentPane().setLayout(xYLayout1);
    jLabel1.setFont(new Font("Dialog", 1, 13));
    jLabel2.setFont(new Font("Serif", 2, 14));
    jLabel2.setForeground(Color.blue);
    jLabel3.setFont(new Font("Dialog", 0, 13));
    // Example: an empty slot while typing "Dentist" shows "New appointment:" over "Dentist", with
    // Delete and No greyed out because there is nothing to delete or keep.
    if (existingAppointment.equals("")) {
      jLabel1.setText("New appointment:");
      jLabel2.setText(startEditEvent == null ? "" : startEditEvent.getEditString());
      jLabel3.setText("Replace this empty time slot with a new appointment?");
      deleteButton.setEnabled(false);
      noButton.setEnabled(false);
    }
    else {
      jLabel1.setText("This time slot holds the appointment:");
      jLabel2.setText(existingAppointment);
      jLabel3.setText("Delete it, keep it and edit its text (No), or replace it?");
    }
    deleteButton.setFont(new Font("Dialog", 0, 13));
    deleteButton.setText("Delete");
    deleteButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        deleteButton_actionPerformed(e);
      }
    });
    noButton.setFont(new Font("Dialog", 0, 13));
    noButton.setText("No");
    noButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        noButton_actionPerformed(e);
      }
    });
    replaceButton.setFont(new Font("Dialog", 0, 13));
    replaceButton.setText("Replace");
    replaceButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        replaceButton_actionPerformed(e);
      }
    });
    cancelButton.setFont(new Font("Dialog", 0, 13));
    cancelButton.setText("Cancel");
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cancelButton_actionPerformed(e);
      }
    });
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        cancelButton_actionPerformed(null);
      }
    });
    // Fixed positions: each button is 85 wide at a 95 step (x = 12, 107, 202, 297), so the last
    // one ends at 382, inside the 396-wide layout.
    getContentPane().add(jLabel1, new XYConstraints(16, 10, 364, 22));
    getContentPane().add(jLabel2, new XYConstraints(30, 34, 350, 24));
    getContentPane().add(jLabel3, new XYConstraints(16, 64, 364, 22));
    getContentPane().add(deleteButton, new XYConstraints(12, 104, 85, 31));
    getContentPane().add(noButton, new XYConstraints(107, 104, 85, 31));
    getContentPane().add(replaceButton, new XYConstraints(202, 104, 85, 31));
    getContentPane().add(cancelButton, new XYConstraints(297, 104, 85, 31));
    // Enter selects the default button, and it must be an enabled one: Replace for an empty slot,
    // where No is disabled, otherwise No, which keeps the existing appointment.
    if (existingAppointment.equals("")) {
      replaceButton.getRootPane().setDefaultButton(replaceButton);
    }
    else {
      noButton.getRootPane().setDefaultButton(noButton);
    }
  }

  /**
   * Each handler stores its answer before dispose, and dispose ends the caller's modal wait, so
   * the value is set by the time the caller reads it.
   */
  void deleteButton_actionPerformed(ActionEvent e) {
    iReturnValue = DELETE;
    dispose();
  }

  void noButton_actionPerformed(ActionEvent e) {
    iReturnValue = NO;
    dispose();
  }

  void replaceButton_actionPerformed(ActionEvent e) {
    iReturnValue = REPLACE;
    dispose();
  }

  /**
   * Also called with a null event by the close box and by Escape; the event is never read.
   */
  void cancelButton_actionPerformed(ActionEvent e) {
    iReturnValue = CANCEL;
    dispose();
  }

  /**
   * The JDialog constructor calls this while setting the dialog up, before the field initialisers
   * above have run. It only registers a listener, and that listener touches instance state only
   * later, when Escape is pressed.
   */
  protected JRootPane createRootPane() {
    ActionListener escLis = new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent) {
        cancelButton_actionPerformed(null);
      }
    };
    JRootPane rootPane = super.createRootPane();
    KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    // WHEN_IN_FOCUSED_WINDOW makes Escape cancel whichever component has focus.
    rootPane.registerKeyboardAction(escLis, ks, JComponent.WHEN_IN_FOCUSED_WINDOW);
    return rootPane;
  }
}
