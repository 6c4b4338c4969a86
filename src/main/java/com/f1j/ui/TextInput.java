/*
 * Contract for an editable text component: reading text, editing by index or selection, clipboard
 * operations, caret and selection, and listener registration. MultiFontTextArea listens on each
 * input it links and replays edits between them through these methods.
 */
package com.f1j.ui;

public interface TextInput extends EditorComponent {

    void addListener(TextInputListener listener);

    char charAt(int index);

    void copy(Object clipboard);

    void cut(Object clipboard);

    int indexOf(char ch);

    int getSelectionEnd();

    int getSelectionStart();

    String getText();

    void insert(int index, String str);

    void paste(Object clipboard);

    void remove(int start, int len);

    void removeListener(TextInputListener listener);

    void replaceSelection(String str);

    void select(int start, int end);

    void setCaretPosition(int pos);

    void setCheckedText(String text);

    void setWantsMouseEvents(boolean wantsMouseEvents);

    boolean wantsMouseEvents();
}
