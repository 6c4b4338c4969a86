/*
 * Keeps the chain of open group elements, with the document root at the bottom and the innermost
 * group on top, for placing rows. reset seeds the root and pushGroups adds group templates.
 * buildTree runs once per row: it compares the row's entries with the open groups, re-creates
 * every group from the outermost changed one inward, and returns the element the row belongs
 * under.
 */
package com.f1j.data.adapter;

import java.util.Stack;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

// stack of group objects
class GroupStack extends Stack {

    private boolean autoGroups = true;
    private boolean tableEnabled = true;
    private boolean labelEnabled = true;

    DomWriter writer;

    // constructor
    GroupStack( DomWriter writer ) {
        this.writer = writer;
    }

    Document  getDocument() {
        return  writer.getDocument();
    }

    Element buildTree( Vector v ) {
        GroupInfo gi;
        FieldInfo fi;

        int last = 0;
        int count = size();

        // set links against last record
        for ( int i = 1; i < count; i++ ) {
            // Index 0 is the root wrapper and is never compared. A group matches an entry with the
            // same name and either a null group table or an equal table, and only the first match
            // counts.
            gi = (GroupInfo)elementAt( i );
            for ( int j = 0; j < v.size(); j++ ) {
                fi = (FieldInfo)v.elementAt( j );
                if  ( ( gi.table != null || !gi.name.equals( fi.name ) ) &&
                        ( !gi.name.equals( fi.name ) || !gi.table.equals( fi.table ) ) )
                    continue;
                if ( !fi.value.equals( gi.value ) ) {
                    gi.linked = fi;
                    // count - i is the number of stack entries from this group to the top, so last
                    // ends as the depth of the outermost changed group; with root, A, B on the
                    // stack and A changed, i is 1 and last is 2, so both A and B are rebuilt.
                    last = java.lang.Math.max( last, count-i  );
                }
                break;
            }
        }

        // pop off changed elements
        Stack ss = new Stack();
        for ( int i = 0; i < last;i++ ) {
            gi = (GroupInfo)pop();
            // Unchanged groups inside a changed one are re-created with their own values, because
            // they need a new parent element.
            if ( gi.linked == null ) {
                gi.linked = new FieldInfo();
                gi.linked.table = gi.table;
                gi.linked.name = gi.name;
                gi.linked.label = gi.label;
                gi.linked.value = gi.value;
            }
            ss.push( gi.linked );
        }

       // put the changed elements back
        for ( int i = 0; i < last; i++ ) {
            // The second stack reverses the pop order, so outer groups are pushed first and each
            // new element nests under the one before it.
            fi = (FieldInfo) ss.pop();
            pushGroup( fi.table, fi.name, fi.label, fi.value );
        }

        // return the current element
        gi = (GroupInfo) this.peek();
        return gi.element;
    }

    boolean   isLabelEnabled() {
        return labelEnabled;
    }

    boolean   isTableEnabled() {
        return tableEnabled;
    }


    void pushGroup( String table, String name, String label, String value ) {
        // The new group takes its level from the current top and its position from the top's child
        // count, which is then advanced.
        GroupInfo g = (GroupInfo) peek();
        GroupInfo gi = new GroupInfo( this, g.level, g.childCount, table, name, label, value );
        push( gi );
        g.childCount++;
        g.element.appendChild( gi.element );
    }

    void setAutoGroups( boolean enabled ) {
        autoGroups = enabled;
    }

    void pushGroups( String[][] groups ) {

        // Templates carry a null value and are appended to no element, so a matching non-null row
        // value differs from them and buildTree replaces them with attached groups.
        if ( autoGroups )
            for ( int i = 0; i < groups.length; i++ )
                push( new GroupInfo( this, "", 0, groups[i][0], groups[i][1], groups[i][2], null ) );
    }

    void setLabelEnabled( boolean enabled ) {
        labelEnabled = enabled;
    }

    void setTableEnabled( boolean enabled ) {
        tableEnabled = enabled;
    }

    /**
     * Must run before buildTree or pushGroup, because both peek at the stack and need the root
     * wrapper at the bottom.
     */
    void reset() {
        removeAllElements();
        Element root = writer.getRootElement();
        push( new GroupInfo( root ) );
    }
}
