package com.taldalix.timemanager7;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.f1j.swing.JBook;
import com.f1j.util.F1Exception;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

/**
 * Reminder shown by the appointment reminder thread of the main frame. The thread fills row 0 of
 * jBook1 (column 1 the start time, column 5 the appointment) and shows the dialog again and
 * again; each showing blocks until the user answers, and the answer is read from the radio
 * buttons and returnValue: 0 remind later, 1 do not remind, 2 forget it, 3 keep the five minute
 * warning. Closing the window counts as remind later.
 */
public class AppointmentReminder extends JDialog {
  /**
   * Column 1 must hold the start time before each showing. Column 5 starts with the appointment
   * text and may be refilled between showings.
   */
  private XYLayout xYLayout1 = new XYLayout();
  public JLabel jLabel1 = new JLabel();
  public JBook jBook1 = new JBook();
  private JLabel jLabel2 = new JLabel();
  public JRadioButton remindLater = new JRadioButton();
  public JRadioButton fiveMinuteWarning = new JRadioButton();
  public JRadioButton forgetIt = new JRadioButton();
  public JRadioButton doNotRemind = new JRadioButton();
  private ButtonGroup buttonGroup1 = new ButtonGroup();
  private JButton okButton = new JButton();
  /**
   * Starts at 0 (remind later), so a reader that looks before any answer sees the same value as a
   * closed window.
   */
  public int returnValue = 0;
  /** When a "remind later" reminder is due again, set by the reminder thread. */
  public long selectedTime;
  /**
   * Read by jbInit to choose which radio button is preselected, so it must be set before jbInit
   * runs.
   */
  boolean doNotShowReminder;
  String appointment;

  /**
   * doNotShowReminder is the reminder thread's state, preset as the answer: do not remind when
   * the thread is not to show reminders, otherwise remind later (the answer for a repeated
   * reminder, repeatReminder, and the first one alike); appointment is the text first shown in
   * column 5. The dialog is
   * always modal, whatever value is passed, because the thread reads the answer as soon as
   * setVisible returns.
   */
  public AppointmentReminder(TimeManagerFrame frame, String title, boolean modal,
                             boolean repeatReminder, boolean doNotShowReminder, String appointment) {
    super(frame, title, modal);
    try {
      this.doNotShowReminder = doNotShowReminder;
      // Both fields must be set before jbInit, which reads them for the preset answer and for the
      // column 5 entry.
      this.appointment = appointment;
      jbInit();
      pack();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    xYLayout1.setWidth(380);
    xYLayout1.setHeight(238);
    this.setModal(true);
    this.setResizable(false);
    this.getContentPane().setLayout(xYLayout1);
    jLabel1.setFont(new Font("Dialog", 1, 13));
    jLabel1.setText("Appointment is at:");
    // One row of the book is shown: the start time next to the appointment, read only.
    jBook1.setShowColHeading(false);
    jBook1.setShowRowHeading(false);
    jBook1.setShowGridLines(false);
    jBook1.setShowTabs(JBook.eTabsOff);
    // Columns 0 and 2 to 4 are hidden, so only the start time (column 1) and the appointment
    // (column 5) are seen.
    jBook1.setColHidden(0, true);
    jBook1.setColHidden(2, 4, true);
    jBook1.setMaxRow(1);
    jBook1.setMaxCol(6);
    jBook1.setEntry(0, 5, appointment);
    // With protection on and the locked-cell message off, clicks into the row change nothing and
    // raise no error box.
    jBook1.setAllowLockedCellsErrMsg(false);
    jBook1.setEnableProtection(true);
    jLabel2.setFont(new Font("Dialog", 0, 13));
    jLabel2.setText("What would you like to do?");
    remindLater.setFont(new Font("Dialog", 0, 13));
    remindLater.setText("Remind me again later");
    fiveMinuteWarning.setFont(new Font("Dialog", 0, 13));
    fiveMinuteWarning.setText("Keep giving me the five minute warning");
    forgetIt.setFont(new Font("Dialog", 0, 13));
    forgetIt.setText("Forget it");
    doNotRemind.setFont(new Font("Dialog", 0, 13));
    doNotRemind.setText("Do not remind me of appointments again");
    // One group means exactly one answer is ever selected. With the preset below,
    // okButton_actionPerformed always finds a selection.
    buttonGroup1.add(remindLater);
    buttonGroup1.add(fiveMinuteWarning);
    buttonGroup1.add(forgetIt);
    buttonGroup1.add(doNotRemind);
    if (doNotShowReminder) {
      doNotRemind.setSelected(true);
    }
    else {
      remindLater.setSelected(true);
    }
    okButton.setFont(new Font("Dialog", 0, 13));
    okButton.setText("OK");
    okButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        okButton_actionPerformed(e);
      }
    });
    this.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        // Selecting remind later before the shared OK path makes a closed window answer 0,
        // whatever button was chosen.
        remindLater.setSelected(true);
        okButton_actionPerformed(null);
      }
    });
    this.getContentPane().add(jLabel1, new XYConstraints(14, 8, 350, 22));
    this.getContentPane().add(jBook1, new XYConstraints(14, 32, 352, 42));
    this.getContentPane().add(jLabel2, new XYConstraints(14, 80, 350, 22));
    this.getContentPane().add(remindLater, new XYConstraints(24, 102, 340, 22));
    this.getContentPane().add(fiveMinuteWarning, new XYConstraints(24, 124, 340, 22));
    this.getContentPane().add(forgetIt, new XYConstraints(24, 146, 340, 22));
    this.getContentPane().add(doNotRemind, new XYConstraints(24, 168, 340, 22));
    this.getContentPane().add(okButton, new XYConstraints(147, 198, 85, 31));
    // Enter answers with whatever is currently selected.
    okButton.getRootPane().setDefaultButton(okButton);
  }

  /**
   * The final else gives 3, and only fiveMinuteWarning can reach it, since the group always holds
   * one selection.
   */
  void okButton_actionPerformed(ActionEvent e) {
    if (remindLater.isSelected()) {
      returnValue = 0;
    }
    else if (doNotRemind.isSelected()) {
      returnValue = 1;
    }
    else if (forgetIt.isSelected()) {
      returnValue = 2;
    }
    else {
      returnValue = 3;
    }
    // Disposing ends the blocked setVisible call in the reminder thread, which then reads
    // returnValue.
    this.dispose();
  }
}
