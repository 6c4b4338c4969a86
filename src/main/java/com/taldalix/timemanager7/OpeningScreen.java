package com.taldalix.timemanager7;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class OpeningScreen extends JFrame {
  XYLayout xYLayout2 = new XYLayout();
  JLabel label1 = new JLabel();
  JLabel label6 = new JLabel();
  JLabel label7=new JLabel();
  JLabel label8= new JLabel();
  JLabel label9= new JLabel();
  JLabel label10= new JLabel();

  public OpeningScreen() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception {
    getContentPane().setLayout( xYLayout2 );

    label1.setText("Time Manager 7");
    label1.setHorizontalTextPosition( SwingConstants.CENTER );
    label1.setHorizontalAlignment( SwingConstants.CENTER );
    label1.setForeground(Color.blue);
    // Style 3 is Font.BOLD plus Font.ITALIC.
    label1.setFont( new Font("Serif", 3, 32) );
    label1.setBackground(Color.orange);
    label6.setHorizontalAlignment(SwingConstants.CENTER);
    label6.setText("Copyright (c) 2004  Acme Software, Inc.");
    label7.setText("Jane Doe");
    label7.setFont(new java.awt.Font("Dialog", 1, 13));
    label8.setText("Designed & Developed by ");
    label8.setFont(new java.awt.Font("Dialog", 2, 13));
    label9.setHorizontalAlignment(SwingConstants.CENTER);
    label9.setText("Version "+new Vitals().version);
    this.getContentPane().setBackground( Color.orange);
    // Disabling the frame makes it ignore mouse and keyboard input.
    setEnabled( false );
    xYLayout2.setWidth( 400 );
    xYLayout2.setHeight( 290 );

    label10.setFont(new java.awt.Font("Dialog", 1, 14));
    label10.setForeground(Color.blue);
    label10.setText("www.acmesoftware.example");
    // The XYConstraints values are x, y, width and height in pixels inside the 400 by 290 layout.
    getContentPane().add( label10, new XYConstraints(107, 223, 189, 23) );
    getContentPane().add( label7, new XYConstraints(160, 148, 89, 23) );
    getContentPane().add( label8, new XYConstraints(121, 116, 161, 35) );
    getContentPane().add( label1, new XYConstraints(82, 32, 223, 49) );
    getContentPane().add( label6, new XYConstraints(27, 186, 351, 23) );
    getContentPane().add( label9, new XYConstraints(123, 97, 151, 23) );
    setSize(new Dimension(400, 300));
    // This must happen before the frame becomes displayable, which is why it is in the constructor
    // path.
    setUndecorated(true);
  }

}
