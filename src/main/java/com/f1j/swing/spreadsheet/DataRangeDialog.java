/*
 * Defines or edits a named data range as a wizard page, with a cell reference, local or global
 * scope and a range name, plus, in wizard modes 9 and 10, combo boxes to pick a source and, for
 * JDBC sources, a query. bindModel fills the controls from the shared DataSourceContext or from
 * the book's current selection. actionPerformed keeps the query list and the reference's sheet
 * prefix in step with the user's choices. applyChanges checks the name and stores a built
 * DataRange back in the context. prepareSubmit and finishSubmit then choose the next page and
 * navigation flags from output kind, handler type and mode.
 */
package com.f1j.swing.spreadsheet;

import com.f1j.data.DataQueryCollection;
import com.f1j.data.DataRange;
import com.f1j.data.DataRangeCollection;
import com.f1j.data.DataRangeImpl;
import com.f1j.data.query.DataQuery;
import com.f1j.data.source.JDBC;
import com.f1j.data.source.Source;
import com.f1j.spreadsheet.RangeRef;
import com.f1j.spreadsheet.Sheet;
import com.f1j.swing.JBook;
import com.f1j.swing.OptionPane;
import com.f1j.swing.tools.WizardModel;
import com.f1j.util.F1Exception;
import com.f1j.util.Group;
import com.f1j.util.TextBuffer;

