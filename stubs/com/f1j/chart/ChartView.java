// Stand-in for the component's ChartView: the view of a chart engine in a chart control: its
// selection and the listeners of its changes.
package com.f1j.chart;

import com.f1j.mvc.View;

import java.util.ArrayList;
import java.util.List;

public class ChartView extends View
{
    private final ChartSelection selection = new ChartSelection(this);
    private final List<ChartListener> listeners = new ArrayList<>();

    public ChartView(ChartEngine engine)
    {
    }

    public ChartSelection getChartSelection() { return selection; }

    public void addChartListener(ChartListener l)
    {
        listeners.add(l);
    }

    void selectionChanged()
    {
        for (ChartListener l : new ArrayList<>(listeners))
            l.selectionChanged(new ChartEvent(this));
    }
}
