/*
 * Modal dialog that creates or edits an appointment at the frame's current cell in the daily-view
 * workbook. Setup offers half-hour durations that fit the availability values below the current
 * row. When the cell already holds an entry, setup also pre-fills its description, its stored
 * duration and the reminder box. OK then clears any old appointment, checks the new span for cells
 * already carrying the appointment pattern, writes the entry, pattern and duration, and saves to
 * the database. colOffset and existingDuration pass state from setup to OK, so jbInit must run
 * first, which the constructor ensures.
 */
package com.taldalix.timemanager7;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.f1j.spreadsheet.CellFormat;
import com.f1j.util.F1Exception;

import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class Appointment extends JDialog
{
  
  /**
   * Frame whose workbook jBook1 and currentRow, currentCol and dateRow the dialog reads and
   * writes.
   */
  TimeManagerFrame tmf1;
  private XYLayout xYLayout1 = new XYLayout();
  private JLabel jLabel3 = new JLabel();
  private JTextField jTaskDescription = new JTextField();
  private JButton cancelButton = new JButton();
  private JButton okButton = new JButton();
  private JLabel jLabel6 = new JLabel();
  private JLabel jLabel7 = new JLabel();
  /**
   * Half-hour steps from 0.5 to 17 hours; a duration of h hours covers 2h cells, so "1.5" spans
   * three rows.
   */
  String[] durations = {"0.5", "1", "1.5", "2", "2.5", "3",
														"3.5", "4", "4.5", "5", "5.5", "6",
														"6.5", "7", "7.5", "8", "8.5", "9",
														"9.5", "10", "10.5", "11", "11.5", "12",
														"12.5", "13", "13.5", "14", "14.5",
														"15", "15.5", "16", "16.5", "17"};
  private JComboBox jAppointmentDurationComboBox = new JComboBox();
  /**
   * Read from the Start_Time_Offset column of the current row; colOffset + 99 addresses the
   * SCHEDULE cell holding the duration for dateRow.
   */
  int colOffset;
  int startTimeOffsetCol;
  String typeAhead;
  /**
   * Stays 0 for a new appointment; set from the SCHEDULE cell during setup when editing, which
   * makes OK clear the old span first.
   */
  float existingDuration=0;
  private JCheckBox jAppointmentCheckBox = new JCheckBox();
  private JLabel jLabel4 = new JLabel();

  public Appointment(Frame frame, String title, boolean modal,TimeManagerFrame tmf,String typeAhead)
  {
    super(frame, title, modal);

		try
		{
			this.typeAhead = typeAhead;
			// Must be assigned before jbInit, which reads the frame's workbook.
			tmf1 = tmf;
			jbInit();
			pack();
		}

		catch(Exception ex)
		{
			ex.printStackTrace();
		}
  }
	
  public Appointment(TimeManagerFrame tmf, String typeAhead){
    // Null owner and empty title; jbInit sets the real title and modality.
    this(null, "", true, tmf,typeAhead);  
  }
  
  private void jbInit() throws Exception
  {
  	try
  	{
			xYLayout1.setWidth(312);
  		xYLayout1.setHeight(196);
  		
  		setModal(true);
  		setResizable(false);
  		setTitle("Appointment Setup Screen");
  		getContentPane().setLayout(xYLayout1);
  		jLabel3.setFont(new Font("Dialog", 0, 13));
  		jLabel3.setText("Appointment:");
  		cancelButton.setFont(new Font("Dialog", 0, 13));
  		cancelButton.setText("Cancel");
  		cancelButton.addActionListener(new ActionListener()
  		{
  			public void actionPerformed(ActionEvent e)
  			{
  				cancelButton_actionPerformed(e);
  			}
  		});
  		
  		okButton.setFont(new Font("Dialog", 0, 13));
  		okButton.setSelected(true);
  		okButton.setText("");
  		okButton.addActionListener(new ActionListener()
  		{
  			public void actionPerformed(ActionEvent e)
  			{
          okButton_actionPerformed(e);
        }
  		});
  		
  		jLabel6.setFont(new Font("Dialog", 0, 13));
  		jLabel6.setText("Duration:");
  		
  		jLabel7.setText("hours");
  		jLabel7.setFont(new Font("Dialog", 0, 13));
  		
  		jLabel4.setText("Reminder?");
  		jLabel4.setFont(new Font("Dialog", 0, 13));
  		getContentPane().add(jTaskDescription, new XYConstraints(107, 23, 175, -1));
  		getContentPane().add(jLabel3, new XYConstraints(19, 23, 82, 21));
  		getContentPane().add(jAppointmentDurationComboBox, new XYConstraints(107, 59, 59, -1));
  		getContentPane().add(jLabel6, new XYConstraints(41, 58, 56, 21));
  		getContentPane().add(jLabel7, new XYConstraints(167, 59, 38, 21));
  		getContentPane().add(jAppointmentCheckBox, new XYConstraints(106, 92, 20, -1));
  		getContentPane().add(jLabel4, new XYConstraints(31, 92, 69, 21));
  		getContentPane().add(cancelButton, new XYConstraints(171, 131, 85, 33));
  		getContentPane().add(okButton, new XYConstraints(61, 132, 85, 33));
  		// Makes Enter activate OK anywhere in the dialog.
  		okButton.getRootPane().setDefaultButton(okButton);
  		cancelButton.setMnemonic(KeyEvent.CHAR_UNDEFINED);
  		int appointmentTimesStartRow = tmf1.jBook1.rangeConvert(
  				"Appointment_Times", "start row");
  		int appointmentTimesStartCol = tmf1.jBook1.rangeConvert(
  				"Appointment_Times", "start col");
  		int appointmentIndex = tmf1.currentRow - 1;
  		int i;
  		// Offers durations while each Appointment_Times value from the current row downward is at
  		// most 1, and stops at the first larger value or at the bound; for example, currentRow 5
  		// gives appointmentIndex 4, so at most 34 − 4 = 30 entries.
  		for (i = 0; i < durations.length - appointmentIndex
  				&& tmf1.jBook1.getNumber(TimeManagerFrame.DAILY_VIEW,
  						appointmentTimesStartRow + appointmentIndex + i,
  						appointmentTimesStartCol) <= 1; i++)
  			jAppointmentDurationComboBox.addItem(durations[i]);
  		// When no duration qualified, the scan restarts from where it stopped with a limit of 2
  		// instead of 1.
  		if (jAppointmentDurationComboBox.getItemCount() == 0)
  			for (; i < durations.length - appointmentIndex
  					&& tmf1.jBook1.getNumber(TimeManagerFrame.DAILY_VIEW,
  							appointmentTimesStartRow + appointmentIndex + i,
  							appointmentTimesStartCol) <= 2; i++)
  				jAppointmentDurationComboBox.addItem(durations[i]);
  		startTimeOffsetCol = tmf1.jBook1.rangeConvert("Start_Time_Offset",
  				"start col");
  		colOffset = (int) tmf1.jBook1.getNumber(TimeManagerFrame.DAILY_VIEW, tmf1.currentRow,
  				startTimeOffsetCol);
  		String currentEntry = tmf1.jBook1.getEntry();
  		// A non-empty cell means an edit; its text is the description followed by "  (" and the
  		// duration, as written by OK.
  		if (!currentEntry.equals(""))
  		{
  			// Subtracting 2 drops the two spaces before "(": for "Dentist  (1.5", "(" sits at 9,
  			// so the result is characters 0–6, "Dentist".
  			currentEntry = currentEntry.substring(0, currentEntry.indexOf("(")
  					- 2);
  			jTaskDescription.setText(currentEntry);
  			jTaskDescription.selectAll();
  			existingDuration = (float) tmf1.jBook1.getNumber(TimeManagerFrame.SCHEDULE,
  					tmf1.dateRow, colOffset + 99);
  			// Finds the duration's index by comparing parsed floats, so a stored 1.5 selects index
  			// 2.
  			for (i = 0; Float.parseFloat(durations[i]) != existingDuration; i++)
  				;
  			jAppointmentDurationComboBox.setSelectedIndex(i);
  			// The reminder box starts checked when column 0 of the current row holds an empty
  			// entry.
  			if (tmf1.jBook1.getEntry(tmf1.currentRow, 0).equals(""))
  				jAppointmentCheckBox.setSelected(true);
  		} else
  			jTaskDescription.setText(typeAhead);
    
  	}
  	catch (F1Exception f1ex)
		{
			
		}
  	
  	catch (Exception ex)
		{
    	// Any non-F1Exception during setup is printed, shown as the start-time message, and
    	// followed by removal of the dialog's components.
    	ex.printStackTrace();
    	tmf1.jBook1.messageBox("Please adjust start time of day to display the entire appointment.", "Appointment Display Error", (short) 1);
    	removeAll();
    }
  }

  void cancelButton_actionPerformed(ActionEvent e)
  {
    // Leaves the workbook untouched; Escape also lands here with a null event.
    dispose();
    tmf1.requestFoucsInAThread();
    }

  void okButton_actionPerformed(ActionEvent e)
  {
		try
		{
			// The dialog closes before the workbook is updated; its fields stay readable after
			// dispose.
			dispose();
			int cellsToPattern=0;
			if(existingDuration!=0)
			{
				// Index of the last cell in the old span, for example 1.5 hours → 2, so rows
				// currentRow to currentRow+2 are cleared.
				cellsToPattern = (int)(existingDuration*2)-1;
				tmf1.jBook1.clearRange(tmf1.currentRow, tmf1.currentCol, tmf1.currentRow + 
				cellsToPattern, tmf1.currentCol, (short) 2);
				tmf1.removeAppointmentDurationPattern(cellsToPattern);
				tmf1.jBook1.getBook().getSheet(9).clearRange(tmf1.dateRow, colOffset + 99, tmf1.dateRow, colOffset + 99, (short) 2);
				// Protection on DAILY_VIEW is lifted only around the column-0 write and restored
				// right after.
				tmf1.jBook1.setEnableProtection(TimeManagerFrame.DAILY_VIEW, false, null);
				tmf1.jBook1.clearRange(tmf1.currentRow, 0, tmf1.currentRow, 0, (short) 2);
				tmf1.jBook1.setEnableProtection(TimeManagerFrame.DAILY_VIEW, true, null);
			}	
			String duration = jAppointmentDurationComboBox.getSelectedItem().toString();
			float fDuration = Float.parseFloat(duration);
			// Same cell count for the chosen duration; "2" gives 3, covering four rows.
			cellsToPattern = (int)(fDuration*2)-1;
			boolean appointmentDurationPatternExists = false;
			CellFormat cf0= tmf1.jBook1.getCellFormat();
			//Check for appointment conflict;
			for(int l=0;l<=cellsToPattern;l++)
			{
				// Because the edit path above clears the old span first, an edited appointment is
				// tested only against cells that other appointments mark.
				cf0 = tmf1.jBook1.getCellFormat(tmf1.currentRow+l, tmf1.currentCol, tmf1.currentRow+l, tmf1.currentCol);
				if(cf0.getPattern()==13)
				{
					appointmentDurationPatternExists = true;
					break;
				}
			}
			if (!appointmentDurationPatternExists)
			{
				// Writes the description, two spaces, "(" and the duration, the format jbInit
				// parses back when editing.
				tmf1.jBook1.setEntry(jTaskDescription.getText() + "  (" + duration + "");
				// cf0 still holds the last cell format checked; it is modified and then applied to
				// the whole span.
				cf0.setPattern((short) 13);
				cf0.setPatternBG(tmf1.jBook1.getPaletteRGB(37));
				tmf1.jBook1.setCellFormat(cf0, tmf1.currentRow, tmf1.currentCol, 
				tmf1.currentRow+cellsToPattern, tmf1.currentCol);
				// Stored as text in the same SCHEDULE cell jbInit later reads existingDuration
				// from.
				tmf1.jBook1.setEntry(TimeManagerFrame.SCHEDULE, tmf1.dateRow, colOffset + 99, "" + fDuration);
			// A checked reminder box writes an empty entry into column 0, matching the test used
			// during setup.
			if (jAppointmentCheckBox.isSelected())
			{
				tmf1.jBook1.setEnableProtection(TimeManagerFrame.DAILY_VIEW, false, null);
				tmf1.jBook1.setEntry(tmf1.currentRow, 0, "");
				tmf1.jBook1.setEnableProtection(TimeManagerFrame.DAILY_VIEW, true, null);
			}
			tmf1.writeToDatabase();
			}
			else
			{
				// On conflict only the message is shown; nothing is written for the new
				// appointment.
				tmf1.jBook1.messageBox("This appointment duration conflicts with the following "+
				"appointment.", "Appointment Conflict Error",(short) 1);
				appointmentDurationPatternExists = false;
			}
			// Set whether or not a conflict occurred.
			tmf1.saveFileOnExit = true;
			tmf1.requestFoucsInAThread();
		}
		catch(F1Exception f1ex)
		{
			f1ex.printStackTrace();
		}
  }

  /**
   * Binds Escape to the cancel handler for the whole window, passing null because the handler
   * ignores the event.
   */
  protected JRootPane createRootPane() {
    ActionListener escLis = new ActionListener(){                         
      public void actionPerformed(ActionEvent actionEvent) 
      {
          cancelButton_actionPerformed(null);
      }
    };                                

    JRootPane rootPane = super.createRootPane();                          
    KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    rootPane.registerKeyboardAction(escLis, ks, JComponent.WHEN_IN_FOCUSED_WINDOW);

    return rootPane;
  }
  
}
