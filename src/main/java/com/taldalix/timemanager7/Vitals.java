/*
 * Holds the server settings the client uses, set once in the constructor. It checks that the
 * server answers by opening a small file under the domain. parseTime is a standalone helper that
 * turns appointment text into a reminder delay in milliseconds.
 */
package com.taldalix.timemanager7;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.JOptionPane;

public class Vitals {

  public static final String version = "1.00";

  public static final String thisRun = "production";

  public String servletPrefix;
  public String domain;
  public String host;
  public char separator;
  public int port;

  public Vitals()
  {
    try
    {
      // thisRun is the constant production, so this branch takes the domain from the tm7.domain
      // system property, falling back to a built-in address.
      if ("production".equals(thisRun))
      {
        servletPrefix = "/servlet";
        domain = System.getProperty("tm7.domain", "http://www.vendor.example/");
        separator = '/';
      }
      else
      {
        servletPrefix = "";
        domain = "http://203.0.113.10:8000/";
        port = 8080;
        separator = '\\';
      }
      // A malformed domain is swallowed, leaving host null and port 0.
      URL url = new URL(domain);
      this.host = url.getHost();
      // The port comes from the URL and is -1 when the domain names no port.
      if ("production".equals(thisRun)) port = url.getPort();
      System.out.println("YOU ARE RUNNING: " + thisRun);
    }
    catch (MalformedURLException ex)
    {
    }
  }

  /**
   * Returns true when the check file can be opened and false on any IOException, without telling
   * the user.
   */
  public boolean checkInternetConnection()
  {
    try
    {
      connect();
      return true;
    }
    catch (IOException ex)
    {
      return false;
    }
  }

  /**
   * Same check as the no-argument form, but a failure also prints the trace and shows a modal
   * error dialog. When exit is true it then ends the JVM.
   */
  public boolean checkInternetConnection(boolean exit)
  {
    try
    {
      connect();
      return true;
    }
    catch (IOException ex)
    {
      ex.printStackTrace();
      System.out.print("No connection to internet found or domain is down");
      JOptionPane.showMessageDialog(null, "You cannot perform this operation without a working connection to the internet. "
        + "\nCheck and make sure that your connection to internet is intact. "
        + "\nIf you have a working internet connection, then Example Vendor site may be down for maintenance. "
        + "\nIf the site is up and running, we are performing data maintenance so the system should be available very shortly.", "Failed to connect to site", JOptionPane.ERROR_MESSAGE);
      if (exit) System.exit(0);

      return false;
    }
  }

  /**
   * Snooze delay in milliseconds for an appointment reminder, from the appointment text: the last
   * number in it, in minutes when "m"/"min"/"minutes" follows, otherwise in hours (as in
   * "Meeting  (1.5 hrs)"); five minutes when the text holds no number.
   */
  public static long parseTime(String text)
  {
    // Each match is a number, optional whitespace and at most one letter. Because the loop keeps
    // overwriting hours, only the last number counts, and an m or M right after it divides by 60.
    java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d+(?:\\.\\d+)?)\\s*([a-zA-Z]?)").matcher(text == null ? "" : text);
    double hours = 5 / 60.;
    while (m.find()) hours = Double.parseDouble(m.group(1)) / (m.group(2).equalsIgnoreCase("m") ? 60 : 1);
    // Hours convert at 3600000 ms each: "Call (30 min)" gives 0.5 hours, or 1800000 ms, and text
    // with no number gives 300000 ms.
    return (long) (hours * 3600000);
  }

  private void connect() throws IOException
  {
    // The path is appended directly, so the domain has to end with a slash. The stream is opened
    // and closed unread, and any IOException counts as no connection.
    URL url = new URL(String.valueOf(String.valueOf(domain)).concat("timemanager7/connect.txt"));
    URLConnection conn = url.openConnection();
    InputStream in = conn.getInputStream();
    in.close();
  }
}
