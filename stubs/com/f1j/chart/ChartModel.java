// Stand-in for the component's ChartModel: a chart as dialogs and readers see it: its type (0
// column, 1 line, 2 area, 4 bar, 5 combination, 6 pie, 7 doughnut, 8 scatter, 9 bubble),
// settings, title, legend, chart area, page, print settings and the source it belongs to.
package com.f1j.chart;

public class ChartModel
{
    public ChartSettings settings = new ChartSettings();
    public TextFrame title = new TextFrame();
    public Legend legend = new Legend();
    public TextFrame chartArea = new TextFrame();
    public PrintSettings printSettings = new PrintSettings();
    ChartPage page = new ChartPage();
    ChartDataSource owner;
    short chartType;
    boolean autoPlotArea = true;

    public ChartDataSource getOwner() { return owner; }
    public ChartPage getPage() { return page; }
    public short getChartType() { return chartType; }
    public void setAutoPlotArea(boolean auto) { autoPlotArea = auto; }

    public void setChartType(short type)
    {
        setChartType(type, true);
    }

    /** Sets the type; withSeries: every series is plotted in the type's plot type too. */
    public void setChartType(short type, boolean withSeries)
    {
        chartType = type;
        if (withSeries && type != 5)
            for (Series s : settings.series)
                s.setPlotType(type == 1 ? (short) 1 : type == 2 ? (short) 2 : type == 8 || type == 9 ? (short) 3 : (short) 0);
    }

    /** The text of a part of the chart: 21 the title. */
    public String getText(int part)
    {
        return part == 21 ? title.text : null;
    }

    // ---------------------------------------------------------------- called by com.f1j.swing.chart (the chart dialogs, UIFactory)

    private Selection selection = new Selection((short) 1, 0);
    private boolean editable = true;
    private com.f1j.mvc.ModelEdit edit;
    private boolean piesWeighted;
    private final java.util.Set<Series> barsAsLines = new java.util.HashSet<>();

    /** Whether the plot area is laid out by the chart itself. */
    public boolean isAutoPlotArea() { return autoPlotArea; }

    /** Sets a value through set, recording the change in the edit begun (if any) so it can be undone. */
    private <T> void change(java.util.function.Supplier<T> get, java.util.function.Consumer<T> set, T value)
    {
        T old = get.get();
        set.accept(value);
        if (edit != null)
            edit.add(() -> set.accept(old), () -> set.accept(value));
    }

    /** Begins an undoable edit of the chart named name: the changes made until it ends are its. */
    public com.f1j.mvc.ModelEdit beginEdit(String name)
    {
        com.f1j.mvc.ModelEdit[] made = new com.f1j.mvc.ModelEdit[1];
        com.f1j.mvc.ModelEdit e = made[0] = new com.f1j.mvc.ModelEdit(name, () -> { if (edit == made[0]) edit = null; });
        edit = e;
        return e;
    }

    /** An undoable edit for an action about to be made (UIFactory adds and removes trend lines). */
    public com.f1j.mvc.UndoEdit createUndoEdit(String name)
    {
        return beginEdit(name);
    }

    public boolean isEditable() { return editable; }

    public Selection getSelection() { return selection; }

    public void setSelection(Selection s)
    {
        selection = s;
    }

    public boolean hasSelection() { return selection != null && selection.getType() != 0; }

    /** The series index of the selection (its series for a trend line); 0 where no series is selected. */
    public int getSelectedSeriesIndex()
    {
        if (selection == null)
            return 0;
        switch (selection.getType())
        {
        case 9: case 10: case 11: case 12:
            return selection.getIndex();
        case 19:
            return selection.getTrendLineSeriesIndex();
        default:
            return 0;
        }
    }

    private Series selectedSeries()
    {
        return settings.getSeries((short) getSelectedSeriesIndex());
    }

    // ---------------- the type of chart

    private boolean isType(int... types)
    {
        short t = getChartType();
        for (int type : types)
            if (t == type)
                return true;
        return false;
    }

    public boolean isNonPieType() { return !isType(6, 7); }
    public boolean isBubbleType() { return isType(9); }
    public boolean hasAxes() { return !isType(6, 7); }
    public boolean hasBars() { return isType(0, 4) || isType(5) && hasPlotType((short) 0); }
    public boolean hasLines() { return isType(1) || isType(5) && hasPlotType((short) 1); }
    public boolean isStackable() { return isType(0, 1, 2, 4, 5); }
    public boolean canVaryColors() { return settings.getSeriesCount() <= 1 || !hasAxes(); }
    public boolean hasSeriesLines() { return settings.stacked && (isType(0, 4) || isType(6)); }
    /** Pie, doughnut and bubble charts have options of their own (angle, hole, bubble size). */
    public boolean hasVariableOptions() { return isType(6, 7, 9); }
    public boolean supportsCrossBetween() { return isCategoryAxis() && !isType(8, 9); }
    public boolean supportsDateAxis() { return !isType(8, 9) && hasAxes(); }
    public boolean supportsTrendLines() { return hasAxes() && !settings.stacked && !settings.percent; }

    private boolean hasPlotType(short plotType)
    {
        for (Series s : settings.series)
            if (s.plotType == plotType)
                return true;
        return false;
    }

    // ---------------- series

    public int getSeriesCount() { return settings.getSeriesCount(); }

    public String getSeriesName(int i) throws com.f1j.util.F1Exception
    {
        if (i < 0 || i >= settings.getSeriesCount())
            throw new com.f1j.util.F1Exception(com.f1j.util.F1Exception.BAD_ARGUMENT, "No series " + i);
        Series s = settings.series.get(i);
        return s.name != null ? s.name : "Series" + (i + 1);
    }

    /** The series indexes in the order they are drawn (the series of the chart in list order). */
    public int[] getSeriesOrder()
    {
        int[] order = new int[settings.getSeriesCount()];
        for (int i = 0; i < order.length; i++)
            order[i] = i;
        return order;
    }

