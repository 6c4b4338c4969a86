/*
 * Collects a file name in a text field, prefilled with a default name and the working directory.
 * apply saves to that name, or to the default name when the field is empty.
 */
package com.f1j.swing.spreadsheet;

import com.f1j.swing.tools.WizardModel;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class NameFieldPage extends DataPanelBase {

	private JTextField nameField;

	private JLabel label;

	public NameFieldPage(DialogContext wizard) {
		super(wizard, 788);
	}

	protected boolean apply() throws Throwable {
		String s = readFieldText(nameField);
		if (s == null) {
			s = defaultFileName();
		}
		return saveToPath(s);
	}

	protected void buildControls() {
		super.buildControls();
		nameField = addTextField(799);
		label = addLabel(797);
	}

	protected void bindModel(WizardModel model) throws Throwable {
		super.context = (DataSourceContext) model;
		// The defaults are filled only while the field is empty, so a name the user typed survives
		// rebinding.
		if (readFieldText(nameField) == null) {
			nameField.setText(defaultFileName());
			label.setText(getWorkingDirectory());
		}
	}

	protected void updateState() {
		// The full option is enabled only while the field holds text.
		applyFullOption(readFieldText(nameField) != null);
	}
}
