/*
 * Edits up to four sort keys for a column map. Each row has a field combo and a button whose text
 * toggles between ascending and descending. refreshCombos keeps the rows consistent: rows after
 * the first empty selection are disabled and reset to the none entry, and each enabled combo lists
 * only fields not picked in another enabled row. bindModel sorts the field names, restores the
 * saved sort columns row by row, and applyChanges rebuilds the map's sort columns from the enabled
 * rows.
 */
package com.f1j.swing.spreadsheet;

import com.f1j.data.ColumnMap;
import com.f1j.swing.tools.PanelModel;
import com.f1j.swing.tools.ResourceIcons;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class SortOrderPanel extends DataPanelBase {

    private JLabel[] labels;
    private JComboBox[] combos;
    private JButton[] toggleButtons;
    private JButton advancedButton;

    private ColumnMap columnMap;

    private String noneText;
    private String ascendingText;
    private String descendingText;

    /**
     * Guard that stops combo events raised by programmatic item changes from re-running the shift
     * or the refresh.
     */
    private boolean updating = false;
    private String[] fieldNames;

    public SortOrderPanel(DialogContext context) {

        super(context, 775);

        labels       = new JLabel[4];
        combos       = new JComboBox[4];
        toggleButtons = new JButton[4];
    }

    public void actionPerformed(ActionEvent e) {

        Object source = e.getSource();

        for (int index = 0; index < toggleButtons.length; index++){

            if (toggleButtons[index] == source){

                // The button text is the sort direction itself; isAscending reads it back.
                toggleButtons[index].setText((ascendingText.equals(toggleButtons[index].getText()))
                                  ? descendingText
                                  : ascendingText);
                return;
            } else if (combos[index] == source){

              if (!updating){
                  updating = true;
                  // Choosing the none entry (index 0) shifts every later row up one, copying its
                  // items, selection and direction, and resets the last row to none. Rows
                  // A,B,C,none set to none at row 0 become B,C,none,none.
                  if (combos[index].getSelectedIndex() == 0){
                    for (int x = (index + 1); x < combos.length; x++){
                        combos[(x - 1)].removeAllItems();
                        for (int y = 0; y < combos[x].getItemCount(); y++){
                            combos[(x - 1)].addItem(combos[x].getItemAt(y));
                        }

                        combos[(x - 1)].setSelectedItem(combos[x].getSelectedItem());
                        toggleButtons[(x - 1)].setText(toggleButtons[x].getText());
                    }
                    combos[(combos.length - 1)].removeAllItems();
                    combos[(combos.length - 1)].addItem(noneText);
                    combos[(combos.length - 1)].setSelectedIndex(0);
                  }
                  updating = false;
              }
              refreshCombos();
              return;
            }
        }

        // The dialog edits columnMap directly; the event then still reaches the base handler.
        if (advancedButton == source) {
          new RangeFormatDialog(this, super.wizard.getBookView(), columnMap).show();
        }

        super.actionPerformed(e);
    }

    protected boolean applyChanges() throws Throwable{

        // Sort columns are rebuilt from scratch, skipping disabled rows and rows set to none;
        // order 0 is ascending and 1 is descending.
        columnMap.clearSortColumns();

        for (int x = 0; x < toggleButtons.length; x++){

            if (combos[x].isEnabled() &&
                combos[x].getSelectedIndex() > 0){
                columnMap.addSortColumn((String)combos[x].getSelectedItem(),
                                        (isAscending(x)
                                        ? 0
                                        : 1));
            }
        }
        return true;
    }

    private void refreshCombos(){

        if (updating) return;

        updating = true;

        boolean enable = true;

        // Rows stay enabled up to and including the first one set to none; later rows are reset
        // and disabled. A,none,C,D gives rows 0 and 1 enabled and rows 2 and 3 cleared. A row's
        // toggle is enabled only when it has a field.
        for (int x = 0; x < combos.length; x++){

            combos[x].setEnabled(enable);

            if (enable){

              enable = (combos[x].getSelectedIndex() > 0);
          } else {

                combos[x].removeAllItems();
                combos[x].addItem(noneText);
                combos[x].setSelectedIndex(0);
            }
            toggleButtons[x].setEnabled(enable);
        }

        for (int x = 0; x < combos.length; x++){

            if (!combos[x].isEnabled()) break;

            // The current choice is read before the items are rebuilt, so it can be restored
            // afterwards.
            String text = readComboText(combos[x]);

            combos[x].removeAllItems();
            combos[x].addItem(noneText);

            for (int y = 0; y < fieldNames.length; y++){

                if (!isUsedElsewhere(x, fieldNames[y])){
                    combos[x].addItem(fieldNames[y]);
                }
            }

            // If only the none entry is left, no fields remain, so this row and all rows after it
            // are reset and disabled.
            if (combos[x].getItemCount() <= 1){

                for (int y = x; y < combos.length; y++){
                    combos[y].removeAllItems();
                    combos[y].addItem(noneText);
                    combos[y].setSelectedIndex(0);
                    combos[y].setEnabled(false);
                    toggleButtons[y].setEnabled(false);
                }
            } else if (text == null){
                combos[x].setSelectedIndex(0);
            } else {
                combos[x].setSelectedItem(text);
            }
        }
        updating = false;
    }

    /**
     * Only enabled rows count, so fields picked in disabled rows are offered again.
     */
    private boolean isUsedElsewhere(int index, String name){

        for (int x = 0; x < toggleButtons.length; x++){

            if (x == index) continue;

            if (combos[x].isEnabled() &&
                        name.equals(combos[x].getSelectedItem())){
                return true;
            }
        }
        return false;
    }

    protected void initComponents() {

        super.initComponents();

        labels[0] = createLabel(770);
        combos[0] = createComboBox(771);
        toggleButtons[0] = createButton(772);

        labels[1] = createLabel(773);
        combos[1] = createComboBox(774);
        toggleButtons[1] = createButton(775);

        labels[2] = createLabel(776);
        combos[2] = createComboBox(777);
        toggleButtons[2] = createButton(778);

        labels[3] = createLabel(779);
        combos[3] = createComboBox(780);
        toggleButtons[3] = createButton(781);

        advancedButton = createButton(782);

        noneText = getResourceString(778);
        ascendingText = getResourceString(777);
        descendingText = getResourceString(776);

        JLabel mainLabel = createLabel(737);
          mainLabel.setHorizontalAlignment(SwingConstants.LEFT);
          mainLabel.setVerticalAlignment(SwingConstants.TOP);
            mainLabel.setIcon(ResourceIcons.getIcon(getImageSource(), 774));

        JButton ascButton = new JButton(ascendingText);
        JButton desButton = new JButton(descendingText);

        Dimension asc = ascButton.getPreferredSize();
        Dimension des = desButton.getPreferredSize();

        // All toggle buttons get the larger size of the two texts, so the layout does not shift
        // when the text flips.
        Dimension buttonDim = new Dimension(Math.max(asc.width, des.width),
                                            Math.max(asc.height, des.height));

        for (int x = 0; x < toggleButtons.length; x++){
            toggleButtons[x].setPreferredSize(buttonDim);
            toggleButtons[x].setText(ascendingText);
        }
    }

    protected void bindModel(PanelModel context) throws Throwable {

        super.bindModel(context);

        columnMap = super.context.getResultModel().getColumnMap();

        fieldNames = columnMap.getSortableColumns();

        // sort it
        for (int x = 0; x < fieldNames.length - 1; x++){

            String min = fieldNames[x];
            int lowIndex = x;

            for (int y = x + 1; y < fieldNames.length; y++){

                if (min.compareTo(fieldNames[y]) > 0){

                    min = fieldNames[y];
                    lowIndex = y;
                }
            }

            if (x != lowIndex){
                fieldNames[lowIndex] = fieldNames[x];
                fieldNames[x] = min;
            }
        }
        refreshCombos();

        String[] names = columnMap.getSortColumns();

        // Each saved sort column is applied to its row and followed by a refresh, so the next
        // row's items already exclude the earlier picks.
        if (names != null)
        for (int x = 0; x < names.length; x++){

            combos[x].setSelectedItem(names[x]);
            toggleButtons[x].setText((columnMap.getColumn(names[x]).getSortOrder() == 0 ? ascendingText : descendingText));
            refreshCombos();
        }

        names = columnMap.getRangeColumns();

        // The advanced button is enabled only when the map has range columns.
        advancedButton.setEnabled((names != null && names.length > 0));
    }

    private boolean isAscending(int index){

        String text = toggleButtons[index].getText();
        return ascendingText.equals(text);
    }

    protected boolean leavePanel() throws Throwable{

        // Leaving the panel writes the sort settings to the map immediately.
        return applyChanges();
    }
}
