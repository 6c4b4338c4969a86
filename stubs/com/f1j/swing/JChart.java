// Stand-in for the component's JChart: a chart as a Swing component: a chart engine, the
// ChartModel the chart dialogs edit (one model for the life of the component), drawn by the
// engine's renderer, and printed through java.awt.print. The tree holds no chart wizard.
package com.f1j.swing;

import com.f1j.chart.ChartEngine;
import com.f1j.chart.ChartModel;
import com.f1j.chart.ChartRenderer;
import com.f1j.chart.EngineChartModel;
import com.f1j.paint.Canvas;
import com.f1j.paint.Palette;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

public class JChart extends Panel
{
    private final ChartEngine engine = new ChartEngine();
    private final ChartModel model = new EngineChartModel(engine);

    public JChart()
    {
        super(null);
        setPreferredSize(new Dimension(480, 320));
    }

    public ChartModel getChartModel()
    {
        return model;
    }

    /** The chart wizard is not in this tree. */
    public boolean isWizardAvailable()
    {
        return false;
    }

    public void launchWizard(Object dialog)
    {
        throw new UnsupportedOperationException("the chart wizard is not in this tree");
    }

    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        new ChartRenderer(engine).paint(new Canvas((Graphics2D) g, new Palette(), 100, false, 96, 96));
    }

    /** Prints the chart on a page of job (a new job for null); prompt: the print dialog first. */
    public void print(boolean prompt, PrinterJob job) throws PrinterException
    {
        PrinterJob j = job != null ? job : PrinterJob.getPrinterJob();
        j.setPrintable(new Printable()
        {
            public int print(Graphics g, PageFormat pf, int page)
            {
                if (page > 0)
                    return NO_SUCH_PAGE;
                g.translate((int) pf.getImageableX(), (int) pf.getImageableY());
                new ChartRenderer(engine).paint(new Canvas((Graphics2D) g, new Palette(), 100, true, 72, 72));
                return PAGE_EXISTS;
            }
        });
        if (!prompt || j.printDialog())
            j.print();
    }
}
