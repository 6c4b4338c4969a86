/*
 * Modal dialog guarding the PASSWORDS sheet of the book. OK compares the typed text with the
 * password stored in row 0, column 6 of that sheet. On a match it unhides and shows the sheet and
 * starts a thread that leaves it after three minutes. Cancel closes the dialog, and Reset opens
 * ResetPassword on the same cell. The constructor only stores references, while jbInit builds the
 * layout and wires the three button listeners, so jbInit has to run before the dialog is shown.
 */
package com.taldalix.timemanager7;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.f1j.util.F1Exception;

import java.awt.AWTEvent;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;

public class ViewPasswords
    extends JDialog {
  // Declarations
  private XYLayout xYLayout1 = new XYLayout();
  private JLabel jLabel1 = new JLabel();
  private JButton jButton1 = new JButton();
  private JButton jButton2 = new JButton();
  private JButton jButton3 = new JButton();
  private JPasswordField jPasswordField1 = new JPasswordField();
  /**
   * Book holding the password sheet; every read, write and protection change goes through it.
   */
  MasterBook jBook1;
  /**
   * Index of the password sheet within jBook1.
   */
  int PASSWORDS;
  /**
   * Frame whose currentSheet the timeout thread checks.
   */
  TimeManagerFrame tFrame;
  // Constructor
  public ViewPasswords(Frame parent, TimeManagerFrame tf,
                       MasterBook jb, int pw) {
    super(parent);
    jBook1 = jb;
    tFrame = tf;
    PASSWORDS = pw;
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
  }
  // Initialize Component
  void jbInit() throws Exception {
    jLabel1.setFont(new Font("Dialog", 0, 14));
    jLabel1.setText("Enter Password to view this screen:");
    getContentPane().setLayout(xYLayout1);
    jButton1.setFont(new Font("Dialog", 0, 13));
    jButton1.setSelected(true);
    jButton1.setText("OK");
    jButton1.addActionListener(new OkActionListener(this));
    jButton2.setFont(new Font("Dialog", 0, 13));
    jButton2.setText("Cancel");
    jButton2.addActionListener(new CancelActionListener(this));
    jButton3.setFont(new Font("Dialog", 0, 13));
    jButton3.setText("Reset");
    jButton3.addActionListener(new ResetActionListener(this));
    xYLayout1.setWidth(374);
    xYLayout1.setHeight(148);
    setModal(true);
    setResizable(false);
    setTitle("");
    getContentPane().add(jLabel1, new XYConstraints(42, 16, 260, 27));
    getContentPane().add(jButton3, new XYConstraints(259, 99, 77, 29));
    getContentPane().add(jButton2, new XYConstraints(146, 100, 77, 29));
    getContentPane().add(jButton1, new XYConstraints(34, 100, 76, 29));
    getContentPane().add(jPasswordField1, new XYConstraints(38, 52, 280, 26));
    // Makes Enter trigger OK.
    jButton1.getRootPane().setDefaultButton(jButton1);
    this.pack();
  }
  void jButton1_actionPerformed(ActionEvent e) {
    try {
      String p = new String(jPasswordField1.getPassword());
      // The comparison is exact and case-sensitive, as the failure message warns the user.
      String p0 = jBook1.getEntry(PASSWORDS, 0, 6);
      if (p.equals(p0)) {
        displayPasswordScreen();
        // Started only after the sheet is shown; after three minutes it moves the frame to the
        // annual view if the frame is still on sheet 7.
        Thread t = new Thread(new PasswordTimeoutRunnable(this));
        t.start();
      }
      else if (p.equals("ERASE PASSWORDS SCREEN")) {
        // A fixed phrase typed in place of the password clears the sheet and resets the stored
        // password, then leaves a note in the active cell.
        erasePasswordsScreen();
        jBook1.setEntry("Password is reset to 'Zebra'");
      }
      else {
        // On a wrong password the user sees a message and the dialog closes, so a retry needs the
        // dialog reopened.
        jBook1.messageBox("Invalid Password! (Use proper upper and lower case on passwords. Make sure CAPS LOCK is set to correct position.)",
                          "PASSWORD FAILED!!!", (short) 1);
        this.dispose();
      }
    }
    catch (Exception e0) {
      e0.printStackTrace();
    }
  }
  /**
   * Order matters here. The sheet is shown first so the selection and clear act on it, and the new
   * password goes into the same cell OK reads. Protection is lifted only around the editClear of
   * the block (2,1) to (2000,3) and then put back.
   */
  public void erasePasswordsScreen() throws F1Exception {
    displayPasswordScreen(); // Set stage to erase passwords
    jBook1.setEntry(PASSWORDS, 0, 6, "Zebra");
    jBook1.setSelection(2, 1, 2000, 3);
    jBook1.setEnableProtection(PASSWORDS, false, "Michelin");
    jBook1.editClear((short) 2);
    jBook1.setEnableProtection(PASSWORDS, true, "Michelin");
    jBook1.setSelection("B3");
  }
  /**
   * Unhides the sheet and makes it current, unhides columns 1 to 3 and scrolls to column 0. Only
   * then does it close the dialog and give focus back to the book.
   */
  private void displayPasswordScreen() throws F1Exception {
    jBook1.getBook().getSheet(PASSWORDS).setHiddenState((short) 0);
    jBook1.setSheet(PASSWORDS);
    jBook1.setColHidden(1, 3, false);
    jBook1.setLeftCol(0);
    this.dispose();
    jBook1.requestFocus();
  }
  void jButton2_actionPerformed(ActionEvent e) {
    this.dispose();
  }
  void jButton3_actionPerformed(ActionEvent e) {
    try {
      // ResetPassword works on the same cell OK reads. The sheet is shown only when the reset
      // reports success, and the dialog closes either way unless a spreadsheet error skips the
      // dispose.
      ResetPassword dlg = new ResetPassword(jBook1, PASSWORDS, 0, 6);
      CenterDialog cDlg = new CenterDialog(dlg, this);
      cDlg.positionDialog();
      if (dlg.success)
        displayPasswordScreen();
      this.dispose();
    }
    catch (F1Exception f1e) {
    }
  }
}
