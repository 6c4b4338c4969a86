/*
 * Binds a chart drawn on a worksheet to cell data. Each series is a SeriesEntry of four SeriesData
 * parts whose formulas point at cells, and the chart engine reads values back through the
 * ChartDataSource getters. Series are built from a selection or a parsed link-range formula by
 * buildSeries and buildSeriesFromRanges, and buildLinkRange tries to fold them back into one block
 * reference. Public edits run between lock and unlock and end in markDirty, which flags the data
 * stale so the next ensureLoaded re-evaluates every formula once. Two extra books loaded by
 * loadTemplate keep charts on every sheet after the first, and copyContext is set only while
 * copying so that fonts and formats can be imported across books.
 */
package com.f1j.spreadsheet;

import com.f1j.chart.AlignedTextFormat;
import com.f1j.chart.AxisTitle;
import com.f1j.chart.ChartDataSource;
import com.f1j.chart.ChartEngine;
import com.f1j.chart.ChartEvent;
import com.f1j.chart.ChartListener;
import com.f1j.chart.ChartModel;
import com.f1j.chart.ChartPrinter;
import com.f1j.chart.ChartRenderer;
import com.f1j.chart.ChartSelection;
import com.f1j.chart.ChartTemplateTarget;
import com.f1j.chart.ChartView;
import com.f1j.chart.EngineChartModel;
import com.f1j.chart.FillStyle;
import com.f1j.chart.TextFormat;
import com.f1j.mvc.Adapter;
import com.f1j.mvc.PointerEvent;
import com.f1j.paint.AlignmentMap;
import com.f1j.paint.Brush;
import com.f1j.paint.Canvas;
import com.f1j.paint.FontSpec;
import com.f1j.paint.Insets;
import com.f1j.paint.PaintContext;
import com.f1j.paint.Palette;
import com.f1j.paint.Pen;
import com.f1j.paint.Printer;
import com.f1j.paint.Rect;
import com.f1j.ui.ChartComponent;
import com.f1j.ui.EditorComponent;
import com.f1j.util.BasicLocaleInfo;
import com.f1j.util.CellEntry;
import com.f1j.util.CellFormatter;
import com.f1j.util.CopyInfo;
import com.f1j.util.F1Exception;
import com.f1j.util.Group;
import com.f1j.util.Locale;
import com.f1j.util.Obj;
import com.f1j.util.ObjectVector;
import com.f1j.util.ParseConstants;
import com.f1j.util.RscBase;
import com.f1j.util.StringParser;
import com.f1j.util.TextBuffer;

import java.io.IOException;

/*
 * Chart drawing object on a sheet.
 */
public class GRChart extends GRBoundedObject implements ChartDataSource, com.f1j.chart.Constants, ParseConstants {

	//	Returns "<user.home><separator>.f1j<separator>user.chz"
	String getUserChartPath() throws Throwable {
		String s1 = System.getProperty("user.home");
		String s2 = System.getProperty("file.separator");
		s1 = s1 + s2 + ".f1j" + s2 + "user.chz";
		return s1;
	}

	/**
	 * Creates the engine with this object as its data source and marks it embedded. The listener
	 * is shared with every view created in createEditor.
	 */
	public GRChart(SheetImpl sheet) {
		super(sheet);
		chartEngine = new ChartEngine();
		chartEngine.setDataSource(this);
		chartEngine.setEmbedded(true);
		listener = new ChartListener(){

			// View or model changes only flag the owning workbook as modified.
			public void viewChanged(ChartEvent chartevent)
			{
				getBook().setModified(true);
			}

			public void modified()
			{
				getBook().setModified(true);
			}

			// Mirrors each chart view's selection state into its pane's sheet selection. State 1
			// adds this chart if it is absent, any other nonzero state clears the selection and
			// repaints it, and 0 is ignored. updateSelection is the opposite direction.
			public void selectionChanged(ChartEvent chartevent)
			{
				for(ObjectNode objectnode = firstNode; objectnode != null; objectnode = objectnode.next)
					if(objectnode.component instanceof ChartComponent)
					{
						short word0 = chartSettingsOf((ChartComponent)objectnode.component).getState();
						if(word0 != 0)
						{
							View v = objectnode.pane.view;
							Selection s = v.getSelection();
							if(word0 == 1)
							{
								if(!s.contains(GRChart.this))
									s.addObject(GRChart.this);
							} else
							{
								s.clear();
								v.invalidateSelection();
							}
						}
					}

			}

        };
		chartEngine.addChartListener(listener);
		// dirty starts true, so the first ensureLoaded evaluates every formula and fills in
		// default series names.
		dirty = true;
		linkFlag = false;
	}

	/**
	 * Appends an empty four-part series and throws error code 1 once 255 series exist. markDirty
	 * makes the next ensureLoaded give the new series its default name.
	 */
	public void addSeries() throws F1Exception
	{
		if(getSeriesCount() >= 255)
			throw new F1Exception((short)1);
		lock();
		try{
			seriesEntries.add(newSeriesEntry());
			seriesEntries.shrink();
			markDirty();
		}finally{
			unlock();
		}
	}

	/**
	 * The workbook that owns this chart's sheet. It is not the book field, which getBook(boolean)
	 * returns.
	 */
	BookImpl getBook()
	{
		return super.sheet.book;
	}

	CalcEngine getCalcEngine() {
		return getBook().environment.getCalcEngine();
	}

	/**
	 * Finds the SeriesData that holds an axis title. Selector 0 with index 0 gives horizontalAxis
	 * and selector 2 with index 0 gives verticalAxis. The cases fall through, so any other pair
	 * with selector 0, 1 or 2 reaches the value-axis range check and returns seriesList entry i,
	 * growing the list if needed. For example, (0, 1) on a plot with two value axes returns
	 * getSeriesDataAt(1). Every other input throws error code 2.
	 */
	SeriesData getSeriesData(short word0, int i) throws F1Exception
	{
		switch(word0)
		{
		case 0: // '\0'
			if(i == 0)
				return horizontalAxis;

		case 2: // '\002'
			if(i == 0)
				return verticalAxis;

		case 1: // '\001'
			if(i >= 0 && i < chartEngine.plot.getValueAxisCount())
				return getSeriesDataAt(i);
			// fall through

		default:
			throw new F1Exception((short)2);
		}
	}

	/**
	 * Only touches titles that are shown and whose format is not fixed. It turns custom alignment
	 * off and sets alignment mode 2, so a newly set title is laid out by the engine's mode rather
	 * than a stored custom position.
	 */
	void resetAxisAlignment(short word0, int i) {
	    //	Reset the alignment type on the style
		AxisTitle axistitle = chartEngine.plot.getAxisTitle(word0, i);
		if(axistitle.isShown() && !((TextFormat)axistitle.format).isFixed()) {
		    AlignmentMap alignmentmap = ((AlignedTextFormat)axistitle.format).alignment;
			alignmentmap.setCustom(false);
			alignmentmap.setMode(2);
		}
	}

	/**
	 * Copies the sheet's selection into the chart view: state 1 while this chart is selected,
	 * otherwise 0. It writes only when the state differs. Any exception is swallowed, including
	 * the cast failing when ui is not a ChartComponent.
	 */
	void updateSelection(EditorComponent ui, View w) {
		try{
			Selection sel = w.getSelection();
			ChartSelection chartselection = chartSettingsOf((ChartComponent)ui);
            short word0 = chartselection.getState();
			if(sel.contains(this)) {
			    if(word0 != 1) {
			        chartselection.setState((short)1);
			    }
			} else if(word0 != 0) {
				chartselection.setState((short)0);
			}
		}catch (Throwable t)
		{
		}
	}

	/**
	 * Checked form of getSeriesEntryAt: an index outside 0..count-1 throws error code 2 instead of
	 * yielding null.
	 */
	SeriesEntry getSeriesEntry(int i) throws F1Exception
	{
		checkSeriesIndex(i);
		return getSeriesEntryAt(i);
	}

	/**
	 * These guards protect accessors that apply only to some chart types. Each throws error code 1
	 * when the engine reports no categories, sizes or X values respectively.
	 */
	void requireCategories() throws F1Exception {
		if(!hasCategories()) {
		    throw new F1Exception((short)1);
		}
	}

	void requireSizes() throws F1Exception {
		if(!hasSizes()) {
		    throw new F1Exception((short)1);
		}
	}

	void requireXValues() throws F1Exception {
		if(!hasXValues()) {
		    throw new F1Exception((short)1);
		}
	}

	/**
	 * Valid indexes run from 0 to getSeriesCount() - 1. On an empty chart every index fails.
	 */
	void checkSeriesIndex(int i) throws F1Exception
	{
		if(i < 0 || i >= getSeriesCount()) {
		    throw new F1Exception((short)2);
		}
	}

	/**
	 * Detaches the chart from its sheet. Any failure from removeGRObject is dropped, so clear does
	 * not throw.
	 */
	public void clear()
	{
		lock();
		try{
			try
			{
				super.sheet.removeGRObject(this);
			}
			catch(Throwable throwable) { }
		}finally{
			unlock();
		}
	}

	/**
	 * Builds a fresh chart on the target sheet, then deep-copies series, titles and engine state
	 * through copyFrom.
	 */
	public GRObject duplicateFor(SheetImpl sheetimpl, CopyInfo copyinfo) throws F1Exception
	{
		GRChart grchart = new GRChart(sheetimpl);
		grchart.copyFrom(this, copyinfo);
		return grchart;
	}

