// Stand-in for the component's TextPanel: a scrolling editor of a text (an XSLT document, a
// query), its content.
package com.f1j.swing.tools;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class TextPanel extends JScrollPane
{
    private final JTextArea editor = new JTextArea(8, 40);

    public TextPanel()
    {
        setViewportView(editor);
    }

    public JTextArea getEditor() { return editor; }
    public String getContent() { return editor.getText(); }
    public void setContent(String text) { editor.setText(text); }

    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        editor.setEnabled(enabled);
    }
}
