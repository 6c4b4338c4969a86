/*
 * Edits the input parameters of the context's database query. bindModel counts the placeholder
 * characters in the query text and builds one ColumnSpec per placeholder, reusing the query's
 * stored parameters or the specs from an earlier visit, and lists them in paramTable. Selecting a
 * row saves the controls into the previous row's spec and loads the new row's value and type into
 * the constant, cell-reference or named-parameter controls. applyChanges rewrites the query's
 * parameters from the specs and commits the query. selectedRow is the row the controls show, -1
 * before any selection.
 */
package com.f1j.swing.spreadsheet;

import com.f1j.data.query.DatabaseQuery;
import com.f1j.data.query.DatabaseQueryParameter;
import com.f1j.spreadsheet.BookImpl;
import com.f1j.spreadsheet.NameEntry;
import com.f1j.swing.Dialog;
import com.f1j.swing.tools.ItemListBox;
import com.f1j.swing.tools.WizardModel;
import com.f1j.util.F1Exception;
import com.f1j.util.StringList;

import java.awt.event.ActionEvent;
import java.sql.Types;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;

class QueryParamDialog extends DataPanelBase
{
	private JTextField constantField;
	private JTextField referenceField;
	private JRadioButton rangeRadio;
	private JRadioButton constantRadio;
	private JRadioButton referenceRadio;
	private JRadioButton defaultTypeRadio;
	private JRadioButton numericTypeRadio;
	private JRadioButton errorTypeRadio;
	private JRadioButton cellTypeRadio;
	private JRadioButton listTypeRadio;
	private JRadioButton boolTypeRadio;
	private JComboBox rangeCombo;
	private JButton reportParamsButton;
	private ItemListBox paramTable;

	private int selectedRow = -1;
	private DatabaseQuery query;
	private DataSourceContext queryHandler;
	/**
	 * One spec per placeholder, kept across bindModel calls so edits survive leaving and returning
	 * to the page.
	 */
	private ColumnSpec[] params;
	private int placeholderCount;

	/**
	 * Parameter names last placed in rangeCombo; collectParameterNames compares against it to spot
	 * a newly added name.
	 */
	private StringList definedNames;

	public QueryParamDialog(DialogContext context)
	{
		super (context, 533);
	}

	/**
	 * Each source radio enables only its own input, and choosing the range radio also selects the
	 * first name if none is selected. After the report parameters dialog closes, the name list is
	 * reloaded so a name added there becomes selected.
	 */
	public void actionPerformed(ActionEvent evt)
	{
		Object source = evt.getSource();

		if (source == constantRadio)
		{
			constantField.setEnabled(true);
			referenceField.setEnabled(false);
			rangeCombo.setEnabled(false);
			updateTypeControls();
		}
		else if (source == referenceRadio)
		{
			constantField.setEnabled(false);
			referenceField.setEnabled(true);
			rangeCombo.setEnabled(false);
			updateTypeControls();
		}
		else if (source == rangeRadio)
		{
			constantField.setEnabled(false);
			referenceField.setEnabled(false);
			rangeCombo.setEnabled(true);
			if ((rangeCombo.getSelectedIndex() == -1) &&
				(rangeCombo.getItemCount() > 0))
				rangeCombo.setSelectedIndex(0);
			updateTypeControls();
		}
		else if (source == reportParamsButton)
		{
			new ReportParamsDlg(super.wizard.getJBook()).show();
			refreshRangeCombo();
		}
	}

	/**
	 * Saves the row being shown first, so its last edits reach params. It then adds one input
	 * parameter per spec, using the spec's position as the parameter index.
	 */
	protected boolean applyChanges() throws Throwable
	{
		commitRow(selectedRow);

		// remove old parameters
		int parameterCount = query.getParameterCollection().getInputParameterCount();
		for (int index = 0; index < parameterCount; ++index)
			query.getParameterCollection().removeParameter(index);

		// add new parameters
		for (int index = 0; index < params.length; ++index)
		{
			query.getParameterCollection().addInputParameter(
				params[index].getType(),
				index,
				params[index].getName(),
				params[index].getValue());
		}
		queryHandler.commitQuery();

		return true;
	}

