/*
 * Fans each data event out to every range in a shared array, so one stream of metadata, column
 * names, rows and cells fills several ranges at once. Each forwarding method walks the array in
 * index order and casts each entry to DataRangeImpl. The array must therefore hold only that
 * implementation, and setRanges must supply it before any event arrives. Group definitions and the
 * header/table option are accepted but ignored, while options and group are only stored for
 * callers to read back.
 */
package com.f1j.data.adapter;

import com.f1j.data.DataOptions;
import com.f1j.data.DataRange;
import com.f1j.data.DataRangeImpl;
import com.f1j.util.F1Exception;
import com.f1j.util.Group;
import com.f1j.util.SinkBase;

public class MultiRangeSink  extends SinkBase   implements DataRangeSink {

    /**
     * Starts as a default DataOptions, so getOptions returns a usable object until setOptions
     * replaces it.
     */
    protected DataOptions  options = new DataOptions();
    protected Group  group;
    /**
     * Targets for every forwarded event; after clear it is null, and any forwarding method would
     * then fail on ranges.length until setRanges supplies a new array.
     */
    protected DataRange [] ranges;

    public MultiRangeSink() {
    }

    /**
     * Drops only the targets; the ranges themselves, the options and the group are left untouched.
     */
    public void clear(){
        ranges = null;
    }

    public void endCell() throws F1Exception {
        // If one range throws, later ranges in the array miss this call while earlier ones have
        // already received it.
        for ( int i = 0; i < ranges.length; i++ ){
            ((DataRangeImpl)ranges[i]).endCell();
        }
    }

    public void endColumnName() throws F1Exception {
        for ( int i = 0; i < ranges.length; i++ ){
            ((DataRangeImpl)ranges[i]).endColumnName();
        }
    }

    public void endFieldInfo() throws F1Exception {
        for ( int i = 0; i < ranges.length; i++ ){
            ((DataRangeImpl)ranges[i]).endFieldInfo();
        }
    }

    public void endMetaData() throws F1Exception {
        for ( int i = 0; i < ranges.length; i++ ){
            ((DataRangeImpl)ranges[i]).endMetaData();
        }
    }

    public void endRange() throws F1Exception {
        for ( int i = 0; i < ranges.length; i++ ){
            ((DataRangeImpl)ranges[i]).endRange();
        }
    }

    public void endRow() throws F1Exception {
        for ( int i = 0; i < ranges.length; i++ ){
            ((DataRangeImpl)ranges[i]).endRow();
        }
    }

    public Group getGroup(){
        return group;
    }

    public DataOptions getOptions(){
        return options;
    }

    public void setCell( double value   ) throws F1Exception {
        for ( int i = 0; i < ranges.length; i++ ){
            ((DataRangeImpl)ranges[i]).setCell(value);
        }
    }

    public void setCell( String value   ) throws F1Exception {
        for ( int i = 0; i < ranges.length; i++ ){
            ((DataRangeImpl)ranges[i]).setCell(value);
        }
    }

    public void setCell( boolean value   ) throws F1Exception {
        for ( int i = 0; i < ranges.length; i++ ){
            ((DataRangeImpl)ranges[i]).setCell(value);
        }
    }

    public void setCellAsText( String value   ) throws F1Exception {
        for ( int i = 0; i < ranges.length; i++ ){
            ((DataRangeImpl)ranges[i]).setCellAsText(value);
        }
    }

    /**
     * The address, link type and text go unchanged to every range.
     */
    public void setCellHyperlink(   String address, int type, String text   ) throws F1Exception {
        for ( int i = 0; i < ranges.length; i++ ){
            ((DataRangeImpl)ranges[i]).setCellHyperlink(address, type, text);
        }
    }

    public void setColumnName( String columnName ) throws F1Exception {
        for ( int i = 0; i < ranges.length; i++ ){
            ((DataRangeImpl)ranges[i]).setColumnName(columnName);
        }
    }

    /**
     * This sink neither stores nor forwards either setting.
     */
    public void setRangeOption(boolean automaticColumns, String tableName) {
       
    }

    public void setFieldLabel( String label  ) throws F1Exception {
        for ( int i = 0; i < ranges.length; i++ ){
            ((DataRangeImpl)ranges[i]).setFieldLabel(label);
        }
    }

    public void setFieldName( String field  ) throws F1Exception {
        for ( int i = 0; i < ranges.length; i++ ){
            ((DataRangeImpl)ranges[i]).setFieldName(field);
        }
    }

    /**
     * Only stored for getGroup; no forwarding method reads it.
     */
    public void setGroup( Group group    ){
        this.group = group;
    }

    /**
     * Group definitions are accepted and discarded.
     */
    public void addGroups( String[][] groups){ }

    public void setTableName( String tableName  ) throws F1Exception {
        for ( int i = 0; i < ranges.length; i++ ){
            ((DataRangeImpl)ranges[i]).setTableName(tableName);
        }
    }

    /**
     * Replaces what getOptions returns; nothing here passes the options on to the ranges.
     */
    public void setOptions(DataOptions options){
        this.options = options;
    }

    public void setRanges( DataRange [] ranges ){
        // The array reference is kept as given, so later changes to its entries reach this sink.
        this.ranges = ranges;
    }

    public void startCell() throws F1Exception {
        for ( int i = 0; i < ranges.length; i++ ){
            ((DataRangeImpl)ranges[i]).startCell();
        }
    }

    public void startColumnName() throws F1Exception {
        for ( int i = 0; i < ranges.length; i++ ){
            ((DataRangeImpl)ranges[i]).startColumnName();
        }
    }

    public void startFieldInfo() throws F1Exception {
        for ( int i = 0; i < ranges.length; i++ ){
            ((DataRangeImpl)ranges[i]).startFieldInfo();
        }
    }

    public void startMetaData() throws F1Exception {
        for ( int i = 0; i < ranges.length; i++ ){
            ((DataRangeImpl)ranges[i]).startMetaData();
        }
    }

    /**
     * Each range receives the same start and end calls, so every range sees an identical event
     * sequence.
     */
    public void startRange() throws F1Exception {
        for ( int i = 0; i < ranges.length; i++ ){
            ((DataRangeImpl)ranges[i]).startRange();
        }
    }

    public void startRow() throws F1Exception {
        for ( int i = 0; i < ranges.length; i++ ){
            ((DataRangeImpl)ranges[i]).startRow();
        }
    }

}
