/*
 * Program entry point: sets the system look and feel, loads the parameter book and shows the
 * opening screen. Then it opens the FTP-capable frame when "RemoteActivated" is 1, or a plain
 * frame otherwise, and finally hides the opening screen.
 */
package com.taldalix.timemanager7.ftpstart;

import com.taldalix.timemanager7.CenterDialog;
import com.taldalix.timemanager7.FileManagement;
import com.taldalix.timemanager7.OpeningScreen;
import com.taldalix.timemanager7.TimeManagerFrame;

import javax.swing.UIManager;

    public class TimeManagerClass {
    	public FileManagement fileManagement ;
    	public UpdateParameters updateParameters ;
        /**
         * 0 for local, 1 for remote; read from "RemoteMode" and changed by FtpOperation.setMode.
         */
        int remoteMode;
        int remoteActivated;
        
        public TimeManagerClass() {
        	System.setProperty("tm7.runmode", "ftp");
        	fileManagement = new FileManagement();
            updateParameters = new UpdateParameters(this);
        	}
            
        
        void jbInit() throws Exception {
           	OpeningScreen os = new OpeningScreen();
            CenterDialog cDlg = new CenterDialog();
            cDlg.centerScreen(os, false);
           	// Both defined names must parse as integers; otherwise the exception reaches main and
           	// is printed.
           	remoteActivated = Integer.parseInt(updateParameters.jBook2.getDefinedName("RemoteActivated"));
            remoteMode = Integer.parseInt(updateParameters.jBook2.getDefinedName("RemoteMode"));
            System.out.println(updateParameters.jBook2.getFileName());          
        	if (remoteActivated == 1) {
        		// we are in FTP runmode
                updateParameters.populateParameters();
            	new FtpOperation(this);
               } else { 
            	TimeManagerFrame frame = new TimeManagerFrame(fileManagement);
            	frame.jBook1 = fileManagement.readManager("tm.vts", frame.jBook1); 
            	frame.jbInit();
            	frame.setTitle("Time Manager 7");
            	// The trial flag is only checked on the local path.
            	if (updateParameters.jBook2.getDefinedName("Trial").equals("TRUE") ) {
					fileManagement.version=("Trial");
            	}
                cDlg.centerScreen(frame, true);
                frame.startAppointmentReminderThread(frame);
               }
        	os.setVisible(false);
        	}

        public static void main(String[] args) {
            try {
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                TimeManagerClass tmc = new TimeManagerClass();
                tmc.jbInit();
                } 
            catch(Exception e) {
                e.printStackTrace();
            	}
        	}
    	}
