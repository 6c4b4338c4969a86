// Stand-in for the component's ObjectNode: one view's showing of a drawing object: the pane
// (object view) it is in and the control that shows it; the nodes of an object are chained.
package com.f1j.spreadsheet;

import com.f1j.ui.EditorComponent;

class ObjectNode
{
    final ObjectView pane;
    final EditorComponent component;
    ObjectNode next;

    ObjectNode(ObjectView pane, EditorComponent component)
    {
        this.pane = pane;
        this.component = component;
    }
}
