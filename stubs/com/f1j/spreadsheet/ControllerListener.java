// Stand-in for the component's ControllerListener: hears from a sheet controller when an edit
// starts, ends or is cancelled (returning true from editStarting or editEnded stops it), and when
// a hyperlink or a drawing object is clicked.
package com.f1j.spreadsheet;

import com.f1j.util.TextBuffer;

public interface ControllerListener
{
    boolean editStarting(TextBuffer text, boolean inEditBar);

    boolean editEnded(TextBuffer text, boolean inEditBar);

    void editCanceled();

    boolean hyperlinkClicked(String url, int type);

    void objectClicked(GRObject o);

    void objectDoubleClicked(GRObject o);
}
