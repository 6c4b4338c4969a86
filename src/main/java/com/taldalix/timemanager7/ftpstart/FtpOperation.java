/*
 * Adds a remote mode to the main frame that mirrors the ".vts" data files to and from an FTP
 * server. The constructor reads the ISP designation from the parameter book. When a domain is
 * stored and the saved mode is 1, it opens a connection and downloads every file the server lists,
 * then loads "tm.vts"; a failed download falls back to local mode. Mode changes go through
 * remoteMode and setMode, which save the mode digit to "parm.vts" and rewrite the menu text and
 * title. Transfers need ftp to have been built by reestablishFTPConnection and tmC1.remoteMode to
 * be 1.
 */
package com.taldalix.timemanager7.ftpstart;

import com.borland.jbcl.layout.PaneConstraints;
import com.taldalix.timemanager7.CenterDialog;
import com.taldalix.timemanager7.MasterBook;
import com.taldalix.timemanager7.TimeManagerFrame;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

import javax.swing.JMenuItem;

public class FtpOperation extends TimeManagerFrame {
	/**
	 * Return value of the warning box shown when the startup download fails.
	 */
	int remoteOff = 0; 
	/**
	 * Parsed from the "ISPdesignation" defined name; 1 makes remoteMode ask through the parameters
	 * dialog and puts the Parameters item in the View menu, other values skip both.
	 */
	int ISPdesignation;
    boolean parametersModified = false;
    /**
     * Null until reestablishFTPConnection runs, and replaced by a new object each time it runs.
     */
    FtpFile      ftp;
    /**
     * Domain and subdomain joined by "/", e.g. "host" and "data/" give "host/data/"; passed to
     * each ftpThisFile call and shown in the title.
     */
    String url;
    ViewParameters viewParameters = new ViewParameters(this);
    JMenuItem jMenuRemoteAccess = new JMenuItem();
    JMenuItem jMenuViewParamteres = new JMenuItem();
    JMenuItem jMenuReconnectToRemoteServer = new JMenuItem();
    TimeManagerClass  tmC1;
    
    
    public FtpOperation(TimeManagerClass tmC) throws Exception {
    	super(tmC.fileManagement);
        tmC1 = tmC;
        // parseInt sits outside the try, so a non-numeric stored value makes the constructor
        // throw.
        ISPdesignation = Integer.parseInt(tmC1.updateParameters.jBook2.getDefinedName("ISPdesignation"));
		// Remote startup needs both a stored domain name and a saved mode of 1; in every other
		// case the frame starts in local mode.
		if( !tmC1.updateParameters.domainName.equals("") && tmC.remoteMode == 1) {
            try {
                url = tmC1.updateParameters.domainName + "/" + tmC1.updateParameters.subdomain;
                this.setTitle("Time Manager 7 - " + url + "tm.vts" );
                // File.length() is 0 for a missing file, so the log is only deleted once an
                // existing one passes 50000 bytes.
                File l = new File("ftplog.txt");
                if (l.length() > 50000) {
                	l.delete();
                	}
            	 reestablishFTPConnection();
         		// The download runs before "tm.vts" is read below, so the frame shows the fetched
         		// copy.
         		boolean r = transferAllFiles("Download");
         		if(r == false) {
         			remoteOff = jBook1.messageBox("Due to a problem with remote access Remote Mode is now turned off until you correct the remote connection problem.","Remote Access Unavailable",(short) 1) ;
         		if(ftp.logonException.equals("") == false) {
         			jBook1.messageBox("System detects the following error: " + ftp.logonException, "Logon Error Message", (short) 1);
         			}
         			// tmC1.remoteMode is still 1 here, so remoteMode takes its else branch and
         			// only switches to local mode.
         			remoteMode("");
         		} else {
         			setMode("Remote Mode", 1);
         		}
         		} catch (Exception e) { 
         			e.printStackTrace(); 
          		}
            } else {
        		setMode("Local Mode", 0);
        }
        jBook1 = tmC.fileManagement.readManager("tm.vts", jBook1);
        jbInit();
        CenterDialog cDlg = new CenterDialog();
        cDlg.centerScreen(this, true);
        // An empty domain name means the parameters were never set; forcing mode 0 makes
        // remoteMode run its setup branch and then upload the local files.
        if( tmC1.updateParameters.domainName.equals("") ) {
        	jBook1.messageBox("Please Update Remote Mode Operation Parameters.","First Time Remote Operation Install", (short) 1);
        	tmC1.remoteMode = 0;
        	remoteMode("Upload");
        	}
        requestFoucsInAThread();
        this.startAppointmentReminderThread(this);
        }
    