	/**
	 * Compares the first cells of two values on the same sheet. Mode 0 needs equal sizes. Mode 1
	 * needs a to sit one row above b in the same column, so B2 and B3 pass. Mode 2 needs a one
	 * column left of b in the same row, so A2 and B2 pass. Different sheets and unknown modes give
	 * false.
	 */
	boolean isAdjacent(CellValue cellvalue, CellValue cellvalue1, short word0)
	{
		if(cellvalue.getSheet() != cellvalue1.getSheet())
			return false;
		switch(word0)
		{
		case 0: // '\0'
			if(cellvalue.getSize() != cellvalue1.getSize())
				return false;
			break;

		case 1: // '\001'
			if(cellvalue.getRow1() != cellvalue1.getRow1() - 1 || cellvalue.getCol1() != cellvalue1.getCol1())
				return false;
			break;

		case 2: // '\002'
			if(cellvalue.getCol1() != cellvalue1.getCol1() - 1 || cellvalue.getRow1() != cellvalue1.getRow1())
				return false;
			break;

		default:
			return false;
		}
		return true;
	}

	/**
	 * Deep-copies the source chart's data into this one and then copies its engine.
	 */
	public void copyFrom(GRObject grobject, CopyInfo copyinfo) throws F1Exception
	{
		super.copyFrom(grobject, copyinfo);
		GRChart grchart = (GRChart)grobject;
		// Both charts hold the same copy context while the copy runs, so the resolveFont and
		// resolveFormat hooks see whether the copy crosses books.
		grchart.copyContext = (CopyContext)copyinfo;
		copyContext = grchart.copyContext;
		try{
			int i = grchart.getSeriesCount();
			// Each slot is given its own new SeriesEntry and copied part by part, so no SeriesData
			// object is shared with the source.
			seriesEntries.setSize(i, true);
			for(int j = 0; j < i; j++)
			{
				SeriesEntry entry = newSeriesEntry();
				entry.copyFrom(grchart.getSeriesEntryAt(j), copyContext);
				seriesEntries.items[j] = entry;
			}

			titleData.copyFrom(grchart.titleData, copyContext);
			horizontalAxis.copyFrom(grchart.horizontalAxis, copyContext);
			verticalAxis.copyFrom(grchart.verticalAxis, copyContext);
			// seriesList holds one title per value axis and is resized to the source's count
			// before copying.
			int j1 = grchart.seriesList.count;
			ensureSeriesDataSize(j1);
			for(int k1 = 0; k1 < j1; k1++)
				getSeriesDataAt(k1).copyFrom(grchart.getSeriesDataAt(k1), copyContext);

			chartEngine.copyFrom(grchart.chartEngine);
			dirty = true;
			linkFlag = grchart.linkFlag;
		}finally{
			// The context is cleared even on failure so that later resolveFont and resolveFormat
			// calls stop importing.
			grchart.copyContext = null;
			copyContext = null;
		}
	}

	/**
	 * When the superclass leaves the event unhandled, the chart is rebuilt from the current sheet
	 * selection. launchWizard is armed for the next createEditor if the global wizard switch is
	 * on.
	 */
	boolean handleEvent(Controller controller, int i, int j)
	{
		boolean flag = super.handleEvent(controller, i, j);
		if(!flag)
		{
			buildSeriesFromRanges(super.sheet, controller.view.getSelection(), true);
			if(com.f1j.mvc.View.m_bShowWizard)
				launchWizard = true;
			markDirty();
		}
		return flag;
	}

	/**
	 * Factory for series entries. Each new entry starts with four empty SeriesData parts.
	 */
	SeriesEntry newSeriesEntry() {
		return new SeriesEntry();
	}

	/**
	 * Stores a copy of this chart as a new named chart sheet in the gallery book. An empty name,
	 * or a name already used there case-insensitively, throws error code 2.
	 */
	public void addChartSheet(String s, String s1) throws F1Exception
	{
		if(s.length() == 0 || findChartByName(s, false) != null)
			throw new F1Exception((short)2);
		BookImpl bookimpl = getBook(false);
		// The sheet is appended, so it is the book's last sheet and becomes chart index
		// getSheetCount(false) - 1.
		bookimpl.insertSheets(bookimpl.getSheetCount(), 1);
		SheetImpl sheetimpl = bookimpl.sheets[bookimpl.getSheetCount() - 1];
		// 5 is the type getType reports, so addGRObject creates a GRChart and the cast holds.
		GRChart grchart = (GRChart)sheetimpl.addGRObject((short)5, 1D, 1D, 14D, 14D);
		// The copy context runs from this chart's sheet to the new sheet, so fonts and formats are
		// imported into the gallery book.
		grchart.copyFrom(this, getBook().createCopyContext(sheetimpl, super.sheet));
		grchart.setName(s);
		// s1 goes into cell (0, 0), where getSheetText reads it back.
		sheetimpl.setText(0, 0, s1);
	}

	/**
	 * Creates the UI component for this engine and registers the shared listener on its view. A
	 * wizard armed by handleEvent is launched only once, because the flag is reset first.
	 */
	EditorComponent createEditor(Adapter creator)
	{
		ChartComponent grcomponent = creator.createChart(chartEngine);
		((ChartView)grcomponent.getView()).addChartListener(listener);
		if(launchWizard)
		{
			launchWizard = false;
			grcomponent.launchWizard(this);
		}
		return grcomponent;
	}

	/**
	 * i is stepped back after each removal so the entry that slid into slot i is checked as well.
	 */
	void removeEmptySeries()
	{
		for(int i = 0; i < getSeriesCount(); i++)
			if(getSeriesEntryAt(i) == null) {
			    seriesEntries.remove(i--, 1);
			}
	}

	/**
	 * i is a chart index, so it removes book sheet i + 1, as resolved by getSheetAt.
	 */
	public void removeSheet(int i) throws F1Exception
	{
		SheetImpl sheetimpl = getSheetAt(i, false);
		sheetimpl.book.deleteSheets(sheetimpl.getSheetNumber(), 1);
	}

	/**
	 * A new renderer is made on every paint, placed at (i, j) and given the canvas zoom, so no
	 * render state outlives the call.
	 */
	public void draw(Canvas canvas, int i, int j) {
		ChartRenderer renderer = new ChartRenderer(chartEngine);
		renderer.setLocation(i, j);
		renderer.setZoom(canvas.getZoom());
		renderer.paint(canvas);
	}

	void paintPart(PaintContext ui, ObjectNode objectnode, int i, int j, Insets insets) {
	    paintPart(ui, i, j, insets);
	}

	/**
	 * Drops the reference to the gallery or template book. Later calls that need it must first run
	 * loadTemplate again.
	 */
	public void releaseBook( boolean isTemplate ) {
		if( isTemplate ) {
			templateBook = null;
		}
		else {
			book = null;
		}
	}	

	public void filePrint( Adapter adapter, boolean immediate, Object print ) throws F1Exception {
		Printer printer = new ChartPrinter(chartEngine, adapter, print);
		printer.print(immediate, true);
	}

	/**
	 * Returns the non-local formula, or the literal value text when there is none. The Text
	 * variant adds a leading '=' in local form, and the Local variant uses local formula syntax.
	 */
	public String getAxisTitle(short word0, int i) throws F1Exception
	{
		lock();
		try{
			String s = getSeriesData(word0, i).getFormulaOrValue(false);
			return s;
		}finally{
			unlock();
		}
	}

	public String getAxisTitleText(short word0, int i)
			throws F1Exception {
		lock();
		try{
			String s = getSeriesData(word0, i).getFormulaText();
			return s;
		}finally{
			unlock();
		}
	}

	public String getAxisTitleLocal(short word0, int i) throws F1Exception {
		lock();
		try{
			String s = getSeriesData(word0, i).getFormulaOrValue(true);
			return s;
		}finally{
			unlock();
		}
	}

	/**
	 * Selector 0 gives the horizontal title's first value and selector 2 gives null. Any other
	 * selector reads seriesList entry i, creating it if needed.
	 */
	public CellEntry getAxisValue(short word0, int i) {
		switch(word0)
		{
		case 0: // '\0'
			return horizontalAxis.value.getValue(0, 0);

		case 2: // '\002'
			return null;
		}
		return getSeriesDataAt(i).value.getValue(0, 0);
	}

	/**
	 * Local form uses the group's own locale info. The other form asks the factory with fixed
	 * arguments, and every non-Local getter and setter parses and prints through it.
	 */
	BasicLocaleInfo getLocaleInfo( boolean isLocal ) {
		Group group = getGroup();
		return isLocal
			? group.getBasicLocaleInfo()
			: Locale.s_localeInfoFactory.getBasicLocaleInfo(
					group, 536870912, 536870912 );
	}

	/**
	 * The brush and pen both come from the engine's frame style, which is expected to be a
	 * FillStyle.
	 */
	public Brush getBrush() {
	    return ((FillStyle)chartEngine.frameStyle).brush;
	}

	/**
	 * Returns the longest values part across all series. For example, sizes 3, 5 and 2 give 5, and
	 * no series gives 0.
	 */
	public int getMaxPointCount() {
		int i = 0;
		for(int j = getSeriesCount(); j-- > 0;)
			i = Math.max(i, getSeriesSize(j));

		return i;
	}

	/**
	 * Categories live in the first series' part 2. syncCategories copies that formula to the other
	 * series, so series 0 alone is read.
	 */
	public String getCategoryText() throws F1Exception
	{
		lock();
		try{
			requireCategories();
			return getFirstSeries().getPart(2).getFormulaText();
		}finally{
			unlock();
		}
	}