    /** Draws the series in the order given: order[i] is the series that goes to place i. */
    public void setSeriesOrder(int[] order) throws com.f1j.util.F1Exception
    {
        java.util.List<Series> now = new java.util.ArrayList<>(settings.series);
        if (order.length != now.size())
            throw new com.f1j.util.F1Exception(com.f1j.util.F1Exception.BAD_ARGUMENT, "Series order");
        java.util.List<Series> reordered = new java.util.ArrayList<>();
        for (int i : order)
            reordered.add(now.get(i));
        change(() -> new java.util.ArrayList<>(settings.series), l -> { settings.series.clear(); settings.series.addAll(l); }, reordered);
    }

    /** The place of the selected series in the drawing order. */
    public int getSeriesDisplayOrder() { return getSelectedSeriesIndex(); }

    /** The type of the selected series as a chart type (0 column, 1 line, 2 area, 8 scatter). */
    public short getSeriesType() throws com.f1j.util.F1Exception
    {
        if (!isType(5))
            return getChartType();
        short p = selectedSeries().plotType;
        return p == 3 ? (short) 8 : p;
    }

    /** The type of the selected series of a combination chart, as a chart type. */
    public void setSeriesType(short type) throws com.f1j.util.F1Exception
    {
        Series s = selectedSeries();
        short p = type == 1 ? (short) 1 : type == 2 ? (short) 2 : type == 8 || type == 9 ? (short) 3 : (short) 0;
        change(() -> s.plotType, v -> s.plotType = v, p);
    }

    public int getSeriesYAxisIndex() { return selectedSeries().axisGroup; }

    public void setSeriesYAxisIndex(int index) throws com.f1j.util.F1Exception
    {
        if (index < 0 || index >= getYAxisCount())
            throw new com.f1j.util.F1Exception(com.f1j.util.F1Exception.BAD_ARGUMENT, "No axis " + index);
        Series s = selectedSeries();
        change(() -> s.axisGroup, v -> s.axisGroup = v, (short) index);
    }

    public boolean isSeriesYAxisEditable() { return hasAxes() && getYAxisCount() > 1; }

    public boolean isSeriesDrawBarsAsLines() { return barsAsLines.contains(selectedSeries()); }

    public void setSeriesDrawBarsAsLines(boolean b)
    {
        Series s = selectedSeries();
        change(() -> barsAsLines.contains(s), v -> { if (v) barsAsLines.add(s); else barsAsLines.remove(s); }, b);
    }

    public boolean isInvertNegative() { return selectedSeries().invertIfNegative; }

    public void setInvertNegative(boolean b)
    {
        Series s = selectedSeries();
        change(() -> s.invertIfNegative, v -> s.invertIfNegative = v, b);
    }

    public int getYAxisCount() { return settings.getValueAxisCount(); }

    /** The chart has one or two value axes. */
    public void setYAxisCount(int n) throws com.f1j.util.F1Exception
    {
        if (n < 1 || n > 2)
            throw new com.f1j.util.F1Exception(com.f1j.util.F1Exception.BAD_ARGUMENT, "Axis count " + n);
        change(() -> settings.axesUsed, v -> settings.axesUsed = v, (short) n);
    }

    public int getDataPointCount() { return selectedSeries().getPointCount(); }

    // ---------------- data labels

    public boolean isDataLabelAutomaticText() { return !selectedSeries().label.ownText; }
    public String getDataLabelText() { return selectedSeries().label.text; }

    /** A text of the selected series' labels; automatic: the labels show their values instead. */
    public void setDataLabelText(String text, boolean automatic)
    {
        DataLabel l = selectedSeries().label;
        change(() -> new Object[] {l.text, l.ownText}, v -> { l.text = (String) v[0]; l.ownText = (Boolean) v[1]; },
            new Object[] {automatic ? l.text : text, !automatic});
    }

    // ---------------- trend lines

    /** Adds a trend line to series s; its index among the series' trend lines. */
    public int addTrendLine(int s) throws com.f1j.util.F1Exception
    {
        Series series = settings.getSeries((short) s);
        int i = series.getTrendlineCount();
        Trendline t = series.createTrendline(i);
        if (edit != null)
            edit.add(() -> series.removeTrendline(t), () -> series.addTrendline(t));
        return i;
    }

    /** Removes trend line i of the selected series. */
    public void removeTrendLine(int i)
    {
        Series series = selectedSeries();
        if (i < 0 || i >= series.getTrendlineCount())
            return;
        Trendline t = series.getTrendline(i);
        series.removeTrendline(t);
        if (edit != null)
            edit.add(() -> series.addTrendline(t), () -> series.removeTrendline(t));
    }

    /** Removes the selected trend line. */
    public void removeTrendLine()
    {
        if (selection != null && selection.getType() == 19)
            removeTrendLine(selection.getIndex());
    }

    private Trendline trendLine() throws com.f1j.util.F1Exception
    {
        Series series = selectedSeries();
        int i = selection == null ? -1 : selection.getIndex();
        if (selection == null || selection.getType() != 19 || i < 0 || i >= series.getTrendlineCount())
            throw new com.f1j.util.F1Exception(com.f1j.util.F1Exception.BAD_ARGUMENT, "No trend line selected");
        return series.getTrendline(i);
    }

    public short getTrendLineType() throws com.f1j.util.F1Exception { return trendLine().type; }
    public int getTrendLineOrder() throws com.f1j.util.F1Exception { return trendLine().order; }
    public int getTrendLinePeriod() throws com.f1j.util.F1Exception { return trendLine().period; }
    public double getTrendLineIntercept() throws com.f1j.util.F1Exception { return trendLine().intercept; }
    public boolean isTrendLineAutomaticIntercept() throws com.f1j.util.F1Exception { return trendLine().autoIntercept; }
    public double getTrendLineForecastForward() throws com.f1j.util.F1Exception { return trendLine().forecastForward; }
    public double getTrendLineForecastBackward() throws com.f1j.util.F1Exception { return trendLine().forecastBackward; }
    public boolean isTrendLineShowEquation() throws com.f1j.util.F1Exception { return trendLine().showEquation; }
    public boolean isTrendLineShowRSquared() throws com.f1j.util.F1Exception { return trendLine().showRSquared; }
    public String getTrendLineText() throws com.f1j.util.F1Exception { return trendLine().name; }
    public boolean isTrendLineAutomaticText() throws com.f1j.util.F1Exception { return trendLine().autoName; }

