/*
 * Reads and writes MasterBook spreadsheets in a per-user working folder, and backs data up to or
 * restores it from a drive root the user picks. saveManager and readManager both call
 * createHomeDirectory first, which sets the shared homeDirectory field that
 * loginFileDirectoryAdjustment and backupFiles rely on. readManager also leaves the full path in
 * dirFilename, which fileCorruption reads when a read fails. fileCorruption then falls back to the
 * .bak copy or asks for backup media, and may end the process. restoreFiles passes each .vts file
 * from the media through saveManager, so a restored tm file also gets a .bak copy.
 */
package com.taldalix.timemanager7;

import com.f1j.spreadsheet.ReadParams;
import com.f1j.spreadsheet.WriteParams;
import com.f1j.util.F1Exception;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

import javax.swing.JOptionPane;

public class FileManagement {
  /***************************************************************************
	 * This class does basic file access management: read and write
	 * to manage the files that have to be read and written throughout the application.
   ***************************************************************************/
	private String internalPassword = "<file-password>";
  /**
   * Only the value "Functional" lets saveManager write; any other value makes it show the
   * trial-mode message instead.
   */
  public String version="Functional";
  /**
   * Reads and writes use the same password, so files saved here can be opened again with
   * readParams.
   */
  public ReadParams readParams = new ReadParams(internalPassword);
  public WriteParams writeParams = new WriteParams().setOpenPassword(internalPassword);
	public String homeDirectory="";
	/**
	 * Is null when the property is not set, and then deployment.specifications is kept in
	 * homeDirectory like the other files.
	 */
	String deploymentDirectory= System.getProperty("jnlpx.deployment.user.home");
	public String fileSeparator=System.getProperty("file.separator");
  /**
   * Shared between readManager and fileCorruption: the recovery code uses the path left here by
   * the last read.
   */
  private String dirFilename;

  public void FileManagement() {}

	/***********************************************************************************
	 * This method saves files within the TimeManager7 working directory: //home/TimeManager7.
	 * It creates this working directory if it does not exist.
	 * The deployment.specifications file is written to the deployment directory
	 * instead, when that directory is known.
	 * Before a file whose name starts with "tm" is saved, the previous copy is kept
	 * as a .bak file.
	 ***********************************************************************************/
  public void saveManager(String filename, MasterBook jBook1) {
    try {
      if(version.equals("Functional")) {
        // Calling createHomeDirectory also sets homeDirectory, which loginFileDirectoryAdjustment
        // below needs.
        dirFilename = createHomeDirectory()+filename;
				//*Keep the previous version of the file as a .bak file
				if(filename.startsWith("tm")) {
          // For example, "tm.vts" becomes ".../TimeManager7/tm.vts.bak", the same name
          // fileCorruption reads after a failed read.
          String dirFilenameBack=dirFilename+".bak";
          File filenameBack = new File(dirFilenameBack);
          // Removing the old backup first means only the copy from just before this save is kept.
          if(filenameBack.exists()) {filenameBack.delete();}
          new File(dirFilename).renameTo(filenameBack);
        }

        //Setting Deployment Working Directory
        dirFilename=loginFileDirectoryAdjustment(filename);
				//*Writing out the content of the spreadsheet to file
        jBook1.write(dirFilename, writeParams.setFileType((short) 13));
				//*Making sure Dployment Specification File will appear older than filename
				adjustModificationDate(filename, dirFilename);

      } else { jBook1.messageBox("Cannot save with trial version. \nPlease upgrade software",
                                  "Trial Mode",
                                   (short) 1);
      }
    }
    catch (Exception e) { e.printStackTrace();
    }
  }

