/*
 * Polls the clock every 30 seconds. At minutes 20, 50, 25 and 55 it recalculates the book and
 * shows an alert with the Schedule_Reminder range text, unless that text is "0". Minutes 20 and 50
 * give a 10-minute alert. Minutes 25 and 55 give a 5-minute alert, shown only when
 * frame.fiveMinuteWarning is set.
 */
package com.taldalix.timemanager7;

import java.util.Calendar;

class ReminderRunnable
  implements Runnable {
  private TimeManagerFrame frame;
  private TimeManagerFrame thisFrame;
  ReminderRunnable(TimeManagerFrame frame, TimeManagerFrame thisFrame) {
    this.frame = frame;
    this.thisFrame = thisFrame;
  }
  public void run() {
    try {
      for (boolean dummy = false; !dummy; ) {
        int n = Calendar.getInstance().get(Calendar.MINUTE);
        while (n == 20 || n == 50 || n == 25 || n == 55) {
          frame.jBook1.recalc();
          String remindMe = frame.jBook1.rangeConvert("Schedule_Reminder");
          if (!remindMe.equals("0")) {
            int reminderPeriod;
            if (n == 20 || n == 50)
              reminderPeriod = 10;
            else
              reminderPeriod = 5;
            if (n == 20
                || n == 50
                || frame.fiveMinuteWarning) {
              ReminderAlert dlg = new ReminderAlert(remindMe,
                  thisFrame,
                  reminderPeriod);
              CenterDialog cDlg = new CenterDialog(dlg, thisFrame);
              cDlg.positionDialog();
              // This extra 30 seconds plus the poll sleep spans a full minute, so the poll moves
              // past the minute that triggered the alert.
              Thread.sleep(30000);
            }
          }
          // Zeroing n makes the inner loop run once per poll.
          n = 0;
        }
        Thread.sleep(30000);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
}