    /** Type -1 is none, 0 polynomial, 1 linear, 2 logarithmic, 3 exponential, 4 moving average, 5 power. */
    public void setTrendLineType(short type) throws com.f1j.util.F1Exception
    {
        if (type < -1 || type > 5)
            throw new com.f1j.util.F1Exception(com.f1j.util.F1Exception.BAD_ARGUMENT, "Trend line type " + type);
        Trendline t = trendLine();
        change(() -> t.type, v -> t.type = v, type);
    }

    /** The order of a polynomial trend line, 2 to 6. */
    public void setTrendLineOrder(int order) throws com.f1j.util.F1Exception
    {
        if (order < 2 || order > 6)
            throw new com.f1j.util.F1Exception(com.f1j.util.F1Exception.BAD_ARGUMENT, "Order " + order);
        Trendline t = trendLine();
        change(() -> t.order, v -> t.order = v, (short) order);
    }

    /** The period of a moving average, 2 to the number of points. */
    public void setTrendLinePeriod(int period) throws com.f1j.util.F1Exception
    {
        if (period < 2 || period > Math.max(2, getDataPointCount()))
            throw new com.f1j.util.F1Exception(com.f1j.util.F1Exception.BAD_ARGUMENT, "Period " + period);
        Trendline t = trendLine();
        change(() -> t.period, v -> t.period = v, (short) period);
    }

    public void setTrendLineIntercept(double intercept, boolean automatic) throws com.f1j.util.F1Exception
    {
        Trendline t = trendLine();
        change(() -> new Object[] {t.intercept, t.autoIntercept}, v -> { t.intercept = (Double) v[0]; t.autoIntercept = (Boolean) v[1]; },
            new Object[] {intercept, automatic});
    }

    public void setTrendLineForecastForward(double d) throws com.f1j.util.F1Exception
    {
        if (d < 0)
            throw new com.f1j.util.F1Exception(com.f1j.util.F1Exception.BAD_ARGUMENT, "Forecast " + d);
        Trendline t = trendLine();
        change(() -> t.forecastForward, v -> t.forecastForward = v, d);
    }

    public void setTrendLineForecastBackward(double d) throws com.f1j.util.F1Exception
    {
        if (d < 0)
            throw new com.f1j.util.F1Exception(com.f1j.util.F1Exception.BAD_ARGUMENT, "Forecast " + d);
        Trendline t = trendLine();
        change(() -> t.forecastBackward, v -> t.forecastBackward = v, d);
    }

    public void setTrendLineShowEquation(boolean b) throws com.f1j.util.F1Exception
    {
        Trendline t = trendLine();
        change(() -> t.showEquation, v -> t.showEquation = v, b);
    }

    public void setTrendLineShowRSquared(boolean b) throws com.f1j.util.F1Exception
    {
        Trendline t = trendLine();
        change(() -> t.showRSquared, v -> t.showRSquared = v, b);
    }

    public void setTrendLineText(String text, boolean automatic) throws com.f1j.util.F1Exception
    {
        Trendline t = trendLine();
        change(() -> new Object[] {t.name, t.autoName}, v -> t.setName((String) v[0], (Boolean) v[1]), new Object[] {text, automatic});
    }

    // ---------------- axes: the selected one (selection type 5: index 0 category, 1 value, 2 second value, 3 series)

    private ChartAxis axis(short type, int index)
    {
        return type == 0 ? settings.categoryAxis : type == 2 ? settings.seriesAxis : settings.getValueAxis((short) index);
    }

    private ChartAxis selectedAxis()
    {
        int i = selection != null && selection.getType() == 5 ? selection.getIndex() : 1;
        return i == 0 ? settings.categoryAxis : i == 3 ? settings.seriesAxis : settings.getValueAxis((short) (i - 1));
    }

    public short getAxisType() { return selectedAxis().getAxisType(); }
    public boolean isCategoryAxis() { return getAxisType() == 0; }

    private static short scaleType(ChartAxis a)
    {
        return a.getValueScale() != null ? (short) 1 : a.getDateScale() != null ? (short) 2 : (short) 0;
    }

    /** The scale of the selected axis: 0 category, 1 value, 2 date. */
    public short getAxisScaleType() { return scaleType(selectedAxis()); }
    public short getAxisScaleType(short axisType, int index) { return scaleType(axis(axisType, index)); }

    public void setAxisScaleType(short axisType, int index, short type) throws com.f1j.util.F1Exception
    {
        ChartAxis a = axis(axisType, index);
        if (type == 1 && axisType != 1 || type != 1 && axisType == 1)
            throw new com.f1j.util.F1Exception(com.f1j.util.F1Exception.BAD_ARGUMENT, "Scale type " + type);
        change(() -> scaleType(a), v -> a.setScaleType(v), type);
    }

    private AxisScale axisScale() { return (AxisScale) selectedAxis().getScale(); }
    private ValueScale valueScale() throws com.f1j.util.F1Exception
    {
        ValueScale v = selectedAxis().getValueScale();
        if (v == null)
            throw new com.f1j.util.F1Exception(com.f1j.util.F1Exception.BAD_ARGUMENT, "Not a value axis");
        return v;
    }
    private CategoryScale categoryScale() throws com.f1j.util.F1Exception
    {
        CategoryScale c = selectedAxis().getCategoryScale();
        if (c == null)
            throw new com.f1j.util.F1Exception(com.f1j.util.F1Exception.BAD_ARGUMENT, "Not a category axis");
        return c;
    }

    public boolean isAxisScaleAutomaticIntersection() { return axisScale().autoCross; }
    public double getAxisScaleIntersection() { return axisScale().crossValue; }

