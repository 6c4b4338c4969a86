/*
 * Modal dialog that lets the user view and edit the remote server settings (domain name, user
 * name, password and write subdomain) kept in a workbook. A caller first passes the workbook and
 * the current values through populateDialog, then shows the dialog, which blocks until it is
 * disposed. Pressing OK writes the four fields back into named ranges of that workbook and stores
 * the button's event in eOKPressed. Cancel or closing the window only disposes the dialog, so
 * eOKPressed keeps its initial "Cancel" command. The caller can tell the two outcomes apart by
 * that command.
 */
package com.taldalix.timemanager7.ftpstart;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.taldalix.timemanager7.MasterBook;

import java.awt.AWTEvent;
import java.awt.Font;
import java.awt.Frame;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public class FileParameters extends JDialog
{
  XYLayout xYLayout3 = new XYLayout();
  JButton okButton = new JButton();
  JButton cancelButton = new JButton();
  TitledBorder titledBorder1;
  /**
   * Target workbook for the OK handler, set only by populateDialog, so populateDialog must run
   * before OK is pressed.
   */
  MasterBook jBook1;
  /**
   * Starts with the action command "Cancel". The OK button has no action command of its own, so
   * Swing gives its event the command "OK", its label text, which lets a caller tell a confirmed
   * dialog from a dismissed one.
   */
  public ActionEvent eOKPressed = new ActionEvent(this,1,"Cancel");
  private JTextField jTextField5 = new JTextField();
  private JLabel jLabel10 = new JLabel();
  private JLabel jLabel11 = new JLabel();
  private JTextField jTextField2 = new JTextField();
  private JTextField jTextField1 = new JTextField();
  private JPasswordField jPasswordField1 = new JPasswordField();
  private JLabel jLabel7 = new JLabel();
  private JLabel jLabel6 = new JLabel();
  private JLabel jLabel5 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel12 = new JLabel();
  private JLabel jLabel13 = new JLabel();

  public FileParameters(Frame parent)
  {
    // The true flag makes the dialog modal, so showing it blocks the caller until one of the
    // dispose paths runs.
    super(parent,"",true);
    // Window events are enabled so processWindowEvent receives the close event even though no
    // WindowListener is registered.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    try  {
      jbInit();
    }
    catch(Exception e)  {
      e.printStackTrace();
    }
    // pack sizes the dialog from the 497 by 413 preferred size given to the XYLayout in jbInit.
    pack();
  }

  private void jbInit() throws Exception
  {
    this.setTitle("Remote Server Parameters");
    this.getContentPane().setLayout(xYLayout3);
    // With XYLayout every child is placed at absolute coordinates, and these two values set the
    // preferred size of the content pane that pack uses.
    xYLayout3.setWidth(497);
    xYLayout3.setHeight(413);
    okButton.setFont(new java.awt.Font("Dialog", 0, 13));
    okButton.setSelected(true);
    okButton.setText("OK");
    okButton.addActionListener(new java.awt.event.ActionListener()    {
      public void actionPerformed(ActionEvent e)      {        okButton_actionPerformed(e);      }
    });
    cancelButton.setFont(new java.awt.Font("Dialog", 0, 13));
    cancelButton.setText("Cancel");
    cancelButton.addActionListener(new java.awt.event.ActionListener()    {
      public void actionPerformed(ActionEvent e)      {        cancelButton_actionPerformed(e);      }
    });
    jLabel10.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel10.setFont(new java.awt.Font("SansSerif", 0, 13));
    jLabel10.setForeground(SystemColor.activeCaption);
    jLabel10.setText("The subdomain where your files are saved into (i.e public_html/)");
    jLabel11.setText("Write Subdomain:");
    jLabel11.setFont(new java.awt.Font("SansSerif", 1, 13));
    jLabel11.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabel7.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel7.setFont(new java.awt.Font("SansSerif", 0, 13));
    jLabel7.setForeground(SystemColor.activeCaption);
    jLabel7.setText("Password to your Webspace is maintained by your ISP");
    jLabel6.setText("Your User Name is used to log on to your Webspace ex. 'JDoe'");
    jLabel6.setFont(new java.awt.Font("SansSerif", 0, 13));
    jLabel6.setForeground(SystemColor.activeCaption);
    jLabel6.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel5.setFont(new java.awt.Font("SansSerif", 0, 13));
    jLabel5.setForeground(SystemColor.activeCaption);
    jLabel5.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel5.setText("This is your ISP's domain name as in 'members.aol.net'");
    jLabel3.setFont(new java.awt.Font("SansSerif", 1, 13));
    jLabel3.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabel3.setText("Password:");
    jLabel2.setFont(new java.awt.Font("SansSerif", 1, 13));
    jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabel2.setText("User Name:");
    jLabel1.setFont(new java.awt.Font("SansSerif", 1, 13));
    jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabel1.setText("Domain Name:");
    jLabel12.setText("Leave blank if root directory is used - Do NOT put a slash in front of the path");
    jLabel12.setFont(new java.awt.Font("SansSerif", 0, 13));
    jLabel12.setForeground(SystemColor.activeCaption);
    jLabel12.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel13.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel13.setFont(new java.awt.Font("SansSerif", 0, 13));
    jLabel13.setForeground(SystemColor.activeCaption);
    jLabel13.setText("Specify full path using slashes (/) and exact upper and lower case");
    jTextField1.setFont(new java.awt.Font("SansSerif", 0, 13));
    jTextField2.setFont(new java.awt.Font("SansSerif", 0, 13));
    jPasswordField1.setFont(new java.awt.Font("SansSerif", 0, 13));
    jTextField5.setFont(new java.awt.Font("SansSerif", 0, 13));
    // Each XYConstraints is x, y, width, height in pixels. A height of -1 keeps the field's
    // preferred height. Every label sits in a fixed row beside or under its field, so moving one
    // field means moving its labels too.
    this.getContentPane().add(jTextField1, new XYConstraints(143, 33, 226, -1));
    this.getContentPane().add(jLabel5, new XYConstraints(63, 56, 335, 22));
    this.getContentPane().add(jLabel1, new XYConstraints(42, 33, 99, 20));
    this.getContentPane().add(jTextField2, new XYConstraints(143, 96, 226, -1));
    this.getContentPane().add(jLabel2, new XYConstraints(50, 96, 91, 20));
    this.getContentPane().add(jLabel6, new XYConstraints(26, 118, 416, 21));
    this.getContentPane().add(jPasswordField1, new XYConstraints(143, 159, 226, -1));
    this.getContentPane().add(jLabel3, new XYConstraints(49, 159, 91, 20));
    this.getContentPane().add(jLabel7, new XYConstraints(26, 182, 416, 21));
    this.getContentPane().add(jTextField5, new XYConstraints(142, 222, 226, -1));
    this.getContentPane().add(jLabel10, new XYConstraints(26, 245, 416, 21));
    this.getContentPane().add(jLabel11, new XYConstraints(22, 223, 115, 19));
    this.getContentPane().add(jLabel12, new XYConstraints(26, 279, 442, 20));
    this.getContentPane().add(jLabel13, new XYConstraints(26, 262, 416, 20));
    this.getContentPane().add(cancelButton, new XYConstraints(255, 337, 85, 33));
    this.getContentPane().add(okButton, new XYConstraints(144, 338, 85, 33));
    // This runs after the button has been added to the content pane, which is what gives
    // getRootPane() a root pane here. Making OK the default button lets Enter submit the form.
    okButton.getRootPane().setDefaultButton(okButton);
  }

  //Methods
  public void populateDialog(MasterBook jb, String domainName, String userName, String password, String subdomain) {
  	// The fields are filled from the arguments without any check, and a null string simply leaves
  	// a field empty.
  	jBook1 = jb;
  	jTextField1.setText(domainName);
    jTextField2.setText(userName);
    jPasswordField1.setText(password);
    jTextField5.setText(subdomain);
  }

  //Overridden so the dialog is disposed when the window is closed
  protected void processWindowEvent(WindowEvent e)  {
    // The dialog is disposed before the superclass handles the closing event, and this is the same
    // as Cancel: eOKPressed is not touched.
    if (e.getID() == WindowEvent.WINDOW_CLOSING)    {
      this.dispose();
    }
    super.processWindowEvent(e);
  }

  void cancelButton_actionPerformed(ActionEvent e)  {
    this.dispose();
  }

  void okButton_actionPerformed(ActionEvent e){
  	try {
    // Each write targets the workbook range with the same name. If any write throws, the rest are
    // skipped, eOKPressed keeps its earlier value and the dialog stays open. The error is only
    // printed.
    jBook1.setValueInRangeName("DomainName",jTextField1.getText(),"text");
    jBook1.setValueInRangeName("UserName",jTextField2.getText(),"text");
    // getPassword returns a char array, so it is turned into a String before it is stored like the
    // other fields.
    String password = new String(jPasswordField1.getPassword());
    jBook1.setValueInRangeName("Password",password,"text");
    jBook1.setValueInRangeName("WriteDomain",jTextField5.getText(),"text");
    // The OK event is recorded only after all four writes have succeeded.
    eOKPressed = e;
    this.dispose();
    }catch(Exception ex) {ex.printStackTrace();}
  }
}