	public String getCategoryFormula() throws F1Exception
	{
			lock();
			try{
				requireCategories();
				return getFirstSeries().getPart(2).getFormulaString( false );
			}finally{
				unlock();
			}
	}

	public String getCategoryFormulaLocal() throws F1Exception
	{
		lock();
		try{
			requireCategories();
			return getFirstSeries().getPart(2).getFormulaString( true );
		}finally{
			unlock();
		}
	}

	/**
	 * When the categories value is empty, the engine's default category for point i is used
	 * instead.
	 */
	public CellEntry getCategoryValue(int i) {
		CellValue cellvalue = getFirstSeries().getPartValue(2);
		if(cellvalue.isEmpty())
            return chartEngine.getDefaultCategory(i);
		else
			return cellvalue.getValue(0, i);
	}

	public ChartEngine getChartEngine() {
	    return chartEngine;
	}

	/**
	 * The model wraps the engine and is created on first request, then reused.
	 */
	public ChartModel getChartModel() {
		if(chartModel == null)
			chartModel = new EngineChartModel(chartEngine);
		return chartModel;
	}

	/**
	 * The selection object of the chart view that belongs to a component.
	 */
	ChartSelection chartSettingsOf(ChartComponent grcomponent) {
		return ((ChartView)grcomponent.getView()).getChartSelection();
	}

	public short getChartType() {
		return  getChartModel().getChartType();
	}

	/**
	 * A series' size is the number of cells in its values part (part 1).
	 */
	public int getSeriesSize(int i) {
		return getSeriesEntryAt(i).getPartCount(1);
	}

	/**
	 * k is shifted by one so that callers count from the values part: k 0 reads part 1, k 1 reads
	 * part 2 and k 2 reads part 3.
	 */
	public CellEntry getSeriesValue(int i, int j, int k) {
		k++;
		SeriesEntry entry = getSeriesEntryAt(i);
		// getPartType returns 3 only for part 2, when one of its first getMaxPoints values has
		// cell type 2. In that case, or when the part has no formula, the default category for
		// point j is returned instead.
		if(entry.getPartFormula(k) == null || entry.getPartType(k) == 3)
		{
			return chartEngine.getDefaultCategory(j);
		} else
		{
			return (entry.getPartValue(k)).getValue(0, j);
		}
	}

	public FontSpec getDefaultFont()
	{
		return getBook().getDefaultFont();
	}

	public CellFormatter getFormatter()
	{
		return getBook().getFormatter();
	}

	/**
	 * Returns null when there are no series, so callers that dereference it need at least one
	 * series.
	 */
	SeriesEntry getFirstSeries() {
	    return getSeriesEntryAt(0);
	}

	/**
	 * During a cross-book copy, the font is imported into the target book's font table. Otherwise
	 * it is returned unchanged.
	 */
	public FontSpec resolveFont(FontSpec fontspec) throws F1Exception
	{
		if(copyContext != null && copyContext.isCrossBook())
		{
			return (FontSpec)copyContext.targetBook.fontTable.importFrom(copyContext.sourceBook.fontTable, fontspec, copyContext);
		} else
		{
			return fontspec;
		}
	}

	/**
	 * Lists formulas in a fixed order: title, horizontal title, vertical title, seriesList from
	 * last to first, then each series from last to first with parts 3 down to 0.
	 * getFormulaContainer and getFormulaCount walk the same order, so index i names the same slot
	 * in all three.
	 */
	public FormulaTokens getFormula(int i) {
		int j = 0;
		if(titleData.hasFormula() && j++ == i)
			return titleData.formula;
		if(horizontalAxis.hasFormula() && j++ == i)
			return horizontalAxis.formula;
		if(verticalAxis.hasFormula() && j++ == i)
			return verticalAxis.formula;
		for(int k = seriesList.count; k-- > 0;)
		{
			SeriesData seriesdata = getSeriesDataAt(k);
			if(seriesdata.formula != null && j++ == i)
				return seriesdata.formula;
		}

		for(int l = getSeriesCount(); l-- > 0;)
		{
			SeriesEntry entry = getSeriesEntryAt(l);
			for(int i1 = entry.count; i1-- > 0;)
			{
				FormulaTokens formulatokens = entry.getPartFormula(i1);
				if(formulatokens != null && j++ == i)
					return formulatokens;
			}

		}

		return null;
	}

	/**
	 * Uses the same order as getFormula but returns the holder, so a caller can replace the
	 * formula through swapFormula.
	 */
	public FormulaContainer getFormulaContainer(int i)
	{
		int j = 0;
		if(titleData.hasFormula() && j++ == i)
			return titleData;
		if(horizontalAxis.hasFormula() && j++ == i)
			return horizontalAxis;
		if(verticalAxis.hasFormula() && j++ == i)
			return verticalAxis;
		for(int k = seriesList.count; k-- > 0;)
		{
			SeriesData seriesdata = getSeriesDataAt(k);
			if(seriesdata.hasFormula() && j++ == i)
				return seriesdata;
		}

		for(int l = getSeriesCount(); l-- > 0;)
		{
			SeriesEntry entry = getSeriesEntryAt(l);
			for(int i1 = entry.count; i1-- > 0;)
			{
				SeriesData seriesdata1 = entry.getPart(i1);
				if(seriesdata1.hasFormula() && j++ == i)
					return seriesdata1;
			}

		}

		return null;
	}

	/**
	 * The total matches the number of non-null results getFormula and getFormulaContainer give for
	 * indexes 0 to count-1.
	 */
	public int getFormulaCount()
	{
		int i = 0;
		if(titleData.hasFormula())
			i++;
		if(horizontalAxis.hasFormula())
			i++;
		if(verticalAxis.hasFormula())
			i++;
		for(int j = seriesList.count; j-- > 0;)
		{
			SeriesData seriesdata = getSeriesDataAt(j);
			if(seriesdata.hasFormula())
				i++;
		}

		for(int k = getSeriesCount(); k-- > 0;)
		{
			SeriesEntry entry = getSeriesEntryAt(k);
			for(int l = entry.count; l-- > 0;)
				if(entry.getPartFormula(l) != null)
					i++;

		}

		return i;
	}

	/**
	 * Always returns the same buffer, cleared, so its contents last only until the next call.
	 */
	TextBuffer getTempRange() {
		tempRef.clear();
		return tempRef;
	}

	public Group getGroup() {
		return getBook().getGroup();
	}

	public String getLinkRange() {
		lock();
		try{
			String s = buildLinkRange(false);
			return s;
		}finally{
			unlock();
		}
	}

	/**
	 * Adds a leading '=' to the local link range. A null or empty result is passed through
	 * unchanged.
	 */
	String getLinkRangeText()
	{
		String s = buildLinkRange(true);
		if(s != null && s.length() > 0)
		{
			TextBuffer textbuffer = new TextBuffer(s);
			textbuffer.insertChar('=', 0);
			s = textbuffer.toString();
		}
		return s;
	}

	//	Rebuilds a single block reference from the series formulas, or null if they do not form one.
	String buildLinkRange(boolean local) {
		// Re-evaluates stale formulas first, because every check below reads the current
		// CellValues.
		ensureLoaded();
		CellRange cellrange = new CellRange();
		CellValue cellvalue1 = null;
		SheetImpl sheetimpl = super.sheet;
		// inRows starts from the stored orientation, which is written back unchanged when there
		// are no series.
		boolean inRows = seriesInRows;
		int count = getSeriesCount();
		for(int i = 0; i < count; i++)
		{
			SeriesEntry entry = getSeriesEntryAt(i);
			// X-value and size formulas cannot be folded into one block, so any series that has
			// one gives null.
			if(hasXValues() && (entry.getPartFormula(2) != null || entry.getPartFormula(3) != null))
				return null;
			CellValue cellvalue2 = entry.getPartValue(1);
			if(!cellvalue2.isCell() && !cellvalue2.isRange())
				return null;
			// The first series seeds the block. A single cell or a range no taller than it is wide
			// counts as being laid out in rows.
			if(i == 0)
			{
				cellvalue2.getRange(cellrange);
				sheetimpl = cellvalue2.getSheet();
				inRows = cellvalue2.isCell() ? true : cellvalue2.getRowCount() <= cellvalue2.getColCount();
				// Categories must match the values' size and sit directly above the values, which
				// moves the block's top row up, or directly left, which moves the left column.
				// Otherwise the result is null.
				if(!hasXValues() && entry.getPartFormula(2) != null)
				{
					CellValue cellvalue = entry.getPartValue(2);
					if(!cellvalue.isCell() && !cellvalue.isRange())
						return null;
					if(!isAdjacent(cellvalue, cellvalue2, (short)0))
						return null;
					if(isAdjacent(cellvalue, cellvalue2, (short)1))
					{
						cellrange.row1--;
						inRows = true;
					} else
					if(isAdjacent(cellvalue, cellvalue2, (short)2))
					{
						cellrange.col1--;
						inRows = false;
					} else
					{
						return null;
					}
				}
			} else
			{
				// Each later series must match the previous series' size and sit one row below it,
				// which grows the block down, or one column right, which grows it right.
				if(!isAdjacent(cellvalue1, cellvalue2, (short)0))
					return null;
				if(isAdjacent(cellvalue1, cellvalue2, (short)1))
				{
					cellrange.row2++;
					inRows = true;
				} else
				if(isAdjacent(cellvalue1, cellvalue2, (short)2))
				{
					cellrange.col2++;
					inRows = false;
				} else
				{
					return null;
				}
			}
			// A name formula must be one cell directly above the first values, which adds a header
			// row, or directly left, which adds a header column. A series without a name formula
			// is allowed only while it still shows its default name.
			if(entry.getPartFormula(0) != null)
			{
				CellValue cellvalue3 = entry.getPartValue(0);
				if(!cellvalue3.isCell())
					return null;
				if(isAdjacent(cellvalue3, cellvalue2, (short)1))
				{
					if(i == 0)
						cellrange.row1--;
					inRows = false;
				} else
				if(isAdjacent(cellvalue3, cellvalue2, (short)2))
				{
					if(i == 0)
						cellrange.col1--;
					inRows = true;
				} else
				{
					return null;
				}
			} else
			if(!entry.hasDefaultName())
				return null;
			cellvalue1 = cellvalue2;
		}

		seriesInRows = inRows;
		// Example: values B2:D2 and B3:D3, names A2 and A3, categories B1:D1. The first series
		// grows the block to B1:D2 and then A1:D2, the second series grows it to A1:D3, and inRows
		// is true. The orientation is stored as a side effect.
		return formatFormula(formulaFromRange(sheetimpl, cellrange, true), local).toString();
	}