    public void setAxisScaleIntersection(double value, boolean automatic)
    {
        AxisScale s = axisScale();
        change(() -> new Object[] {s.crossValue, s.autoCross}, v -> { s.crossValue = (Double) v[0]; s.autoCross = (Boolean) v[1]; },
            new Object[] {value, automatic});
    }

    public boolean isAxisScaleCrossBetween() { return axisScale().between; }
    public void setAxisScaleCrossBetween(boolean b) { AxisScale s = axisScale(); change(() -> s.between, v -> s.between = v, b); }
    public boolean isAxisScaleReversed() { return axisScale().reversed; }
    public void setAxisScaleReversed(boolean b) { AxisScale s = axisScale(); change(() -> s.reversed, v -> s.reversed = v, b); }
    public boolean isAxisScaleCrossMax() { return axisScale().crossAtMax; }
    public void setAxisScaleCrossMax(boolean b) { AxisScale s = axisScale(); change(() -> s.crossAtMax, v -> s.crossAtMax = v, b); }

    /** A date scale is automatic when its minimum, maximum and base unit follow the data. */
    public boolean isAxisScaleAutomatic() { DateScale d = selectedAxis().getDateScale(); return d == null || d.auto; }

    public void setAxisScaleAutomatic(boolean b)
    {
        DateScale d = selectedAxis().getDateScale();
        if (d != null)
            change(() -> d.auto, v -> d.auto = v, b);
    }

    public double getAxisScaleMinimum() throws com.f1j.util.F1Exception
    {
        DateScale d = selectedAxis().getDateScale();
        return d != null ? d.minimum : valueScale().minimum;
    }

    public double getAxisScaleMaximum() throws com.f1j.util.F1Exception
    {
        DateScale d = selectedAxis().getDateScale();
        return d != null ? d.maximum : valueScale().maximum;
    }

    /**
     * The range of a value or date scale; an infinite end (value scales) is automatic. The
     * minimum must be below the maximum, and above 0 on a logarithmic scale.
     */
    public void setAxisScaleValueRange(double min, double max) throws com.f1j.util.F1Exception
    {
        if (!(min < max))
            throw new com.f1j.util.F1Exception(com.f1j.util.F1Exception.BAD_ARGUMENT, "Minimum above maximum");
        DateScale d = selectedAxis().getDateScale();
        if (d != null)
        {
            change(() -> new double[] {d.minimum, d.maximum}, v -> { d.minimum = v[0]; d.maximum = v[1]; }, new double[] {min, max});
            return;
        }
        ValueScale s = valueScale();
        if (s.logarithmic && min <= 0 && !Double.isInfinite(min))
            throw new com.f1j.util.F1Exception(com.f1j.util.F1Exception.BAD_ARGUMENT, "Logarithmic minimum");
        change(() -> new Object[] {s.minimum, s.maximum, s.autoMinimum, s.autoMaximum},
            v -> { s.minimum = (Double) v[0]; s.maximum = (Double) v[1]; s.autoMinimum = (Boolean) v[2]; s.autoMaximum = (Boolean) v[3]; },
            new Object[] {Double.isInfinite(min) ? s.minimum : min, Double.isInfinite(max) ? s.maximum : max,
                Double.isInfinite(min), Double.isInfinite(max)});
    }

    public double getAxisScaleMajorUnit() throws com.f1j.util.F1Exception { return valueScale().majorUnit; }
    public double getAxisScaleMinorUnit() throws com.f1j.util.F1Exception { return valueScale().minorUnit; }

    public void setAxisScaleMajorUnit(double d) throws com.f1j.util.F1Exception
    {
        if (!(d > 0))
            throw new com.f1j.util.F1Exception(com.f1j.util.F1Exception.BAD_ARGUMENT, "Major unit " + d);
        ValueScale s = valueScale();
        change(() -> s.majorUnit, v -> s.majorUnit = v, d);
    }

    public void setAxisScaleMinorUnit(double d) throws com.f1j.util.F1Exception
    {
        if (!(d > 0))
            throw new com.f1j.util.F1Exception(com.f1j.util.F1Exception.BAD_ARGUMENT, "Minor unit " + d);
        ValueScale s = valueScale();
        change(() -> s.minorUnit, v -> s.minorUnit = v, d);
    }

    public boolean isAxisScaleAutoMinimum() throws com.f1j.util.F1Exception { return valueScale().autoMinimum; }
    public boolean isAxisScaleAutoMaximum() throws com.f1j.util.F1Exception { return valueScale().autoMaximum; }
    public boolean isAxisScaleAutoMajorUnit() throws com.f1j.util.F1Exception { return valueScale().autoMajorUnit; }
    public boolean isAxisScaleAutoMinorUnit() throws com.f1j.util.F1Exception { return valueScale().autoMinorUnit; }
    public boolean isAxisScaleLogarithmic() throws com.f1j.util.F1Exception { return valueScale().logarithmic; }

    public void setAxisScaleAutoMinimum(boolean b) throws com.f1j.util.F1Exception { ValueScale s = valueScale(); change(() -> s.autoMinimum, v -> s.autoMinimum = v, b); }
    public void setAxisScaleAutoMaximum(boolean b) throws com.f1j.util.F1Exception { ValueScale s = valueScale(); change(() -> s.autoMaximum, v -> s.autoMaximum = v, b); }
    public void setAxisScaleAutoMajorUnit(boolean b) throws com.f1j.util.F1Exception { ValueScale s = valueScale(); change(() -> s.autoMajorUnit, v -> s.autoMajorUnit = v, b); }
    public void setAxisScaleAutoMinorUnit(boolean b) throws com.f1j.util.F1Exception { ValueScale s = valueScale(); change(() -> s.autoMinorUnit, v -> s.autoMinorUnit = v, b); }
    public void setAxisScaleLogarithmic(boolean b) throws com.f1j.util.F1Exception { ValueScale s = valueScale(); change(() -> s.logarithmic, v -> s.logarithmic = v, b); }