    /**
     * Closes the log writer and logs out only in remote mode with an existing ftp object;
     * IOExceptions from these calls are ignored.
     */
    public void exitAction() {
    	try {
    		if( tmC1.remoteMode == 1 && ftp != null) {
               	ftp.fw.close();
            	if( ftp.ftp.isConnected() ) {
                    ftp.ftp.logout();
	   	            ftp.ftp.disconnect();
           		}
           	}
    	}
    		catch(IOException ie) { } 
    }

		
/**
 * Returns true with no transfer when not in remote mode. Otherwise it lists the files and
 * transfers them in order, stopping at the first failure; e.g. three files where the second fails
 * means the first is sent, the third is never tried, and false is returned.
 */
protected boolean transferAllFiles(String method){
		try 
			{ 
            if (tmC1.remoteMode == 1) 
            	{ 
            	boolean failed = false; 
            	File d = new File("."); 
                File[] f; 
                                
	                                
                // Uploads take local files from the working directory; otherwise the list comes
                // from the server's subdomain folder.
                if (method == "Upload") { 
                	updateStatusBar("File transfer to remote server is taking place.....please wait!");
	                f = d.listFiles(new FilenameFilter(){ 
	                      	public boolean accept(File d, String n) 
		                    	{ 
		                        	// Lower-casing first makes the match case-insensitive, so
		                        	// "TM.VTS" is included.
		                        	return n.toLowerCase().endsWith(".vts");
				            	}} 
	            		);
	                    	}
	               	                    
	                else { 
	                    f = ftp.FileList(tmC1.updateParameters.subdomain); 
	                    	}   
	                    
                int i = 0; 
                int l = f.length;
                // An empty listing counts as failure, so a server with no files never reports a
                // successful download.
                if(l == 0) { return false; }
                
                for (i = 0; i < l; i++)
                	{ 
                    boolean r = transferAFile(f[i].getName(),method); 
                    if (!r) { failed = true; break; }
                    	} 
                statusBar.setText(" ");
      			
                	if (failed) { 
                    	return false; 
                    	}
               		else { 
                    	return true;
                    	} 
                } 
            	return true; 
              } 
            catch (Exception ex) {
            	return false;
            }
 }
        		
    
    /**
     * Only the reply "Complete" counts as success. A "connection dropped" reply gets one retry on
     * a fresh connection; any other reply, or a failed retry, shows three message boxes and
     * returns false, e.g. "connection dropped" then "Complete" returns true with no message.
     */
    boolean transferAFile(String filename, String method){
            String ftpSuccess = "";
                ftpSuccess = ftp.ftpThisFile(filename, tmC1.updateParameters.subdomain, method, url);
            	if( ftpSuccess.equals("connection dropped")) {
                    reestablishFTPConnection();
                    ftpSuccess = ftp.ftpThisFile(filename, tmC1.updateParameters.subdomain, method, url);
                    }
                if(!ftpSuccess.equals("Complete")) {
                    jBook1.messageBox(filename + " " + method + " " + "operation failed! One of your remote server parameters may be incorrect.", "FTP FAILED!!!", (short) 1);
                    jBook1.messageBox(ftpSuccess + ftp.logonException, "ERROR Message", (short) 1);
                    jBook1.messageBox("Please correct error and retry operation.", "FTP FAILED!!!", (short) 1);
                    return false;
                }
            return true;
        }
        
    
        /**
         * On OK the new settings take effect at once: remote mode is set, a connection is built
         * from the reloaded credentials and all local files are uploaded; failures are reported by
         * transferAFile's message boxes.
         */
        void jMenuViewParamteres_actionPerformed(ActionEvent e) {
            parametersModified = viewParameters.ShowParametersDialog();
            if( parametersModified == true ) {
                setMode("Remote Mode", 1);
                reestablishFTPConnection();
                transferAllFiles("Upload");
            }
    }
        
    /**
     * In local mode this offers the options dialog; in remote mode the same item switches straight
     * back to local.
     */
    protected void jMenuRemoteAccess_actionPerformed(ActionEvent e) {
       	try {
       		if( tmC1.remoteMode == 0 ) {
       			RemoteMode dlg = new RemoteMode();
       			CenterDialog cDlg = new CenterDialog(dlg, this);
       			cDlg.positionDialog();
       			// eOKPressed keeps its "Cancel" command unless the OK button was clicked.
       			if (dlg.eOKPressed.getActionCommand() == "OK")	{
       				if(dlg.jRadioButton4.isSelected()) {
       				    // present documentation on remote mode
       					Help help = new Help(tmC1); 
       				    help.openHelpFile("Remote Mode Instructions.vts");
       					}
                    if (dlg.jRadioButton2.isSelected()) {
                        remoteMode("Download");
                        // After a download the schedule is re-read from the fetched "tm.vts" and
                        // the book is added back to the pane relative to the status bar.
                        jBook1 = tmC1.fileManagement.readManager("tm.vts", jBook1); 
                        contentPane.add(jBook1, new PaneConstraints("jBook1", "statusBar", "Top", 0.975F));
                    	}
                    if (dlg.jRadioButton1.isSelected()) {
                        remoteMode("Upload");
                    	}
                    // This choice turns remote mode on with no transfer and only connects when no
                    // ftp object exists yet.
                    if(dlg.jRadioButton3.isSelected()) {
                           	setMode("Remote Mode", 1);
                            if(ftp == null) 
            	               reestablishFTPConnection();
           					}
           	       		}
                   	}
       		else {
       			remoteMode("");                            
            }
       		} catch (Exception e0) { 
       			e0.printStackTrace(); 
        		}
    	}
    
