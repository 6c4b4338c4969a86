/*
 * Links one chart's link range and series orientation to a modal dialog. initControls finds the
 * name field, hint label and two radio buttons by resource id, and must run before the other
 * methods, which use them. loadSeriesSettings fills them from the chart. applySettings writes the
 * text and the rows choice back in one setLinkRange call.
 */
package com.f1j.swing.spreadsheet;

import com.f1j.spreadsheet.GRChart;
import com.f1j.swing.JBook;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

class ChartSeriesDialog extends ConfigDialog
{
	private GRChart chart;
	private JRadioButton seriesInRowsRadio;
	private JRadioButton seriesInColumnsRadio;
	private JTextField seriesNameField;
	private JLabel nameHintLabel;

	ChartSeriesDialog(JBook book, GRChart chart)
	{
		super (book, true, 454);
		this.chart = chart;
	}

	protected JComponent getInitialFocus()
	{
		return seriesNameField;
	}

	protected void loadSeriesSettings()
	{
		String seriesName = chart.getLinkRange();
		if (seriesName != null)
		{
			seriesNameField.setText(seriesName);
			// The hint is hidden only when the chart already has a range; a null range leaves the
			// field and hint as initialized.
			nameHintLabel.setVisible(false);
		}

		if (chart.isSeriesInRows())
			seriesInRowsRadio.setSelected(true);
		else
			seriesInColumnsRadio.setSelected(true);
	}

	protected void initControls()
	{
		super.initControls();

		seriesNameField = findTextField(298);
		nameHintLabel = findLabel(302);
		seriesInRowsRadio = findRadioButton(300);
		seriesInColumnsRadio = findRadioButton(301);
	}

	protected void applySettings() throws Throwable
	{
		chart.setLinkRange(seriesNameField.getText(), seriesInRowsRadio.isSelected());
	}
}
