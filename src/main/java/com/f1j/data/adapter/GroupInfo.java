/*
 * Extends the field record with a DOM group element, built at construction from whichever
 * attributes are present, plus a link that GroupStack sets when a row's value differs from the
 * group's.
 */
package com.f1j.data.adapter;

import org.w3c.dom.Element;

// structure for group stack
class GroupInfo extends FieldInfo {

        // member variables
        private GroupStack owner;
        /**
         * Child groups are appended beneath this element, and rows are appended to the element of
         * the top group.
         */
        Element    element;
        FieldInfo linked;

        // constructor
        public GroupInfo( GroupStack owner, String parentLevel, int parentCount, String table, String name, String label,
                          String value ) {

            super.table = table;
            super.label = label;
            super.name = name;

            this.value = value;
            level = "";
            // Child numbering starts at 1; GroupStack.pushGroup reads it to form a new child's
            // level, then increments it.
            childCount = 1;
            this.owner = owner;

            element = owner.getDocument().createElement( "group" );
            if( name != null )
                element.setAttribute( "name", name );
            if( value != null )
                element.setAttribute( "value", value );
            if( label != null )
                element.setAttribute( "label", label );
            if( ( table != null ) && ( table.length() > 0 ) )
                element.setAttribute( "table", table );

            if( parentLevel != null ) {
                // The level joins the parent's level with the parent's current child count, so
                // parent level "" with count 1 gives "_1", and a third child of "_1" gets "_1_3".
                level = parentLevel + "_" + parentCount;
                if ( level.charAt( 0 ) != '_' )
                    level  = "_" + level;
                element.setAttribute( "level", level );
            }
        }

        //constructor
        public GroupInfo( Element element ) {
        this.element = element;
        level = "";
        childCount = 1;
    }
}
