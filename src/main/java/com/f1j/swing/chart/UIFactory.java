/*
 * Drives the chart's context menu and the dialogs it opens. showPopupMenu maps the selection type
 * to a menu id kept in popupAction, builds the popup on first use and shows it. updateActionState
 * reads popupAction to decide which items are visible, enabled or relabelled, and executeAction
 * runs the chosen item. Both hold the chart's lock. Sort and filter dialogs are found and built by
 * reflection. Trend line edits go to an UndoTracker; createPopupMenu attaches its listener and
 * clear detaches it.
 */
package com.f1j.swing.chart;

import com.f1j.chart.ChartModel;
import com.f1j.chart.Constants;
import com.f1j.chart.Selection;
import com.f1j.mvc.UndoEdit;
import com.f1j.mvc.UndoTracker;
import com.f1j.stdgui.Resources;
import com.f1j.swing.Dialog;
import com.f1j.swing.JChart;
import com.f1j.swing.Panel;
import com.f1j.swing.tools.ActionHandler;
import com.f1j.swing.tools.ActionState;
import com.f1j.swing.tools.CustomTool;
import com.f1j.swing.tools.EditDialog;
import com.f1j.swing.tools.PopupMenuBuilder;
import com.f1j.swing.tools.TabbedDialog;
import com.f1j.swing.tools.ToolPopupMenu;
import com.f1j.util.F1Exception;
import com.f1j.util.Group;
import com.f1j.util.Mapper;
import com.f1j.util.Obj;
import com.f1j.util.RscBase;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.lang.reflect.Constructor;

