/*
 * Replaces an in-cell edit with the Appointment dialog, centred on the frame. The decision uses
 * the cell's existing duration and its format, both supplied by the caller with the start-edit
 * event.
 */
package com.taldalix.timemanager7;

import com.f1j.spreadsheet.CellFormat;
import com.f1j.swing.StartEditEvent;

class AppointmentEditRunnable
  implements Runnable {
  private TimeManagerFrame frame;
  private float existingDuration;
  private CellFormat format;
  private TimeManagerFrame tmf;
  private StartEditEvent editEvent;
  AppointmentEditRunnable(TimeManagerFrame frame,
                          float existingDuration,
                          CellFormat format,
                          TimeManagerFrame tmf,
                          StartEditEvent editEvent) {
    this.frame = frame;
    this.existingDuration = existingDuration;
    this.format = format;
    this.tmf = tmf;
    this.editEvent = editEvent;
  }
  public void run() {
    // The dialog opens when the cell already holds a nonzero duration or its format pattern is
    // anything but 13; otherwise the in-cell edit goes on untouched.
    if (existingDuration != 0 || format.getPattern() != (short) 13) {
      // The edit is cancelled first so the typed text does not land in the cell; that text goes to
      // the dialog instead.
      frame.jBook1.cancelEdit();
      Appointment dlg = new Appointment(tmf, editEvent.getEditString());
      CenterDialog cDlg = new CenterDialog(dlg, tmf);
      cDlg.positionDialog();
    }
  }
}
