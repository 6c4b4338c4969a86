/*
 * Edits the import options of the context's data range: header and row-number flags, column-width
 * adjustment, fill-down, the cell formatting mode and the insert mode. bindModel loads the
 * controls from the range only while initialLoad is true, apply writes them back as numeric codes,
 * and updateEnabledState keeps the XML-source checkbox, the XSLT mode and the dependent checkboxes
 * consistent. actionPerformed routes each control's event, opens the XSLT and log-file dialogs,
 * and lets the OK button commit and close the owner dialog. commit only clears initialLoad, so
 * later binds keep the user's edits.
 */
package com.f1j.swing.spreadsheet;

import com.f1j.data.DataRange;
import com.f1j.data.XSLTDocument;
import com.f1j.swing.MessageBox;
import com.f1j.swing.tools.BaseDialog;
import com.f1j.swing.tools.WizardModel;

import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;

class ImportOptionsPage extends DataPanelBase {

	private JCheckBox fieldNamesBox;

	private JButton secondDialogButton;

	private JCheckBox rowNumbersBox;

	private JCheckBox adjustWidthBox;

	private JCheckBox fillDownBox;

	private JCheckBox xmlSourceBox;

	private JRadioButton otherModeRadio;

	private JRadioButton xsltModeRadio;

	private JRadioButton markupModeRadio;

	private JRadioButton textModeRadio;

	private JRadioButton defaultModeRadio;

	private JRadioButton insertOverwriteRadio;

	private JRadioButton insertRowRadio;

	private JRadioButton insertShiftRadio;

	private JButton firstDialogButton;

	private JButton okButton;

	/**
	 * While true, bindModel reloads every control from the data range; commit clears it and the OK
	 * path sets it again.
	 */
	private boolean initialLoad = true;

	private boolean dataChanged = false;

	private boolean pendingChange = false;

	public ImportOptionsPage(DialogContext wizard) {
		super(wizard, 490);
	}

	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();

		// Checking the XML source forces the XSLT formatting mode; unchecking it while XSLT is
		// selected falls back to markup. Because the checkbox is not a radio button, it then
		// reaches updateEnabledState and the base handler at the end.
		if (src == xmlSourceBox) {
			if (xmlSourceBox.isSelected()) {
				xsltModeRadio.setSelected(true);
			}
			else if (xsltModeRadio.isSelected()) {
				markupModeRadio.setSelected(true);
			}
		}

		// Radio buttons only need the enabled state refreshed and skip the base handler.
		if (src instanceof JRadioButton) {
			updateEnabledState();
			return;
		}

		else if (src == firstDialogButton) {
			// The button is disabled around the dialog's show call and re-enabled afterwards; the
			// dialog is prepared with the result of the wizard's validateAndSave.
			firstDialogButton.setEnabled(false);
			BaseDialog d = new XsltDialog(super.wizard.getAdapter(),
					super.context.getDataRange(), super.context.getMode() == 1);
			d.prepare(super.wizard.validateAndSave());
			d.show();
			firstDialogButton.setEnabled(true);
			updateEnabledState();
			return;
		}
		else if (src == fieldNamesBox) {
			// The text mode radio's label switches between two resource strings depending on
			// whether field names are included.
			if (fieldNamesBox.isSelected()) {
				textModeRadio.setLabel(getResourceString(494));
			}
			else {
				textModeRadio.setLabel(getResourceString(493));
			}
			return;
		}
		else if (src == this.secondDialogButton) {
			secondDialogButton.setEnabled(false);
			BaseDialog d = new LogFileDialog(super.wizard.getAdapter(), super.context.getDataRange(),
					super.context.getMode() == 1);
			d.prepare(super.wizard.validateAndSave());
			d.show();
			secondDialogButton.setEnabled(true);
			return;
		}

		else if (src == okButton) {

			// OK resets initialLoad so the next bind reloads from the range, marks the context
			// applied with all page states on, moves to step 10 and hides the owner dialog; any
			// failure is shown through showError.
			try {
				commit();
				initialLoad = true;
				super.context.setApplied(true);
				super.context.setPageStates(true, true, true, true);
				super.context.setNextStep(10);
				super.context.getDataInfo();
				getOwnerDialog().setShowing(false);
			}
			catch (Throwable t) {
				this.showError(t);
			}
			return;
		}

