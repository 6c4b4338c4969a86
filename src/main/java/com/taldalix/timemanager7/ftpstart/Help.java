/*
 * Shows a help document in a separate frame: the constructor lays out a spreadsheet-style book and
 * centres the window, and openHelpFile then reads the named file from the "Help" folder into it.
 */
package com.taldalix.timemanager7.ftpstart;

import com.f1j.util.F1Exception;
import com.taldalix.timemanager7.CenterDialog;
import com.taldalix.timemanager7.MasterBook;

import java.awt.BorderLayout;
import java.io.IOException;

import javax.swing.JFrame;

public class Help extends JFrame {
    private MasterBook jBook1 = new MasterBook();
    
	public Help(TimeManagerClass tmC1) {
		try {
		jbInit();
        CenterDialog cDlg = new CenterDialog();
        cDlg.centerScreen(this, true);
		jBook1.requestFocus();
            }                           
        catch (Exception ex) {
             }    
	}

	
	void openHelpFile(String filename)
    {
        try {
       	// Read errors are ignored, leaving the book empty.
       	jBook1.read("Help/"+ filename);
            }
        catch (F1Exception f1) { }
    catch (IOException e2) { }
    }
    private void jbInit() throws Exception {
        this.getContentPane().add(jBook1, BorderLayout.CENTER);     
        this.setTitle("Help");
    
    }


	
}