	/**
	 * Refills rangeCombo with the book's parameter names. A name not seen before is selected along
	 * with the range radio. On the first fill the first name is selected; on later fills the range
	 * radio is chosen. With no names the range radio is disabled, and if it was chosen the
	 * reference option takes over. An F1Exception while reading names leaves the combo untouched.
	 */
	private void refreshRangeCombo()
	{
		try
		{
			// Taken before the combo is cleared, because afterwards the count is always zero.
			boolean firstTime = (rangeCombo.getItemCount() <= 0);

			String uniqueAddedName = collectParameterNames();

			rangeCombo.removeAllItems();
			for (int i = 0; i < definedNames.getCount(); ++i)
				rangeCombo.addItem(definedNames.get(i));

			// are there any parameter names
			if (rangeCombo.getItemCount() > 0)
			{
				rangeRadio.setEnabled(true);
				if (uniqueAddedName == null)
				{
					// it is not a new defined name

					if (firstTime)
					{
						// first time
						rangeCombo.setSelectedIndex(0);
					}
					else
					{
						// not first time
						rangeRadio.setSelected(true);
						rangeCombo.setEnabled(true);
					}
				}
				else
				{
					// it is a new defined name
					rangeCombo.setSelectedItem(uniqueAddedName);
					rangeRadio.setSelected(true);
					rangeCombo.setEnabled(true);
				}
			}
			else  // empty combo box
			{
				if (rangeRadio.isSelected())
				{
					referenceRadio.setSelected(true);
					referenceField.setEnabled(true);
					rangeCombo.setEnabled(false);
				}
				rangeRadio.setEnabled(false);
			}
		}
		catch (F1Exception e) {}
	}

	/**
	 * Gathers the defined names, indexed 1 through the count, that are parameters shown in
	 * dialogs. It returns the last one missing from the previous list, or null. Example: previous
	 * [A, B] and now [A, B, C] returns C. On the first call there is no previous list, so the last
	 * name is returned. The new list then replaces definedNames.
	 */
	private String collectParameterNames() throws F1Exception
	{
		StringList parameterNames = new StringList(null, false, false, true);
		String uniqueName = null;

		int definedNameCount = super.wizard.getJBook().getDefinedNameCount();
		for (int i = 1; i <= definedNameCount; i++)
		{
			if (super.wizard.getJBook().isParameter(i))
			{
				if (super.wizard.getJBook().isShowDefinedNameInDlg(i))
					parameterNames.add(super.wizard.getJBook().getDefinedName(i));
			}
		}

		if (definedNames == null)
		{
			if ((parameterNames != null) &&
				(parameterNames.getCount() > 0))
				uniqueName = parameterNames.get(parameterNames.getCount() - 1);
		}
		else
		{
			for (int i = parameterNames.getCount() - 1;
				(uniqueName == null) && (i >= 0);
				--i)
			{
				if (definedNames.indexOf(parameterNames.get(i)) < 0)
				{
					uniqueName = parameterNames.get(i);
				}
			}
		}

		definedNames = parameterNames;
		return uniqueName;
	}

	/**
	 * Encodes the chosen input as the stored value: a constant wrapped in double quotes, a
	 * parameter name as is, or the reference text as typed. Example: constant abc is stored as
	 * "abc", which showValue later recognizes by its quotes. A named parameter whose name entry
	 * has kind 4 also switches the spec's type to TIMESTAMP.
	 */
	private String formatValue(ColumnSpec colSpec)
	{
		String value = null;

		if (constantRadio.isSelected())
			value = new StringBuffer("\"").append(constantField.getText()).append("\"").toString();
		else if (rangeRadio.isSelected())
		{
			String parameterName = (String) rangeCombo.getSelectedItem();
			NameEntry addressedRange = ((BookImpl) super.wizard.getJBook().getBook()).findNameEntry(parameterName);
			if ((addressedRange != null) &&
				(addressedRange.getKind() == 4))
			{
				colSpec.setColumnType(Types.TIMESTAMP);
			}
			value = (String) rangeCombo.getSelectedItem();
		}
		else
			value = referenceField.getText();

		return value;
	}

	protected void initControls()
	{
		super.initControls();

		constantField = getTextField(438);
		referenceField = getTextField(437);
		paramTable = getListBox(434);
		defaultTypeRadio = getRadioButton(439);
		numericTypeRadio = getRadioButton(440);
		errorTypeRadio = getRadioButton(441);
		cellTypeRadio = getRadioButton(442);
		listTypeRadio = getRadioButton(443);
		boolTypeRadio = getRadioButton(444);
		constantRadio = getRadioButton(64);
		referenceRadio = getRadioButton(436);
		rangeRadio = getRadioButton(718);
		rangeCombo = getComboBox(719);
		reportParamsButton = getButton(720);
	}

