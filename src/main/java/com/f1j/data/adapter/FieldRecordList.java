/*
 * Collects per-field metadata and per-row values in a reusable list, and writes each finished row
 * into a DOM document through a shared writer. Metadata calls (addField, then setName, setLabel
 * and setTable, then endField) fill the entry held as the current field. Value calls (ensureField,
 * setValueAndType, incrementCount) fill entries by position, with rowCount as the cursor. writeRow
 * has the writer's group stack align its groups with the row's values, appends a row element under
 * the returned group, then rewinds the cursor.
 */
package com.f1j.data.adapter;

import com.f1j.util.F1Exception;

import java.util.Vector;

import org.w3c.dom.Node;

public class FieldRecordList extends Vector {
    DomWriter writer;
    /**
     * Count of values set for the row in progress; it is the index setValueAndType writes next and
     * the count writeRow emits.
     */
    int rowCount;
    /**
     * Entry that setLabel, setName and setTable write to; addField sets it and endField clears it,
     * so those setters need it non-null.
     */
    FieldInfo currentField;

    public FieldRecordList( DomWriter writer ) {
        this.writer = writer;
    }

    public void incrementCount() throws F1Exception {
        rowCount++;
    }

    public void endField() throws F1Exception {
        currentField = null;
    }

    public void endRecord() throws F1Exception { }

    public void writeRow() throws F1Exception {

        FieldInfo f;
        // buildTree compares this list's entries with the open groups, re-creates the groups from
        // the outermost changed one inward, and returns the innermost group element as this row's
        // parent.
        Node node = writer.getGroupStack().buildTree( this );
        writer.setRowElement( writer.getDocument().createElement( "row" ) );
        node.appendChild( writer.getRowElement() );
        // Only the first rowCount entries are written, so entries left over from a longer earlier
        // row are skipped rather than removed.
        for ( int i = 0; i < rowCount; i++ ) {

            f = (FieldInfo)elementAt( i );

            writer.setFieldElement( writer.getDocument().createElement( "field" ) );
            writer.getRowElement().appendChild( writer.getFieldElement() );
            writer.setTextNode( writer.getDocument().createTextNode( f.value ) );

            // Label and table attributes also depend on the group stack switches, while name and
            // type only need to be non-empty.
            if( writer.getGroupStack().isLabelEnabled() && ( f.label != null ) && !f.label.equals( "" ) )
                writer.getFieldElement().setAttribute( "label", f.label );
            if( writer.getGroupStack().isTableEnabled() && ( f.table != null ) && !f.table.equals( "" ) )
                writer.getFieldElement().setAttribute( "table", f.table );
            if ( ( f.name != null ) && !f.name.equals( "" ) )
                writer.getFieldElement().setAttribute( "name", f.name );
            if ( ( f.type != null ) && !f.type.equals( "" ) )
                writer.getFieldElement().setAttribute( "type", f.type );
            writer.getFieldElement().appendChild( writer.getTextNode() );

        }
        // Rewinding lets the next row overwrite the same entries instead of growing the list.
        rowCount = 0;
  }

  public void setValueAndType( String value, String type ) throws F1Exception {
    FieldInfo f;
    // elementAt throws unless rowCount is below size(), so ensureField must have run for this
    // position first.
    f = (FieldInfo)elementAt( rowCount );
    f.value = value;
    f.type = type;
  }


  public void setLabel( String label ) throws F1Exception {
    ((FieldInfo)currentField).label = label;
  }

  public void setName( String name ) throws F1Exception {
    ((FieldInfo)currentField).name = name;
  }

  public void setTable( String table ) throws F1Exception {
    ((FieldInfo)currentField).table = table;
  }

  public void ensureField() throws F1Exception {
    // Appends a blank entry only when the cursor is past the end, so each position is allocated
    // once and reused by later rows.
    if ( rowCount >= size() ) {
        FieldInfo f = new FieldInfo();
        f.value = "";
        f.type = "";
        this.addElement( f );
    }
  }

  public void addField() throws F1Exception {
    currentField = new FieldInfo();
    this.addElement( currentField );
  }


  public void startRecord() throws F1Exception { }

  /**
   * Clears the entries but leaves rowCount and currentField as they were.
   */
  public void reset() {
    this.removeAllElements();
  }

  public void flush() throws F1Exception {}
}
