/*
 * Lets the user pick a source name from the data-info registry and previews that source's icon.
 * bindModel loads the names once and selects the registry's current source, valueChanged updates
 * the icon for each new selection, and apply and commit both store the selected name back into the
 * registry.
 */
package com.f1j.swing.spreadsheet;

import com.f1j.swing.tools.ItemListBox;
import com.f1j.swing.tools.WizardModel;

import javax.swing.JLabel;
import javax.swing.event.ListSelectionEvent;

public class FormatSourceListPage extends DataPanelBase {

	private ItemListBox list;

	private JLabel iconLabel;

	/**
	 * Ensures the list is filled from the registry only on the first bind, so repeated binds do
	 * not duplicate names.
	 */
	private boolean loaded = false;

	public FormatSourceListPage(DialogContext wizard) {
		super(wizard, 787);
	}

	protected boolean apply() throws Throwable {
		// apply returns false without touching the registry while getWorkingPath2 is null; commit
		// stores the name with no such check.
		if (getWorkingPath2() == null) {
			return false;
		}
		super.context.getDataInfo().getRegistry().setSourceName(list.getSelectedItem());
		return true;
	}

	protected void buildControls() {
		super.buildControls();

		list = addListBox(792);
		list.getList().setSelectionMode(0);
		list.setHorizontalScrollBarPolicy(30);
		list.getList().setFixedCellWidth(-1);
		iconLabel = addLabel(737);
		iconLabel.setHorizontalAlignment(2);
		iconLabel.setVerticalAlignment(1);
	}

	protected void bindModel(WizardModel model) throws Throwable {
		if (!loaded) {
			loaded = true;
			super.context = (DataSourceContext) model;
			String[] items = super.context.getDataInfo().getRegistry().getSourceNames();
			for (int i = 0; i < items.length; i++) {
				list.addItem(items[i]);
			}
			String s = super.context.getDataInfo().getRegistry().getSourceName();
			// With no current source, the empty string is used both to select a list item and to
			// look up the source whose icon is shown.
			if (s == null)
				s = "";
			list.setSelectedItem(s);
			iconLabel.setIcon(super.context.getDataInfo().getRegistry().getSource(s).getIcon());
		}

	}

	protected boolean commit() throws Throwable {
		super.context.getDataInfo().getRegistry().setSourceName(list.getSelectedItem());
		return true;
	}

	public void valueChanged(ListSelectionEvent e) {
		// Selection events from this page's list or its inner list refresh the icon; all others go
		// to the base class.
		if (e.getSource() == list.getList() || e.getSource() == list) {
			String s = list.getSelectedItem();
			if (s == null) {
				s = "";
			}
			try {
				iconLabel.setIcon(super.context.getDataInfo().getRegistry().getSource(s).getIcon());
			}
			catch (Exception ex) {
				// keep the current icon when the lookup fails
			}
		}
		else {
			super.valueChanged(e);
		}
	}
}
