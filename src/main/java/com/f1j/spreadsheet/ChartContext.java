/*
 * ChartContext gathers what drawing one chart needs: its model, settings and palette, plus a
 * legend, layout helper, options object and rectangle. The constructor creates each of these once
 * and reuses them. Each accessor resets its shared object before handing it out. getEmptyRect
 * returns the same Rect zeroed each time, and getOptions returns the same options disabled each
 * time. Callers must not keep these objects across calls.
 */
package com.f1j.spreadsheet;

import com.f1j.chart.ChartLayout;
import com.f1j.chart.ChartLegend;
import com.f1j.chart.ChartModel;
import com.f1j.chart.ChartOptions;
import com.f1j.chart.ChartSettings;
import com.f1j.paint.Palette;
import com.f1j.paint.Rect;
import com.f1j.util.Obj;

class ChartContext
	extends Obj
	implements com.f1j.chart.Constants
{
	GRChart chart;
	ChartSettings chartSettings;
	ChartModel chartModel;
	Palette palette;
	boolean valid;
	boolean changed;
	boolean forPrint;

	private ChartLegend legend;

	private ChartLayout chartHelper;

	private ChartOptions options;

	private Rect emptyRect;

	static final byte defaultTable[] =
	{
		  0,    6, 0x20,    0, 0x6b, 0x12, (byte) 0xcc,    7
	};

	ChartContext(GRChart _chart, boolean _forPrint)
	{

		chart = _chart;
		forPrint = _forPrint;
		chartModel = chart.getChartModel();
		chartSettings = chartModel.settings;
		palette = chartModel.getOwner().getPalette();

		legend = new ChartLegend(chartModel);
		chartHelper = new ChartLayout(chartModel);
		options = new ChartOptions();
		emptyRect = new Rect();
	}

	ChartLegend prepareLegend()
	{
		legend.update();
		return legend;
	}

	Rect getEmptyRect()
	{
		emptyRect.setBounds(0, 0, 0, 0);

		return emptyRect;
	}

	boolean isReady()
	{
		// Ready only when both changed and valid are set.
		if (changed && valid) {
			return true;
		}
		return false;
	}

	ChartOptions getOptions()
	{
		options.setEnabled(false);
		return options;
	}
}