	protected void bindModel(WizardModel context) throws Throwable
	{
		selectedRow = -1;
		queryHandler = (DataSourceContext) super.wizard.getContext();
		queryHandler.getQueries();
		query = (DatabaseQuery) queryHandler.getQuery();

		// This local is the query's text and shadows the field, so the DatabaseQuery is reached
		// through this.query below.
		String query = this.query.getQuery();

		//count the parameters
		placeholderCount = 0;

		refreshRangeCombo();
		if (rangeCombo.getItemCount() > 0)
			rangeCombo.setSelectedIndex(0);

		char questionMark = ((Dialog) super.wizard).resources.getChar(535);
		// Scans the raw text, so every occurrence of the resource character counts, including any
		// inside quoted literals. Example: a text with three of them yields three specs.
		for (int i = 0; i < query.length(); ++i)
		{
			if (query.charAt(i) == questionMark)
				placeholderCount++;
		}

		int parameterCount = this.query.getParameterCollection().getInputParameterCount();
		int old_param_length = 0;

		if (params != null)
			old_param_length = params.length;

		// build the new column specification array
		ColumnSpec[] tempParams = new ColumnSpec[placeholderCount];
		int index = 0;

		String unknownParameterName = getString(534);

		// create new column specs out of the old parameters of the dataquery
		if (params == null)
		{
			// Stored parameters on the first visit, or the previous specs later, are reused only
			// when there are no more of them than placeholders; otherwise every spec starts fresh.
			// A stored parameter with a null or empty name gets the resource name plus its 1-based
			// position.
			if (parameterCount <= placeholderCount)
			{
				for (int i = 0; i < parameterCount; ++i)
				{
					// use existing parameter - old parameter contains specs
					// copy existing parameter to the temp array
					DatabaseQueryParameter parameter = this.query.getParameterCollection().getParameter(i);
					String parameterName = null;

					// Check if the field name is empty
					if (parameter.getName() == null)
						parameterName = new StringBuffer(String.valueOf(unknownParameterName)).append(i+1).toString();
					else if (parameter.getName().length() == 0)
						parameterName = new StringBuffer(String.valueOf(unknownParameterName)).append(i+1).toString();
					else
						parameterName = parameter.getName();

					// use the parameter as column Spec
					tempParams[i] = new ColumnSpec(
						0,
						parameterName,
						parameter.getType(),
						parameter.getValue());

					index++;
				}
			}
		}
		else
		{
			// use the old column specs
			if (old_param_length <= placeholderCount)
			{
				for (int i = 0; i < old_param_length; ++i)
				{
					tempParams[i] = params[i];
					index++;
				}
			}
		}

		// fill the others
		for (int i = index; i < tempParams.length; ++i)
			tempParams[i] = new ColumnSpec(
				i,
				new StringBuffer(String.valueOf(unknownParameterName)).append(i+1).toString());

		// copy temp array
		params = tempParams;

		paramTable.removeAllItems();
		for (int i = 0; i < params.length; ++i)
			paramTable.addItem(params[i].getName());

		if (paramTable.getItemCount() > 0)
			paramTable.setSelectedIndex(0);

		updateTypeControls();
	}

	/**
	 * Exact, case-sensitive match against defined names flagged as parameters; unlike
	 * collectParameterNames, it ignores the show-in-dialog flag. An F1Exception gives false.
	 */
	private boolean isDefinedParameter(String name)
	{
		try
		{
			int definedNameCount = super.wizard.getJBook().getDefinedNameCount();
			for (int i = 1; i <= definedNameCount; i++)
			{
				if (super.wizard.getJBook().isParameter(i))
				{
					if(name.equals(super.wizard.getJBook().getDefinedName(i)))
						return true;
				}
			}
			return false;
		}
		catch (F1Exception e)
		{}
		return false;
	}

	/**
	 * Saves the shown row, removes the old range and moves to page 6. The second navigation flag
	 * is cleared in modes 3 and 4, and the last flag is always cleared.
	 */
	public boolean prepareSubmit() throws Throwable
	{
		commitRow(selectedRow);

		if (!deleteOldRange())
			return false;

		if ((super.wizard.getMode() == 3) ||
			(super.wizard.getMode() == 4))
		{
			super.wizard.getContext().setNavigation(true, false, true, false);
		}
		else
			super.wizard.getContext().setNavigation(true, true, true, false);
		super.wizard.getContext().setNextPage(6);

		return true;
	}

	/**
	 * Writes the parameters to the query, then goes to page 1 for handler types 2 and 4, otherwise
	 * page 8, with all navigation flags set.
	 */
	public boolean finishSubmit() throws Throwable
	{
		if (!applyChanges())
			return false;

		int handlerType = queryHandler.getActiveQuery().getDataHandlerType();
		if ((handlerType == 2) ||
			(handlerType == 4))
		{
			queryHandler.setNavigation(true, true, true, true);
			queryHandler.setNextPage(1);
		}
		else
		{
			queryHandler.setNavigation(true, true, true, true);
			queryHandler.setNextPage(8);
		}
		return true;
	}