	public String getLinkRangeFormulaText()
	{
		lock();
		try{
			String s = getLinkRangeText();
			return s;
		}finally{
			unlock();
		}
	}

	public String getLinkRangeLocal() {
		lock();
		try{
			String s = buildLinkRange(true);
			return s;
		}finally{
			unlock();
		}
	}

	public Palette getPalette() {
		return getBook().getPalette();
	}

	public Pen getPen() {
		return ((FillStyle)chartEngine.frameStyle).pen;
	}

	public int getSeriesCount() {
	    return seriesEntries.count;
	}

	/**
	 * Returns null for indexes at or past the count instead of throwing. getSeriesEntry adds the
	 * range check.
	 */
	SeriesEntry getSeriesEntryAt(int i)
	{
		return (SeriesEntry)(i < seriesEntries.count ? seriesEntries.items[i] : null);
	}

	/**
	 * Returns null while the series shows its default name, and the stored literal otherwise.
	 */
	public String getSeriesName(int i) throws F1Exception {
		lock();
		try{
			String s = getSeriesEntry(i).getNameFormula(false);
			return s;
		}finally{
			unlock();
		}
	}

	/**
	 * Returns null for default names, as getNameText does.
	 */
	public String getSeriesNameFormatted(int i) throws F1Exception {
		lock();
		try{
			String s = getSeriesEntry(i).getNameText();
			return s;
		}finally{
			unlock();
		}
	}

	public String getSeriesNameLocal(int i) throws F1Exception {
		lock();
		try{
			String s = getSeriesEntry(i).getNameFormula(true);
			return s;
		}finally{
			unlock();
		}
	}

	/**
	 * Reads the first value of part 0, the series name.
	 */
	public CellEntry getSeriesFirstValue(int i) {
		return (getSeriesEntryAt(i)).getPartValue(0).getValue(0, 0);
	}

	/**
	 * This data source never supplies a second value.
	 */
	public CellEntry getSeriesSecondValue(int i) {
		return null;
	}

	/**
	 * Sizes are part 3 and need a chart type that has sizes.
	 */
	public String getSeriesSizeValueText(int i) throws F1Exception {
		lock();
		try{
			requireSizes();
			return getSeriesEntry(i).getPart(3).getFormulaText();
		}finally{
			unlock();
		}
	}

	public String getSeriesSizeValueFormula(int i) throws F1Exception {
		lock();
		try{
			requireSizes();
			return getSeriesEntry(i).getPart(3).getFormulaString( false );
		}finally{
			unlock();
		}
	}

	public String getSeriesSizeValueFormulaLocal(int i) throws F1Exception {
		lock();
		try{
			requireSizes();
			return getSeriesEntry(i).getPart(3).getFormulaString( true );
		}finally{
			unlock();
		}
	}

	/**
	 * X values are part 2 and need a chart type that has X values.
	 */
	public String getSeriesXValueText(int i) throws F1Exception {
		lock();
		try{
			requireXValues();
			return getSeriesEntry(i).getPart(2).getFormulaText();
		}finally{
			unlock();
		}
	}

	public String getSeriesXValueFormula(int i) throws F1Exception {
		lock();
		try{
			requireXValues();
			return getSeriesEntry(i).getPart(2).getFormulaString( false );
		}finally{
			unlock();
		}
	}

	public String getSeriesXValueFormulaLocal(int i) throws F1Exception {
		lock();
		try{
			requireXValues();
			return getSeriesEntry(i).getPart(2).getFormulaString( true );
		}finally{
			unlock();
		}
	}

	/**
	 * The values part needs no chart-type check, but an invalid index still throws error code 2.
	 */
	public String getSeriesYValueText(int i) throws F1Exception {
		lock();
		try{
			return getSeriesEntry(i).getPart(1).getFormulaText();
		}finally{
			unlock();
		}
	}

	public String getSeriesYValueFormula(int i) throws F1Exception {
		lock();
		try{
			return getSeriesEntry(i).getPart(1).getFormulaString( false );
		}finally{
			unlock();
		}
	}

	public String getSeriesYValueFormulaLocal(int i) throws F1Exception {
		lock();
		try{
			return getSeriesEntry(i).getPart(1).getFormulaString( true );
		}finally{
			unlock();
		}
	}

	public String getTitle() {
		lock();
		try{
			String s = titleData.getFormulaOrValue(false);
			return s;
		}finally{
			unlock();
		}
	}

	public String getTitleText() {
		lock();
		try{
			String s = titleData.getFormulaText();
			return s;
		}finally{
			unlock();
		}
	}

	public String getTitleLocal() {
		lock();
		try{
			String s = titleData.getFormulaOrValue(true);
			return s;
		}finally{
			unlock();
		}
	}

	/**
	 * First evaluated value of the title, which recalc or setValueText fills.
	 */
	public CellEntry getTitleValue() {
		return titleData.value.getValue(0, 0);
	}

	public Rect getTwipsCoordinates() {
		return chartEngine.getTwipsBounds();
	}

	public short getType() {
		return 5;
	}

	/**
	 * Selects the template book or the gallery book. The result is null if loadTemplate has not
	 * run or releaseBook has dropped it.
	 */
	BookImpl getBook(boolean isTemplate) {
		return isTemplate ? templateBook : book;
	}

	/**
	 * Sheet 0 is not counted, so a book with 4 sheets holds 3 charts.
	 */
	public int getSheetCount(boolean isTemplate) {
		return getBook(isTemplate).getSheetCount() - 1;
	}

	public String getSheetText(int chartIdx, boolean isTemplate) throws F1Exception {
		return getSheetAt(chartIdx, isTemplate).getText(0, 0);
	}

	public String getSheetName(int chartIdx, boolean isTemplate) throws F1Exception {
		return getSheetChart(chartIdx, isTemplate).getName();
	}

	/**
	 * The chart is the first drawing object on its sheet. A sheet without one throws error code 2.
	 */
	GRChart getSheetChart(int chartIdx, boolean isTemplate) throws F1Exception {
	    GRObject grobject = getSheetAt(chartIdx, isTemplate).getFirstGRObject();
		if(grobject == null) {
		    throw new F1Exception((short)2);
		}
		return (GRChart)grobject;
	}

	/**
	 * Scans all chart sheets in order and returns the first name that matches case-insensitively,
	 * or null.
	 */
	GRChart findChartByName(String s, boolean isTemplate) throws F1Exception {
		int j = getSheetCount(isTemplate);
		for(int i = 0; i < j; i++)
		{
			GRChart grchart = getSheetChart(i, isTemplate);
			if(getGroup().equalsSafeIgnoreCase(grchart.getName(), s))
				return grchart;
		}
		return null;
	}

	/**
	 * Chart index 0 is book sheet 1. For example, a 4-sheet book accepts indexes 0 to 2, and
	 * anything else throws error code 2.
	 */
	SheetImpl getSheetAt(int chartIdx, boolean isTemplate)
			throws F1Exception {
		BookImpl bookimpl = getBook(isTemplate);
		if(chartIdx < 0 || chartIdx >= bookimpl.getSheetCount() - 1) {
		    throw new F1Exception((short)2);
		}
		return bookimpl.sheets[chartIdx + 1];
	}

	/**
	 * Imports a number format into the target book during a cross-book copy, as resolveFont does
	 * for fonts.
	 */
	public CellFormatter resolveFormat(CellFormatter cellformatter) throws F1Exception
	{
		if(copyContext != null && copyContext.isCrossBook())
		{
			return (CellFormatter)copyContext.targetBook.formats.importFrom(copyContext.sourceBook.formats, cellformatter, copyContext);
		} else
		{
			return cellformatter;
		}
	}

	public String[] getValueFormats(int i, BasicLocaleInfo basiclocaleinfo)
	{
		return getBook().getValueFormats(i, basiclocaleinfo);
	}

	/**
	 * Reading past the end grows seriesList with blank SeriesData, so this never returns null for
	 * a non-negative index.
	 */
	SeriesData getSeriesDataAt(int i)
	{
		if(i >= seriesList.count) {
		    ensureSeriesDataSize(i + 1);
		}
		return (SeriesData)(i < seriesList.count ? seriesList.items[i] : null);
	}

	/**
	 * When the superclass does not handle the pointer event at this position, tracking takes it
	 * over.
	 */
	boolean handleEventAt(Controller controller, int i, int j, int k, int l, boolean flag, PointerEvent grobjectowner)
	{
		return super.handleEventAt(controller, i, j, k, l, flag, grobjectowner) ? true : super.track(k, l, i, j, false);
	}

