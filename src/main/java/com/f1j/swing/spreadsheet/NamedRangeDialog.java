/*
 * Modal dialog that collects a new name, a formula and an optional value format. populateForm
 * resets the results and fills the format list once, updateOkState enables OK only when name and
 * formula are both present, and saveForm rejects duplicate names and rewrites the field names used
 * in the formula before storing the three values the getters return. substituteNames does the
 * rewrite: under the group lock it scans the formula outside quotes and replaces each whole-word
 * display name with the field's own name.
 */
package com.f1j.swing.spreadsheet;

import com.f1j.data.DataFieldSet;
import com.f1j.stdgui.Resources;
import com.f1j.swing.JBook;
import com.f1j.swing.tools.BaseDialog;
import com.f1j.util.Group;
import com.f1j.util.StringParser;
import com.f1j.util.WeightTableBase;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

class NamedRangeDialog extends BaseDialog {

	private JTextField nameField;

	private JTextField formulaField;

	private JComboBox formatCombo;

	private JButton okButton;

	private String nameValue;

	private String formulaValue;

	private String formatValue;

	JBook book;

	private String[] existingNames;

	private DataFieldSet valueSource;

	NamedRangeDialog(Component comp, JBook source, String[] existing,
			DataFieldSet valObj) {
		super(comp == null ? source : comp, source
				.getAdapter(), Resources.forGroup(source.getBook().getGroup()),
				true, 790, 790);
		book = source;
		existingNames = existing;
		valueSource = valObj;
	}

	/**
	 * Returns the formula without its leading '=' and with each matching field name rewritten to
	 * the field's internal name. Example: a field "Amt" displayed as "Amount" turns "=Amount*2"
	 * into "Amt*2", while "Amounts" and "\"Amount\"" stay unchanged. The lock is released in the
	 * finally block even when parsing throws.
	 */
	static String substituteNames(DataFieldSet valObj,
			Group group, String fmla) {
		String out = null;
		group.getLock();
		try {
			StringBuffer result = null;
			StringParser parser = null;
			int i;
			int j;
			int pos;
			boolean matched;
			boolean inquotes;
			String formula = fmla.trim();

			// The formula must be non-blank after trimming, because charAt(0) needs at least one
			// character.
			if (formula.charAt(0) == '=') {
				formula = formula.substring(1);
			}

			// Parallel arrays indexed like names: actNames holds display names, and expNames
			// entries stay null unless the two display-name lookups differ.
			String[] names = valObj.getFieldNames();
			String[] actNames = new String[names.length];
			String[] expNames = new String[names.length];
			for (i = 0; i < names.length; i++) {
				actNames[i] = valObj.getField(names[i]).getDisplayName();
				String s = valObj.getField(names[i]).getDisplayName();
				if (!s.equals(actNames[i])) {
					expNames[i] = s;
				}
			}

			result = new StringBuffer();

			parser = new StringParser(group);
			parser.setText(formula);

			inquotes = false;
			while (parser.pos < parser.end) {

				matched = false;
				// Each double quote is copied and toggles the in-quotes state, so quoted text is
				// never rewritten.
				if ((short) parser.chars[parser.pos] == '"') {
					parser.pos += 1;
					result.append('"');
					matched = true;
					inquotes = !inquotes;
				}
				else {
					// names are only replaced outside quotes and at the start of a word
					if (inquotes == false
							&& (parser.pos == 0 || !isNameChar(
									parser.weightTable,
									(parser.pos - 1) >= 0
											&& (parser.pos - 1) < parser.end ? (short) parser.chars[parser.pos - 1]
											: (short) 0))) {

						// i remembers the word start. When a candidate is consumed but the next
						// character is still a name character, it was only a prefix of a longer
						// word, so the position is rewound to i and later candidates are tried.
						i = parser.pos;
						for (j = 0; matched == false && j < names.length; j++) {
							if (parser.consume(names[j])) {
								if (isNameChar(
										parser.weightTable,
										parser.pos < parser.end ? (short) parser.chars[parser.pos]
												: (short) 0)) {
									parser.pos = i;
								}
								else {
									matched = true;
									result.append(names[j]);
								}
							}
						}
						for (j = 0; matched == false && j < expNames.length; j++) {
							if (expNames[j] != null && parser.consume(expNames[j])) {
								if (isNameChar(
										parser.weightTable,
										parser.pos < parser.end ? (short) parser.chars[parser.pos]
												: (short) 0)) {
									parser.pos = i;
								}
								else {
									matched = true;
									result.append(names[j]);
								}
							}
						}
						// Display names are tried last, so a word that equals an internal field
						// name keeps that name; every match appends the internal name names[j].
						for (j = 0; matched == false && j < actNames.length; j++) {
							if (parser.consume(actNames[j])) {
								if (isNameChar(
										parser.weightTable,
										parser.pos < parser.end ? (short) parser.chars[parser.pos]
												: (short) 0)) {
									parser.pos = i;
								}
								else {
									matched = true;
									result.append(names[j]);
								}
							}
						}
					}
				}
				// Anything not replaced is copied one character at a time, which also advances the
				// scan.
				if (matched == false) {
					result.append(parser.pos < parser.end ? parser.chars[parser.pos++]
							: '\0');
				}
			}

			out = result.toString();
		}
		finally {
			group.releaseLock();
		}
		return out;
	}

