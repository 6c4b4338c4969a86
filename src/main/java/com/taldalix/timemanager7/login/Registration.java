/*
 * Shows a form for first name, last name, e-mail (entered twice) and an optional phone number.
 * While it is built, the fields are prefilled when the "deployment.specifications" book already
 * holds a value in cell (0,0). Pressing Next runs every check and counts the warnings in
 * messageCount; only an attempt with no warnings goes on. That attempt passes the inputs, OS and
 * host details to Register_vts as a "TRIAL", writes the resulting userID and the e-mail back into
 * the book, saves it and closes the dialog. Cancel only records cancelStatus and closes.
 */
package com.taldalix.timemanager7.login;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.f1j.util.F1Exception;
import com.taldalix.timemanager7.FileManagement;
import com.taldalix.timemanager7.MasterBook;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;

public class Registration extends JDialog {
  private XYLayout xYLayout2 = new XYLayout();
  
  private JLabel jLabel1 = new JLabel();
  
  private JLabel jLabel2 = new JLabel();
  
  private JLabel jLabel3 = new JLabel();
  
  private JLabel jLabel4 = new JLabel();
  
  private JLabel jLabel5 = new JLabel();
  
  private JLabel jLabel6 = new JLabel();
  
  private JLabel jLabel7 = new JLabel();
  
  private JButton jOKButton = new JButton();
  
  private JButton jCancelButton = new JButton();
  
  private JTextField jFirstNameTextField = new JTextField();
  /**
   * Public alias to the same first-name field object, not a copy, so callers that read or change
   * it affect the first-name field directly.
   */
  public JTextField noUserName = jFirstNameTextField;
  
  private JTextField jLastNameTextField = new JTextField();
  
  private JTextField jEmailTextField1 = new JTextField();
  
  private JTextField jEmailTextField2 = new JTextField();
  
  private JTextField jPhoneNumberTextField = new JTextField();
  
  FileManagement fileManagement;
  
  // Number of validation messages shown during the current OK attempt
  int messageCount = 0;
  
  private JTextPane jTextPane1 = new JTextPane();
  
  /**
   * Set to true only by Cancel; Next leaves it false. Because the window close control is
   * disabled, callers can check this after a modal dialog returns to tell the two exits apart.
   */
  public boolean cancelStatus = false;
  
  /**
   * fileManagement must be assigned before jbInit, because jbInit reads the deployment book. Any
   * setup exception is printed and swallowed, which can leave a partly built dialog.
   */
  public Registration(Frame frame, String title, boolean modal, FileManagement f) {
    super(frame, title, modal);
    try {
      this.fileManagement = f;
      jbInit();
      pack();
    } catch (Exception ex) {
      ex.printStackTrace();
    } 
  }
  