	/**
	 * Only flags the data and invalidates the engine. Formulas are re-evaluated later by
	 * ensureLoaded.
	 */
	void markDirty() {
		dirty = true;
		chartEngine.invalidate();
	}

	/**
	 * A missing cell fails. A cell of type 1 passes only when its formula's number format type is
	 * 3 or 4, and every other cell passes.
	 */
	boolean isValidCell(Cell cell) {
		if(cell == null) {
		    return false;
		}
		if(cell.type == 1)
		{
			short word0 = cell.formula.getNumberFormat().getType();
			if(word0 != 3 && word0 != 4) {
			    return false;
			}
		}
		return true;
	}

	/**
	 * Every cell in the range must pass isValidCell. A range wider or taller than the engine's
	 * point limit is not scanned and returns true.
	 */
	boolean rangeValid(CellRange cellrange, Sheet sheet) {
		int ncols = cellrange.getColCount();
		int nrows = cellrange.getRowCount();
		int maxPoints = chartEngine.getMaxPoints();
		if(ncols <= maxPoints && nrows <= maxPoints) {
			for(int icol = 0; icol < ncols; icol++) {
				for(int irow = 0; irow < nrows; irow++) {
					if(!isValidCell(sheet.getCell(cellrange.row1 + irow, cellrange.col1 + icol))) {
						return false;
					}
				}
			}
		}
		return true; 
	}

	public boolean isSeriesInRows() {
		lock();
		boolean flag;
		try{
			flag = seriesInRows;
		}finally{
			unlock();
		}
		return flag;
	}

	public boolean isSpreadsheetChart() {
		return true;
	}

	public FontSpec toLocalFont(FontSpec fontspec) {
		return (FontSpec)getBook().fontTable.findShared(fontspec);
	}

	public CellFormatter toLocalFormat(CellFormatter cellformatter) {
		return (CellFormatter)getBook().formats.findShared(cellformatter);
	}

	/**
	 * Parses in the context of this chart's sheet at (0, 0), with the same fixed option value
	 * formulaFromRange uses.
	 */
	FormulaTokens parseFormula(String s, boolean isLocal) throws F1Exception
	{
		return getCalcEngine().parse(s, getBook(), super.sheet, 0, 0, 32, getLocaleInfo(isLocal));
	}

	//	Splits a range into series, taking a leading row and/or column as names or categories.
	void buildSeries(SheetImpl sheetimpl, CellRange cellrange, boolean useSizes, boolean recalc) {
	    
		// Works on a copy, so the caller's range is left unchanged. xrange holds the header row
		// and yrange holds the header column.
		CellRange xrange = null, yrange = null;
		CellRange range = new CellRange( cellrange );
		if( ! range.isEmpty() )
		{
			boolean x2 = false;
			boolean y2 = false;
			boolean xrows = range.getRowCount() > 1;
			boolean xcols = range.getColCount() > 1;
			Cell cell = sheetimpl.getCell( range.row1, range.col1);
			// With a missing or type 0 corner cell, the first row becomes a header when there are
			// several rows, and the first column when there are several columns. Otherwise
			// isValidCell on the far corners decides each header.
			if(cell == null || cell.type == 0)
			{
				y2 = xcols;
				x2 = xrows;
			} else
			if(xcols)
			{
				if(xrows)
				{
					x2 = isValidCell( sheetimpl.getCell( range.row1, range.col2) );
					y2 = isValidCell( sheetimpl.getCell( range.row2, range.col1) );
				} else
				{
					y2 = isValidCell(cell);
				}
			} else
			{
				x2 = isValidCell(cell);
			}
			// A header column and a header row trim the data block by one column and one row, and
			// the headers start beside the corner. With only one header, that header spans the
			// full edge.
			if(y2 == true)
			{
				if(x2 == true)
				{
				    yrange = new CellRange( range.row1 + 1, range.col1, range.row2, range.col1 );
					xrange = new CellRange( range.row1, range.col1 + 1, range.row1, range.col2 );
					range.row1++;
					range.col1++;
				} else
				{
					yrange = new CellRange( range.row1, range.col1, range.row2, range.col1 );
					range.col1++;
				}
			} else
			if(x2 == true)
			{
				xrange = new CellRange( range.row1, range.col1, range.row1, range.col2 );
				range.row1++;
			}
		}
		int count = range.getColCount();
		int j1 = range.getRowCount();
		// When recalculating, series run along rows if there are no more rows than columns.
		// Example: A1:D3 with an empty A1 leaves data B2:D3, with 2 rows and 3 columns, so series
		// are rows.
		if(recalc)
		{
			seriesInRows = j1 <= count;
		}
		// For row series the header column supplies names and the header row supplies categories,
		// so the two are swapped.
		if(seriesInRows)
		{
			CellRange swap = yrange;
			yrange = xrange;
			xrange = swap;
			count = j1;
		}
		CellRange cellrange2 = new CellRange();
		// In the example, series 0 gets values B2:D2, name A2 and categories B1:D1, and series 1
		// gets B3:D3 and A3.
		for(int k1 = 0; k1 < count; k1++)
		{
			SeriesEntry entry = newSeriesEntry();
			seriesEntries.add(entry);
			if(seriesInRows)
			{
				cellrange2.set(range.row1 + k1, range.col1, range.row1 + k1, range.col2);
			} else
			{
				cellrange2.set(range.row1, range.col1 + k1, range.row2, range.col1 + k1);
			}
			entry.setPartFormula(1, formulaFromRange(sheetimpl, cellrange2, true));
			if(xrange != null)
			{
				int i2 = xrange.row1;
				int j2 = xrange.col1;
				if(seriesInRows)
				{
					i2 += k1;
				} else
				{
					j2 += k1;
				}
				cellrange2.setCell(i2, j2);
				// Names are single cells written without a sheet prefix, while values and
				// categories carry their sheet.
				entry.setPartFormula(0, formulaFromRange(sheetimpl, cellrange2, false));
			}
			if(yrange != null)
			{
				FormulaTokens formulatokens;
				// Only the first range builds a categories formula. Later ranges reuse the first
				// series' categories so that all series share one.
				if(useSizes)
				{
					formulatokens = formulaFromRange(sheetimpl, yrange, true);
				} else
				{
					formulatokens = getFirstSeries().getPartFormula(2);
				}
				entry.setPartFormula(2, formulatokens);
			}
		}

	}

	/**
	 * Replaces all series with those built from each range and re-evaluates them. It returns
	 * false, leaving everything untouched, when the list is empty.
	 */
	boolean buildSeriesFromRanges(SheetImpl sheetimpl, RangeList rangelist, boolean recalc) {
		boolean flag = false;
		int j = rangelist.getCount();
		if(j > 0)
		{
			getBook().checkRecalc();
			seriesEntries.setSize(0, false);
			for(int i = 0; i < j; i++)
				buildSeries(sheetimpl, rangelist.get(i), i == 0, recalc);

			resetSeries(false);
			// With no categories and no X values, and with series of equal size, the first series
			// whose cells all pass rangeValid is taken as the categories. It is removed and its
			// values formula becomes part 2 of every remaining series.
			if(!hasXValues() && getFirstSeries().getPartFormula(2) == null)
			{
				int k = getSeriesCount();
				if(k > 1)
				{
					boolean flag1 = true;
					for(int l = 1; l < k; l++)
					{
						if(!isAdjacent(getSeriesEntryAt(l).getPartValue(1), getSeriesEntryAt(l - 1).getPartValue(1), (short)0))
						{
							flag1 = false;
							break;
						}
					}

					if(flag1)
					{
						for(int i1 = 0; i1 < k; i1++)
						{
							SeriesEntry entry = getSeriesEntryAt(i1);
							CellValue cellvalue = entry.getPartValue(1);
							CellRange cellrange = new CellRange();
							cellvalue.getRange(cellrange);
							if(rangeValid(cellrange, sheetimpl))
							{
								FormulaTokens formulatokens = entry.getPartFormula(1);
								seriesEntries.remove(i1, 1);
								int j1 = getSeriesCount();
								for(int k1 = 0; k1 < j1; k1++) {
								    getSeriesEntryAt(k1).setPartFormula(2, formulatokens);
								}
								break;
							}
						}
					}
				}
			}
			seriesEntries.shrink();
			flag = true;
		}
		return flag;
	}

	void paintPart(PaintContext ui, int i, int j, Insets insets)
	{
		draw(ui.canvas, i, j);
	}

	/**
	 * Writes the range's text into the shared temp buffer and parses it back into tokens. Any
	 * parse failure gives null, and the parser is always returned to the group.
	 */
	FormulaTokens formulaFromRange(SheetImpl sheetimpl, CellRange cellrange, boolean includeSheet) {
		BookImpl bookimpl = getBook();
		TextBuffer textbuffer = getTempRange();
		RangeFormatter.formatRange(sheetimpl, cellrange.row1, cellrange.col1, cellrange.row2, cellrange.col2, true, true, true, true, includeSheet, textbuffer);
		FormulaTokens formulatokens = null;
		Group group = getGroup();
		StringParser stringparser1 = group.getStringParser(textbuffer);
		try{
		    formulatokens = getCalcEngine().parse( stringparser1, bookimpl, sheetimpl, 0, 0, 32, getLocaleInfo(false) );
		}catch( Throwable t )
		{
			formulatokens = null;
		}finally{
		    group.release(stringparser1);
		}
		return formulatokens;
	}