	String getNameValue() {
		return this.nameValue;
	}

	protected JComponent getInitialFocus() {
		return this.nameField;
	}

	String getFormatValue() {
		return this.formatValue;
	}

	String getFormulaValue() {
		return this.formulaValue;
	}

	/**
	 * Returns null for a disabled or empty combo. An editable combo with an empty editor falls
	 * back to the selected item and writes it into the editor.
	 */
	private String comboText(JComboBox combo) {
		String text = null;

		if (combo.isEnabled()) {
			if (combo.isEditable()) {
				text = (String) combo.getEditor().getItem();
				if (text == null || text.length() < 1) {
					// fall back to the selected item when the editor is empty
					text = (String) combo.getSelectedItem();
					if (text != null && text.length() > 0) {
						combo.getEditor().setItem(text);
					}
				}
			}
			else {
				text = (String) combo.getSelectedItem();
			}
			if (text != null) {
				if (text.length() < 1) {
					text = null;
				}
			}
		}
		return text;
	}

	private static String fieldText(JTextField field) {
		String text = field.getText().trim();
		if (text == null || text.length() < 1) {
			text = null;
		}
		return text;
	}

	protected void populateForm() {
		nameValue = null;
		formulaValue = null;
		nameField.requestFocus();
		okButton.setEnabled(false);
		// The format list is filled only once, with a leading blank entry that comboText turns
		// into null when chosen.
		if (formatCombo.getItemCount() < 1) {
			String[] formats = book.getBook().getValueFormats(0, 
					book.getBook().getGroup().getBasicLocaleInfo());
			formatCombo.addItem("");
			for (int i = 0; i < formats.length; i++) {
				formatCombo.addItem(formats[i]);
			}
		}
		nameField.requestFocus();
	}

	protected void buildControls() {
		super.buildControls();

		nameField = addTextField(804);
		formulaField = addTextField(436);
		formatCombo = addComboBox(751);
		okButton = addButton(6);
	}

	private static boolean isNameChar(WeightTableBase table, short c) {

		boolean result = true;

		// Name characters are letters and digits by the weight table, '_', '.', '\\', '?', the two
		// listed negative codes, and characters above 255 whose compare weight carries the tested
		// flag bit.
		if (!table.isLetterOrDigit(c) && c != '_' && c != '.' && c != '\\'
				&& c != '?' && c != -4
				&& c != -3
				&& (c <= 255 || (table.getCompareWeight((char) c) & 0x20000000) == 0)) {
			result = false;
		}
		return result;
	}

	protected void saveForm() throws Throwable {
		String tmp;
		String name;

		name = fieldText(nameField);

		// The duplicate check compares names with case-sensitive equals and is skipped when no
		// existing names were given.
		if (existingNames != null) {
			for (int i = 0; i < existingNames.length; i++) {
				if (name.equals(existingNames[i])) {
					throw new Throwable(super.resources.format(791, name));
				}
			}
		}

		this.nameValue = name;

		// The formula is stored with internal field names in place of display names.
		this.formulaValue = substituteNames(valueSource, book.getBook().getGroup(), fieldText(formulaField));

		this.formatValue = comboText(this.formatCombo);
	}

	protected void updateOkState() {
		// Both name and formula must be non-blank after trimming.
		okButton.setEnabled(fieldText(this.nameField) != null
				&& fieldText(this.formulaField) != null);
	}

}