    /** Categories between tick marks (1 to 31999). */
    public int getAxisScaleTickFrequency() throws com.f1j.util.F1Exception { return categoryScale().tickInterval; }
    public int getAxisScaleTickLabelFrequency() throws com.f1j.util.F1Exception { return categoryScale().labelInterval; }

    public void setAxisScaleTickFrequency(int n) throws com.f1j.util.F1Exception
    {
        if (n < 1 || n > 31999)
            throw new com.f1j.util.F1Exception(com.f1j.util.F1Exception.BAD_ARGUMENT, "Frequency " + n);
        CategoryScale s = categoryScale();
        change(() -> s.tickInterval, v -> s.tickInterval = v, n);
    }

    public void setAxisScaleTickLabelFrequency(int n) throws com.f1j.util.F1Exception
    {
        if (n < 1 || n > 31999)
            throw new com.f1j.util.F1Exception(com.f1j.util.F1Exception.BAD_ARGUMENT, "Frequency " + n);
        CategoryScale s = categoryScale();
        change(() -> s.labelInterval, v -> s.labelInterval = v, n);
    }

    private DateScale dateScale() throws com.f1j.util.F1Exception
    {
        DateScale d = selectedAxis().getDateScale();
        if (d == null)
            throw new com.f1j.util.F1Exception(com.f1j.util.F1Exception.BAD_ARGUMENT, "Not a date axis");
        return d;
    }

    /** The base unit of a date scale (0 minutes, 1 hours, 2 days, 3 months, 4 years) and how many of them. */
    public int getAxisScaleUnit() throws com.f1j.util.F1Exception { return dateScale().baseUnit; }
    public int getAxisScaleUnitInterval() throws com.f1j.util.F1Exception { return dateScale().baseUnitInterval; }

    public void setAxisScaleUnitAndInterval(short unit, int interval) throws com.f1j.util.F1Exception
    {
        if (unit < 0 || unit > 4 || interval < 1)
            throw new com.f1j.util.F1Exception(com.f1j.util.F1Exception.BAD_ARGUMENT, "Unit " + unit + ", interval " + interval);
        DateScale d = dateScale();
        change(() -> new int[] {d.baseUnit, d.baseUnitInterval}, v -> { d.baseUnit = (short) v[0]; d.baseUnitInterval = v[1]; },
            new int[] {unit, interval});
    }

    public boolean isAxisVisible() { return selectedAxis().visible; }
    public boolean isAxisVisible(short type, int index) { return axis(type, index).visible; }
    public void setAxisVisible(boolean b) { ChartAxis a = selectedAxis(); change(() -> a.visible, v -> a.visible = v, b); }
    public void setAxisVisible(short type, int index, boolean b) { ChartAxis a = axis(type, index); change(() -> a.visible, v -> a.visible = v, b); }

    public boolean isMajorGridVisible() { return selectedAxis().majorGridlines.visible; }
    public boolean isMinorGridVisible() { return selectedAxis().minorGridlines.visible; }
    public boolean isMajorGridVisible(short type, int index) { return axis(type, index).majorGridlines.visible; }
    public boolean isMinorGridVisible(short type, int index) { return axis(type, index).minorGridlines.visible; }
    public void setMajorGridVisible(boolean b) { ChartLine l = selectedAxis().majorGridlines; change(() -> l.visible, l::setVisible, b); }
    public void setMinorGridVisible(boolean b) { ChartLine l = selectedAxis().minorGridlines; change(() -> l.visible, l::setVisible, b); }
    public void setMajorGridVisible(short type, int index, boolean b) { ChartLine l = axis(type, index).majorGridlines; change(() -> l.visible, l::setVisible, b); }
    public void setMinorGridVisible(short type, int index, boolean b) { ChartLine l = axis(type, index).minorGridlines; change(() -> l.visible, l::setVisible, b); }

    /** Where tick labels go: 0 none, 1 low, 2 high, 3 next to the axis. */
    public short getTickLabelPosition() { return selectedAxis().majorTicks.labelPosition; }
    public void setTickLabelPosition(short p) { ChartAxis.Ticks t = selectedAxis().majorTicks; change(() -> t.labelPosition, v -> t.labelPosition = v, p); }

    /** Tick mark styles: 0 none, 1 inside, 2 outside, 3 across. */
    public short getMajorTickStyle() { return selectedAxis().majorTicks.type; }
    public short getMinorTickStyle() { return selectedAxis().minorTicks.type; }

    public void setMajorTickStyle(short s) throws com.f1j.util.F1Exception { setTickStyle(selectedAxis().majorTicks, s); }
    public void setMinorTickStyle(short s) throws com.f1j.util.F1Exception { setTickStyle(selectedAxis().minorTicks, s); }

    private void setTickStyle(ChartAxis.Ticks t, short s) throws com.f1j.util.F1Exception
    {
        if (s < 0 || s > 3)
            throw new com.f1j.util.F1Exception(com.f1j.util.F1Exception.BAD_ARGUMENT, "Tick style " + s);
        change(() -> t.type, v -> t.type = v, s);
    }

    /** Tick mark lengths in twips (0 to 20 points). */
    public int getMajorTickLength() { return selectedAxis().majorTicks.length; }
    public int getMinorTickLength() { return selectedAxis().minorTicks.length; }

    public void setMajorTickLength(int twips) throws com.f1j.util.F1Exception { setTickLength(selectedAxis().majorTicks, twips); }
    public void setMinorTickLength(int twips) throws com.f1j.util.F1Exception { setTickLength(selectedAxis().minorTicks, twips); }

    private void setTickLength(ChartAxis.Ticks t, int twips) throws com.f1j.util.F1Exception
    {
        if (twips < 0 || twips > 400)
            throw new com.f1j.util.F1Exception(com.f1j.util.F1Exception.BAD_ARGUMENT, "Tick length " + twips);
        change(() -> t.length, v -> t.length = v, twips);
    }

