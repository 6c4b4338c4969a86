/*
 * Dialog for editing the type index and value format of each value field of a field set, plus its
 * use-format flag. Edits are kept per field in the entries array; selectEntry writes the combos
 * into the entry being left before loading the next, and saveForm flushes the current entry and
 * then copies every entry back to its field. A type index of 0 or less means no format, so the
 * format combo is disabled and reset to its blank first item.
 */
package com.f1j.swing.spreadsheet;

import com.f1j.data.DataFieldSet;
import com.f1j.stdgui.Resources;
import com.f1j.swing.JBook;
import com.f1j.swing.tools.BaseDialog;
import com.f1j.swing.tools.ItemListBox;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.event.ListSelectionEvent;

public class RangeFormatDialog extends BaseDialog {

	/**
	 * typeIndex mirrors the type combo's index, and a null formatText stands for the blank first
	 * format item.
	 */
	private class FormatItem {
		public int typeIndex;

		public String formatText;
	}

	private DataFieldSet valueSource;

	private JBook book;

	private ItemListBox list;

	private JComboBox typeCombo;

	private JComboBox formatCombo;

	private JLabel formatLabel;

	private JRadioButton useFormatRadio;

	private JRadioButton noFormatRadio;

	private FormatItem[] entries;

	/**
	 * -1 until the first entry is shown, so selectEntry has nothing to write back on its first
	 * call.
	 */
	private int selectedIndex = -1;

	public RangeFormatDialog(Component comp, JBook source,
			DataFieldSet header) {
		super((comp == null ? source : comp),
				source
						.getAdapter(), Resources.forGroup(source.getBook()
						.getGroup()), true, 780, 780);
		valueSource = header;
		book = source;
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == typeCombo) {
			// No selection or the first type disables the format controls and resets them to the
			// blank item.
			if (typeCombo.getSelectedIndex() <= 0) {
				formatCombo.setEnabled(false);
				formatLabel.setEnabled(false);
				formatCombo.setSelectedIndex(0);
			}
			else {
				formatCombo.setEnabled(true);
				formatLabel.setEnabled(true);
			}
		}
		super.actionPerformed(e);
	}

	protected void populateForm() {
		String[] formats = book.getBook().getValueFormats(0,
				book.getBook().getGroup().getBasicLocaleInfo());

		formatCombo.addItem("");
		for (int i = 0; i < formats.length; i++) {
			formatCombo.addItem(formats[i]);
		}

		String[] values = valueSource.getValueFieldNames();
		// Without value fields, entries stays null; saveForm then skips its loop and only stores
		// the use-format flag.
		if (values != null && values.length > 0) {
			entries = new FormatItem[values.length];

			for (int i = 0; i < entries.length; i++) {
				list.addItem(values[i]);
				entries[i] = new FormatItem();
				entries[i].typeIndex = valueSource.getField(values[i])
						.getTypeIndex();
				entries[i].formatText = valueSource.getField(values[i])
						.getFormat();
			}

			list.setSelectedIndex(0);
			selectEntry(0);
		}

		if (valueSource.isUseFormat()) {
			useFormatRadio.setSelected(true);
			noFormatRadio.setSelected(false);
		}
		else {
			useFormatRadio.setSelected(false);
			noFormatRadio.setSelected(true);
		}
	}

	protected void buildControls() {
		super.buildControls();
		list = addListBox(784);
		list.getList().setSelectionMode(0);
		typeCombo = addComboBox(785);
		formatCombo = addComboBox(751);
		formatLabel = addLabel(750);
		useFormatRadio = addRadioButton(787);
		noFormatRadio = addRadioButton(788);
	}

	protected void saveForm() throws Throwable {

		// The current entry's combo values are not stored until the user moves away, so they are
		// flushed here before copying.
		if (selectedIndex >= 0) {
			entries[selectedIndex].typeIndex = typeCombo.getSelectedIndex();
			entries[selectedIndex].formatText = formatCombo.getSelectedIndex() < 1 ? null
					: (String) formatCombo.getSelectedItem();
		}

		for (int i = 0; entries != null && i < entries.length; i++) {
			String name = list.getItem(i);
			int type = entries[i].typeIndex;
			// A stored format is written only for a positive type; for example, type 0 with "0.00"
			// stored writes a null format.
			String format = type <= 0 ? null : entries[i].formatText;
			valueSource.getField(name).setTypeIndex(type);
			valueSource.getField(name).setFormat(format);
		}
		valueSource.setUseFormat(useFormatRadio.isSelected());
	}

	private void selectEntry(int aIndex) {
		// Reselecting the same entry does nothing. Storing the old entry before selectedIndex
		// changes keeps its edits from being lost or written into the new entry.
		if (selectedIndex != aIndex) {
			// store the edits of the previously selected entry
			if (selectedIndex >= 0) {
				entries[selectedIndex].typeIndex = typeCombo.getSelectedIndex();
				entries[selectedIndex].formatText = formatCombo.getSelectedIndex() < 1 ? null
						: (String) formatCombo.getSelectedItem();
			}

			selectedIndex = aIndex;
			typeCombo.setSelectedIndex(entries[aIndex].typeIndex);

			if (entries[aIndex].typeIndex <= 0) {
				formatCombo.setEnabled(false);
				formatLabel.setEnabled(false);
				formatCombo.setSelectedIndex(0);
			}
			else {
				formatCombo.setEnabled(true);
				formatLabel.setEnabled(true);
				if (entries[selectedIndex].formatText == null) {
					formatCombo.setSelectedIndex(0);
				}
				else {
					formatCombo.setSelectedItem(entries[selectedIndex].formatText);
				}
			}
		}
	}

	public void valueChanged(ListSelectionEvent e) {
		if (e.getSource() == list || e.getSource() == list.getList()) {

			// A negative index means nothing is selected and is ignored; every event still reaches
			// the base class.
			if (list.getSelectedIndex() >= 0) {
				selectEntry(list.getSelectedIndex());
			}
		}
		super.valueChanged(e);
	}
}
