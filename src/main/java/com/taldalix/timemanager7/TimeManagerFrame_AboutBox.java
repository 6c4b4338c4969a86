/*
 * Builds a fixed-size, modal About dialog on an orange background, with every component at a fixed
 * position. Read-only text areas serve as labels and as two link texts. Mouse handlers on the link
 * texts switch the cursor and colour while the pointer is over them, and a click passes the
 * matching site address to BrowserControl.displayURL. OK, also the default button, disposes the
 * dialog.
 */
package com.taldalix.timemanager7;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

/**
 * Help | About box: product, version, copyright and author, with the company and product web
 * sites as link text (jTextArea1, jTextArea4) that opens in the browser when clicked.
 */
public class TimeManagerFrame_AboutBox extends JDialog {
  private XYLayout xYLayout1 = new XYLayout();
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JTextArea jTextArea1 = new JTextArea();
  private JTextArea jTextArea2 = new JTextArea();
  private JTextArea jTextArea3 = new JTextArea();
  private JTextArea jTextArea4 = new JTextArea();
  private JButton okButton = new JButton();
  /**
   * A link is drawn in linkColor at rest and in activeLinkColor while the pointer is over it; the
   * exit handlers put linkColor back.
   */
  private Color linkColor = Color.blue;
  private Color activeLinkColor = Color.red;
  /**
   * Both addresses start with "http:", so displayURL's scheme test opens them as web addresses and
   * not as file paths. The shown link text has no scheme, so the click uses these fields and not
   * the text.
   */
  String companySite = "http://www.acmesoftware.example/";
  String productSite = "http://www.planner-home.example/";

  /**
   * The main frame becomes the owner; modality and title are set later in jbInit.
   */
  public TimeManagerFrame_AboutBox(TimeManagerFrame parent) {
    super(parent);
    try {
      jbInit();
      pack();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    xYLayout1.setWidth(360);
    xYLayout1.setHeight(250);
    this.setModal(true);
    this.setResizable(false);
    this.setTitle("About");
    this.getContentPane().setLayout(xYLayout1);
    this.getContentPane().setBackground(Color.orange);
    jLabel1.setFont(new Font("Serif", 3, 28));
    jLabel1.setForeground(Color.blue);
    jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel1.setText("Time Manager 7");
    jLabel2.setFont(new Font("Dialog", 0, 13));
    jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
    // The version text comes from Vitals.version, so it stays in step with the value kept there.
    jLabel2.setText("Version " + Vitals.version);
    jTextArea2.setFont(new Font("Dialog", 0, 13));
    // Non-opaque so the orange background shows through; non-editable so the text reads as a label
    // and cannot be changed.
    jTextArea2.setOpaque(false);
    jTextArea2.setEditable(false);
    jTextArea2.setText("Copyright (c) 2004  Acme Software, Inc.");
    jTextArea3.setFont(new Font("Dialog", 2, 13));
    jTextArea3.setOpaque(false);
    jTextArea3.setEditable(false);
    jTextArea3.setText("Designed & Developed by Jane Doe");
    jTextArea1.setFont(new Font("Dialog", 1, 14));
    jTextArea1.setForeground(linkColor);
    jTextArea1.setOpaque(false);
    jTextArea1.setEditable(false);
    jTextArea1.setText("www.acmesoftware.example");
    jTextArea1.addMouseListener(new TimeManagerFrame_AboutBox_jTextArea1_mouseAdapter(this));
    jTextArea4.setFont(new Font("Dialog", 1, 14));
    jTextArea4.setForeground(linkColor);
    jTextArea4.setOpaque(false);
    jTextArea4.setEditable(false);
    jTextArea4.setText("www.planner-home.example");
    jTextArea4.addMouseListener(new TimeManagerFrame_AboutBox_jTextArea4_mouseAdapter(this));
    okButton.setFont(new Font("Dialog", 0, 13));
    okButton.setText("OK");
    okButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        okButton_actionPerformed(e);
      }
    });
    this.getContentPane().add(jLabel1, new XYConstraints(40, 14, 280, 40));
    this.getContentPane().add(jLabel2, new XYConstraints(100, 56, 160, 22));
    this.getContentPane().add(jTextArea2, new XYConstraints(52, 90, -1, -1));
    this.getContentPane().add(jTextArea3, new XYConstraints(72, 114, -1, -1));
    this.getContentPane().add(jTextArea1, new XYConstraints(82, 146, -1, -1));
    this.getContentPane().add(jTextArea4, new XYConstraints(82, 172, -1, -1));
    this.getContentPane().add(okButton, new XYConstraints(137, 206, 85, 31));
    // Enter presses OK and closes the box.
    okButton.getRootPane().setDefaultButton(okButton);
  }

  /**
   * Disposing ends the modal showing, so the code that opened the box carries on.
   */
  void okButton_actionPerformed(ActionEvent e) {
    this.dispose();
  }

  void jTextArea1_mouseClicked(MouseEvent e) {
    BrowserControl.displayURL(companySite);
  }

  /**
   * The hand cursor and the red colour mark the text as clickable while the pointer is over it.
   */
  void jTextArea1_mouseEntered(MouseEvent e) {
    jTextArea1.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    jTextArea1.setForeground(activeLinkColor);
  }

  void jTextArea1_mouseExited(MouseEvent e) {
    jTextArea1.setCursor(Cursor.getDefaultCursor());
    jTextArea1.setForeground(linkColor);
  }

  /**
   * Same as the first link, but for the product site.
   */
  void jTextArea4_mouseClicked(MouseEvent e) {
    BrowserControl.displayURL(productSite);
  }

  void jTextArea4_mouseEntered(MouseEvent e) {
    jTextArea4.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    jTextArea4.setForeground(activeLinkColor);
  }

  void jTextArea4_mouseExited(MouseEvent e) {
    jTextArea4.setCursor(Cursor.getDefaultCursor());
    jTextArea4.setForeground(linkColor);
  }
}