    public boolean isAxisAdjacentVisible() { return selectedAxis().adjacentVisible; }
    public void setAxisAdjacentVisible(boolean b) { ChartAxis a = selectedAxis(); change(() -> a.adjacentVisible, v -> a.adjacentVisible = v, b); }

    /** The length of the axis in percent of the plot (10 to 400). */
    public int getAxisLengthRatio() { return selectedAxis().lengthRatio; }

    public void setAxisLengthRatio(int ratio) throws com.f1j.util.F1Exception
    {
        if (ratio < 10 || ratio > 400)
            throw new com.f1j.util.F1Exception(com.f1j.util.F1Exception.BAD_ARGUMENT, "Ratio " + ratio);
        ChartAxis a = selectedAxis();
        change(() -> a.lengthRatio, v -> a.lengthRatio = v, ratio);
    }

    // ---------------- layout and legend

    public boolean isAutomaticLayout() { return isAutoPlotArea(); }
    public void setAutomaticLayout(boolean b) { change(this::isAutoPlotArea, this::setAutoPlotArea, b); }

    /** How empty cells plot: 0 not plotted, 1 as zero, 2 interpolated. */
    public short getPlotEmptyValuesType() { return settings.blanksAs; }

    public void setPlotEmptyValuesType(short type) throws com.f1j.util.F1Exception
    {
        if (type < 0 || type > 2)
            throw new com.f1j.util.F1Exception(com.f1j.util.F1Exception.BAD_ARGUMENT, "Empty values " + type);
        change(() -> settings.blanksAs, v -> settings.blanksAs = v, type);
    }

    public boolean isLegendVisible() { return legend.shown; }
    public void setLegendVisible(boolean b) { change(() -> legend.shown, v -> legend.shown = v, b); }
    public short getLegendPlacement() { return legend.location; }

    public void setLegendPlacement(short p) throws com.f1j.util.F1Exception
    {
        if (p < 0 || p > 4)
            throw new com.f1j.util.F1Exception(com.f1j.util.F1Exception.BAD_ARGUMENT, "Placement " + p);
        change(() -> legend.location, legend::setLocation, p);
    }

    // ---------------- series options

    public boolean isPlotStacked() { return settings.stacked; }
    public void setPlotStacked(boolean b) { change(() -> settings.stacked, v -> settings.stacked = v, b); }
    public boolean isPlotPercent() { return settings.percent; }
    public void setPlotPercent(boolean b) { change(() -> settings.percent, v -> settings.percent = v, b); }
    public boolean isVarySeriesColors() { return settings.variedColors; }
    public void setVarySeriesColors(boolean b) { change(() -> settings.variedColors, v -> settings.variedColors = v, b); }
    public boolean isPiesWeighted() { return piesWeighted; }
    public void setPiesWeighted(boolean b) { change(() -> piesWeighted, v -> piesWeighted = v, b); }
    public boolean isHighLowLinesVisible() { return settings.highLowLines.visible; }
    public void setHighLowLinesVisible(boolean b) { change(() -> settings.highLowLines.visible, settings.highLowLines::setVisible, b); }
    public boolean isDropLinesVisible() { return settings.dropLines.visible; }
    public void setDropLinesVisible(boolean b) { change(() -> settings.dropLines.visible, settings.dropLines::setVisible, b); }
    public boolean isSeriesLinesVisible() { return settings.seriesLines.visible; }
    public void setSeriesLinesVisible(boolean b) { change(() -> settings.seriesLines.visible, settings.seriesLines::setVisible, b); }
    public boolean isDataLabelLinesVisible() { return settings.leaderLines.visible; }
    public void setDataLabelLinesVisible(boolean b) { change(() -> settings.leaderLines.visible, settings.leaderLines::setVisible, b); }
    public boolean isOpenCloseBarsVisible() { return settings.hasDropBars; }
    public void setOpenCloseBarsVisible(boolean b) { change(() -> settings.hasDropBars, v -> settings.hasDropBars = v, b); }

    private void checkRange(int value, int min, int max) throws com.f1j.util.F1Exception
    {
        if (value < min || value > max)
            throw new com.f1j.util.F1Exception(com.f1j.util.F1Exception.BAD_ARGUMENT, value + " is not in " + min + ".." + max);
    }

    /** The gap between categories, in percent of a bar (0 to 500). */
    public int getBarGapRatioBetweenCategories() { return settings.gapWidth; }
    public void setBarGapRatioBetweenCategories(int n) throws com.f1j.util.F1Exception { checkRange(n, 0, 500); change(() -> settings.gapWidth, v -> settings.gapWidth = v, (short) n); }
    /** The overlap of the bars of a category, in percent (-100 to 100). */
    public int getBarGapRatio() { return settings.overlap; }
    public void setBarGapRatio(int n) throws com.f1j.util.F1Exception { checkRange(n, -100, 100); change(() -> settings.overlap, v -> settings.overlap = v, (short) n); }
    public int getStartAngle() { return settings.firstSliceAngle; }
    public void setStartAngle(int n) throws com.f1j.util.F1Exception { checkRange(n, 0, 360); change(() -> settings.firstSliceAngle, v -> settings.firstSliceAngle = v, (short) n); }
    public int getDoughnutPercent() { return settings.donutHole; }
    public void setDoughnutPercent(int n) throws com.f1j.util.F1Exception { checkRange(n, 10, 90); change(() -> settings.donutHole, v -> settings.donutHole = v, (short) n); }
    public int getBubbleSize() { return settings.bubbleSizeRatio; }
    public void setBubbleSize(int n) throws com.f1j.util.F1Exception { checkRange(n, 0, 300); change(() -> settings.bubbleSizeRatio, v -> settings.bubbleSizeRatio = v, (short) n); }
    public int getExplosion() { return settings.pieExplosion; }
    public void setExplosion(int n) throws com.f1j.util.F1Exception { checkRange(n, 0, 400); change(() -> settings.pieExplosion, v -> settings.pieExplosion = v, (short) n); }