    /**
     * From local mode it asks for parameters, or assumes them accepted when ISPdesignation is not
     * 1; once accepted it sets remote mode and, for a non-empty method, connects and transfers in
     * that direction, reverting to local on failure. A cancelled dialog or a start in remote mode
     * leaves it in local mode.
     */
    void remoteMode(String method) {
    	System.out.println("Current Mode is: " + tmC1.remoteMode);
        try {
            if (tmC1.remoteMode == 0) {
            	if (ISPdesignation == 1) {
            		parametersModified = viewParameters.ShowParametersDialog();
            	} else {
            		parametersModified = true;
            	}
            	if( parametersModified == true ) {
                    setMode("Remote Mode", 1);
                    if(!method.equals("")) {
                    	reestablishFTPConnection();
                    	
                       	boolean r = transferAllFiles(method);
                        if (!r) {
                    		jBook1.messageBox("Invalid Remote Access Parameters. Please Try Again.", "FTP Failed!", (short) 1);
            				setMode("Local Mode", 0);
                        }
                    }
            	} else {
    				setMode("Local Mode", 0);
            	}
       		} else {
       			setMode("Local Mode", 0);
       		}
            } catch (Exception e) { 
    			e.printStackTrace(); 
   		}
    }
    
    /**
     * The digit is written to the "RemoteMode" defined name and saved before tmC1.remoteMode
     * changes, so the next start reads the same mode. Callers pass "Remote Mode" or "Local Mode";
     * the menus and title follow mode while the saved value follows modeDigit.
     */
    void setMode(String mode, int modeDigit) {
        try {
            tmC1.updateParameters.jBook2.setDefinedName("RemoteMode", "" + modeDigit);
            SaveParameters(tmC1.updateParameters.jBook2);
            tmC1.remoteMode = modeDigit;
           	
            if(mode == "Remote Mode") {
                jMenuRemoteAccess.setText("Switch to Local Mode");
                jMenuViewParamteres.setVisible(true);
                // The reconnect item is set invisible in both branches.
                jMenuReconnectToRemoteServer.setVisible(false);
                url = tmC1.updateParameters.domainName + "/" + tmC1.updateParameters.subdomain;
                this.setTitle("Time Manager 7 - Remote Mode - " + url + "tm.vts");
            } else {
                jMenuRemoteAccess.setText("Switch to Remote Mode");
                jMenuViewParamteres.setVisible(false);
                jMenuReconnectToRemoteServer.setVisible(false);
                this.setTitle("Time Manager 7 - Local Mode - " + "tm.vts" );
                }
    	} catch (Exception e) { 
        	e.printStackTrace(); 
       	}
    }
    
    protected void addViewParamteresMenuItem() {
        try {
            jMenuViewParamteres.setText("Parameters");
            jMenuViewParamteres.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
            			jMenuViewParamteres_actionPerformed(e);
                        }
                    });
            	// The listener is always attached, but the item is only placed in the View menu
            	// when ISPdesignation is 1.
            	if (ISPdesignation == 1) {
            		jMenuView.add(jMenuViewParamteres);
                    }
        	} catch (Exception e) { 
            	e.printStackTrace(); 
           	}
    }

    protected void addRemoteAccessMenuItem() {
        jMenuFile.add(jMenuRemoteAccess);
        jMenuRemoteAccess.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
        		    jMenuRemoteAccess_actionPerformed(e);
                }
            });
    }

    
    protected void addReconnectToRemoteServerMenuItem() {
        jMenuFile.add(jMenuReconnectToRemoteServer);
        jMenuReconnectToRemoteServer.setText("Reconnect To Remote Server");
        jMenuReconnectToRemoteServer.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
            		jMenuReconnectToRemoteServer_actionPerformed(e);
                }
            });
    }
    
    void jMenuReconnectToRemoteServer_actionPerformed(ActionEvent e) {
   		reestablishFTPConnection();
    }

	    /**
	     * Deletes "parm.vts" and then writes the book back under the same name; errors are
	     * printed, not thrown, so setMode carries on.
	     */
	    void SaveParameters(MasterBook jBook2)
    {
        try {   
            File f = new File("parm.vts");          
            f.delete();
            tmC1.fileManagement.saveManager(f.toString(), jBook2);
        }   catch (Exception e) { 
                e.printStackTrace(); 
            }
    }
    
    /**
     * Uses the fields filled by populateParameters, so it must run after that call to get the
     * stored credentials.
     */
    void reestablishFTPConnection() {
		ftp = new FtpFile(tmC1.updateParameters.domainName,
                          tmC1.updateParameters.userName,
                          tmC1.updateParameters.password);
                          }
}
