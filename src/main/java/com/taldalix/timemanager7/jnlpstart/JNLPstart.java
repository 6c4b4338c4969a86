/*
 * Starts the application in jnlp run mode. It builds the main frame and makes sure the local data
 * file exists, downloading it and a second file on first run. It then loads that file into the
 * frame's book, shows the centered frame and starts the reminder thread. The opening screen is
 * hidden during any download and shown while the book loads. Any startup exception prints a
 * message, runs the restore action and exits.
 */
package com.taldalix.timemanager7.jnlpstart;

import com.f1j.util.F1Exception;
import com.taldalix.timemanager7.CenterDialog;
import com.taldalix.timemanager7.FileManagement;
import com.taldalix.timemanager7.MasterBook;
import com.taldalix.timemanager7.OpeningScreen;
import com.taldalix.timemanager7.TimeManagerFrame;
import com.taldalix.timemanager7.Vitals;

import java.io.File;
import java.io.IOException;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class JNLPstart {
  public FileManagement fileManagement;
  CenterDialog cDlg = new CenterDialog();
  OpeningScreen os = new OpeningScreen();
  TimeManagerFrame frame;

  public JNLPstart() 
  {
    try 
    {
      // Only web-start versions whose string begins with the given prefix get the event-queue
      // workaround; with the empty default, no property means no match.
      if (System.getProperty("javawebstart.version" ,"").startsWith("javaws-1.4"))
      {
        new DesktopIntegrationWorkaround();
      }
      System.setProperty("tm7.runmode","jnlp");
      fileManagement = new FileManagement();
      frame = new TimeManagerFrame(fileManagement);
      SwingUtilities.updateComponentTreeUI(frame.jBook1);
      cDlg.centerScreen(os,false);
      // The data file is loaded into the frame's book before jbInit runs and before the frame is
      // centered and shown.
      OpenFile(frame);
      frame.jbInit();
      frame.setTitle("Time Manager 7");
      cDlg.centerScreen(frame,true);
      frame.requestFoucsInAThread();
      os.setVisible(false);
      frame.startAppointmentReminderThread(frame);
    }
    catch(Exception ex) 
    {
      ex.printStackTrace();
      frame.jBook1.messageBox("Time Manager 7 is unable to start. \n"+
      " Either restart the application or \n"+
      " use restore operation to repair the problem.",
      "Time Manager 7 Startup Failure",(short)1);
      frame.jMenuRestore_actionPerformed(null);
      System.exit(0);
    }
  }

  void OpenFile(TimeManagerFrame frame)
  {
    try 
    {
      fileManagement.createHomeDirectory();
      File f = new File(fileManagement.homeDirectory + "tm.vts");
      os.setVisible(false);
      // A missing tm.vts marks a first run, so the connection check and download happen only then;
      // later starts read the saved local copy.
      if (! f.exists())
      {
        Vitals v = null;
        v = new Vitals();
        v.checkInternetConnection(true);
        downloadDataFiles(frame,v);
      }
      os.setVisible(true);
      frame.jBook1 = fileManagement.readManager("tm.vts",frame.jBook1);
    }
    catch(F1Exception ex)
    {
      // Checked exceptions are wrapped so they reach the constructor's catch, which reports the
      // startup failure.
      throw new RuntimeException(ex);
    }
    catch(IOException ex)
    {
      throw new RuntimeException(ex);
    }
  }

  private void downloadDataFiles(TimeManagerFrame frame, Vitals v)
    throws IOException, F1Exception
  {
    // Both files come from the same server path under v.domain and are saved by name through
    // fileManagement, so OpenFile can then read tm.vts locally.
    frame.jBook1.readURL
    (v.domain+"timemanager7/files/"+"tm.vts",fileManagement.readParams);
    fileManagement.saveManager("tm.vts",frame.jBook1);
    MasterBook jBook2 = new MasterBook();
    jBook2.readURL
    (v.domain+"timemanager7/files/"+"todo.vts",fileManagement.readParams);
    fileManagement.saveManager("todo.vts",jBook2);
  }

  public static void main(String[] args) 
  {
    try {
      UIManager.setLookAndFeel
			(UIManager.getSystemLookAndFeelClassName());
      new JNLPstart();
    }
    catch (UnsupportedLookAndFeelException e) {}
    catch (IllegalAccessException e) {}
    catch (InstantiationException e) {}
    catch (ClassNotFoundException e) {}
  }

}