	/**
	 * If the chart header is missing or the reader is invalid, defaults are read first with reader
	 * flags 2 and 16 set. The chart records are then parsed in either case.
	 */
	int loadFrom(RecordReader cursor) throws Exception
	{
		int i = super.loadFrom( cursor );
		if( !checkHeader( (RecordStream)cursor ) || !cursor.valid )
		{
			cursor.setFlag(2);
			cursor.setFlag(16);
			readDefaults(cursor);
		}
		(new ChartRecordReader(this, cursor, false)).parseRecords();
		return i;
	}

	void readRecords(RecordReader cursor) throws Exception
	{
		(new ChartRecordReader(this, cursor, true)).parseRecords();
	}

	void refreshChart() throws F1Exception
	{
		markDirty();
	}

	/**
	 * Re-evaluates the title, the axis titles and every series part. With flag true, empty series
	 * names are also filled with their default names.
	 */
	void resetSeries(boolean flag)
	{
		int j = seriesList.count;
		titleData.recalc();
		horizontalAxis.recalc();
		verticalAxis.recalc();
		for(int i = 0; i < j; i++)
			getSeriesDataAt(i).recalc();

		j = getSeriesCount();
		for(int k = 0; k < j; k++)
			getSeriesEntryAt(k).refresh(flag);

	}

	/**
	 * Removes a series from both the series list and the engine plot.
	 */
	public void removeSeries(int i) throws F1Exception
	{
		checkSeriesIndex(i);
		if(getSeriesCount() < 1)
			throw new F1Exception((short)1);
		lock();
		try{
			int j = getSeriesCount();
			// Default names depend on a series' position, so their values are cleared first. The
			// next ensureLoaded then regenerates them for the shifted indexes.
			for(int k = 0; k < j; k++)
			{
				SeriesEntry entry = getSeriesEntryAt(k);
				if(entry.hasDefaultName())
					entry.getPartValue(0).clear();
			}

			seriesEntries.remove(i, 1);
			seriesEntries.shrink();
			chartEngine.plot.removeSeries(i);
			markDirty();
		}finally{
			unlock();
		}
	}

	/**
	 * Writes sheet 0 of the gallery book to the user chart path. Any failure becomes error code 1.
	 */
	public void saveUserChart() throws F1Exception {
		try {
		    BookImpl bookimpl = getBook(false);
		    bookimpl.write( bookimpl.sheets[0], getUserChartPath(), (short)13);
		}
		catch(Throwable throwable) {
			throw new F1Exception((short)1);
		}
	}

	/**
	 * Text that does not parse as a formula is stored as the title literal. A formula that parses
	 * but refers to cells that are not accepted throws error code 2.
	 */
	public void setAxisTitle(short word0, int i, String s)
			throws F1Exception {
		lock();
		try{
			SeriesData seriesdata = getSeriesData(word0, i);
			resetAxisAlignment(word0, i);
			seriesdata.setFormulaOrText(s, false);
			markDirty();
		}finally{
			unlock();
		}
	}

	public void setAxisTitleText(short word0, int i, String s)
			throws F1Exception {
		lock();
		try{
			SeriesData seriesdata = getSeriesData(word0, i);
			resetAxisAlignment(word0, i);
			seriesdata.setText(s);
			markDirty();
		}finally{
			unlock();
		}
	}

	public void setAxisTitleLocal(short word0, int i, String s)
			throws F1Exception {
		lock();
		try{
			SeriesData seriesdata = getSeriesData(word0, i);
			resetAxisAlignment(word0, i);
			seriesdata.setFormulaOrText(s, true);
			markDirty();
		}finally{
			unlock();
		}
	}

	/**
	 * Unlike the other setters, the category setters accept unions and two-dimensional ranges.
	 * They then copy the result to every series through syncCategories.
	 */
	public void setCategoryRaw(String s) throws F1Exception
	{
		lock();
		try{
			requireCategories();
			getFirstSeries().getPart(2).setFormulaText(s, true, true, true);
			syncCategories();
			markDirty();
		}finally{
			unlock();
		}
	}

	public void setCategoryFormula(String s) throws F1Exception
	{
		lock();
		try{
			requireCategories();
			getFirstSeries().getPart(2).setFormula(s, false, true, true, true);
			syncCategories();
			markDirty();
		}finally{
			unlock();
		}
	}

	public void setCategoryFormulaLocal(String s) throws F1Exception
	{
		lock();
		try{
			requireCategories();
			getFirstSeries().getPart(2).setFormula(s, true, true, true, true);
			syncCategories();
			markDirty();
		}finally{
			unlock();
		}
	}

	public void setChartType(short i) throws F1Exception {
        getChartModel().setChartType(i);
	}

	void setCursor(EditorComponent ui, short cursortype) {
        ((ChartComponent)ui).getAdapter().setCursor(cursortype);
	}

	/**
	 * Applies a fixed engine flag value. Any failure is ignored.
	 */
	void applyStyle() {
		try{
		    chartEngine.setFlags( 0x000C0000 );
		}catch( F1Exception ex )
		{
		}
	}

	void refreshView() {
		chartEngine.refresh();
	}

	/**
	 * flag sets the series orientation and is passed on as the useSizes argument.
	 */
	public void setLinkRange(String s, boolean flag) throws F1Exception
	{
		lock();
		try{
			setLinkRangeFormula(s, flag, false);
			markDirty();
		}finally{
			unlock();
		}
	}

	/**
	 * Strips one leading '=' and parses the rest in local syntax.
	 */
	void setLinkRangeFromText(String s, boolean flag) throws F1Exception
	{
		Group group = getGroup();
		StringParser stringparser = group.getStringParser(s);
		try{
			if(stringparser.chars[stringparser.pos] == '=')
				stringparser.pos++;
			setLinkRangeFormula(stringparser.toString(), flag, true);
		}finally{
			group.release(stringparser);
		}
	}

	/**
	 * Parses and evaluates the text, then rebuilds the series from its ranges with the orientation
	 * forced to useSizes. It throws error code 2 when parsing fails or nothing is built, and the
	 * orientation is restored only in the second case.
	 */
	void setLinkRangeFormula(String s, boolean useSizes, boolean english) throws F1Exception
	{
		FormulaTokens formulatokens = parseFormula(s, english);
		if(formulatokens != null)
		{
			CellValue cellvalue = getCalcEngine().evaluate(formulatokens, super.sheet, 0, 0, false);
			RangeList rangelist = new RangeList();
			cellvalue.getRanges(rangelist);
			boolean flag2 = seriesInRows;
			seriesInRows = useSizes;
			if(buildSeriesFromRanges(rangelist.sheet, rangelist, false))
				return;
			seriesInRows = flag2;
		}
		throw new F1Exception((short)2);
	}

	public void setLinkRangeRaw(String s, boolean flag) throws F1Exception
	{
		lock();
		try{
			setLinkRangeFromText(s, flag);
			markDirty();
		}finally{
			unlock();
		}
	}

	public void setLinkRangeLocal(String s, boolean useSizes)
			throws F1Exception {
		lock();
		try{
			setLinkRangeFormula(s, useSizes, true);
			markDirty();
		}finally{
			unlock();
		}
	}

	/**
	 * Fills slot i when it is past the end or empty. If the slot is taken, the entry goes to a new
	 * slot at the end instead, through the recursive call with the current count.
	 */
	void setSeriesEntry(SeriesEntry entry, int i)
	{
		int j = getSeriesCount();
		if(i >= j)
		{
			seriesEntries.setSize(i + 1, true);
			seriesEntries.items[i] = entry;
		} else
		if(getSeriesEntryAt(i) == null)
		{
			seriesEntries.items[i] = entry;
		} else
		{
			setSeriesEntry(entry, j);
		}
	}

	/**
	 * Names use setFormulaOrText, so plain text that does not parse is stored as a literal name.
	 */
	public void setSeriesName(int i, String s) throws F1Exception
	{
		lock();
		try{
			getSeriesEntry(i).getPart(0).setFormulaOrText(s, false);
			markDirty();
		}finally{
			unlock();
		}
	}

	public void setSeriesNameText(int i, String s) throws F1Exception
	{
		lock();
		try{
			getSeriesEntry(i).getPart(0).setText(s);
			markDirty();
		}finally{
			unlock();
		}
	}

	public void setSeriesNameLocal(int i, String s) throws F1Exception
	{
		lock();
		try{
			getSeriesEntry(i).getPart(0).setFormulaOrText(s, true);
			markDirty();
		}finally{
			unlock();
		}
	}

	/**
	 * The Text setters strip an optional '=' and parse in local form. Parts 2 and 3 accept
	 * unparsable text without error, but reject unions and two-dimensional ranges.
	 */
	public void setSeriesSizeText(int i, String s)
			throws F1Exception {
		lock();
		try{
			requireSizes();
			getSeriesEntry(i).getPart(3).setFormulaText(s, true, false, true);
			markDirty();
		}finally{
			unlock();
		}
	}

	public void setSeriesSizeValueFormula(int i, String s)
			throws F1Exception {
		lock();
		try{
			requireSizes();
			getSeriesEntry(i).getPart(3).setFormula(s, false, true, false, true);
			markDirty();
		}finally{
			unlock();
		}
	}

	public void setSeriesSizeValueFormulaLocal(int i, String s)
			throws F1Exception {
		lock();
		try{
			requireSizes();
			getSeriesEntry(i).getPart(3).setFormula(s, true, true, false, true);
			markDirty();
		}finally{
			unlock();
		}
	}