  /**
   * Places every component at fixed XY positions inside a 399x380 area, wires both buttons, then
   * prefills the fields from stored data.
   */
  private void jbInit() throws Exception {
    this.xYLayout2.setWidth(399);
    this.xYLayout2.setHeight(380);
    getContentPane().setLayout(this.xYLayout2);
    this.jLabel1.setFont(new Font("SansSerif", 1, 18));
    this.jLabel1.setForeground(new Color(225, 104, 144));
    this.jLabel1.setHorizontalAlignment(0);
    this.jLabel1.setText("Time Manager 7 Registration");
    getContentPane().setBackground(new Color(255, 210, 175));
    this.jLabel2.setFont(new Font("Dialog", 1, 12));
    this.jLabel2.setForeground(Color.darkGray);
    this.jLabel2.setText("First Name:");
    this.jLabel3.setFont(new Font("Dialog", 1, 12));
    this.jLabel3.setForeground(Color.darkGray);
    this.jLabel3.setText("Last Name:");
    this.jLabel4.setFont(new Font("Dialog", 1, 12));
    this.jLabel4.setForeground(Color.darkGray);
    this.jLabel4.setText("E-Mail Address:");
    this.jLabel5.setFont(new Font("Dialog", 1, 12));
    this.jLabel5.setForeground(Color.darkGray);
    this.jLabel5.setText("Verify E-Mail Address:");
    this.jLabel6.setFont(new Font("Dialog", 1, 12));
    this.jLabel6.setForeground(Color.darkGray);
    this.jLabel6.setText("Phone Number:");
    this.jLabel7.setFont(new Font("Dialog", 1, 12));
    this.jLabel7.setForeground(Color.darkGray);
    this.jLabel7.setText("(optional)");
    this.jOKButton.setFont(new Font("Dialog", 0, 13));
    this.jOKButton.setSelected(true);
    this.jOKButton.setText("Next");
    this.jOKButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            Registration.this.jOKButton_actionPerformed(e);
          }
        });
    this.jCancelButton.setFont(new Font("Dialog", 0, 13));
    this.jCancelButton.setText("Cancel");
    this.jCancelButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            Registration.this.jCancelButton_actionPerformed(e);
          }
        });
    this.jFirstNameTextField.setFont(new Font("SansSerif", 0, 14));
    this.jLastNameTextField.setFont(new Font("SansSerif", 0, 14));
    this.jEmailTextField1.setFont(new Font("SansSerif", 0, 14));
    this.jEmailTextField2.setFont(new Font("SansSerif", 0, 14));
    this.jPhoneNumberTextField.setFont(new Font("SansSerif", 0, 14));
    getContentPane().setBackground(new Color(255, 210, 175));
    // 0 is WindowConstants.DO_NOTHING_ON_CLOSE, so the dialog can be left only through the Next or
    // Cancel button.
    setDefaultCloseOperation(0);
    setResizable(false);
    setTitle("");
    this.jTextPane1.setForeground(Color.red);
    this.jTextPane1.setOpaque(false);
    this.jTextPane1.setEditable(false);
    this.jTextPane1.setText("NOTE: Please make sure your PAYPAL (service used to process your payment) email address matches the email address you input on this screen.");
    getContentPane().add(this.jLabel2, new XYConstraints(89, 51, 67, 27));
    getContentPane().add(this.jFirstNameTextField, new XYConstraints(162, 51, 176, 24));
    getContentPane().add(this.jLastNameTextField, new XYConstraints(162, 82, 176, -1));
    getContentPane().add(this.jLabel3, new XYConstraints(89, 81, 67, 27));
    getContentPane().add(this.jLabel4, new XYConstraints(64, 110, 94, 27));
    getContentPane().add(this.jEmailTextField1, new XYConstraints(162, 112, 176, -1));
    getContentPane().add(this.jLabel5, new XYConstraints(22, 141, 135, 27));
    getContentPane().add(this.jEmailTextField2, new XYConstraints(162, 143, 176, -1));
    getContentPane().add(this.jLabel7, new XYConstraints(82, 186, 54, 27));
    getContentPane().add(this.jLabel6, new XYConstraints(64, 171, 93, 27));
    getContentPane().add(this.jPhoneNumberTextField, new XYConstraints(162, 173, 176, -1));
    getContentPane().add(this.jLabel1, new XYConstraints(18, 3, 362, 37));
    getContentPane().add(this.jOKButton, new XYConstraints(115, 318, 82, 30));
    getContentPane().add(this.jCancelButton, new XYConstraints(231, 318, 82, 30));
    getContentPane().add(this.jTextPane1, new XYConstraints(43, 218, 335, 99));
    MasterBook jBook2 = new MasterBook();
    this.fileManagement.readManager("deployment.specifications", jBook2);
    // Prefills only when cell (0,0) is non-empty. regArray is read at indices 0 to 3 (first name,
    // last name, e-mail, phone). The verify field stays blank, so the user must retype the e-mail
    // to pass the match check.
    if (!jBook2.getEntry(0, 0).equals("")) {
      Register_vts register_vts = new Register_vts(false);
      String[] regArray = register_vts.getRegistrationInfo(jBook2
          .getEntry(0, 0));
      this.jFirstNameTextField.setText(regArray[0]);
      this.jLastNameTextField.setText(regArray[1]);
      this.jEmailTextField1.setText(regArray[2]);
      this.jPhoneNumberTextField.setText(regArray[3]);
    } 
  }
  
  void jCancelButton_actionPerformed(ActionEvent e) {
    this.cancelStatus = true;
    // Disposing returns control to the code that showed the modal dialog.
    dispose();
  }
  
  void jOKButton_actionPerformed(ActionEvent e) {
    try {
      String firstName = this.jFirstNameTextField.getText();
      String lastName = this.jLastNameTextField.getText();
      String email = this.jEmailTextField1.getText();
      String phoneNumber = this.jPhoneNumberTextField.getText();
      // The checks do not stop at the first failure; each one that fails shows its own warning.
      // For example, an empty e-mail with an empty verify field fails both the empty check and the
      // "@" check, so messageCount becomes 2 and nothing is saved.
      if (firstName.trim().equals(""))
        showMessage("Must enter a valid First Name",
            "Input Incorrect or Missing", 2); 
      if (lastName.trim().equals(""))
        showMessage("Must enter a valid Last Name",
            "Input Incorrect or Missing", 2); 
      if (email.trim().equals(""))
        showMessage("Must enter a valid e-mail address",
            "Input Incorrect or Missing", 2); 
      // This check and the match check below use the untrimmed text, so " a@b" against "a@b"
      // counts as a mismatch.
      if (email.indexOf("@") < 0)
        showMessage("E-mail address does not appear valid",
            "E-mail address Invalid", 2); 
      if (!email.equals(this.jEmailTextField2.getText()))
        showMessage("E-mail addresses do not match - Please re-enter",
            "E-mail address Mismatch", 2); 
      // Goes on only when no warning was shown during this click.
      if (this.messageCount == 0) {
        // Produces the OS name, then " - ", then the OS version.
        String os = String.valueOf(String.valueOf((new StringBuffer(String
            .valueOf(String.valueOf(System.getProperty("os.name")))))
            .append(" - ").append(System.getProperty("os.version"))));
        InetAddress addr = null;
        // Throws UnknownHostException when the local host cannot be resolved. The catch below then
        // leaves the dialog open with nothing saved.
        addr = InetAddress.getLocalHost();
        // InetAddress.toString gives the host name and IP address separated by "/".
        String computer = addr.toString();
        MasterBook jBook2 = new MasterBook();
        this.fileManagement.readManager("deployment.specifications", jBook2);
        // Reads the expiration date from column 2 and the current user ID from column 0 before the
        // update, so both values come from the stored book.
        String expirationDate = jBook2.getEntry(0, 2);
        String userID = jBook2.getEntry(0, 0);
        Register_vts register_vts = new Register_vts(true);
        register_vts.updateRegisterationFile("TRIAL", firstName, lastName,
            email, os, phoneNumber, computer, expirationDate, userID);
        // Stores the userID field held by register_vts after the update. Column 4 takes the
        // e-mail, and the book is saved before the dialog closes.
        jBook2.setEntry(0, 0, register_vts.userID);
        jBook2.setEntry(0, 4, email);
        this.fileManagement.saveManager("deployment.specifications", jBook2);
        dispose();
      } 
      // Resets the count after both successful and failed attempts, so the next click starts from
      // zero.
      this.messageCount = 0;
    } catch (F1Exception ex) {
      ex.printStackTrace();
    } catch (UnknownHostException ex) {
      ex.printStackTrace();
    } 
  }
  
  /**
   * A null parent centres the message on the screen, and type 2 is JOptionPane.WARNING_MESSAGE.
   * Each call raises the count that blocks saving for the current attempt.
   */
  void showMessage(String message, String title, int type) {
    JOptionPane.showMessageDialog(null, message, title, type);
    this.messageCount++;
  }
}
