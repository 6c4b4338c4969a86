/*
 * Modal dialog that changes a password stored as text in one cell of a MasterBook; the caller
 * passes the sheet, row and column, shows the dialog, then reads success. OK checks the old entry
 * against the cell and requires the two new entries to match. It then writes the new text and
 * closes. A failure shows a message box and leaves the dialog open for another try. Cancel closes
 * it with success still false.
 */
package com.taldalix.timemanager7;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import java.awt.AWTEvent;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;

public class ResetPassword extends JDialog {
  private XYLayout xYLayout1 = new XYLayout();
  private JButton jButton1 = new JButton();
  private JButton jButton2 = new JButton();
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private JPasswordField jPasswordField1 = new JPasswordField();
  private JPasswordField jPasswordField2 = new JPasswordField();
  private JPasswordField jPasswordField3 = new JPasswordField();
  MasterBook jBook1;
  int sheet, row, col;
  /**
   * Set true only after the new password is written; the caller reads it once the modal dialog
   * returns.
   */
  public boolean success = false;

  public ResetPassword(MasterBook jb, int sheet, int row, int col) {
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    this.jBook1 = jb;
    this.sheet = sheet;
    this.row = row;
    this.col = col;
    try {
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  void jbInit() throws Exception {
    jButton1.setFont(new java.awt.Font("Dialog", 0, 13));
    jButton1.setText("OK");
    jButton1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton1_actionPerformed(e);
      }
    });
    xYLayout1.setWidth(304);
    xYLayout1.setHeight(191);
    this.setSize(304,210);
    this.getContentPane().setLayout(xYLayout1);
    jButton2.setFont(new java.awt.Font("Dialog", 0, 13));
    jButton2.setText("Cancel");
    jButton2.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton2_actionPerformed(e);
      }
    });
    jLabel1.setFont(new java.awt.Font("Dialog", 0, 13));
    jLabel1.setText("Enter Old Password:");
    jLabel2.setFont(new java.awt.Font("Dialog", 0, 13));
    jLabel2.setText("Enter New Password:");
    jLabel3.setFont(new java.awt.Font("Dialog", 0, 13));
    jLabel3.setText("Verify New Password:");
    this.setModal(true);
    this.setResizable(false);
    this.getContentPane().add(jLabel1, new XYConstraints(17, 19, 124, 19));
    this.getContentPane().add(jButton1, new XYConstraints(62, 132, 85, 31));
    this.getContentPane().add(jButton2, new XYConstraints(181, 132, 85, 31));
    this.getContentPane().add(jLabel2, new XYConstraints(9, 51, 132, 19));
    this.getContentPane().add(jLabel3, new XYConstraints(6, 86, 135, 19));
    this.getContentPane().add(jPasswordField2, new XYConstraints(143, 49, 143, 22));
    this.getContentPane().add(jPasswordField1, new XYConstraints(143, 18, 143, 22));
    this.getContentPane().add(jPasswordField3, new XYConstraints(143, 83, 143, 22));
  }

  void jButton1_actionPerformed(ActionEvent e) {
    try {
      // The typed characters become a String so they can be compared with the cell text returned
      // by getEntry.
      String oldPassword = new String(jPasswordField1.getPassword());
      String storedPassword = jBook1.getEntry(sheet, row, col);
      // The comparison is exact and case-sensitive against the current cell contents.
      if(oldPassword.equals(storedPassword)) {
        String newPassword = new String(jPasswordField2.getPassword());
        String verifyPassword = new String(jPasswordField3.getPassword());
        // Beyond the two entries being equal, no other rule is applied to the new password.
        if(newPassword.equals(verifyPassword)) {
          jBook1.setEntry(sheet, row, col, newPassword);
          success = true;
          // Closing only here means both failure paths keep the dialog open for a retry.
          this.dispose();
        }
        else {
          jBook1.messageBox("Password Verification Failed!", "PASSWORD FAILED!!!",
            (short) 1);
        }
      }
      else {
        jBook1.messageBox("Invalid Old Password!", "PASSWORD FAILED!!!",
          (short) 1);
      }

    } catch (Exception ex) {
      // Any exception from the book calls is printed, and success keeps whatever value it had.
      ex.printStackTrace();
    }

  }

  void jButton2_actionPerformed(ActionEvent e) {
    // Closes without touching the cell, so success stays false.
    this.dispose();
  }

}
