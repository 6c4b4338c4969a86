package com.taldalix.timemanager7;

import com.borland.jbcl.layout.XYLayout;
import com.f1j.spreadsheet.ReadParams;
import com.f1j.spreadsheet.WriteParams;
import com.f1j.util.F1Exception;

import java.awt.HeadlessException;
import java.io.File;
import java.io.IOException;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

/**
 * Dialog that saves the current sheet as an .xls workbook or loads a workbook into a newly
 * inserted worksheet.
 */
public class WorksheetSave extends JDialog {
  private XYLayout xYLayout1 = new XYLayout();
  private JFileChooser jFileChooser1 = new JFileChooser();
  int returnVal;
  MasterBook jBook1;
  TimeManagerFrame parent;

  public WorksheetSave(TimeManagerFrame frame) {
    super();
    jBook1 = frame.jBook1;
    parent = frame;
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    pack();
  }

  private void jbInit() throws Exception {
    //create and initialize a file filter that uses our custom addExtension
    //method so multiple files can be handled

    ExampleFileFilter filter = new ExampleFileFilter();
       filter.addExtension("xls");
       filter.setDescription("Excel 97/2000 Workbook");
    jFileChooser1.setFileFilter(filter);
  }

  public void saveDialog() throws HeadlessException, F1Exception, IOException {
		int returnVal;

    returnVal = jFileChooser1.showSaveDialog(this); //call the save dialog
    if (returnVal == jFileChooser1.APPROVE_OPTION) {
      File file = jFileChooser1.getSelectedFile();

			//set up a new book and fill it with exisiting time spread
			MasterBook jBook2 = new MasterBook();
			parent.replicateSheet(jBook1, jBook2);
			//if there is a to-do (w/link) or call list, clear the links
			if(parent.isToDoList || parent.isCallList) {
        // The copy is cleaned, not jBook1, so the live sheet keeps its links; the cell at row 0,
        // column 2 is then restored as plain text from jBook1.
        jBook2.clearRange(0, 5, 0, 5, (short) 2);
			  jBook2.setEntry(0,2,jBook1.getText(0,2));
			}

			WriteParams writeParams = new WriteParams();
      String filename = file.getName();
      int period = filename.indexOf(".");
      String extention = "";
      boolean deleted = false;//this is a bool used to see if exisiting file has been overwritten

      // Only the bare name is checked, so "notes.txt" keeps its own extension, while "notes"
      // becomes "notes.xls" on the full path.
      if(period == -1) {//if there is no period in name the extention is appended to the full path
        extention = ".xls";
        filename = file + extention;
        file = new File(filename);
      }
			// The existence check runs after the extension is added, so "notes" and "notes.xls"
			// count as the same file.
			if(file.exists()) { //if the file name all ready exisitng, ask if it should be replaced
				int r = jBook1.messageBox("Do you want to replace the exsiting file: " + filename, "Replace Exsiting File?", (short) 12);
				// Any other answer reopens the chooser recursively and returns, so nothing is
				// written for the rejected name.
				if(r == 4)  {
					deleted = file.delete();//delete the exisitng file
					//then continue as normal
				}
				else { saveDialog(); return; //if re-save not approved, just create a dialog again and exit this one
				}
			}

      try  {
        // Write errors are shown in a message box and not rethrown, so callers see no exception
        // from the write itself.
        jBook2.write(file.toString(), writeParams.setFileType((short) 11));

      }
      catch(F1Exception ex) {
        errorMessage(ex);
      }
      catch(IOException ex) {
        errorMessage(ex);
      }
    }

  }

	public void openDailog() throws HeadlessException, F1Exception, IOException {
		try {
   		int returnVal;
   		returnVal = jFileChooser1.showOpenDialog(this); //call the open dialog
   		if(returnVal == jFileChooser1.APPROVE_OPTION) {
				// A worksheet is inserted before the file is read; if insertion reports false, the
				// selected file is ignored.
				if(parent.jMenuInsertWorksheet_actionPerformed(null)) { //only read the file if a worksheet was inserted
					File file = jFileChooser1.getSelectedFile();
					MasterBook jBook2 = new MasterBook();
					jBook2.read(file.toString(),new ReadParams());
					// Copies from the freshly read book into jBook1, the reverse of the direction
					// used when saving.
					parent.replicateSheet(jBook2, jBook1);
				}
			}
		}
		catch(IOException ex) {errorMessage(ex);}
		catch(F1Exception ex) {errorMessage(ex);}
		catch(HeadlessException ex) {errorMessage(ex);}
	}

	private void errorMessage(Exception ex) { //used to display error messages
  	jBook1.messageBox("Operation failed due to following error: \n" + ex.toString(), "ERROR!", (short) 1);
  }

}