	public void setSeriesXText(int i, String s) throws F1Exception
	{
		lock();
		try{
			requireXValues();
			getSeriesEntry(i).getPart(2).setFormulaText(s, true, false, true);
			markDirty();
		}finally{
			unlock();
		}
	}

	public void setSeriesXValueFormula(int i, String s)
			throws F1Exception {
		lock();
		try{
			requireXValues();
			getSeriesEntry(i).getPart(2).setFormula(s, false, true, false, true);
			markDirty();
		}finally{
			unlock();
		}
	}

	public void setSeriesXValueFormulaLocal(int i, String s)
			throws F1Exception {
		lock();
		try{
			requireXValues();
			getSeriesEntry(i).getPart(2).setFormula(s, true, true, false, true);
			markDirty();
		}finally{
			unlock();
		}
	}

	/**
	 * Values allow unions of one-dimensional ranges but reject text that does not parse, with
	 * error code 2.
	 */
	public void setSeriesYText(int i, String s) throws F1Exception
	{
		lock();
		try{
			getSeriesEntry(i).getPart(1).setFormulaText(s, true, false, false);
			markDirty();
		}finally{
			unlock();
		}
	}

	public void setSeriesYValueFormula(int i, String s)
			throws F1Exception {
		lock();
		try{
			getSeriesEntry(i).getPart(1).setFormula(s, false, true, false, false);
			markDirty();
		}finally{
			unlock();
		}
	}

	public void setSeriesYValueFormulaLocal(int i, String s)
			throws F1Exception {
		lock();
		try{
			getSeriesEntry(i).getPart(1).setFormula(s, true, true, false, false);
			markDirty();
		}finally{
			unlock();
		}
	}

	/**
	 * The title follows the same formula-or-literal rule as series names.
	 */
	public void setTitle(String s) throws F1Exception
	{
		lock();
		try{
			titleData.setFormulaOrText(s, false);
			markDirty();
		}finally{
			unlock();
		}
	}

	public void setTitleText(String s) throws F1Exception
	{
		lock();
		try{
			titleData.setText(s);
			markDirty();
		}finally{
			unlock();
		}
	}

	public void setTitleLocal(String s) throws F1Exception
	{
		lock();
		try{
			titleData.setFormulaOrText(s, true);
			markDirty();
		}finally{
			unlock();
		}
	}

	/**
	 * Lets a target take styles from gallery or template chart i. During that call the copy
	 * context runs from that chart's sheet to this one, so resolveFont and resolveFormat import
	 * into this book.
	 */
	public void renderSeries(ChartTemplateTarget target, int i, boolean flag) throws F1Exception
	{
		GRChart grchart = getSheetChart(i, flag);
		copyContext = grchart.getBook().createCopyContext(super.sheet, grchart.sheet);
		try{
			target.applyTemplate(grchart.getChartEngine());
		}finally{
			copyContext = null;
		}
	}

	/**
	 * Resizes seriesList to exactly i entries and fills new slots with blank SeriesData. A smaller
	 * i shrinks the list, and the loop then does nothing.
	 */
	void ensureSeriesDataSize(int i)
	{
		int j = seriesList.count;
		if(j == i)
		{
			return;
		} else
		{
			seriesList.setSize(i, true);
			for(int k = j; k < i; k++)
			{
				seriesList.items[k] = new SeriesData();
			}
			return;
		}
	}

	/**
	 * Gives every later series the first series' categories formula. setFormula clears their
	 * values until the next recalc.
	 */
	void syncCategories()
	{
		int i = getSeriesCount();
		FormulaTokens formulatokens = getFirstSeries().getPartFormula(2);
		for(int j = 1; j < i; j++)
            getSeriesEntryAt(j).getPart(2).setFormula(formulatokens);
	}

	/**
	 * The template book is read from a resource blob, and the gallery book from the user chart
	 * path. A missing or unreadable user file (IOException) silently gives a fresh book. Any other
	 * failure also initializes a blank book but throws error code 1.
	 */
	public void loadTemplate( boolean isTemplate ) throws F1Exception {
		if( isTemplate )
		{
			templateBook = new BookImpl( getGroup() );
			try {
				Group group = getGroup();
				templateBook.readFromBlob( ((RscBase)com.f1j.chart.Resources.getResources( group, group == null ? 0 : group.getUILocale() )).getBlob(33) );
			}
			catch(Throwable throwable1) {
				templateBook.initBook();
				throw new F1Exception((short)1);
			}
		} else {
			book = new BookImpl( getGroup() );
			try {
				book.read( getUserChartPath() );
			}
			catch(IOException ioexception) {
				book.initBook();
			}
			catch(Throwable throwable) {
				book.initBook();
				throw new F1Exception((short)1);
			}
		}
	}

	/**
	 * Converts tokens back to text in local or non-local syntax. null tokens give null.
	 */
	TextBuffer formatFormula(FormulaTokens formulatokens, boolean local)
	{
		return formulatokens == null ? null : getCalcEngine().unparse(formulatokens, getBook(), null, 0, 0, getLocaleInfo(local) );
	}

	public boolean hasCategories() {
	    return chartEngine.hasCategories();
	}

	public boolean hasSizes() {
	    return chartEngine.hasSizes();
	}

	public boolean hasXValues() {
	    return chartEngine.hasXValues();
	}

	/**
	 * Re-evaluates everything once per markDirty. resetSeries(true) also restores default names.
	 */
	public void ensureLoaded() {
		if( dirty ) {
			resetSeries(true);
			dirty = false;
		}
	}

	/**
	 * Writes only for record types 4, 11 and 13, and only after the superclass has written its
	 * part. It then writes a type 8 header record flagged 16, followed by the chart records.
	 */
	protected boolean writeRecord(RecordWriter recordcursor) throws Exception
	{
	    if( ((RecordStream)recordcursor).recordType != 4 &&
			((RecordStream)recordcursor).recordType != 11 &&
				((RecordStream)recordcursor).recordType != 13 ) {
				return false;
	    }
		if( !super.writeRecord(recordcursor) ) {
			return false;
		}
	    recordcursor.beginRecord( (short)8 );
		recordcursor.setFlag(16);
	    writeHeader(recordcursor);
		recordcursor.endRecord();
		ChartRecordWriter chartrecordwriter = new ChartRecordWriter(this, recordcursor, false);
		chartrecordwriter.write();
		return true;
	}

	void writeRecords(RecordWriter cursor) throws Exception
	{
		ChartRecordWriter chartrecordwriter = new ChartRecordWriter(this, cursor, true);
		chartrecordwriter.write();
	}

	/**
	 * Gallery of user charts, loaded from the user chart path, with charts on sheets after the
	 * first.
	 */
	BookImpl book;
	/**
	 * Built-in template charts read from resources, laid out like the gallery book.
	 */
	BookImpl templateBook;
	/**
	 * Set by handleEvent and consumed by the next createEditor.
	 */
	boolean launchWizard;
	/**
	 * True between markDirty and the next ensureLoaded.
	 */
	boolean dirty;
	/**
	 * True when each series is a row of the linked block. buildSeries, buildLinkRange and
	 * setLinkRangeFormula write it.
	 */
	boolean seriesInRows;
	/**
	 * Copied between charts but otherwise only initialized here.
	 */
	boolean linkFlag;
	ChartEngine chartEngine;
	ChartModel chartModel;
	/**
	 * The title and the two axis titles are formula holders in their own right. getFormula and its
	 * companions visit them first.
	 */
	SeriesData titleData = new SeriesData();
	SeriesData horizontalAxis = new SeriesData();
	SeriesData verticalAxis = new SeriesData();
	/**
	 * One title holder per value axis, indexed by axis and grown on demand by getSeriesDataAt.
	 */
	ObjectVector seriesList = new ObjectVector();
	/**
	 * Holds SeriesEntry objects in plot order. A slot may be null until removeEmptySeries runs.
	 */
	ObjectVector seriesEntries = new ObjectVector();
	TextBuffer tempRef = new TextBuffer();
	/**
	 * Non-null only during copyFrom or renderSeries.
	 */
	CopyContext copyContext;
	ChartListener listener;

	//	Parts of one series: 0 name, 1 values, 2 X values or categories, 3 sizes.
	class SeriesEntry extends ObjectVector
	{

		/**
		 * Returns null past the four parts. getPartFormula and getPartValue dereference it, so
		 * callers use indexes 0 to 3.
		 */
		SeriesData getPart(int i)
		{
			return (SeriesData)(i < count ? items[i] : null);
		}

		FormulaTokens getPartFormula(int i)
		{
			return getPart(i).formula;
		}

		CellValue getPartValue(int i) {
		    return getPart(i).value;
		}

		int getPartCount(int i) {
			return getPartValue(i).getSize();
		}

		/**
		 * For part 2, the part reports 3 when one of its first getMaxPoints values has cell type
		 * 2. Every other case reports 1.
		 */
		short getPartType(int i)
		{
			if(i == 2) //	X-Values
			{
				CellValue cellvalue = getPartValue(i);
				int j = Math.min(chartEngine.getMaxPoints(), cellvalue.getSize());
				for(int k = 0; k < j; k++)
				{
					CellEntry cellentry = cellvalue.getValue(0, k);
					if(cellentry != null && cellentry.type == 2)
						return 3;
				}

			}
			return 1;
		}

		/**
		 * Default names come from the entry's current position in seriesEntries, so they change
		 * when earlier series are removed.
		 */
		TextBuffer getDefaultName()
		{
			return chartEngine.getDefaultSeriesName(seriesEntries.indexOf(this));
		}