  /**
   * Returns the deployment-directory path only for deployment.specifications with a known
   * deployment directory. Otherwise it returns the file in homeDirectory, so createHomeDirectory
   * must have set it first.
   */
  public String loginFileDirectoryAdjustment(String filename) {
		String loginFilename;
		// homeDirectory already ends with a separator, so only the deployment path needs one
		// added; for example, homeDirectory "/home/ann/TimeManager7/" plus "tm.vts" gives
		// "/home/ann/TimeManager7/tm.vts".
		if(filename.equals("deployment.specifications") && deploymentDirectory!=null){
			loginFilename = deploymentDirectory
											+fileSeparator
											+filename;
		}else{
			loginFilename=homeDirectory+filename;
		}
		return loginFilename;
	}

	private void adjustModificationDate(String filename, String deploymentFilename) {
		// Uses the same condition as loginFileDirectoryAdjustment, so only a file that was written
		// to the deployment directory is touched.
		if(filename.equals("deployment.specifications") && deploymentDirectory!=null){
			File f = new File(deploymentFilename);
			// Moves the modification time back by a fixed number of milliseconds from the time
			// just written.
			f.setLastModified(f.lastModified() - 889032704);
    }
	}

	public String createHomeDirectory() {
		// In "ftp" run mode, files go to the current working directory as "./" and no folder is
		// created.
		if(System.getProperty("tm7.runmode").equals("ftp")) {
			homeDirectory = "."+fileSeparator;
      return homeDirectory;
		}
		String userHome = System.getProperty("user.home");
    homeDirectory = userHome+fileSeparator+"TimeManager7";
    File f = new File(homeDirectory);
    // mkdir creates only the last folder level, so this depends on user.home already existing.
    if(!f.isDirectory()) {
      f.mkdir();
    }
    // The trailing separator lets callers add a bare filename directly.
    homeDirectory = homeDirectory + fileSeparator;
    return homeDirectory;
  }

	/********************************************************************************
	 * When reading a file with the purpose of recreating or repairing the
	 * corrupted system, an IOException is thrown here.  Catching the exception
	 * and passing it on to fileCorruption method, keeps everything in
	 * one single place.
	 ********************************************************************************/
	public MasterBook readManager(String filename, MasterBook jBook1) {
    try {
      // This value is replaced on the next line, but the call is still needed because it sets
      // homeDirectory.
      dirFilename = createHomeDirectory()+filename;
			dirFilename=loginFileDirectoryAdjustment(filename);
      jBook1.read(dirFilename,readParams);
    }
    catch (java.io.IOException ex) {
      fileCorruption(filename, jBook1);
    }
    catch  ( com.f1j.util.F1Exception ex ) {
      fileCorruption(filename, jBook1);
    }
    return jBook1;
  }