    /** A pie is exploded when the chart or one of its points is. */
    public boolean isExploded()
    {
        if (settings.pieExplosion > 0)
            return true;
        for (Series s : settings.series)
            for (int i = 0; i < s.getPointCount(); i++)
                if (s.getPoint(i).explosion > 0)
                    return true;
        return false;
    }

    /** Puts the pie's slices back together. */
    public void unexplode()
    {
        change(() -> settings.pieExplosion, v -> settings.pieExplosion = v, (short) 0);
        for (Series s : settings.series)
            for (int i = 0; i < s.getPointCount(); i++)
            {
                DataPoint p = s.getPoint(i);
                change(() -> p.explosion, v -> p.explosion = v, (short) 0);
            }
    }

    // ---------------- printing (margins in inches)

    public double getPrintTopMargin() { return printSettings.topMargin; }
    public double getPrintBottomMargin() { return printSettings.bottomMargin; }
    public double getPrintLeftMargin() { return printSettings.leftMargin; }
    public double getPrintRightMargin() { return printSettings.rightMargin; }
    public void setPrintTopMargin(double d) { change(() -> printSettings.topMargin, v -> printSettings.topMargin = v, d); }
    public void setPrintBottomMargin(double d) { change(() -> printSettings.bottomMargin, v -> printSettings.bottomMargin = v, d); }
    public void setPrintLeftMargin(double d) { change(() -> printSettings.leftMargin, v -> printSettings.leftMargin = v, d); }
    public void setPrintRightMargin(double d) { change(() -> printSettings.rightMargin, v -> printSettings.rightMargin = v, d); }
    public boolean isPrintHCenter() { return printSettings.centerHorizontally; }
    public boolean isPrintVCenter() { return printSettings.centerVertically; }
    public void setPrintHCenter(boolean b) { change(() -> printSettings.centerHorizontally, v -> printSettings.centerHorizontally = v, b); }
    public void setPrintVCenter(boolean b) { change(() -> printSettings.centerVertically, v -> printSettings.centerVertically = v, b); }
    public boolean isPrintLandscape() { return printSettings.landscape; }
    public void setPrintLandscape(boolean b) { change(() -> printSettings.landscape, v -> printSettings.landscape = v, b); }
    public short getPrintPaperSize() { return printSettings.paperSize; }
    public void setPrintPaperSize(short s) { change(() -> printSettings.paperSize, v -> printSettings.paperSize = v, s); }
    public boolean isPrintNoColor() { return printSettings.blackAndWhite; }
    public void setPrintNoColor(boolean b) { change(() -> printSettings.blackAndWhite, v -> printSettings.blackAndWhite = v, b); }
    /** 1 the page's size, 2 scaled to fit the page, 3 the chart's own size. */
    public short getPrintSize() { return printSettings.printSize == 0 ? 1 : printSettings.printSize; }
    public void setPrintSize(short s) { change(() -> printSettings.printSize, v -> printSettings.printSize = v, s); }

    // ---------------- formats of the chart's parts

    /** Number format categories 0 to 8 (general ... scientific): a format of the category for samples. */
    public Object getNumberFormatSample(int category, com.f1j.util.BasicLocaleInfo locale)
    {
        String[] formats = {"General", "0.00", "\u00a4#,##0.00", "_(\u00a4* #,##0.00_)", "m/d/yyyy", "h:mm:ss", "0.00%", "# ?/?", "0.00E+00"};
        return formats[Math.max(0, Math.min(category, formats.length - 1))];
    }

    private Format formatOf(TextFrame f)
    {
        Format fmt = new Format();
        if (f != null)
        {
            fmt.setSource(f);
            fmt.setPattern((short) f.area.pattern);
            fmt.setPatternFGIndex(f.area.foreColor);
            fmt.setPatternBGIndex(f.area.backColor);
            fmt.setPatternAuto(f.area.auto);
            fmt.setLineColorIndex(f.line.color);
            fmt.setLineAuto(f.line.auto);
            try
            {
                fmt.setLineStyle((short) f.line.pattern);
                fmt.setLineWeight(f.line.weight);
                if (f.numberFormat != null)
                    fmt.setValueFormat(f.numberFormat);
            }
            catch (com.f1j.util.F1Exception e)
            {
                // a value the format does not take stays the format's default
            }
            if (f.font != null)
                fmt.setFont(f.font);
            fmt.initFillShadow(f.shadow);
            fmt.initValueFormatLinked(f.linkedFormat);
        }
        fmt.setAllChanged(false);
        return fmt;
    }

    /** Writes the changed attributes of fmt into the frame f. */
    private void applyFormat(Format fmt, TextFrame f)
    {
        if (fmt == null || f == null)
            return;
        java.util.function.Consumer<Object[]> area = v -> f.area.set((Integer) v[0], (Integer) v[1], (Integer) v[2], (Boolean) v[3]);
        if (fmt.isAttributeChanged(com.f1j.util.Format.ePattern, f) || fmt.isAttributeChanged(com.f1j.util.Format.ePatternFG, f)
            || fmt.isAttributeChanged(com.f1j.util.Format.ePatternBG, f) || fmt.isAttributeChanged(com.f1j.util.Format.ePatternAuto, f))
            change(() -> new Object[] {f.area.pattern, f.area.foreColor, f.area.backColor, f.area.auto}, area,
                new Object[] {(int) fmt.getPattern(), fmt.getPatternFGIndex(), fmt.getPatternBGIndex(), fmt.isPatternAuto()});
        java.util.function.Consumer<Object[]> line = v -> f.line.set((Integer) v[0], (Integer) v[1], (Integer) v[2], (Boolean) v[3]);
        if (fmt.isAttributeChanged(com.f1j.util.Format.eLineStyle, f) || fmt.isAttributeChanged(com.f1j.util.Format.eLineColor, f)
            || fmt.isAttributeChanged(com.f1j.util.Format.eLineWeight, f) || fmt.isAttributeChanged(com.f1j.util.Format.eLineAuto, f))
            change(() -> new Object[] {f.line.pattern, f.line.color, f.line.weight, f.line.auto}, line,
                new Object[] {(int) fmt.getLineStyle(), fmt.getLineColorIndex(), fmt.getLineWeight(), fmt.isLineAuto()});
        if (fmt.hasFontChanges())
        {
            com.f1j.paint.FontSpec font = f.font == null ? new com.f1j.paint.FontSpec("Arial", 200, false, false) : copyFont(f.font);
            fmt.applyTo(font);
            change(() -> f.font, f::setFont, font);
        }
        if (fmt.isAttributeChanged(com.f1j.util.Format.eValueFormat, f))
            change(() -> f.numberFormat, v -> f.numberFormat = v, fmt.getValueFormat());
        if (fmt.isOwnChanged(Format.eFillShadow))
            change(() -> f.shadow, v -> f.shadow = v, fmt.isFillShadow());
        if (fmt.isOwnChanged(Format.eValueFormatLinked))
            change(() -> f.linkedFormat, v -> f.linkedFormat = v, fmt.isValueFormatLinkedToDataSource());
    }

