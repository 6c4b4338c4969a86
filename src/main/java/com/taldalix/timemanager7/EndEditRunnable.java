/*
 * Tidies the book after an in-cell edit ends. The steps it takes depend on the frame's current
 * sheet, row and column and on its to-do and call list flags. Several branches turn arrow-key
 * movement back on. On sheet 3 it keeps this edit's text in frame.appointment, which is what an
 * emptied column 3 cell is refilled with later. Any spreadsheet error ends the handler silently,
 * leaving the remaining steps undone.
 */
package com.taldalix.timemanager7;

import com.f1j.swing.EndEditEvent;
import com.f1j.util.F1Exception;

class EndEditRunnable
  implements Runnable {
  private EndEditEvent event;
  private TimeManagerFrame frame;
  EndEditRunnable(TimeManagerFrame frame, EndEditEvent event) {
    this.frame = frame;
    this.event = event;
  }
  public void run() {
    try {
      // Columns 2 to 3 are auto-sized from row 0 to the last row after any to-do list edit, but
      // after a call list edit only when one of those columns was changed.
      if (frame.isToDoList || (frame.isCallList && (frame.currentCol == 2 || frame.currentCol == 3))) {
        frame.jBook1.setColWidthAuto(0, 2, frame.jBook1.getLastRow(), 3, false);
      }
      if (frame.currentSheet == 6) {
        if (frame.currentCol == 1) {
          frame.jBook1.setColWidthAuto(3, 1, frame.jBook1.getLastRow(), 1, false);
        }
        if (frame.currentCol == 2) {
          frame.jBook1.checkRecalc();
        }
        frame.jBook1.setAllowArrows(true);
      }
      // Editing this cell recalculates the book, passes the Current_Year range's value to
      // adjacentYear and marks the file to be saved on exit.
      if (frame.currentSheet == 0
          && frame.currentRow == 4
          && frame.currentCol == 3) {
        frame.jBook1.checkRecalc();
        frame.adjacentYear(frame.jBook1.rangeConvert("Current_Year", "val"));
        frame.jBook1.setAllowArrows(true);
        frame.jBook1.cancelEdit();
        frame.saveFileOnExit = true;
      }
      if (frame.currentSheet == 3) {
        frame.jBook1.setAllowArrows(true);
        // An emptied column 3 cell is refused with a message and refilled with the text kept in
        // frame.appointment from the previous edit.
        if (frame.currentCol == 3 && event.getEditString().equals("")) {
          frame.jBook1.messageBox(
              "Please use the 'Delete' button on buttons toolbar to delete an appointment.",
              "Appointment Deletion Error",
              (short) 1);
          frame.jBook1.setEntry(frame.appointment);
        }
        if (frame.currentCol == 5 && (frame.title1Row == frame.currentRow || frame.title2Row == frame.currentRow)) {
          frame.jBook1.setEnableProtection(frame.jBook1.getSheet(), true, null);
        }
        if (frame.currentCol == 1) {
          frame.jBook1_selectionChanged(null);
        }
        frame.appointment = event.getEditString();
      }
    }
    catch (F1Exception f1e) {
    }
  }
}
