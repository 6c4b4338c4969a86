package com.taldalix.timemanager7;

import com.taldalix.timemanager7.ftpstart.TimeManagerClass;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.SwingUtilities;

/**
 * The organiser's main frame on fresh copies of the shipped workbooks, built as the local start
 * (TimeManagerClass) builds it. The tests run in target/data (the pom's surefire working
 * directory), which the local start reads as its data directory "./".
 */
public final class Organiser {
    private Organiser() {}

    /** Puts fresh copies of the shipped tm.vts, todo.vts and parm.vts in the working directory. */
    public static void freshData() throws Exception {
        // Every .vts and .bak left by an earlier class is removed, so no test opens another's
        // changes or finds its backup.
        for (File f : new File(".").listFiles()) {
            if (f.getName().endsWith(".vts") || f.getName().endsWith(".bak")) Files.delete(f.toPath());
        }
        for (String name : new String[] {"tm.vts", "todo.vts", "parm.vts"}) {
            // The shipped copies must be on the test classpath under /data.
            try (InputStream in = Organiser.class.getResourceAsStream("/data/" + name)) {
                Files.copy(in, new File(name).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * The main window of the local start on fresh data, shown, with its start-up events handled;
     * as TimeManagerClass.jbInit's local branch makes it, without the reminder thread.
     */
    public static TimeManagerFrame open() throws Exception {
        freshData();
        return start();
    }

    /** As open, on the workbooks in the working directory as they are. */
    public static TimeManagerFrame start() throws Exception {
        TimeManagerClass start = new TimeManagerClass();
        TimeManagerFrame frame = new TimeManagerFrame(start.fileManagement);
        // jBook1 is replaced by the book read from tm.vts before jbInit, so the frame is built
        // around the loaded book.
        frame.jBook1 = start.fileManagement.readManager("tm.vts", frame.jBook1);
        frame.jbInit();
        frame.setTitle("Time Manager 7");
        // parm.vts's Trial name set to TRUE marks the installation as a trial, which the save
        // tests expect.
        if (start.updateParameters.jBook2.getDefinedName("Trial").equals("TRUE")) {
            start.fileManagement.version = "Trial";
        }
        new CenterDialog().centerScreen(frame, true);
        flush();
        return frame;
    }

    /** What a test does in the program: a handler called, a cell entered... */
    public interface Job {
        void run() throws Exception;
    }

    /** Runs a job on the event thread as a user's action; returns once it is done or has a dialog up. */
    public static void edt(Job job) throws Exception {
        onEventThread(job, false);
    }

    /** Runs a job on the event thread and waits for it, then lets the events it queued run. */
    public static void act(Job job) throws Exception {
        onEventThread(job, true);
    }

    private static void onEventThread(Job job, boolean wait) throws Exception {
        // A lambda cannot assign a local, so the job's exception is passed out through a
        // one-element array.
        Exception[] thrown = new Exception[1];
        Runnable run = () -> {
            try {
                job.run();
            } catch (Exception e) {
                thrown[0] = e;
            }
        };
        if (wait) {
            SwingUtilities.invokeAndWait(run);
        } else {
            // A job that opens a modal dialog would block invokeAndWait; the dialog's own event
            // loop still runs the empty jobs of flush, so the call returns with the dialog up.
            SwingUtilities.invokeLater(run);
        }
        flush();
        // Only an exception thrown before flush returns is rethrown; a job still held by a dialog
        // reports nothing here.
        if (thrown[0] != null) throw thrown[0];
    }

    /** Lets the event queue handle what is queued now, and what that queues in turn. */
    public static void flush() throws Exception {
        // Three empty round trips: work queued now, what it queues, and what that queues in turn.
        for (int i = 0; i < 3; i++) SwingUtilities.invokeAndWait(() -> { });
    }
}
