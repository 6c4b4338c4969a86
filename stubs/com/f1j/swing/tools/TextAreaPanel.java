// Stand-in for the component's TextAreaPanel: a scrolling text area of rows and columns.
package com.f1j.swing.tools;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class TextAreaPanel extends JScrollPane
{
    private final JTextArea text;

    public TextAreaPanel(int rows, int columns)
    {
        text = new JTextArea(rows, columns);
        setViewportView(text);
    }

    public JTextArea getTextArea() { return text; }
    public String getText() { return text.getText(); }
    public void setText(String s) { text.setText(s); }
}