public class UIFactory
       extends Obj
        implements ActionHandler, Constants {
    private UndoTracker undoTracker;
    private JChart chart;
    private ToolPopupMenu popupMenu;
    /**
     * Menu id chosen by showPopupMenu from the selection type, -1000 when no specific menu
     * applies; updateActionState reads it for every item.
     */
    private int popupAction;
    /**
     * These three flags are filled only in createPopupMenu and are not refreshed after that.
     */
    private boolean wizardAvailable;
    private boolean canSortData;
    private boolean canFilterData;
    /**
     * Screen size less 10%; positionPopupMenu flips the menu when it would pass these limits.
     */
    private int maxWidth;
    private int maxHeight;
    /**
     * The Point passed to showPopupMenu, in chart coordinates until positionPopupMenu shifts it to
     * screen coordinates.
     */
    private Point popupLocation;

    public UIFactory(JChart chart) {
        this.chart = chart;
        this.undoTracker = new UndoTracker();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        this.maxWidth = screenSize.width;
        this.maxHeight = screenSize.height;
        // Subtracts the floor of 10% of each dimension, e.g. a 1920 by 1080 screen gives limits of
        // 1728 by 972.
        this.maxWidth = (int)(this.maxWidth - Math.floor((double)this.maxWidth * 0.1D));
        this.maxHeight = (int)(this.maxHeight - Math.floor((double)this.maxHeight * 0.1D));
    }

    public void positionPopupMenu(int id) {
        Point chartLocation = ((Component)this.chart).getLocationOnScreen();
        Dimension menuSize = this.popupMenu.getPreferredSize();
        // If the menu would pass the right limit it opens to the left of the point. For example,
        // with the chart at x 1500, point x 200 and a menu 100 wide, 1800 > 1728, so x becomes
        // 100, which is 1600 on screen.
        if(chartLocation.x + this.popupLocation.x + menuSize.width > this.maxWidth) {
            this.popupLocation.x -= menuSize.width;
        }

        if(chartLocation.y + this.popupLocation.y + menuSize.height > this.maxHeight) {
            this.popupLocation.y -= menuSize.height;
        }

        // Converts to screen coordinates by changing the stored Point itself, the same object that
        // showPopupMenu received.
        this.popupLocation.x += chartLocation.x;
        this.popupLocation.y += chartLocation.y;
        this.popupMenu.setLocation(this.popupLocation);
    }

    /**
     * Hides and empties the popup, detaches the undo listener and drops the chart; later calls
     * would dereference the nulled chart and undoTracker.
     */
    public void clear() {
        if(this.popupMenu != null) {
            this.popupMenu.setVisible(false);
            this.popupMenu.removeAll();
            this.popupMenu.setInvoker(null);
            this.popupMenu = null;
        }

        // Removes the listener that createPopupMenu adds; this runs even if no menu was ever
        // built.
        this.undoTracker.removeListener(((Panel)this.chart).findUndoableEditListener());
        this.undoTracker = null;
        this.chart = null;
    }

    private void createPopupMenu() {
        // This factory is handed to the builder as the ActionHandler for the menu's items.
        this.popupMenu = (new PopupMenuBuilder(((Panel)this.chart).getAdapter().getGroup())).build(this, 384, 384);

        // Read once here, so later changes to the wizard or the data source are not seen by
        // updateActionState.
        this.wizardAvailable = this.chart.isWizardAvailable();

        this.canSortData = this.isDataSourceFeatureAvailable((short)39);
        this.canFilterData = this.isDataSourceFeatureAvailable((short)42);
        // Attaching the listener makes hasListeners true, which createFormatForItem needs before
        // it builds an undo edit.
        this.undoTracker.addListener(((Panel)this.chart).findUndoableEditListener());
    }

    /**
     * Returns an undo edit labelled with the item's edit text, or null when no listener is
     * attached, as before the popup menu is built.
     */
    private UndoEdit createFormatForItem(int itemId)
            throws F1Exception {
        if(this.undoTracker.hasListeners()) {
            Resources resources = Resources.forGroup(((Panel)this.chart).getAdapter().getGroup());
            return this.chart.getChartModel().createUndoEdit(resources.getEditText(itemId));
        }

        return null;
    }

    public int getFlags(int id) {
        return 0;
    }

    public CustomTool getCustomTool() {
        return null;
    }

    /**
     * True only if the data source's class name equals mapper entry 21 and the feature class
     * loads. Any Throwable, including one from a null data source, gives false.
     */
    private boolean isDataSourceFeatureAvailable(short mapIndex) {
        try {
            if(((Object)this.chart.getChartModel().getDataSource()).getClass().getName().equals(Mapper.m_strMap[21])) {
                // Only checks that the feature's class can be loaded
                Class.forName(Mapper.m_strMap[mapIndex]);
                return true;
            }
        } catch (Throwable e) {
            ;
        }

        return false;
    }

    /**
     * Builds the class named by mapper entry mapIndex through a public constructor taking the
     * chart's parent and the data source. Any failure is printed to standard output and otherwise
     * ignored.
     */
    private void launchFeatureDialog(short mapIndex) {
        try {
            Container parent = ((Component)this.chart).getParent();
            Class parentClass = parent.getClass();
            Class[] parameterTypes = new Class[]{parentClass, Class.forName(Mapper.m_strMap[40])};
            Object[] arguments = new Object[]{parent, this.chart.getChartModel().getDataSource()};
            Constructor constructor = null;

            // Walk up the parent's class hierarchy until a matching constructor is found
            for(; constructor == null && parentClass != null; parentClass = parentClass.getSuperclass()) {
                try {
                    // Tries the parent's own class first, then each superclass, e.g. a JPanel
                    // parent tries JPanel, JComponent, Container, Component, then Object.
                    parameterTypes[0] = parentClass;
                    constructor = Class.forName(Mapper.m_strMap[mapIndex]).getConstructor(parameterTypes);
                } catch (NoSuchMethodException e) {
                    constructor = null;
                }
            }

            // Thrown so the catch below prints the failure.
            if(constructor == null) {
                throw new NoSuchMethodException();
            } else {
                EditDialog dialog = (EditDialog)constructor.newInstance(arguments);
                // Entry 39, the one also checked for canSortData, opens on tab index 1.
                if(mapIndex == 39) {
                    ((TabbedDialog)dialog).selectTab(1);
                }

                ((Component)dialog).setVisible(true);
            }
        } catch (Throwable e) {
            System.out.println(e);
        }
    }

    /**
     * Runs a menu action while holding the chart's lock. Any Throwable from the action is
     * swallowed, so releaseLock is still reached, and the method always returns true.
     */
    public boolean executeAction(int actionId, int flags, Component source) {
        JChart chart = this.chart;
        ((Panel)chart).getLock();

        try {
            try {
                switch(actionId) {
                    case 372:
                        (new ChartFormatDialog(chart)).setVisible(true);
                        break;
                    case 373:
                        (new PlotFormatDialog(chart)).setVisible(true);
                        break;
                    case 374:
                        (new LegendFormatDialog(chart)).setVisible(true);
                        break;
                    case 375:
                        (new SeriesSelectDialog(chart)).setVisible(true);
                        break;
                    case 376:
                        chart.launchWizard(null);
                        break;
                    case 377:
                        (new ChartTypePage(chart)).setVisible(true);
                        break;
                    case 378:
                        this.launchFeatureDialog((short)39);
                        break;
                    case 379:
                        this.launchFeatureDialog((short)42);
                        break;
                    case 380:
                        // Created before the model changes, and posted only if the dialog is not
                        // canceled.
                        UndoEdit edit = this.createFormatForItem(actionId);
                        ChartModel model = this.chart.getChartModel();
                        int seriesIndex = model.getSelectedSeriesIndex();
                        int trendLineIndex = model.addTrendLine(seriesIndex);
                        // Selects the new trend line as type 19, the type showSelectionDialog maps
                        // to TrendLinePage.
                        Selection selection = new Selection((short)19, trendLineIndex);
                        selection.setTrendLineSeriesIndex(seriesIndex);
                        model.setSelection(selection);
                        TrendLinePage trendLinePage = new TrendLinePage(chart);
                        ((TabbedDialog)trendLinePage).selectTab(1);
                        ((EditDialog)trendLinePage).addUndoListener(((Panel)chart).findUndoableEditListener());
                        ((Component)trendLinePage).setVisible(true);
                        // On confirmation the edit is posted; on cancel the trend line is removed
                        // and its series is selected again.
                        if(!((Dialog)trendLinePage).wasCanceled()) {
                            this.undoTracker.postEdit(edit);
                        } else {
                            // Canceled: drop the new trend line and reselect its series
                            selection.setType((short)9);
                            selection.setIndex(seriesIndex);
                            model.setSelection(selection);
                            model.removeTrendLine(trendLineIndex);
                        }
                        break;
                    case 381:
                        // Unlike action 380, the edit is posted before the model is changed.
                        this.undoTracker.postEdit(this.createFormatForItem(actionId));
                        ChartModel currentModel = this.chart.getChartModel();
                        int selectedSeries = currentModel.getSelectedSeriesIndex();
                        currentModel.removeTrendLine();
                        // Type 9 is the selection that showSelectionDialog opens
                        // SeriesPropertiesPage for.
                        currentModel.setSelection(new Selection((short)9, selectedSeries));
                        break;
                    case 382:
                        (new PrintPage(chart)).setVisible(true);
                        break;
                    case 383:
                        chart.print(false, null);
                        break;
                    case 727:
                        this.chart.getChartModel().unexplode();
                        break;
                    // Any other id opens the dialog that fits the current selection.
                    default:
                        this.showSelectionDialog();
                }
            } catch (Throwable e) {
                ;
            }
        } catch (Throwable e) {
            ;
        }

        ((Panel)chart).releaseLock();
        return true;
    }

    public void onAction(int id) {
    }

    /**
     * Stores the menu id and the point for updateActionState and positionPopupMenu, and creates
     * the menu the first time.
     */
    public void showPopupMenu(Point location) {
        // Map the selection type to the id of its popup menu
        int menuId;
        switch(this.chart.getChartModel().getSelection().getType()) {
            case 1:
                menuId = 385;
                break;
            case 2:
                menuId = 393;
                break;
            case 3:
                menuId = 386;
                break;
            case 4:
                menuId = 392;
                break;
            case 5:
                menuId = 388;
                break;
            case 6:
                menuId = 389;
                break;
            case 7:
            case 8:
                menuId = 387;
                break;
            case 9:
                menuId = 390;
                break;
            case 10:
            case 12:
                menuId = 395;
                break;
            case 11:
                menuId = 394;
                break;
            case 13:
                menuId = 396;
                break;
            case 14:
                menuId = 398;
                break;
            case 15:
                menuId = 391;
                break;
            case 16:
                menuId = 397;
                break;
            case 17:
            case 18:
                menuId = 399;
                break;
            case 19:
                menuId = 400;
                break;
            // Types 20, 21 and any unlisted type give -1000, which updateActionState treats as the
            // default menu.
            case 20:
                menuId = -1000;
                break;
            case 21:
                menuId = -1000;
                break;
            default:
                menuId = -1000;
        }

        this.popupAction = menuId;
        this.popupLocation = location;
        if(this.popupMenu == null) {
            this.createPopupMenu();
        }

        // Shown at the point in chart coordinates.
        this.popupMenu.show(this.chart, location.x, location.y);
    }

    /**
     * Opens the dialog for the selection type; any unlisted type, 0 for example, throws
     * F1Exception with code 35.
     */
    public void showSelectionDialog()
            throws F1Exception {
        switch(this.chart.getChartModel().getSelection().getType()) {
            case 1:
                (new ChartFormatDialog(this.chart)).setVisible(true);
                break;
            case 2:
            case 6:
                (new SeriesOptionsDialog(this.chart)).setVisible(true);
                break;
            case 3:
                (new PlotFormatDialog(this.chart)).setVisible(true);
                break;
            case 4:
                (new LegendFormatDialog(this.chart)).setVisible(true);
                break;
            case 5:
                (new AxisScaleDialog(this.chart)).setVisible(true);
                break;
            case 7:
            case 8:
            case 13:
            case 14:
            case 15:
            case 16:
                (new GridLinesPage(this.chart)).setVisible(true);
                break;
            case 9:
                (new SeriesPropertiesPage(this.chart)).setVisible(true);
                break;
            case 10:
            case 12:
                (new DataLabelPage(this.chart)).setVisible(true);
                break;
            case 11:
                (new BarSeriesPropertiesPage(this.chart)).setVisible(true);
                break;
            case 17:
            case 18:
            case 20:
            case 21:
                (new LineTypePage(this.chart)).setVisible(true);
                break;
            case 19:
                (new TrendLinePage(this.chart)).setVisible(true);
                break;
            default:
                throw new F1Exception((short)35);
        }

    }

    /**
     * Sets each item's visibility and enablement, and the text of item 371, from popupAction under
     * the chart's lock. Exceptions are swallowed and the method always returns true.
     */
    public boolean updateActionState(ActionState state, Component source) {
        Panel panel = this.chart;
        ((Panel)panel).getLock();

        try {
            try {
                // Each flag marks one menu id, so at most one of them is true.
                boolean isDefaultMenu = this.popupAction == -1000;
                boolean isPlotMenu = this.popupAction == 386;
                boolean isChartMenu = this.popupAction == 385;
                boolean isLegendMenu = this.popupAction == 392;
                boolean isSeriesMenu = this.popupAction == 390;
                boolean isBarSeriesMenu = this.popupAction == 394;
                boolean isSecondaryOptionsMenu = this.popupAction == 389;
                boolean isOptionsMenu = this.popupAction == 393;
                switch(state.id) {
                    case 371:
                        if(isDefaultMenu) {
                            state.visible = false;
                        } else {
                            state.enabled = true;
                            state.visible = true;
                            Group group = ((Panel)panel).getAdapter().getGroup();
                            Resources resources = Resources.getResources(group, group == null?0:group.getUILocale());
                            // Fills the item's text with the menu text for popupAction, using the
                            // group's UI locale, or 0 when there is no group.
                            state.text = RscBase.substitute(state.text, resources.getMenuText(this.popupAction), null, null);
                        }
                        break;
                    case 372:
                        // Items 372 to 374 are hidden on their own menu; the chart format item,
                        // for example, does not appear on the chart menu.
                        state.visible = state.enabled = !isChartMenu;
                        break;
                    case 373:
                        state.visible = state.enabled = !isPlotMenu;
                        break;
                    case 374:
                        state.visible = state.enabled = !isLegendMenu;
                        break;
                    case 375:
                        state.visible = isChartMenu || isDefaultMenu || isPlotMenu || isLegendMenu;
                        // Enabled is set only when the item is visible; otherwise it keeps its
                        // incoming value.
                        if(state.visible) {
                            state.enabled = this.chart.getChartModel().getSeriesCount() > 0;
                        }
                        break;
                    case 376:
                        state.visible = state.enabled = this.wizardAvailable && (isChartMenu || isDefaultMenu || isPlotMenu);
                        break;
                    case 377:
                        state.visible = state.enabled = isChartMenu || isDefaultMenu || isPlotMenu;
                        break;
                    case 378:
                        state.visible = state.enabled = this.canSortData && (isChartMenu || isDefaultMenu || isPlotMenu || isLegendMenu || isSeriesMenu || isBarSeriesMenu || isOptionsMenu || isSecondaryOptionsMenu);
                        break;
                    case 379:
                        state.visible = state.enabled = this.canFilterData && (isChartMenu || isDefaultMenu);
                        break;
                    case 380:
                        state.visible = isSeriesMenu;
                        if(isSeriesMenu) {
                            ChartModel model = this.chart.getChartModel();
                            // Adding a trend line needs model support and at least two data
                            // points.
                            state.enabled = model.supportsTrendLines() && model.getDataPointCount() > 1;
                        }
                        break;
                    case 381:
                        // Shown only on menu 400, which is chosen for selection type 19.
                        state.visible = state.enabled = this.popupAction == 400;
                        break;
                    case 382:
                    case 383:
                        state.visible = state.enabled = isChartMenu || isDefaultMenu;
                        break;
                    case 727:
                        ChartModel chartModel = this.chart.getChartModel();
                        // Shown on the plot menu when isNonPieType is false, and enabled only
                        // while the chart is exploded.
                        state.visible = isPlotMenu && !chartModel.isNonPieType();
                        if(state.visible) {
                            state.enabled = chartModel.isExploded();
                        }
                }
            } catch (Throwable e) {
                ;
            }
        } catch (Throwable e) {
            ;
        }

        ((Panel)panel).releaseLock();
        return true;
    }
}