		updateEnabledState();
		super.actionPerformed(e);
	}

	protected boolean apply() throws Throwable {

		// An XML source whose XSLT document still has source type 0 is rejected with a message box
		// and apply returns false before anything is written.
		if (xmlSourceBox.isSelected()
				&& super.context.getDataRange().getXSLTDocument().getSourceType() == 0) {
			MessageBox.showConfirmDialog(this, getResourceString(491),
					super.wizard.getAdapter().getApplicationName(),
					-1, 0);

			return false;
		}

		// Unchecking the XML source resets an existing XSLT document's source type to 0.
		if (!xmlSourceBox.isSelected()
				&& super.context.getDataRange().getXSLTDocument() != null) {
			super.context.getDataRange().getXSLTDocument().setSourceType((short) 0);
		}
		super.context.getDataRange().setIncludeFieldNames(fieldNamesBox.isSelected());
		super.context.getDataRange().setIncludeRowNumbers(rowNumbersBox.isSelected());
		super.context.getDataRange().setAdjustColWidth(adjustWidthBox.isSelected());
		super.context.getDataRange().setFillDownFormulasAdjacentToRange(
				fillDownBox.isSelected());

		// Formatting codes written: markup 2, text 3, XSLT 4, other 5, and 1 for the default
		// radio, the same codes bindModel's switch reads back.
		if (markupModeRadio.isSelected()) {
			super.context.getDataRange().setCellFormattingMode((short) 2);
		}
		else if (textModeRadio.isSelected()) {
			super.context.getDataRange().setCellFormattingMode((short) 3);
		}
		else if (xsltModeRadio.isSelected()) {
			XSLTDocument XSLTDoc = super.context.getDataRange().getXSLTDocument();
			XSLTDoc.getDocumentPath();
			XSLTDoc.getDocument();

			super.context.getDataRange().setCellFormattingMode((short) 4);
		}
		else if (otherModeRadio.isSelected()) {
			super.context.getDataRange().setCellFormattingMode((short) 5);
		}
		else {
			super.context.getDataRange().setCellFormattingMode((short) 1);
		}

		// Set the insert mode for importing.
		if (insertShiftRadio.isSelected()) {
			super.context.getDataRange().setInsertMode((short) 3);
		}
		else if (insertRowRadio.isSelected()) {
			super.context.getDataRange().setInsertMode((short) 2);
		}
		else {
			super.context.getDataRange().setInsertMode((short) 1);
		}

		// Pages are rebuilt only when the context reports a change; mode 2 uses the alternate page
		// set.
		if (super.context.isChanged()) {
			if (super.context.getMode() == 2) {
				super.wizard.updateAlternatePages();
			}
			else {
				super.wizard.updatePages();
			}
		}
		return true;
	}

	protected void updateEnabledState() {

		// Without an XML source the XSLT radio cannot stay selected, so it moves to markup before
		// being disabled. After both blocks the field-names box ends up disabled exactly when the
		// XSLT radio is selected.
		if (xmlSourceBox.isSelected()) {
			xsltModeRadio.setEnabled(true);
			firstDialogButton.setEnabled(true);

			fieldNamesBox.setEnabled(false);
		}
		else {
			if (xsltModeRadio.isSelected()) {
				markupModeRadio.setSelected(true);
			}
			xsltModeRadio.setEnabled(false);
			firstDialogButton.setEnabled(false);
			fieldNamesBox.setEnabled(true);
		}

		// The XSLT mode disables every layout checkbox, since none of them are set by that mode.
		if (xsltModeRadio.isSelected()) {
			adjustWidthBox.setEnabled(false);
			fieldNamesBox.setEnabled(false);
			rowNumbersBox.setEnabled(false);
			fillDownBox.setEnabled(false);
		}
		else {
			if (xmlSourceBox.isSelected()) {
				fieldNamesBox.setEnabled(true);
			}
			adjustWidthBox.setEnabled(true);
			rowNumbersBox.setEnabled(true);
			fillDownBox.setEnabled(true);
		}

	}

	protected void buildControls() {
		super.buildControls();
		fieldNamesBox = addCheckBox(337);
		rowNumbersBox = addCheckBox(338);
		adjustWidthBox = addCheckBox(339);
		fillDownBox = addCheckBox(340);
		markupModeRadio = addRadioButton(347);
		textModeRadio = addRadioButton(348);
		defaultModeRadio = addRadioButton(349);
		xsltModeRadio = addRadioButton(345);
		otherModeRadio = addRadioButton(346);
		insertOverwriteRadio = addRadioButton(351);
		insertRowRadio = addRadioButton(352);
		insertShiftRadio = addRadioButton(353);
		xmlSourceBox = addCheckBox(343);
		firstDialogButton = addButton(344);
		secondDialogButton = addButton(354);
		okButton = addButton(801);
	}

	protected void bindModel(WizardModel model) throws Throwable {
		super.context = (DataSourceContext) model;

		if (initialLoad) {

			DataRange range = super.context.getDataRange();

			// With an XSLT document present, formatting mode 4 forces the XML checkbox on;
			// otherwise the checkbox follows a non-zero source type. Without a document the
			// checkbox is unchecked and locked, which keeps apply's source-type check from
			// reaching a missing document.
			if (range.getXSLTDocument() != null) {
				if (range.getCellFormattingMode() != 4) {
					xmlSourceBox.setSelected(range.getXSLTDocument()
							.getSourceType() != 0);
				}
				else {
					xmlSourceBox.setSelected(true);
				}
			}
			else {
				xmlSourceBox.setSelected(false);
				xmlSourceBox.setEnabled(false);
			}

			// Get the default insert mode.
			short insertMode = range.getInsertMode();
			if (insertMode == 1)
			{
				insertOverwriteRadio.setSelected(true);
			}
			else if (insertMode == 2)
			{
				insertRowRadio.setSelected(true);
			}
			else
			{
				insertShiftRadio.setSelected(true);
			}

			// The other formatting mode is offered only for operation 3.
			if (super.context.getOperation() != 3) {
				otherModeRadio.setEnabled(false);
			}

			switch (range.getCellFormattingMode()) {
			case 2:
				markupModeRadio.setSelected(true);
				break;
			case 3:
				textModeRadio.setSelected(true);
				break;
			case 4:
				xsltModeRadio.setSelected(true);
				break;
			case 5:
				otherModeRadio.setSelected(true);
				break;
			default:
				defaultModeRadio.setSelected(true);
			}

			fieldNamesBox.setSelected(range.isIncludeFieldNames());
			rowNumbersBox.setSelected(range.isIncludeRowNumbers());
			adjustWidthBox.setSelected(range.isAdjustColWidth());
			fillDownBox.setSelected(range.isFillDownFormulasAdjacentToRange());
		}

		updateEnabledState();
		applyFullOption(false);
		applyOption(true);

		// OK is usable only in mode 1 with a data handler of type 0.
		okButton.setEnabled(super.context.getMode() == 1
				&& super.context.getDataHandler().getDataHandlerType() == 0);
	}

	public boolean finish() throws Throwable {
		if (super.context.isEditing() == false) {
			if (commit() == false) {
				return false;
			}
			// Actions 1, 2, 9 and 10 leave the second page state off; every other action turns all
			// four on.
			if (super.wizard.getAction() != 1
					&& super.wizard.getAction() != 2
					&& super.wizard.getAction() != 10
					&& super.wizard.getAction() != 9) {
				super.context.setPageStates(true, true, true, true);
			}
			else {
				super.context.setPageStates(true, false, true, true);
			}
			// Step 9 follows only for mode 1 with handler type 0 and an action other than 1 or 9;
			// otherwise the wizard goes to step 8.
			if (super.wizard.getAction() != 1
					&& super.wizard.getAction() != 9
					&& super.context.getMode() == 1
					&& super.context.getDataHandler().getDataHandlerType() == 0) {
				super.context.setNextStep(9);
			}
			else {
				super.context.setNextStep(8);
			}
		}
		else {
			return super.finish();
		}
		return true;
	}

	public boolean validateAndApply() throws Throwable {
		if (apply() == false) {
			return false;
		}
		return true;
	}

	public boolean commit() throws Throwable {
		// Clearing initialLoad makes later binds skip reloading, so the controls keep the user's
		// choices; commit itself never fails.
		this.initialLoad = false;
		return true;
	}

}
