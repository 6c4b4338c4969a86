/*
 * Lets the user pick one handler name from the data-info registry and previews that handler's
 * icon. bindModel fills the list once and selects the current name, valueChanged swaps the icon as
 * the selection moves, and apply, which commit reuses, writes the selected name back.
 */
package com.f1j.swing.spreadsheet;

import com.f1j.swing.tools.ItemListBox;
import com.f1j.swing.tools.WizardModel;

import javax.swing.JLabel;
import javax.swing.event.ListSelectionEvent;

public class FormatListPage extends DataPanelBase {

	private ItemListBox list;

	private JLabel iconLabel;

	/**
	 * Set on the first bind so the registry names are added to the list only once; a second fill
	 * would append every name again.
	 */
	private boolean loaded = false;

	public FormatListPage(DialogContext wizard) {
		super(wizard, 786);
	}

	protected boolean apply() throws Throwable {
		super.context.getDataInfo().getRegistry().setHandlerName(list.getSelectedItem());
		return true;
	}

	protected void buildControls() {
		super.buildControls();

		list = addListBox(790);
		list.getList().setSelectionMode(0);
		list.setHorizontalScrollBarPolicy(30);
		list.getList().setFixedCellWidth(-1);
		iconLabel = addLabel(737);
		// LEFT and TOP in the JLabel constants keep the icon pinned to the label's top-left
		// corner.
		iconLabel.setHorizontalAlignment(2);
		iconLabel.setVerticalAlignment(1);
	}

	protected void bindModel(WizardModel model) throws Throwable {
		if (!loaded) {
			loaded = true;
			super.context = (DataSourceContext) model;
			String[] items = super.context.getDataInfo().getRegistry().getHandlerNames();
			for (int i = 0; i < items.length; i++) {
				list.addItem(items[i]);
			}
			String s = super.context.getDataInfo().getRegistry().getHandlerName();
			// With no current name, the empty string is used both to select a list item and to
			// look up the handler whose icon is shown.
			if (s == null)
				s = "";
			list.setSelectedItem(s);
			iconLabel.setIcon(super.context.getDataInfo().getRegistry().getHandler(s).getIcon());
		}
	}

	protected boolean commit() throws Throwable {
		return apply();
	}

	public void valueChanged(ListSelectionEvent e) {
		// Only events from this page's list or its inner list refresh the icon; others go to the
		// base class.
		if (e.getSource() == list.getList() || e.getSource() == list) {
			String s = list.getSelectedItem();
			if (s == null) {
				s = "";
			}
			try {
				iconLabel.setIcon(super.context.getDataInfo().getRegistry().getHandler(s).getIcon());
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
