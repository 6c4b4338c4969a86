/*
 * Modal dialog that copies one task onto every day the user has selected in the year view of the
 * spreadsheet book held by the TimeManagerFrame. Construction builds the widgets and fills the
 * time list from the Appointment_Times range of the daily view. Picking a time narrows the
 * duration list, and picking a task type enables or disables the appointment controls. On OK, each
 * selected year cell becomes the active date through setParameters. The task is then written
 * either as a patterned block on the schedule sheet or into the first empty cell of one of two
 * to-do column ranges. appointmentIndex is the state shared between the time handler, which sets
 * it, and the OK handler, which reads it.
 */
package com.taldalix.timemanager7;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.f1j.spreadsheet.CellFormat;
import com.f1j.spreadsheet.RangeRef;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class RepetitiveTasksDialog extends JDialog {

  TimeManagerFrame tmf1;

  private XYLayout xYLayout1 = new XYLayout();
  private JLabel jLabel1 = new JLabel();
  private JComboBox jTaskComboBox;
  private JLabel jLabel2 = new JLabel();
  private JComboBox jAppointmentComboBox;
  private JLabel jLabel3 = new JLabel();
  private JTextField jTaskDescription = new JTextField();
  private JLabel jLabel4 = new JLabel();
  private JCheckBox jAppointmentCheckBox = new JCheckBox();
  private JButton cancelButton = new JButton();
  private JButton okButton = new JButton();
  private JLabel jLabel5 = new JLabel();
  private JLabel jLabel6 = new JLabel();
  private JLabel jLabel7 = new JLabel();
  /**
   * Half-hour steps: entry n means (n+1)*0.5 hours, which the OK handler turns into (n+1) schedule
   * columns, so "1.5" patterns three cells.
   */
  private String[] durations = {
      "0.5", "1", "1.5", "2", "2.5", "3", "3.5", "4", "4.5", "5", "5.5", "6", "6.5", "7", "7.5", "8",
      "8.5", "9", "9.5", "10", "10.5", "11", "11.5", "12", "12.5", "13", "13.5", "14", "14.5", "15",
      "15.5", "16", "16.5"};
  private JComboBox jAppointmentDurationComboBox = new JComboBox(durations);
  /**
   * Starts at 0 to match the time list's initial selection, because the time handler only sets it
   * when the selection changes.
   */
  int appointmentIndex = 0;

  public RepetitiveTasksDialog(Frame frame, String title, boolean modal, TimeManagerFrame tmf) {
    super(frame, title, modal);
    try {
      tmf1 = tmf;
      jbInit();
      pack();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public RepetitiveTasksDialog(TimeManagerFrame tmf) {
    this(null, "", true, tmf);
  }

  private void jbInit() throws Exception {
    try {
      // "Appointment" comes first, followed by the frame's two list titles; the OK and task
      // handlers branch on which of these three is selected.
      String[] tasks = {"Appointment", tmf1.title1, tmf1.title2};
      jTaskComboBox = new JComboBox(tasks);
      jLabel1.setFont(new java.awt.Font("Dialog", 0, 13));
      jLabel1.setText("Select Task to Repeat:");
      xYLayout1.setWidth(446);
      xYLayout1.setHeight(315);
      this.setModal(true);
      this.setResizable(false);
      this.setTitle("Repetitive Tasks");
      this.getContentPane().setLayout(xYLayout1);
      jLabel2.setText("Select Appointment Time:");
      jLabel2.setFont(new java.awt.Font("Dialog", 0, 13));
      jLabel3.setFont(new java.awt.Font("Dialog", 0, 13));
      jLabel3.setText("Task Description:");
      jLabel4.setText("Appointment Reminder?");
      jLabel4.setFont(new java.awt.Font("Dialog", 0, 13));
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
      // The range is inclusive, so a start row of 5 and an end row of 24 give 20 time entries.
      int numOfRows = tmf1.jBook1.rangeConvert("Appointment_Times", "end row") -
          tmf1.jBook1.rangeConvert("Appointment_Times", "start row") + 1;
      String[] times = new String[numOfRows];
      // i indexes the array while j walks the sheet rows from the range start; each label is the
      // formatted text of column 9 on the daily view.
      for (int i = 0, j=tmf1.jBook1.rangeConvert("Appointment_Times", "start row");i<numOfRows;i++,j++)
        times[i] = tmf1.jBook1.getFormattedText(TimeManagerFrame.DAILY_VIEW, j, 9);
      jAppointmentComboBox = new JComboBox(times);
      jLabel5.setFont(new java.awt.Font("Dialog", 0, 13));
      jLabel5.setForeground(Color.red);
      jLabel5.setHorizontalAlignment(SwingConstants.CENTER);
      jLabel5.setText("Select multiple days by using Ctrl or Shift key before activating this option");
      jTaskComboBox.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jTaskComboBox_actionPerformed(e);
        }
      });
      jLabel6.setFont(new java.awt.Font("Dialog", 0, 13));
      jLabel6.setText("Enter Appointment Duration:");
      jLabel7.setText("hours");
      jLabel7.setFont(new java.awt.Font("Dialog", 0, 13));
      jAppointmentComboBox.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jAppointmentComboBox_actionPerformed(e);
        }
      });
      this.getContentPane().add(cancelButton, new XYConstraints(235, 249, 85, 33));
      this.getContentPane().add(jLabel2, new XYConstraints(28, 100, 152, 21));
      this.getContentPane().add(jAppointmentComboBox, new XYConstraints(188, 101, 94, -1));
      this.getContentPane().add(jLabel6, new XYConstraints(13, 133, 167, 21));
      this.getContentPane().add(jTaskDescription, new XYConstraints(188, 165, 175, -1));
      this.getContentPane().add(jLabel4, new XYConstraints(33, 201, 145, 21));
      this.getContentPane().add(jLabel3, new XYConstraints(76, 165, 102, 21));
      this.getContentPane().add(okButton, new XYConstraints(125, 250, 85, 33));
      this.getContentPane().add(jTaskComboBox, new XYConstraints(187, 70, -1, -1));
      this.getContentPane().add(jLabel1, new XYConstraints(42, 70, 137, 21));
      this.getContentPane().add(jLabel5, new XYConstraints(3, 23, 443, 21));
      this.getContentPane().add(jAppointmentCheckBox, new XYConstraints(185, 199, 20, -1));
      this.getContentPane().add(jAppointmentDurationComboBox, new XYConstraints(188, 133, 59, -1));
      this.getContentPane().add(jLabel7, new XYConstraints(248, 133, 38, 21));
      // Makes Enter trigger OK; the root pane exists by now because the dialog already owns its
      // content pane.
      okButton.getRootPane().setDefaultButton(okButton);

    }
    catch (com.f1j.util.F1Exception ex) {
      ex.printStackTrace();
    }
  }

  void cancelButton_actionPerformed(ActionEvent e) {
    this.dispose();
  }

  void okButton_actionPerformed(ActionEvent e) {
    try {
      // The dialog is closed first, but its components keep their values, so the fields below can
      // still be read.
      this.dispose();
      boolean appointmentDurationPatternExists = false;
      String appointmentReminder = "X";
      String task = jTaskDescription.getText();
      String duration = "", sDuration = "";
      Object selectedDuration = jAppointmentDurationComboBox.getSelectedItem();
      if (selectedDuration != null) duration = selectedDuration.toString();
      // Suffix appended to the task text in the schedule; "1.5" gives "  (1.5 hrs)". With no
      // duration selected it stays empty.
      if (!duration.equals("")) sDuration = "  (" + duration + " hrs)";
      // With no duration, fDuration is 0, so cellsToPattern equals colOffset and the conflict loop
      // checks no cells.
      float fDuration = duration.equals("") ? 0 : Float.parseFloat(duration);
      int startTimeOffsetCol = tmf1.jBook1.rangeConvert("Start_Time_Offset", "start col");
      // Appointment format: the Schedule_Cell_Format cells with pattern 13 and palette colour 37.
      // Pattern 13 is also the marker the conflict check looks for, so booked cells are detected
      // by this same value.
      RangeRef rf = tmf1.jBook1.objectRange("Schedule_Cell_Format");
      CellFormat cf = tmf1.jBook1.getCellFormat(TimeManagerFrame.SCHEDULE, rf.getRow1(), rf.getCol1(),
          9, rf.getRow2(), rf.getCol2());
      cf.setPattern((short) 13);
      cf.setPatternBG(tmf1.jBook1.getPaletteRGB(37));
      // Visits every cell of every selected range in the year view, row by row and column by
      // column.
      for (int j = 0; j < tmf1.jBook1.getSelectionCount(); j++) {
        int beginRow = tmf1.jBook1.getSelection(j).getRow1();
        int endRow = tmf1.jBook1.getSelection(j).getRow2();
        int beginCol = tmf1.jBook1.getSelection(j).getCol1();
        int endCol = tmf1.jBook1.getSelection(j).getCol2();
        int numberOfRowsToProcess = endRow - beginRow + 1;
        int numberOfColsToProcess = endCol - beginCol + 1;
        for (int i = 0; i < numberOfRowsToProcess; i++) {
          for (int k = 0; k < numberOfColsToProcess; k++) {
            double dayToProcess = tmf1.jBook1.getNumber(TimeManagerFrame.YEAR_VIEW,
                i + beginRow, k + beginCol);
            // A cell value of 99999 ends the whole handler, including any remaining selections,
            // not just the current cell.
            if (dayToProcess == 99999) return;
            // Days whose number is below the value of the Year range are skipped.
            if (dayToProcess < tmf1.jBook1.rangeConvert("Year", "val")) continue;
            else {
              // The day number goes into ActiveDate, then setParameters runs, before tmf1.dateRow
              // is used for this day.
              tmf1.jBook1.setEntry("ActiveDate", String.valueOf(dayToProcess));
              tmf1.setParameters();
            }

            if (jTaskComboBox.getSelectedItem() == "Appointment") { //Appointment is chosen
              // The schedule column offset for the chosen time is read from daily-view row
              // appointmentIndex + 1 in the Start_Time_Offset column.
              int colOffset = (int) tmf1.jBook1.getNumber(TimeManagerFrame.DAILY_VIEW,
                  appointmentIndex + 1, startTimeOffsetCol);
              // Last column to pattern. Example: colOffset 10 and 1.5 hours give 13, so columns
              // 11–13 are checked and patterned, the text goes in 11, the duration in 109 and the
              // reminder in 60.
              int cellsToPattern = (int) (fDuration * 2) + colOffset;
              //Check if there exists any appointment for this duration
              for (int l = 0; l <= cellsToPattern - colOffset - 1; l++) {
                CellFormat patternFormat = tmf1.jBook1.getCellFormat(TimeManagerFrame.SCHEDULE, tmf1.dateRow,
                    colOffset + 1 + l, TimeManagerFrame.SCHEDULE, tmf1.dateRow, colOffset + 1 + l);
                // A single already-patterned cell anywhere in the span is enough to reject the
                // day.
                if (patternFormat.getPattern() == 13) {
                  appointmentDurationPatternExists = true;
                  break;
                }
              }
              if (!appointmentDurationPatternExists) { //No existing appointment
                tmf1.jBook1.setEntry(TimeManagerFrame.SCHEDULE, tmf1.dateRow, colOffset + 1,
                                     task + sDuration);
                tmf1.jBook1.
                    setCellFormat(cf, TimeManagerFrame.SCHEDULE, tmf1.dateRow, colOffset + 1,
                                  TimeManagerFrame.SCHEDULE, tmf1.dateRow, cellsToPattern);
                // The duration value and the optional "X" reminder go on the same date row, at
                // fixed distances of 99 and 50 columns past the offset.
                tmf1.jBook1.setEntry(TimeManagerFrame.SCHEDULE, tmf1.dateRow, colOffset + 99,
                                     String.valueOf(fDuration));
                if (jAppointmentCheckBox.isSelected())
                  tmf1.jBook1.setEntry(TimeManagerFrame.SCHEDULE, tmf1.dateRow, colOffset + 50,
                                       appointmentReminder);
              }
              else {
                // The conflict message names the day from the daily-view cell at tmf1.activeDayRow
                // and activeDayColumn.
                tmf1.jBook1.messageBox("For "
                    + tmf1.jBook1.getFormattedText(TimeManagerFrame.DAILY_VIEW,
                    tmf1.activeDayRow, tmf1.activeDayColumn)
                    + " there is an appointment conflict. \n"
                    + "This appointment is not scheduled for this day.",
                                       "Appointment Conflict Error", (short) 1);
                // The flag is declared once outside all the loops; without this reset, every later
                // day would also be reported as a conflict.
                appointmentDurationPatternExists = false; //set flag back to its original state.
              }
            }
            // This is tested separately from the Appointment branch, with equals against the
            // frame's first title.
            if (jTaskComboBox.getSelectedItem().
                equals(tmf1.title1)) { //Do Task List 1
              // List 1 uses columns 1–17 of the row above dateRow on the TO_DO sheet, and a type
              // of 0 marks an empty cell. If all 17 cells are filled, the task is not added for
              // that day and no message is shown.
              for (int h = 1; h <= 17; h++) {
                //check for a cell containing the next empty blank space
                if (tmf1.jBook1.getType(TimeManagerFrame.TO_DO, tmf1.dateRow - 1, h) == 0) {
                  tmf1.jBook1.setEntry(TimeManagerFrame.TO_DO, tmf1.dateRow - 1, h, task);
                  break;
                }
              }
            }

            if (jTaskComboBox.getSelectedItem().
                equals(tmf1.title2)) { //Do Task List 2
              // List 2 uses columns 18–33 on the same row, with the same first-empty rule.
              for (int h = 18; h <= 33; h++) {
                //check for a cell containing the next empty blank space
                if (tmf1.jBook1.getType(TimeManagerFrame.TO_DO, tmf1.dateRow - 1, h) == 0) {
                  tmf1.jBook1.setEntry(TimeManagerFrame.TO_DO, tmf1.dateRow - 1, h, task);
                  break;
                }
              }
            }
            // Runs after each processed day, and marks the file to be saved on exit.
            tmf1.readFromDatabase();
            tmf1.saveFileOnExit = true;
          } //end of for that processes columns
        } //end of for that processes rows
      } //end of for that processes each selection
    }
    catch (com.f1j.util.F1Exception ex) {}
  }

  /**
   * The time, duration and reminder controls are enabled only when "Appointment" is selected.
   */
  void jTaskComboBox_actionPerformed(ActionEvent e) {
    if (jTaskComboBox.getSelectedItem() != "Appointment") {
      jAppointmentCheckBox.setEnabled(false);
      jAppointmentComboBox.setEnabled(false);
      jAppointmentDurationComboBox.setEnabled(false);
    }
    else {
      jAppointmentCheckBox.setEnabled(true);
      jAppointmentComboBox.setEnabled(true);
      jAppointmentDurationComboBox.setEnabled(true);
    }
  }

  /**
   * Rebuilds the duration list so it offers only lengths that fit the daily-view values starting
   * at the chosen time.
   */
  void jAppointmentComboBox_actionPerformed(ActionEvent e) {
    try {
      // Only reacts to a real selection change, not to other combo box action commands.
      if (e.getActionCommand().equals("comboBoxChanged")) {
        appointmentIndex = jAppointmentComboBox.getSelectedIndex();
        int appointmentTimesStartRow = tmf1.jBook1.rangeConvert("Appointment_Times",
            "start row");
        int appointmentTimesStartCol = tmf1.jBook1.rangeConvert("Appointment_Times",
            "start col");

        int i = 0;
        jAppointmentDurationComboBox.removeAllItems();
        // Adds one half-hour step per following row while that row's value is at most 1. Example:
        // values 0, 0, 1, 2 add "0.5", "1" and "1.5". The bound keeps appointmentIndex + i below
        // the 33 durations.
        while (i < durations.length - appointmentIndex &&
               tmf1.jBook1.getNumber(TimeManagerFrame.DAILY_VIEW,
                                     appointmentTimesStartRow + appointmentIndex + i,
                                     appointmentTimesStartCol) <= 1) {
          jAppointmentDurationComboBox.addItem(durations[i]);
          i++;
        }
        // If the very first row already exceeds 1, nothing was added and i is still 0, so the list
        // is refilled from the start with a limit of 2.
        if (jAppointmentDurationComboBox.getItemCount() == 0) {
          while (i < durations.length - appointmentIndex &&
                 tmf1.jBook1.getNumber(TimeManagerFrame.DAILY_VIEW,
                                       appointmentTimesStartRow + appointmentIndex + i,
                                       appointmentTimesStartCol) <= 2) {
            jAppointmentDurationComboBox.addItem(durations[i]);
            i++;
          }
        }
      }
    }
    catch (com.f1j.util.F1Exception ex) {
      ex.printStackTrace();
    }
  }
}