	private void fileCorruption(String filename, MasterBook jBook1) {
      // The main data file is recovered from the .bak copy that saveManager keeps; if that read
      // also fails, the user is offered a restore from media and the process then exits.
      if (filename.equals("tm.vts")) {
        jBook1.messageBox("Time Manager 7 file has been corrupted for an unknown reason!\n"+
                          " We will attempt to restore file from the last backup. Some changes may have been lost.",
                          "FILE CORRUPTION!",
                          (short) 1);
        try {
          jBook1.read(dirFilename+".bak",readParams);
        } catch (java.io.IOException ex ) {
          restoreFiles();
          System.exit(0);
        } catch  ( com.f1j.util.F1Exception ex ) {
          restoreFiles();
          System.exit(0);
        }
      }
      // The deployment file is rebuilt by copying the file with the same relative path from the
      // chosen drive over dirFilename.
      if (filename.equals("deployment.specifications")) {

        File drives[]= getDrives();
        jBook1.messageBox("Time Manager 7 software has been corrupted for an unknown reason!",
                          "FILE CORRUPTION!",
                          (short) 1);
        int selection = JOptionPane.showOptionDialog(null,
                                                     "Please insert the backup media and select the appropriate drive letter to repair Time Manager 7 software.",
                                                     "Enter Media Drive Letter",
                                                     JOptionPane.DEFAULT_OPTION,
                                                     JOptionPane.WARNING_MESSAGE,
                                                     null,     //do not use a custom Icon
                                                     drives,  //the titles of buttons
                                                     drives[0]);
        String userHome = System.getProperty("user.home");
        // The user name is the last segment of user.home; for example, "/home/ann" gives "ann".
        String userName= userHome.substring(userHome.lastIndexOf(fileSeparator)+1, userHome.length());
        // The media path starts at the last place the user name appears; for example,
        // "C:\\x\\ann\\app\\deployment.specifications" gives
        // "ann\\app\\deployment.specifications", which is then placed after the drive root.
        String mediaDirectory= dirFilename.substring(dirFilename.lastIndexOf(userName), dirFilename.length());

        MasterBook jBook2 = new MasterBook();

        // The finally block exits the process whether or not the restore worked.
        try {
          //Get data from the backup media that matches the user name we are repairing data for
          jBook2.read(drives[selection]+mediaDirectory,readParams);
          //Write the restored data back to the original file
          jBook2.write(dirFilename, writeParams);
          jBook2.messageBox("System restore complete. Please restart Time Manager 7.",
              "System Restore Process",(short) 1);
        } catch (java.io.IOException ex) {
          ex.printStackTrace();
          restoreFailedMessage();
        } catch (com.f1j.util.F1Exception ex) {
          ex.printStackTrace();
          restoreFailedMessage();
        } finally { System.exit(0);
        }
      }
  }
	/**
	 * Returns the file system roots; their toString values serve as the button titles in the
	 * drive-choice dialogs.
	 */
	public File []getDrives(){
		File root = new File(fileSeparator);
		File []drives=File.listRoots();
		return drives;
	}

	/**
	 * Shows the warning, asks for a drive, and after confirmation copies every .vts file in
	 * homeDirectory to the drive root; homeDirectory must already be set by an earlier save or
	 * read.
	 */
	public void backupFiles() {
		backupRestoreWarning();
		File []drives= getDrives();
		int selection = JOptionPane.showOptionDialog(null, "Please select the drive to backup data to?",
																								"Select Media Drive Letter",
																								JOptionPane.DEFAULT_OPTION,
																								JOptionPane.WARNING_MESSAGE,
																								null,     //do not use a custom Icon
																								drives,  //the titles of buttons
																								drives[0]);
		String driveDesignation = drives[selection].toString();
		int j = JOptionPane.showConfirmDialog(null,
																					"Please place a formatted media in the "+driveDesignation,
																					"Data Backup",
																					JOptionPane.OK_CANCEL_OPTION);
		if(j==JOptionPane.OK_OPTION) {
			try {
				String mediaCheck = checkMedia(driveDesignation);
				// checkMedia returns "Failed" for an unreadable drive, and this test ignores case.
				if(!mediaCheck.equalsIgnoreCase("failed")) {
					File dir = new File(homeDirectory);
					File [] files = dir.listFiles(new FilenameFilter() {
																						public boolean accept(File dir, String name) {
																								return name.toLowerCase().endsWith(".vts");
																						}
																				});
					int l =files.length;
					MasterBook jBook2 = new MasterBook();
					for(int i=0; i<l; i++) {
						String fileName=files[i].getName();
						// readManager reloads jBook2 each time, so a damaged file goes through
						// fileCorruption here as well.
						jBook2=readManager(fileName,jBook2);
						if (!fileName.equals("deployment.specifications")){
							jBook2.write(driveDesignation+fileName, writeParams);
						}
					}
					jBook2.messageBox("Backup Complete!", "Data Backup", (short) 1);
				}
			} catch (java.io.IOException ex) {
					JOptionPane.showConfirmDialog(null, "Backup Failed! Please use a valid media.",
																					"Data Backup",
																					JOptionPane.OK_CANCEL_OPTION);
			} catch  (com.f1j.util.F1Exception ex) {
					JOptionPane.showConfirmDialog(null, "Backup Failed! Please use a valid media.",
																					"Data Backup",
																					JOptionPane.OK_CANCEL_OPTION);
			}
		}
	}

