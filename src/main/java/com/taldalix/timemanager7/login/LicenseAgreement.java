/*
 * A dialog shows the license text in a scrolling pane and asks the user to accept with YES or
 * decline with NO. The close box is disabled, so the choice must go through one of the buttons.
 * Declining asks for confirmation and, if confirmed, sets noActivated before disposing; accepting
 * only disposes. noActivated is the only result left for the caller to read.
 */
package com.taldalix.timemanager7.login;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;

public class LicenseAgreement extends JDialog 
{
  private XYLayout xYLayout2 = new XYLayout();
  private JLabel jLabel1 = new JLabel();
  private JButton jOKButton = new JButton();
  private JButton jCancelButton = new JButton();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JTextArea jTextArea1 = new JTextArea();
  private JTextPane jTextPane1 = new JTextPane();
  /**
   * Stays false on YES and on a NO the user then takes back; becomes true only when the abort is
   * confirmed.
   */
  public boolean noActivated = false;

  public LicenseAgreement(Frame frame, String title, boolean modal) 
  {
    super(frame, title, modal);
    try 
    {
      // If jbInit throws, pack is skipped and the dialog keeps whatever was built before the
      // failure.
      jbInit();
      pack();
    }
    catch(Exception ex) 
    {
      ex.printStackTrace();
    }
  }

  private void jbInit() throws Exception 
  {
    // XYLayout places each child at the absolute x, y, width and height in its XYConstraints, so
    // this size and the constraints below must stay in step; e.g. the buttons at y 465 with height
    // 30 end at 495, inside the 546 height.
    xYLayout2.setWidth(656);
    xYLayout2.setHeight(546);
    getContentPane().setLayout(xYLayout2);
    jLabel1.setForeground(new Color(255, 105, 144));
    jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel1.setText("<html><b><font size=6>Time Manager 7"+
    "<sup><font size=4> © </sup> License Agreement</b></html>");
    jLabel1.setBackground(new Color(224, 112, 227));
    jLabel1.setFont(new Font("SansSerif", Font.BOLD, 22));
    getContentPane().setBackground(new Color(255, 210, 175));
    jOKButton.setFont(new Font("Dialog", 0, 13));
    // Marking YES as selected only sets its selected state; it does not fire the action listener.
    jOKButton.setSelected(true);
    jOKButton.setText("YES");
    jOKButton.addActionListener(new java.awt.event.ActionListener() 
    {
      public void actionPerformed(ActionEvent e) 
      {
        jOKButton_actionPerformed(e);
      }
    });

    jCancelButton.setFont(new Font("Dialog", 0, 13));
    jCancelButton.setText("NO");
    jCancelButton.addActionListener(new java.awt.event.ActionListener() 
    {
      public void actionPerformed(ActionEvent e) 
      {
        jCancelButton_actionPerformed(e);
      }
    });

    getContentPane().setBackground(new Color(255,210,175));
    // With the close box disabled, noActivated can change only through the NO handler.
    this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    jScrollPane1.getViewport().setBackground(Color.white);
    jTextArea1.setFont(new java.awt.Font("Serif", 1, 12));
    jTextArea1.setForeground(new Color(225, 105, 144));
    // Non-opaque so the content pane's background shows behind the acknowledgement text.
    jTextArea1.setOpaque(false);
    jTextArea1.setEditable(false);
    jTextArea1.setSelectionColor(new Color(230, 180, 191));
    jTextArea1.setText("BY CLICKING ON THE \"YES\" BUTTON"+
    " YOU ACKNOWLEDGE THAT YOU HAVE READ THIS AGREEMENT,"+
    " UNDERSTAND IT AND AGREE TO BE BOUND BY ITS TERMS "+
    "AND CONDITIONS.");
    jTextArea1.setLineWrap(true);
    jTextArea1.setWrapStyleWord(true);
    jTextPane1.setFont(new java.awt.Font("Serif", 0, 14));
    jTextPane1.setEditable(false);
    getContentPane().add(jLabel1,  new XYConstraints(38, 8, 555, 46));
    getContentPane().add(jTextArea1,  new XYConstraints(55, 380, 560, 57));
    getContentPane().add(jScrollPane1,  new XYConstraints(37, 72, 574, 274));
    getContentPane().add(jCancelButton, new XYConstraints(345, 465, 82, 30));
    getContentPane().add(jOKButton, new XYConstraints(229, 465, 82, 30));
    // The text pane sits in the scroll pane's viewport, so long license text scrolls inside the
    // 574 by 274 area.
    jScrollPane1.getViewport().add(jTextPane1, null);
    // Loads the license text from a resource beside this class; a failure here propagates to the
    // constructor's catch.
    jTextPane1.setPage(LicenseAgreement.class.getResource
		("License_Registeration.txt"));
  }

  void jCancelButton_actionPerformed(ActionEvent e) 
  {
    // Any answer other than yes leaves the license dialog open and noActivated unchanged.
    int response = JOptionPane.
		showConfirmDialog(null,
			"Canceling here will abort Time Manager 7 "+
			"registeration. Are you sure you want this?",
			"Abort Process",
		JOptionPane.YES_NO_OPTION);
    if (response == JOptionPane.YES_OPTION)
    {
      noActivated = true;
      dispose();
    }
  }

  void jOKButton_actionPerformed(ActionEvent e) 
  {
    dispose();
  }
}