	/**
	 * Maps a java.sql.Types code to a type radio. All numeric SQL types share one radio, and any
	 * other code, including -1 from saveRowValue, selects the default radio. saveRowValue maps
	 * back, with NUMERIC standing for all numeric types.
	 */
	private void selectTypeRadio(int type)
	{
		switch (type)
		{
			case Types.BIT:
				errorTypeRadio.setSelected(true);
				break;

			case Types.INTEGER:
			case Types.BIGINT:
			case Types.SMALLINT:
			case Types.TINYINT:
			case Types.NUMERIC:
			case Types.DECIMAL:
			case Types.FLOAT:
			case Types.DOUBLE:
			case Types.REAL:
				numericTypeRadio.setSelected(true);
				break;

			case Types.DATE:
				cellTypeRadio.setSelected(true);
				break;

			case Types.TIME:
				listTypeRadio.setSelected(true);
				break;

			case Types.TIMESTAMP:
				boolTypeRadio.setSelected(true);
				break;

			default:
				defaultTypeRadio.setSelected(true);
		}
	}

	/**
	 * A named parameter disables every type radio, including the default. A constant forces the
	 * default type and leaves only it enabled. A cell reference enables them all.
	 */
	private void updateTypeControls()
	{
		boolean enable = true;
		boolean enableDefaultType = true;

		if (rangeRadio.isSelected())
		{
			enable = false;
			enableDefaultType = false;
		}
		else if (constantRadio.isSelected())
		{
			defaultTypeRadio.setSelected(true);
			enable = false;
		}

		defaultTypeRadio.setEnabled(enableDefaultType);
		numericTypeRadio.setEnabled(enable);
		errorTypeRadio.setEnabled(enable);
		cellTypeRadio.setEnabled(enable);
		listTypeRadio.setEnabled(enable);
		boolTypeRadio.setEnabled(enable);
	}

	/**
	 * Does nothing when no row is selected. Otherwise it stores the selected radio's type, or -1
	 * for the default radio, and then the formatted value. The type is set first because
	 * formatValue may override it with TIMESTAMP.
	 */
	private void saveRowValue(int row)
	{
		if (row == -1)
			return;

		int type = -1;
		if (numericTypeRadio.isSelected())
			type = Types.NUMERIC;
		else if (errorTypeRadio.isSelected())
			type = Types.BIT;
		else if (cellTypeRadio.isSelected())
			type = Types.DATE;
		else if (listTypeRadio.isSelected())
			type = Types.TIME;
		else if (boolTypeRadio.isSelected())
			type = Types.TIMESTAMP;

		params[row].setColumnType(type);
		params[row].setColumnName(formatValue(params[row]));
	}

	/**
	 * A null or empty value is shown as an empty constant. A value in double quotes is shown
	 * without them in the constant field, a defined parameter name is selected in the combo, and
	 * anything else is treated as a cell reference.
	 */
	private void showValue(String value)
	{
		if ((value == null) || (value.equals("")))
			value = "\"\"";

		if ((value.charAt(0) == '"') && value.endsWith("\""))
		{
			// it is a constant
			constantField.setEnabled(true);
			rangeCombo.setEnabled(false);
			referenceField.setEnabled(false);

			constantRadio.setSelected(true);
			constantField.setText(value.substring(1, value.length()-1));
			referenceField.setText("");
			rangeCombo.getEditor().setItem("");
		}
		else
		{
			constantField.setEnabled(false);
			constantField.setText("");

			if (isDefinedParameter(value))
			{
				rangeCombo.setEnabled(false);
				rangeCombo.setEnabled(true);

				referenceField.setEnabled(false);
				referenceRadio.setSelected(false);
				referenceField.setText("");

				rangeCombo.setSelectedItem(value);
				rangeRadio.setSelected(true);
			}
			else
			{
				rangeCombo.setEnabled(false);

				referenceField.setEnabled(true);
				referenceRadio.setSelected(true);
				referenceField.setText(value);
				rangeCombo.getEditor().setItem("");
			}


		}
	}

	/**
	 * On failure it shows the error, focuses the active text field and returns false, so
	 * valueChanged can put the selection back on the unsaved row.
	 */
	private boolean commitRow(int row)
	{
		try
		{
			saveRowValue(row);
		}
		catch (Throwable exc)
		{
			showError(exc);
			(constantRadio.isSelected() ? constantField : referenceField).requestFocus();

			return false;
		}
		return true;
	}

	/**
	 * Reacts only to a real change of row. The old row must save before the new row's value and
	 * type are shown; otherwise the list reselects the old row. updateTypeControls then matches
	 * the type radios to the source radio now chosen.
	 */
	public void valueChanged(ListSelectionEvent evt)
	{
		if (evt.getSource() == paramTable.getList())
		{
			int row = paramTable.getSelectedIndex();
			if (selectedRow != row)
			{
				if (commitRow(selectedRow))
				{
					selectedRow = row;
					showValue(params[selectedRow].getValue());
					selectTypeRadio(params[selectedRow].getType());
				}
				else
					paramTable.setSelectedIndex(selectedRow);
				updateTypeControls();
			}
		}
	}
}