	/**
	 * Needs two confirmations, then reads each .vts file from the chosen drive root and saves it
	 * into the working folder.
	 */
	public void restoreFiles() {
		backupRestoreWarning();
		String m="WARNING! Restore operation causes your current files to be written over by backed \n"+
							"up files. Is this what you intend to do?";
		int j = JOptionPane.showConfirmDialog(null,
																					m,
																					"Restore Warning!",
																					JOptionPane.YES_NO_OPTION);
		if(j==JOptionPane.OK_OPTION) {
			File []drives= getDrives();
			int selection = JOptionPane.showOptionDialog(null, "Please select the drive to restore data from?",
																									"Select Media Drive Letter",
																									JOptionPane.DEFAULT_OPTION,
																									JOptionPane.WARNING_MESSAGE,
																									null,     //do not use a custom Icon
																									drives,  //the titles of buttons
																									drives[0]);
			String driveDesignation = drives[selection].toString();
			j = JOptionPane.showConfirmDialog(null,
																						"Please insert backup media",
																						"Restore Data",
																						JOptionPane.OK_CANCEL_OPTION);
			if(j==JOptionPane.OK_OPTION) {
				try {
					String mediaCheck = checkMedia(driveDesignation);
					if(!mediaCheck.equalsIgnoreCase("failed")) {
						File dir = new File(driveDesignation);
						File [] files = dir.listFiles(new FilenameFilter() {
																							public boolean accept(File dir, String name) {
																									return name.toLowerCase().endsWith(".vts");
																							}
																					});
						int l =files.length;
						// Media with no .vts files counts as a failed restore.
						if(l>0) {
							MasterBook jBook2= new MasterBook();
							for(int i=0; i<l; i++){
								jBook2.read(driveDesignation+files[i].getName(),readParams);
								saveManager(files[i].getName(),jBook2);
							}
							jBook2.messageBox("Restore is Complete! Time Manager 7 will now exit. \n"+
																" Restart application to view the restored system.",
																"Restore Data",
																(short) 1);
							// The process exits after a restore so that the restored data is
							// loaded on the next start.
							System.exit(0);
						} else {
							restoreFailedMessage();
						}
					}
				} catch (java.io.IOException ex) {
						restoreFailedMessage();
				} catch  (com.f1j.util.F1Exception ex) {
						restoreFailedMessage();
				} catch (Exception ex){
					restoreFailedMessage();
				}
			}
		}
	}

	private void restoreFailedMessage(){
		JOptionPane.showConfirmDialog(null, "Restore has failed or only partially succeeded! \n "+
																				"Please use a valid backup media.",
																				"Restore",
																				JOptionPane.OK_CANCEL_OPTION);
	}
	/**
	 * Returns the drive path if the drive can be read; otherwise it shows a dialog and returns
	 * "Failed".
	 */
	String checkMedia(String drive) {
		File fileToWrite = new File(drive);
		if(!fileToWrite.canRead()) {
			JOptionPane.showConfirmDialog(null, "Media not operational. Please check media and "+
																					"try operation again.",
																					"Media Error",
																					JOptionPane.OK_CANCEL_OPTION);
			return "Failed";
		} else {
			return fileToWrite.toString();
		}
	}

	void backupRestoreWarning() {
		String message="Backup and restore operations accessed from the File menu only backup and \n"+
											"restore data that you work with. You are responsible for backing up Time Manager 7 \n"+
											"application software you have downloaded online. It is important that you backup \n"+
											"software that you purchase online in case your system crashes and you need to \n"+
											"restore application software onto your hard dirve. Failure to do so, will result \n"+
											"in a total loss of the Time Manager 7 software you have purchased. Please refer to the\n"+
											"online manual accessed through the Help menu item for full details on how to backup \n"+
											"your software application.";
		JOptionPane.showConfirmDialog(null, message, "WARNING!", JOptionPane.DEFAULT_OPTION);
	}
}
