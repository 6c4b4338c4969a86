/*
 * Opens the chart format and print setup dialogs on a JChart shown in a frame, changes controls on
 * their tab pages, and checks what OK or Cancel leaves in the chart's model. Swing objects are
 * built and changed on the event thread through invokeAndWait, while the test thread polls with
 * short sleeps. open waits for a modal dialog to appear and fails if a message dialog comes up
 * first, and ok waits for the dialog to be disposed. Each test gets a fresh visible frame, which
 * tearDown disposes.
 */
package com.f1j.swing.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.f1j.chart.ChartModel;
import com.f1j.swing.JChart;
import com.f1j.swing.tools.TabPage;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The chart dialogs open on a chart, edit its settings on their pages, and OK writes them to its model. */
public class ChartDialogTest {
    private JFrame frame;
    private JChart chart;

    @Before
    public void setUp() throws Exception {
        // The chart and frame are created and shown on the event thread.
        SwingUtilities.invokeAndWait(() -> {
            chart = new JChart();
            frame = new JFrame("chart");
            frame.add(chart);
            frame.pack();
            frame.setVisible(true);
        });
    }

    @After
    public void tearDown() throws Exception {
        SwingUtilities.invokeAndWait(() -> frame.dispose());
    }

    /** Shows a modal dialog and waits until it is up (failing on an error message instead). */
    static void open(JDialog dialog) throws Exception {
        // invokeLater is used because setVisible on a modal dialog blocks until the dialog closes,
        // and invokeAndWait would hang the test thread there.
        SwingUtilities.invokeLater(() -> dialog.setVisible(true));
        // Polls at most 200 times with 50 ms sleeps, about ten seconds.
        for (int i = 0; i < 200 && !dialog.isShowing(); i++) {
            // Any other showing JDialog that contains a JOptionPane is taken as an error message,
            // and its text goes into the failure.
            for (Window w : Window.getWindows())
                if (w != dialog && w.isShowing() && w instanceof JDialog && find((JDialog) w, JOptionPane.class) != null)
                    fail("message shown: " + ((JOptionPane) find((JDialog) w, JOptionPane.class)).getMessage());
            Thread.sleep(50);
        }
        assertTrue(dialog.isShowing());
    }

    /**
     * Depth-first search in child order that tests each child before descending into it. Returns
     * the first match, or null when none is found.
     */
    static Component find(Container c, Class<?> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) return child;
            if (child instanceof Container) {
                Component found = find((Container) child, type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Returns the i-th tab of the first tabbed pane found, cast to TabPage. A tab of another kind
     * would throw ClassCastException.
     */
    static TabPage page(JDialog dialog, int i) {
        return (TabPage) ((JTabbedPane) find(dialog.getContentPane(), JTabbedPane.class)).getComponentAt(i);
    }

    static void ok(JDialog dialog) throws Exception {
        // The dialog must be a com.f1j.swing.Dialog to reach its okButton.
        SwingUtilities.invokeAndWait(() -> ((com.f1j.swing.Dialog) dialog).okButton.doClick());
        // Waits at most 100 times 50 ms, about five seconds, for OK to dispose the dialog.
        for (int i = 0; i < 100 && dialog.isDisplayable(); i++) Thread.sleep(50);
        assertFalse("the dialog stays open", dialog.isDisplayable());
    }

    @Test
    public void formatChartShowsTheLegendStacksTheSeriesAndTurnsOffAutomaticLayout() throws Exception {
        ChartModel model = chart.getChartModel();
        assertFalse(model.isLegendVisible());
        assertTrue(model.isAutomaticLayout());
        // A one-element array lets the lambda on the event thread hand the dialog back.
        ChartFormatDialog[] dialog = new ChartFormatDialog[1];
        SwingUtilities.invokeAndWait(() -> dialog[0] = new ChartFormatDialog(chart));
        open(dialog[0]);
        SwingUtilities.invokeAndWait(() -> {
            page(dialog[0], 3).controls.createCheckBox(135).doClick();  // series options: stacked
            page(dialog[0], 4).controls.createCheckBox(23).doClick();   // legend: shown
            page(dialog[0], 5).controls.createCheckBox(54).doClick();   // layout: automatic
        });
        ok(dialog[0]);
        assertTrue(model.isLegendVisible());
        assertTrue(model.isPlotStacked());
        assertFalse(model.isAutomaticLayout());
        assertFalse(dialog[0].wasCanceled());
    }

    @Test
    public void anEntryTheModelCannotTakeKeepsTheDialogOpenAndChangesNothing() throws Exception {
        ChartModel model = chart.getChartModel();
        int gap = model.getBarGapRatioBetweenCategories();
        ChartFormatDialog[] dialog = new ChartFormatDialog[1];
        SwingUtilities.invokeAndWait(() -> dialog[0] = new ChartFormatDialog(chart));
        open(dialog[0]);
        // Puts 9999 into field 141 on page 3, a gap value the model refuses.
        SwingUtilities.invokeAndWait(() -> page(dialog[0], 3).controls.createTextField(141).setText("9999"));
        // invokeLater is used because the click may open a modal message, which would keep
        // invokeAndWait from returning.
        SwingUtilities.invokeLater(() -> dialog[0].okButton.doClick());
        JDialog message = null;
        // Polls for up to about five seconds until a message dialog shows.
        for (int i = 0; i < 100 && message == null; i++) {
            for (Window w : Window.getWindows())
                if (w != dialog[0] && w.isShowing() && w instanceof JDialog && find((JDialog) w, JOptionPane.class) != null)
                    message = (JDialog) w;
            Thread.sleep(50);
        }
        assertTrue("no message on the bad gap", message != null);
        // Copied into an effectively final local so the lambda can use it.
        JDialog m = message;
        SwingUtilities.invokeAndWait(() -> m.dispose());
        // After the message is closed, the format dialog stays open and the gap is unchanged.
        assertTrue(dialog[0].isShowing());
        assertEquals(gap, model.getBarGapRatioBetweenCategories());
        // Cancel marks the dialog as canceled.
        SwingUtilities.invokeAndWait(() -> dialog[0].cancelButton.doClick());
        assertTrue(dialog[0].wasCanceled());
    }

    @Test
    public void printSetupTurnsThePageAndSetsAMargin() throws Exception {
        ChartModel model = chart.getChartModel();
        PrintPage[] dialog = new PrintPage[1];
        SwingUtilities.invokeAndWait(() -> dialog[0] = new PrintPage(chart));
        open(dialog[0]);
        SwingUtilities.invokeAndWait(() -> {
            page(dialog[0], 0).getRadioButton(109).doClick();              // paper: landscape
            page(dialog[0], 1).controls.createTextField(75).setText("0"); // margins: top
        });
        ok(dialog[0]);
        assertTrue(model.isPrintLandscape());
        // The margin is a floating-point value, compared with a tolerance of 1e-9.
        assertEquals(0, model.getPrintTopMargin(), 1e-9);
    }
}