		/**
		 * A name that matches the default and has no formula is reported as null, so callers can
		 * tell it apart from a user-set name.
		 */
		String getNameText()
		{
			SeriesData seriesdata = getPart(0);
			String s = seriesdata.getFormulaText();
			if(!seriesdata.hasFormula() && hasDefaultName())
				s = null;
			return s;
		}

		/**
		 * Returns the name formula if there is one. Otherwise it returns the literal, unless the
		 * literal is the default name, which gives null.
		 */
		String getNameFormula(boolean flag)
		{
			String s = getPart(0).getFormulaString(flag);
			if(s == null && !hasDefaultName())
				s = getNameValue();
			return s;
		}

		String getNameValue()
		{
			return getPart(0).getValueText();
		}

		/**
		 * Compares the stored name text with the default for the current index. For example, the
		 * text is checked against getDefaultSeriesName(2) for the third series.
		 */
		boolean hasDefaultName()
		{
			return getNameValue().equals(getDefaultName().toString());
		}

		/**
		 * Re-evaluates every part. With flag true, an empty name value is replaced by the default
		 * name.
		 */
		void refresh(boolean flag)
		{
			for(short word0 = 0; word0 < count; word0++)
			{
				SeriesData seriesdata = getPart(word0);
				seriesdata.recalc();
				if(flag && word0 == 0) //	series name
				{
					CellValue cellvalue = seriesdata.value;
					if(cellvalue.isEmpty())
						cellvalue.setText(getDefaultName());
				}
			}

		}

		void setPartFormula(int i, FormulaTokens formulatokens)
		{
			getPart(i).setFormula(formulatokens);
		}

		void setNameText(String s)
		{
			getPart(0).setValueText(s);
		}

		/**
		 * Copies the parts by index. The source is expected to have at least as many parts as this
		 * entry, four for any entry built here.
		 */
		public void copyFrom(SeriesEntry entry, CopyContext copycontext) throws F1Exception
		{
			for(int i = 0; i < count; i++)
				getPart(i).copyFrom(entry.getPart(i), copycontext);

		}

		{
			// Every entry starts with exactly four blank parts, so getPart(0) to getPart(3) are
			// never null.
			setSize(4, true);
			for(int i = 0; i < count; i++)
			{
				SeriesData seriesdata = new SeriesData();
				items[i] = seriesdata;
			}

		}
	}

	/**
	 * One formula-backed value: a formula, optionally, plus its last evaluated CellValue or a
	 * literal text.
	 */
	class SeriesData extends Obj implements FormulaContainer
	{

		public FormulaTokens getFormula()
		{
			return formula;
		}

		public SheetImpl getSheet()
		{
			return chart.sheet;
		}

		/**
		 * Formats a formula in local syntax with a leading '=', so "SUM(A1:A3)" is shown as
		 * "=SUM(A1:A3)". Without a formula the literal text is returned.
		 */
		String getFormulaText()
		{
			if(hasFormula())
			{
				TextBuffer textbuffer = formatFormula(formula, true);
				textbuffer.insertChar('=', 0);
				return textbuffer.toString();
			} else
			{
				return getValueText();
			}
		}

		/**
		 * Returns null when there is no formula. flag selects local syntax.
		 */
		String getFormulaString(boolean flag)
		{
			TextBuffer textbuffer = formatFormula(formula, flag);
			if(textbuffer == null)
				return null;
			else
				return textbuffer.toString();
		}

		String getFormulaOrValue(boolean flag)
		{
			String s = getFormulaString(flag);
			if(s == null)
				s = getValueText();
			return s;
		}

		String getValueText()
		{
			TextBuffer textbuffer = new TextBuffer();
			value.appendText(textbuffer);
			return textbuffer.toString();
		}

		boolean hasFormula()
		{
			if(formula == null)
				return false;
			else
				return true;
		}

		/**
		 * Evaluates the formula into value. Without a formula, a literal text is kept and any
		 * other leftover value is cleared.
		 */
		void recalc()
		{
			if(hasFormula())
			{
				value.set(getCalcEngine().evaluate(formula, chart.sheet, 0, 0, false));
				return;
			}
			if(!value.isText())
				value.clear();
		}

		/**
		 * The old value is cleared, so reads see nothing until the next recalc.
		 */
		void setFormula(FormulaTokens formulatokens)
		{
			formula = formulatokens;
			value.clear();
		}

		//	A leading '=' makes the text a formula, otherwise it is stored as a literal.
		void setText(String s) throws F1Exception
		{
			// A leading '=' makes the rest a local-syntax formula of a single cell or a
			// one-dimensional range. Other text clears the formula and is stored as a literal, and
			// empty text leaves the value empty.
			Group group = getGroup();
			StringParser stringparser = group.getStringParser(s);
			try{
				boolean flag = false;
				if(stringparser.chars[stringparser.pos] == '=')
				{
					flag = true;
					stringparser.pos++;
				}
				if(flag)
					setFormula(stringparser.toString(), true, false, false, true);
				else
				{
					setFormula((FormulaTokens)null);
					if(s.length() > 0)
						setValueText(s);
				}
			}finally{
				group.release(stringparser);
			}
		}

		/**
		 * Strips one optional '=' and always parses in local syntax. The three flags pass straight
		 * on as the union, two-dimensional and parse-failure allowances.
		 */
		void setFormulaText(String s, boolean flag, boolean flag1, boolean flag2)
			throws F1Exception
		{
			Group group = getGroup();
			StringParser stringparser = group.getStringParser(s);
			try{
				if(stringparser.chars[stringparser.pos] == '=')
					stringparser.pos++;
				setFormula(stringparser.toString(), true, flag, flag1, flag2);
			}finally{
				group.release(stringparser);
			}
		}

		/**
		 * Parses s and evaluates it to check its shape. Restricted sheets are rejected. Single
		 * cells are accepted. Ranges are accepted if two-dimensional ones are allowed or they have
		 * one row or one column. Unions need unions to be allowed, with each member
		 * one-dimensional unless two-dimensional ones are allowed. Arrays and lists must be
		 * one-dimensional, and everything else is rejected. Rejections and parse failures (unless
		 * allowed) throw error code 2.
		 */
		void setFormula(String s, boolean flag, boolean flag1, boolean flag2, boolean flag3)
			throws F1Exception
		{
			FormulaTokens formulatokens = parseFormula(s, flag);
			if(formulatokens == null)
			{
				if(!flag3)
					throw new F1Exception((short)2);
			} else
			{
				boolean flag4 = true;
				CellValue cellvalue = getCalcEngine().evaluate(formulatokens, chart.sheet, 0, 0, false);
				SheetImpl sheetimpl = cellvalue.getSheet();
				if(sheetimpl != null && sheetimpl.isRestricted())
					flag4 = false;
				else
				if(cellvalue.isCell())
					flag4 = true;
				else
				if(cellvalue.isRange())
					flag4 = flag2 || cellvalue.getRowCount() <= 1 || cellvalue.getColCount() <= 1;
				else
				if(cellvalue.isUnion())
				{
					if(!flag1)
						flag4 = false;
					else
					if(!flag2)
					{
						RangeList rangelist = new RangeList();
						cellvalue.getRanges(rangelist);
						int i = rangelist.getCount();
						int j = 0;
						do
						{
							if(j >= i)
								break;
							CellRange cellrange = rangelist.get(j);
							if(cellrange.getRowCount() > 1 && cellrange.getColCount() > 1)
							{
								flag4 = false;
								break;
							}
							j++;
						} while(true);
					}
				} else
				if(cellvalue.isArray() || cellvalue.isList())
					flag4 = cellvalue.getRowCount() <= 1 || cellvalue.getColCount() <= 1;
				else
					flag4 = false;
				if(!flag4)
					throw new F1Exception((short)2);
			}
			// Reached also when parsing failed but was allowed. In that case the formula becomes
			// null and the value is cleared.
			setFormula(formulatokens);
		}

		/**
		 * Error code 2 is passed on to the caller. Any other F1Exception only clears the formula.
		 * When no formula is left, non-empty text becomes the literal value.
		 */
		void setFormulaOrText(String s, boolean flag) throws F1Exception
		{
			try
			{
				setFormula(s, flag, false, false, true);
			}
			catch(F1Exception f1exception1)
			{
				if(f1exception1.getError() == 2) {
				    throw f1exception1;
				}
				setFormula((FormulaTokens)null);
			}
			if(formula == null && s.length() > 0)
				setValueText(s);
		}

		/**
		 * Drops any formula before storing the text, so recalc keeps this literal.
		 */
		void setValueText(String s)
		{
			formula = null;
			value.setText(s);
		}

		/**
		 * Replaces the formula without clearing value, unlike setFormula, and returns the old
		 * tokens.
		 */
		public FormulaTokens swapFormula(FormulaTokens formulatokens)
		{
			FormulaTokens formulatokens1 = formula;
			formula = formulatokens;
			return formulatokens1;
		}

		private final GRChart chart;
		CellValue value;
		FormulaTokens formula;

		{
		    // Runs before any constructor body and takes a fresh CellValue from the calc engine of
		    // the owning chart's book.
		    chart = GRChart.this;
		    value = getCalcEngine().getValue();
		}

		SeriesData() {
		}

		/**
		 * Formula tokens are copied through the copy context, and the evaluated value is copied
		 * from the source as well.
		 */
		public void copyFrom(SeriesData seriesdata, CopyContext copycontext) throws F1Exception
		{
			formula = seriesdata.hasFormula() ? seriesdata.formula.copy(copycontext) : null;
			value.set(seriesdata.value);
		}
	}

}
