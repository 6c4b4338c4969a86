// Stand-in for the component's ControlLink: a form control made for a drawing object in one view
// (the paint context of that view and the control); the links of an object are chained.
package com.f1j.spreadsheet;

import com.f1j.paint.PaintContext;
import com.f1j.ui.EditorComponent;

class ControlLink
{
    final PaintContext context;
    final EditorComponent control;
    ControlLink next;

    ControlLink(PaintContext context, EditorComponent control)
    {
        this.context = context;
        this.control = control;
    }
}