    public Format getChartFormat() { return formatOf(chartArea); }
    public void setChartFormat(Format f) { applyFormat(f, chartArea); }
    public Format getLegendFormat() { return formatOf(legend); }
    public void setLegendFormat(Format f) { applyFormat(f, legend); }

    /** The plot area's format: its frame as the chart area's frame is kept (a TextFrame of its own). */
    public Format getPlotFormat() { return formatOf(plotFrame()); }
    public void setPlotFormat(Format f) { applyFormat(f, plotFrame()); }

    private TextFrame plotFrame;

    private static com.f1j.paint.FontSpec copyFont(com.f1j.paint.FontSpec f)
    {
        com.f1j.paint.FontSpec c = new com.f1j.paint.FontSpec();
        c.copyFrom(f);
        return c;
    }

    private TextFrame plotFrame()
    {
        if (plotFrame == null)
        {
            plotFrame = new TextFrame();
            plotFrame.line.copy(settings.plotArea.line);
            plotFrame.area.copy(settings.plotArea.area);
            plotFrame.shadow = settings.plotArea.shadow;
        }
        return plotFrame;
    }

    /** The frame of what is selected: the chart, plot, legend, an axis' labels or a series' label. */
    private TextFrame selectedFrame()
    {
        switch (selection == null ? 1 : selection.getType())
        {
        case 3: return plotFrame();
        case 4: return legend;
        case 5: return selectedAxis().labels;
        case 9: case 10: case 11: case 12: return selectedSeries().label;
        default: return chartArea;
        }
    }

    /** The format of what is selected; for a series with its marker and data label. */
    public Format getSelectionFormat() throws com.f1j.util.F1Exception
    {
        TextFrame f = selectedFrame();
        Format fmt = formatOf(f);
        int type = selection == null ? 1 : selection.getType();
        if (type >= 9 && type <= 12)
        {
            Series s = selectedSeries();
            fmt.initMarker(s.marker.auto, s.marker.type, s.marker.size, s.marker.foreColor, s.marker.backColor);
            fmt.initDataLabel(s.label.contents, s.label.placement);
            fmt.setPattern((short) s.frame.area.pattern);
            fmt.setPatternFGIndex(s.frame.area.foreColor);
            fmt.setPatternBGIndex(s.frame.area.backColor);
            fmt.setPatternAuto(s.frame.area.auto);
            fmt.setAllChanged(false);
        }
        return fmt;
    }

    public void setSelectionFormat(Format fmt) throws com.f1j.util.F1Exception
    {
        TextFrame f = selectedFrame();
        applyFormat(fmt, f);
        int type = selection == null ? 1 : selection.getType();
        if (type >= 9 && type <= 12)
        {
            Series s = selectedSeries();
            if (fmt.isOwnChanged(Format.eMarker))
                change(() -> new Object[] {s.marker.foreColor, s.marker.backColor, s.marker.size, s.marker.type, s.marker.auto},
                    v -> s.marker.set((Integer) v[0], (Integer) v[1], (Integer) v[2], (Short) v[3], (Boolean) v[4]),
                    new Object[] {fmt.getMarkerFillColor(), fmt.getMarkerBorderColor(), fmt.getMarkerSize(), fmt.getMarkerStyle(), fmt.isMarkerAuto()});
            if (fmt.isOwnChanged(Format.eDataLabelType))
                change(() -> s.label.contents, v -> s.label.contents = v, fmt.getDataLabelType());
            if (fmt.isOwnChanged(Format.eDataLabelPosition))
                change(() -> s.label.placement, v -> s.label.placement = v, fmt.getDataLabelPosition());
            if (fmt.isAttributeChanged(com.f1j.util.Format.ePattern, f) || fmt.isAttributeChanged(com.f1j.util.Format.ePatternFG, f))
                change(() -> new int[] {s.frame.area.pattern, s.frame.area.foreColor, s.frame.area.backColor},
                    v -> s.frame.area.set(v[0], v[1], v[2], s.frame.area.auto),
                    new int[] {fmt.getPattern(), fmt.getPatternFGIndex(), fmt.getPatternBGIndex()});
        }
    }

    /** Every part of the chart back to its automatic format. */
    public void resetFormats()
    {
        for (TextFrame f : new TextFrame[] {chartArea, legend, plotFrame()})
        {
            change(() -> new Object[] {f.area.pattern, f.area.foreColor, f.area.backColor, f.area.auto},
                v -> f.area.set((Integer) v[0], (Integer) v[1], (Integer) v[2], (Boolean) v[3]), new Object[] {1, 1, 0, true});
            change(() -> new Object[] {f.line.pattern, f.line.color, f.line.weight, f.line.auto},
                v -> f.line.set((Integer) v[0], (Integer) v[1], (Integer) v[2], (Boolean) v[3]), new Object[] {1, 0, 0, true});
        }
        for (Series s : settings.series)
            change(() -> s.marker.auto, v -> s.marker.auto = v, true);
    }

    /** The data source of the chart (the book it is drawn from). */
    public ChartDataSource getDataSource() { return owner; }
}
