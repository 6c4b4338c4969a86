// Stand-in for the component's EditorEventListener: gets the focus, key and mouse events of a
// view's controls; a key or mouse method returns true when it handled the event.
package com.f1j.ui;

public interface EditorEventListener
{
    void focusGained(EditorComponent c);

    void focusLost(EditorComponent c);

    boolean keyPressed(EditorComponent c, int keyCode);

    boolean keyTyped(EditorComponent c, char ch);

    boolean mouseDown(EditorComponent c, int x, int y);

    void textValueChanged(EditField field);
}
