package com.taldalix.timemanager7;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Opens a web address or a local file (such as the unpacked help page) in the system browser.
 */
public class BrowserControl {

  /**
   * Text that starts with a scheme of two or more letters ("http:", "mailto:", "file:") is taken
   * as an address; anything else, including a Windows path such as "C:\...", as a file path.
   * Uses the desktop browser where Java supports it, otherwise the system's own opener. Errors are
   * only printed.
   */
  public static void displayURL(String url) {
    try {
      URI uri;
      if (url.matches("[a-zA-Z][a-zA-Z0-9+.-]+:.*")) {
        uri = new URI(url);
      }
      else {
        uri = new File(url).toURI();
      }
      // Both checks are needed. getDesktop throws when the desktop is unsupported, and a supported
      // desktop can still lack BROWSE.
      if (Desktop.isDesktopSupported() &&
          Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
        Desktop.getDesktop().browse(uri);
        return;
      }
      // The empty default sends an unknown system to xdg-open.
      String os = System.getProperty("os.name", "").toLowerCase();
      String[] cmd;
      if (os.startsWith("windows")) {
        // Passing an array keeps a path with spaces as one argument.
        cmd = new String[] {"rundll32", "url.dll,FileProtocolHandler", uri.toString()};
      }
      else if (os.startsWith("mac")) {
        cmd = new String[] {"open", uri.toString()};
      }
      else {
        cmd = new String[] {"xdg-open", uri.toString()};
      }
      // exec does not wait for the opener. A failure after it starts is not reported here.
      Runtime.getRuntime().exec(cmd);
    }
    catch (URISyntaxException ex) {
      ex.printStackTrace();
    }
    catch (IOException ex) {
      ex.printStackTrace();
    }
  }
}