import java.awt.event.ActionEvent;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class DataRangeDialog extends DataPanelBase
{
	private JTextField referenceField;
	private JRadioButton localScopeRadio;
	private JRadioButton globalScopeRadio;
	private JLabel rangeLabel;
	private JLabel queryLabel;

	private JComboBox sourceCombo;
	private JComboBox queryCombo;
	private JTextField rangeNameField;

	/**
	 * True when refreshSources found any source names; only then is a source preselected.
	 */
	private boolean hasSources;
	/**
	 * Name of the source that owns the edited range, used to preselect it in sourceCombo.
	 */
	private String initialSourceName;
	private String initialQueryName;
	/**
	 * Last source name acted on; actionPerformed compares against it so reselecting the same entry
	 * does not reload the queries.
	 */
	private String selectedSourceName;

	/**
	 * Sheet prefix for the reference; null for global scope, and remembered when quoteSheetName
	 * strips the prefix so it can be restored later.
	 */
	private String sheetName;
	/**
	 * False while bindModel runs, so combo events raised while filling the lists do not reload the
	 * queries.
	 */
	private boolean initialized;

	public DataRangeDialog(DialogContext context)
	{
		super (context, 482);
	}

	/**
	 * A radio event re-applies the scope to the reference text and then still reaches the base
	 * class, because only sourceCombo events are kept here. A new source reloads the query combo,
	 * or empties it for a non-JDBC source, and enables or disables it.
	 */
	public void actionPerformed(ActionEvent evt)
	{
		Object source = evt.getSource();

		if (source instanceof JRadioButton)
			quoteSheetName();

		if (source == sourceCombo)
		{
			String sourceName = (String) sourceCombo.getSelectedItem();

			if ((selectedSourceName == null) || (!selectedSourceName.equals(sourceName)))
			{
				selectedSourceName = sourceName;
				Source newSource = super.context.getSources().find(sourceName);
				if (newSource instanceof JDBC)
				{
					if (initialized)
						refreshQueries(newSource);
					queryCombo.setEnabled(true);
				}
				else
				{
					if (initialized)
						refreshQueries((Source) null);
					queryCombo.setEnabled(false);
				}
			}
		}
		else
			super.actionPerformed(evt);
	}

	/**
	 * Returns false, keeping the page open, on a duplicate name or an F1Exception. In modes 9 and
	 * 10 it first stores the chosen source and, for output kind 1, the query in the context, and
	 * binds the edited range to the pending query. It then parses the reference, checks the name
	 * and stores the created range in the context.
	 */
	protected boolean applyChanges() throws Throwable
	{
		try
		{
			if ((super.wizard.getMode() == 9) ||
				(super.wizard.getMode() == 10))
			{
				String selectedSourceName = (String) sourceCombo.getSelectedItem();
				super.context.setSource(super.context.getSources().find(selectedSourceName));

				if (super.context.getOutputKind() == 1)
					super.context.setQuery(super.context.getQueries().find((String) queryCombo.getSelectedItem()));

				if (super.context.getDataRange() != null)
				{
					super.context.getDataRange().getSheet().getDataRangeCollection()
						.setDataQuery(super.context.getDataRange(), super.context.getPendingQuery());
				}
			}

			String reference = referenceField.getText();
			RangeRef ref = (super.wizard.getJBook()).formulaToRangeRefLocal(reference);

			// Starts true so a new range is always checked. For an existing range it becomes false
			// when the typed name equals its current name ignoring case, so keeping the name is
			// not flagged as a clash with itself.
			boolean rangeNameChanged = true;
			Sheet newScope;
			if (super.context.getDataRange() == null)
			{
				// new range
				newScope = getCurrentSheet();
			}
			else
			{
				newScope = super.context.getDataRange().getSheet();
				Group group = newScope.getBook().getGroup();
				if (group.equalsSafeIgnoreCase(super.context.getDataRange().getName(), rangeNameField.getText().trim()))
					rangeNameChanged = false;
			}
			// The cells go on the sheet named in the reference when it has one and scope is local,
			// otherwise on the scope sheet. Example: editing on Sheet1 with Sheet2!A1:B2 and local
			// scope keeps scope Sheet1 but places the cells on Sheet2.
			Sheet rangeSheet = newScope;
			if (ref.getSheet1() != null && !globalScopeRadio.isSelected())
				rangeSheet = ref.getSheet1();

			// check whether this range already defined
			if (rangeNameChanged)
			{
				if (isDuplicateName(rangeNameField.getText().trim()))
				{
					OptionPane.showConfirmDialog(
						super.wizard,
						getString(489),
						super.wizard.getJBook().getApplicationName(),
						JOptionPane.DEFAULT_OPTION,
						JOptionPane.ERROR_MESSAGE);

					return false;
				}
			}

			DataRange dataRange = super.context.createDataRange(
				super.context.getDataRange(),
				rangeNameField.getText().trim(),
				globalScopeRadio.isSelected(),
				newScope,
				rangeSheet,
				ref.getRow1(),
				ref.getCol1(),
				ref.getRow2(),
				ref.getCol2());

			super.context.setDataRange(dataRange);

			// Later pages are rebuilt only when the context reports a change in mode 9 or 10;
			// output kind 2 rebuilds just the output pages.
			if (super.context.isModified() &&
				((super.wizard.getMode() == 10) ||
				(super.wizard.getMode() == 9)))
			{
				if (super.context.getOutputKind() == 2)
					super.wizard.updateOutputPages();
				else
					super.wizard.updatePages();
			}
		}
		catch (F1Exception e)
		{
			reportError(e);
			return false;
		}

		return true;
	}

	/**
	 * Returns null rather than an empty array when there are no ranges, so generateUniqueName can
	 * treat both inputs alike.
	 */
	private String[] getRangeNames(DataRange[] ranges)
	{
		String[] names = new String[ranges.length];

		for (int i = 0; i < ranges.length; ++i)
			names[i] = ranges[i].getName();

		return (names.length == 0) ? null : names;

	}

	/**
	 * Starts from the resource default name N and appends a numeric suffix until the name clashes
	 * with none of the given names, the ranges of the current query (or else of the source), or a
	 * defined name on the reference's sheet. Example: with N and N_1 taken, it tries N_1, then
	 * cuts after the last underscore and tries N_2. When there are neither given nor range names
	 * it returns N at once, without checking defined names.
	 */
	private String generateUniqueName(String[] exception)
	{
		String name = getString(485);
		String[] qNames = null;

		if (super.context.getQuery() != null)
			qNames = getRangeNames(super.context.getQuery().getDataRanges());
		else if (super.context.getSource() != null)
			qNames = getRangeNames(super.context.getSource().getDataRanges());

		if ((exception == null) && (qNames == null))
			return name;

		boolean done = false;
		boolean first = true;
		int index = 1;
		String baseName = name;
		while (!done)
		{
			boolean retry = false;

			if (containsName(exception, name) ||
				containsName(qNames, name) ||
				isDuplicateName(name))
			{
				if (index == 1)
					name = new StringBuffer(String.valueOf(name)).append("_").append(index).toString();
				else
				{
					baseName = name.substring(0, name.lastIndexOf((char) '_')+1);
					name = new StringBuffer(String.valueOf(baseName)).append(index).toString();
				}

				retry = true;
				index++;
			}
			else
				done = true;

			if (retry)
				done = false;
		}

		return name;
	}

	/**
	 * Adds the names in reverse of the order getNames returns them; with none it leaves the combo
	 * empty and returns false.
	 */
	private boolean refreshSources()
	{
		sourceCombo.removeAllItems();
		String[] allSources = super.context.getSources().getNames();
		if (allSources != null)
		{
			for (int i = allSources.length - 1; i >= 0; --i)
				sourceCombo.addItem(allSources[i]);
			return true;
		}
		return false;
	}

	/**
	 * A null source just empties the combo and returns true. Otherwise it lists every query of the
	 * source and selects the one linked to the edited range, or index 0 when there is none. A
	 * source with no queries leaves the combo empty and returns false.
	 */
	private boolean refreshQueries(Source source)
	{
		if (source == null)
		{
			queryCombo.removeAllItems();
			return true;
		}

		DataQueryCollection location = source.getDataQueryCollection();
		DataQuery[] queries = location.get();

		int selected = 0;
		queryCombo.removeAllItems();
		if (queries != null)
		{
			for (int i = 0; i < queries.length; i++)
				queryCombo.addItem(queries[i].getName());

			 if (super.context.getDataRange() != null)
			 {
				DataQuery query = location.find(super.context.getDataRange());
				if (query != null)
				{
					initialQueryName = query.getName();
					for (int i = 0; i < queryCombo.getItemCount(); i++)
					{
						if ((initialQueryName != null)
							&& (initialQueryName.equals(queryCombo.getItemAt(i))))
						{
							selected = i;
							break;
						}
					}
				}
			}

			queryCombo.setSelectedIndex(selected);

			return true;
		}
		return false;
	}

	/**
	 * bindModel and the event handlers use these fields without null checks, so this lookup must
	 * come first.
	 */
	protected void initControls()
	{
		super.initControls();

		referenceField = getTextField(331);
		localScopeRadio = getRadioButton(330);
		globalScopeRadio = getRadioButton(332);

		rangeLabel = getLabel(325);
		queryLabel = getLabel(327);

		sourceCombo = getComboBox(326);
		queryCombo = getComboBox(328);
		rangeNameField = getTextField(329);
	}

	/**
	 * Clears initialized so combo events raised while filling controls are ignored. It then takes
	 * the starting cell from the edited range or from the book's selection.
	 */
	protected void bindModel(WizardModel context) throws Throwable
	{
		super.context = (DataSourceContext) context;
		initialized = false;

		DataRangeCollection dataRanges = getDataRanges2();

		// A value of -1 in row2 and col2 means no second corner is known, and it is passed on as
		// such to formatReference.
		int row = 0;
		int col = 0;
		int row2 = -1;
		int col2 = -1;
		boolean globalRef = false;
		if (super.context.getDataRange() != null)
		{
			row = super.context.getDataRange().getRowNumber();
			col = super.context.getDataRange().getColumnNumber();

			// Scope type 2 counts as global, and a global reference carries no sheet name.
			globalRef = (((DataRangeImpl)super.context.getDataRange()).getScopeType() == 2);
			if (globalRef)
				sheetName = null;
			else
				sheetName = super.context.getDataRange().getSheet().getName();

			localScopeRadio.setSelected(globalRef);
			rangeNameField.setText(super.context.getDataRange().getName());
		}
		else
		{
			JBook book = super.wizard.getJBook();
			// With several selections only the active cell is used; otherwise the first
			// selection's full rectangle is taken.
			if (book.getSelectionCount() > 1)
			{
				row = book.getActiveRow();
				col = book.getActiveCol();
			}
			else
			{
				RangeRef selection = book.getSelection(0);
				row = selection.getRow1();
				col = selection.getCol1();
				row2 = selection.getRow2();
				col2 = selection.getCol2();
			}

			// Outside modes 1 and 9, a new local name is proposed that avoids the names of the
			// existing data ranges from getDataRanges2.
			if ((super.wizard.getMode() != 1) &&
				(super.wizard.getMode() != 9))
			{
				String ranName = generateUniqueName(dataRanges.getNames()).trim();
				localScopeRadio.setSelected(true);
				rangeNameField.setText(ranName);
			}
		}

		// Outside modes 9 and 10 the source and query are fixed by the context, so they appear as
		// label text and the combos are hidden; getSource must not be null here.
		if ((super.wizard.getMode() != 9) &&
			(super.wizard.getMode() != 10))
		{
		    rangeLabel.setText(new StringBuffer(String.valueOf(getString(483)))
			    .append(" ").append(super.context.getSource().getName()).toString());
		    if (super.context.getQuery() == null)
			    queryLabel.setVisible(false);
		    else
			    queryLabel.setText(new StringBuffer(String.valueOf(getString(484)))
				    .append(" ").append(super.context.getQuery().getName()).toString());

			sourceCombo.setVisible(false);
			queryCombo.setVisible(false);
		}
		else
		{
			if (super.wizard.getMode() == 9)
			{
				// In mode 9 with no range yet, the range found at the starting cell becomes the
				// one edited, and its own cell replaces the selection's rectangle.
				if (super.context.getDataRange() == null)
				{
					super.context.setDataRange(dataRanges.find(row, col));
					rangeNameField.setText(super.context.getDataRange().getName());
					row = super.context.getDataRange().getRowNumber();
					col = super.context.getDataRange().getColumnNumber();
					col2 = row2 = -1;
				}
			}

			hasSources = refreshSources();
			sourceCombo.setVisible(true);
			queryCombo.setVisible(true);

			if (hasSources)
			{
				int selected = 0;

				// Preselects the source that owns the edited range; with no match the first entry
				// stays selected.
				if (super.context.getDataRange() != null)
				{
					initialSourceName = super.context.getSources().find(super.context.getDataRange()).getName();

					for (int i = 0; i < sourceCombo.getItemCount(); i++)
					{
						if ((initialSourceName != null)
							&& (initialSourceName.equals(sourceCombo.getItemAt(i))))
						{
							selected = i;
							break;
						}
					}
				}

				sourceCombo.setSelectedIndex(selected);
			}

			// The queries are loaded here because initialized is still false, so actionPerformed
			// skipped loading them.
			selectedSourceName = (String) sourceCombo.getSelectedItem();

			if (selectedSourceName != null)
			{
				Source source = super.context.getSources().find(selectedSourceName);
				if (source instanceof JDBC)
				{
					refreshQueries(source);
					queryCombo.setEnabled(true);
				}
				else
				{
					refreshQueries((Source) null);
					queryCombo.setEnabled(false);
				}
			}
		}

		// A local reference with no known sheet takes the name of the book's current sheet.
		if ((!globalRef) && (sheetName == null))
			sheetName = super.wizard.getJBook().getSheetName(super.wizard.getJBook().getSheet());

		// These two calls run after every branch, so they set the scope radios from globalRef.
		localScopeRadio.setSelected(!globalRef);
		globalScopeRadio.setSelected(globalRef);

		referenceField.setText(super.context.formatReference(false, sheetName, row, col, row2, col2));

		// From here on, a source chosen by the user reloads the query list.
		initialized = true;
	}

	/**
	 * Global scope never reports a clash. Otherwise it builds sheet!name, using the sheet in the
	 * reference or else the current sheet, and compares it ignoring case with each defined name,
	 * indexed from 1 through the count. An F1Exception counts as no clash.
	 */
	private boolean isDuplicateName(String name)
	{
		try
		{
			if (globalScopeRadio.isSelected())
				return false;

			String modelRef = null;
			modelRef = super.context.extractSheetName(referenceField.getText());
			StringBuffer definedName;

			if (modelRef == null)
				definedName = new StringBuffer(getCurrentSheet().getName());
			else
				definedName = new StringBuffer(modelRef);

			definedName.append("!");
			definedName.append(name);

			int definedNameCount = super.wizard.getJBook().getDefinedNameCount();
			for(int i = 1; i <= definedNameCount; i++)
			{
				JBook book = super.wizard.getJBook();
				if(book.getBook().getGroup().equalsSafeIgnoreCase(book.getDefinedName(i), definedName.toString()))
					return true;
			}
			return false;
		}
		catch (F1Exception e)
		{}
		return false;
	}

	/**
	 * Compares ignoring case using the book group's comparison; a null array never matches.
	 */
	private boolean containsName(String[] model, String name)
	{
		if (model != null)
		{
			Group group = super.wizard.getJBook().getBook().getGroup();

			for (int i = 0; i < model.length; ++i)
			{
				if (group.equalsSafeIgnoreCase((String)model[i], name))
					return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * For output kind 1 the next page is 4 for handler types 2 and 4, 7 when the query has
	 * parameters, otherwise 6. For other kinds it is 0 for handler type 3, otherwise 4. The second
	 * navigation flag is cleared for page 6 in modes 3 and 4, and for page 0.
	 */
	public boolean prepareSubmit() throws Throwable
	{
		if (!deleteOldRange())
			return false;

		// Setting all four flags before the branches means any branch that does not set them
		// leaves them all true.
		super.context.setNavigation(true, true, true, true);
		if (super.context.getOutputKind() == 1)
		{
			if ((super.context.getHandlerType() == 2) || (super.context.getHandlerType() == 4))
			{
				super.context.setNavigation(true, true, true, true);
				super.context.setNextPage(4);
			}
			else
			{
				if (super.context.hasQueryParameters())
				{
					super.context.setNavigation(true, true, true, true);
					super.context.setNextPage(7);
				}
				else
				{
	   				if ((super.wizard.getMode() == 3) ||
						(super.wizard.getMode() == 4))
					{
						super.context.setNavigation(true, false, true, true);
					}
					else
						super.context.setNavigation(true, true, true, true);

					super.context.setNextPage(6);
				}
			}
   		}
   		else
   		{
   			if (super.context.getHandlerType() == 3)
   			{
				super.context.setNavigation(true, false, true, true);
   				super.context.setNextPage(0);
   			}
   			else
				super.context.setNextPage(4);
   		}

		return true;
	}

	/**
	 * Runs the base submit first and stops on failure. A requested change leads to page 10.
	 * Otherwise page 16 is chosen with the third flag cleared. The one exception is output kind 1
	 * with handler type 0, where the range's XSLT document has source type 0 and the mode is
	 * neither 1 nor 9; there the navigation and page are left as they were.
	 */
	public boolean finishSubmit() throws Throwable
	{
		boolean success = super.finishSubmit();

		if (!success)
			return false;

		if (super.context.isChangeRequested())
		{
			super.context.setNextPage(10);
			super.context.setNavigation(true, true, true, true);
		}
		else
		{
			if ((super.context.getOutputKind() == 1) &&
				(super.context.getQuery().getDataHandlerType() == 0))
			{
				if ((super.context.getDataRange().getXSLTDocument().getSourceType() != 0) ||
					(super.wizard.getMode() == 1) ||
					(super.wizard.getMode() == 9))
				{
					super.context.setNavigation(true, true, false, true);
					super.context.setNextPage(16);
				}
			}
			else
			{
				super.context.setNavigation(true, true, false, true);
				super.context.setNextPage(16);
			}
		}
		return true;
	}

	/**
	 * Outside modes 1 and 9, detaches the context's range from its query, or from its source when
	 * there is no query, deletes it from the collection and clears it in the context. A failing
	 * delete is ignored, and the result is always true.
	 */
	protected boolean deleteOldRange() throws Throwable
	{
		if ((super.wizard.getMode() != 1) &&
			(super.wizard.getMode() != 9))
		{
			if (super.context.getDataRange() != null)
			{
				try
				{
					if (super.context.getQuery() != null)
						getDataRanges2().setDataQuery(super.context.getDataRange(), null);
					else
						getDataRanges2().setDataSource(super.context.getDataRange(), null);

					getDataRanges2().delete(super.context.getDataRange());
					super.context.setDataRange((DataRange)null);
				}
				catch (F1Exception e) {}
			}
		}
		return true;
	}

	/**
	 * For global scope it remembers the sheet prefix and strips it from the reference. For local
	 * scope it adds a quoted prefix, taking the name from the text, then the remembered sheetName,
	 * then the book's current sheet. Example: A1:B2 on sheet Data becomes 'Data'!A1:B2.
	 */
	private void quoteSheetName()
	{
		if (globalScopeRadio.isSelected())
		{
			sheetName = super.context.extractSheetName(referenceField.getText());
			referenceField.setText(super.context.stripSheetName(referenceField.getText()));
		}
		else
		{
			try
			{
				// Text that already has a sheet separator is left alone, so repeated local
				// selections do not add a second prefix.
				if (referenceField.getText().indexOf((char)'!') >= 0)
					return;

				String name = null;

				if (referenceField.getText() != null)
					name = super.context.extractSheetName(referenceField.getText());

				if (name == null)
					name = sheetName;

				if (name == null)
					name = super.wizard.getJBook().getSheetName(super.wizard.getJBook().getSheet());

				// prefix the reference with the quoted sheet name
				TextBuffer sheetName = new TextBuffer((char)0x27);

				sheetName.appendString(name);
				sheetName.grow(1);	sheetName.chars[sheetName.length++] = (char)0x27;
				sheetName.grow(1);	sheetName.chars[sheetName.length++] = (char)0x21;

				sheetName.appendString(referenceField.getText());

				referenceField.setText(sheetName.toString());
				this.sheetName = name;
			}
			catch (Exception e)
			{
				// On any failure the remembered name is dropped and the reference text is left as
				// it was, since setText runs only at the end.
				sheetName = null;
				return;
			}
		}
	}
}
