package com.taldalix.timemanager7;

import com.f1j.util.F1Exception;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Writes today's date into a cell as a date serial (days since 30 December 1899), taking the date
 * from the vendor server rather than from this computer's clock, so that the trial period cannot
 * be stretched by setting the clock back.
 */
public class FetchTodayFromServer {

  /**
   * The date is the HTTP Date header of the answer to the same request the connection check makes,
   * shown as the local day. Without it the trial cannot be checked: an unreachable site ends the
   * program with the usual connection message, and a site that answers without a date throws.
   */
  public FetchTodayFromServer(MasterBook book, int row, int col) throws F1Exception, IOException {
    Vitals v = new Vitals();
    long serverTime = 0;
    try {
      URL url = new URL(v.domain + "timemanager7/connect.txt");
      URLConnection conn = url.openConnection();
      // Without caches the Date header comes from a fresh answer, not a stored one.
      conn.setUseCaches(false);
      InputStream in = conn.getInputStream();
      // getDate returns 0 when the header is missing.
      serverTime = conn.getDate();
      // The stream is opened only to make the request, and is closed unread.
      in.close();
    }
    catch (IOException ex) {
      ex.printStackTrace();
    }
    // 0 covers both a failed request and an answer without a date.
    if (serverTime == 0) {
      v.checkInternetConnection(true);
      throw new IOException("No date received from " + v.domain);
    }
    book.setNumber(row, col, dateSerial(serverTime));
  }

  /**
   * The serial of the local day that holds the given time; 1 January 1970 is 25569.
   */
  static double dateSerial(long time) {
    Calendar today = Calendar.getInstance();
    today.setTimeInMillis(time);
    // The local year, month and day are rebuilt at GMT midnight, so no offset or daylight shift
    // leaves a fraction of a day. The day after the epoch gives 86400000 / 86400000 = 1, serial
    // 25570.
    Calendar day = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
    day.clear();
    day.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
    return day.getTimeInMillis() / 86400000L + 25569;
  }
}
