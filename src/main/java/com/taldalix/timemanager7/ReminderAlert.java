/*
 * Shows an appointment reminder in a modal dialog and beeps on a background thread until the user
 * acknowledges it. The constructor stores the text, the frame and the period before jbInit,
 * because jbInit uses them for the title, the label and the checkbox state, and it starts the
 * beeping. Acknowledging sets acknowledgeStatus, which the beep loop checks, passes the user's
 * choice to TimeManagerFrame through fiveMinuteWarning, and disposes the dialog.
 */
package com.taldalix.timemanager7;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class ReminderAlert extends JDialog {
  private XYLayout xYLayout1 = new XYLayout();
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  JButton jButton1 = new JButton();
  private JCheckBox jCheckBox1 = new JCheckBox();
  private String remindMe;
  /**
   * Checked by the beep thread before each beep, so beeping ends within one 3-second sleep after
   * acknowledgement.
   */
  public boolean acknowledgeStatus=false;
  TimeManagerFrame timeManagerFrame;
  int reminderPeriod;
  Thread beepAlert;

  //Parent's frame, JDialog title, modal
  public ReminderAlert(Frame frame, String title, boolean modal, String reminder, TimeManagerFrame tmf, int rp) {
    super(frame, title, modal);
    try {
      remindMe = reminder;
      timeManagerFrame=tmf;
      reminderPeriod=rp;
      jbInit();
      pack();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }
  public ReminderAlert(String reminder, TimeManagerFrame tmf, int rp) {
    this(null, "", false, reminder, tmf, rp);
  }
  private void jbInit() throws Exception {
    jLabel1.setFont(new java.awt.Font("Dialog", 1, 13));
    jLabel1.setText("Appointment Reminder For:");
    xYLayout1.setWidth(240);
    xYLayout1.setHeight(183);
    // Makes the dialog modal whatever modal value was passed to the constructor.
    this.setModal(true);
    this.setResizable(false);
    // For example, a period of 10 gives the title "10 Minute Warning".
    this.setTitle(reminderPeriod + " Minute Warning");
    this.getContentPane().setLayout(xYLayout1);
    jLabel2.setFont(new java.awt.Font("Serif", 2, 14));
    jLabel2.setForeground(Color.red);
    jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel2.setText(remindMe);
    jButton1.setFont(new java.awt.Font("Dialog", 0, 13));
    jButton1.setText("Acknowledge");
    jButton1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton1_actionPerformed(e);
      }
    });
    jCheckBox1.setFont(new java.awt.Font("Dialog", 0, 13));
    jCheckBox1.setText("Remind me again later");
    // Only a 10-minute reminder can ask to be reminded again, and that box starts ticked; for
    // other periods the box is cleared and locked.
    if(reminderPeriod==10){
      jCheckBox1.setSelected(true);
    } else {
      jCheckBox1.setSelected(false);
      jCheckBox1.setEnabled(false);
    }
    this.getContentPane().add(jButton1, new XYConstraints(70, 125, -1, 31));
    this.getContentPane().add(jLabel2, new XYConstraints(3, 41, 233, 23));
    this.getContentPane().add(jLabel1, new XYConstraints(32, 13, 170, 26));
    this.getContentPane().add(jCheckBox1, new XYConstraints(45, 79, 185, -1));
    beepInAThread();
    //give the Acknowledge button the focus
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        jButton1.requestFocus();
      }
    });

  }

  void beepInAThread() {
    beepAlert=new Thread(new Runnable() {
      public void run() {
        try{
          int i=0;
          //Beep every 3000 milliseconds, at most 40 times, until acknowledged
          while(acknowledgeStatus==false && i<40) {
            java.awt.Toolkit.getDefaultToolkit().beep();
            Thread.sleep(3000);
            i++;
            System.out.println(i);
          }
        } catch (java.lang.InterruptedException internalError) {
          //An interruption only stops the beeping
        }
      }
    });
    beepAlert.start();
  }
  void jButton1_actionPerformed(ActionEvent e) {
    acknowledgeStatus=true;
    // A ticked box with the 10-minute reminder asks the frame for a later warning; a 5-minute
    // reminder always clears that request.
    if(jCheckBox1.isSelected()) timeManagerFrame.fiveMinuteWarning=true;
    if(reminderPeriod==5) timeManagerFrame.fiveMinuteWarning=false;
    // Dropping the reference does not stop the thread; it ends through acknowledgeStatus.
    beepAlert=null;
    this.dispose();
  }
}
