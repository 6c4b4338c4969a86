/*
 * A modal dialog that asks which remote-mode action to run. The four radio buttons share one
 * group, so exactly one is selected, and the "more information" choice starts selected and
 * focused. OK stores its own event in eOKPressed, while Cancel only closes, leaving the starting
 * "Cancel" event. The caller reads eOKPressed and the package-visible buttons once the dialog is
 * gone.
 */
package com.taldalix.timemanager7.ftpstart;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class RemoteMode extends JDialog {
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    JRadioButton jRadioButton1 = new JRadioButton();
    JRadioButton jRadioButton2 = new JRadioButton();
    JRadioButton jRadioButton3 = new JRadioButton();
    JRadioButton jRadioButton4 = new JRadioButton();
    private JTextArea jTextArea1 = new JTextArea();
    private JButton cancelButton = new JButton();
    private JButton okButton = new JButton();
    ButtonGroup buttonGroup1 = new ButtonGroup();
    /**
     * Starts as a "Cancel" command; OK's event replaces it, and its action command is the button
     * text "OK" because none is set explicitly.
     */
    public ActionEvent eOKPressed = new ActionEvent(this, 1, "Cancel");
    
    public RemoteMode(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        try {
            jbInit();
            pack();
            	}
        catch(Exception ex) {
            ex.printStackTrace();
        	}
    	}

    public RemoteMode() {
        // No owner frame and modal, so the caller's flow waits on the user.
        this(null, "", true);
    	}

    private void jbInit() throws Exception {
        jLabel1.setFont(new java.awt.Font("Dialog", 1, 13));
        jLabel1.setText("Select the desired operation and click OK:");
        this.setTitle("Remote Mode Options");
        getContentPane().setLayout(xYLayout1);
        jRadioButton1.setFont(new java.awt.Font("Dialog", 0, 13));
        jRadioButton1.setText("Update Remote Server with Local Files");
        jRadioButton2.setFont(new java.awt.Font("Dialog", 0, 13));
        jRadioButton2.setText("Update Local Computer with Remote Server Files");
        jRadioButton3.setFont(new java.awt.Font("Dialog", 0, 13));
        jRadioButton3.setText("Turn on Remote Mode without Performing any File Transfer Operation");
        // These give the layout its preferred size, which pack() uses for the dialog.
        xYLayout1.setWidth(478);
        xYLayout1.setHeight(391);
        jRadioButton4.setFont(new java.awt.Font("Dialog", 1, 13));
        jRadioButton4.setForeground(Color.red);
        jRadioButton4.setText("NOT SURE! Give me More Information!");
        jTextArea1.setText("WARNING: Improper operation of Remote Mode function of the Time Manager 7 may result in loss of data. Please read the instructions carefully and make sure you understand them clearly before you activate any of the Remote Mode operations.");
        jTextArea1.setLineWrap(true);
        jTextArea1.setWrapStyleWord(true);
        cancelButton.setFont(new java.awt.Font("Dialog", 0, 13));
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelButton_actionPerformed(e);
            }
        });
        okButton.setFont(new java.awt.Font("Dialog", 0, 13));
        okButton.setSelected(true);
        okButton.setText("OK");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                okButton_actionPerformed(e);
            }
        });
        // XYConstraints are x, y, width and height in pixels.
        getContentPane().add(jLabel1, new XYConstraints(34, 25, 265, 18));
        getContentPane().add(jRadioButton1, new XYConstraints(34, 60, 338, 22));
        getContentPane().add(jRadioButton2, new XYConstraints(34, 92, 354, 22));
        getContentPane().add(jRadioButton3, new XYConstraints(34, 126, 470, 22));
        getContentPane().add(jRadioButton4, new XYConstraints(34, 158, 342, 22));
        getContentPane().add(jTextArea1, new XYConstraints(34, 196, 411, 93));
        getContentPane().add(okButton, new XYConstraints(145, 319, 85, 33));
        getContentPane().add(cancelButton, new XYConstraints(255, 318, 85, 33));
        buttonGroup1.add(jRadioButton2);
        buttonGroup1.add(jRadioButton1);
        buttonGroup1.add(jRadioButton3);
        buttonGroup1.add(jRadioButton4);
        // With the help choice preselected, clicking OK without choosing only opens the
        // instructions and changes no files.
        jRadioButton4.setSelected(true);
        // Deferred with invokeLater so the focus request runs after the dialog is shown.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                jRadioButton4.requestFocus();
            	}
        	});
    	}
    
    /**
     * eOKPressed is left unchanged, so the caller sees "Cancel".
     */
    void cancelButton_actionPerformed(ActionEvent e) {
        dispose();
    	}

    void okButton_actionPerformed(ActionEvent e) {
        eOKPressed = e;
        dispose();
    	}
	}
