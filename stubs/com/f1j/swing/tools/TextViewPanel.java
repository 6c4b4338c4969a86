// Stand-in for the component's TextViewPanel: a scrolling view of a text (a query's SQL).
package com.f1j.swing.tools;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;

public class TextViewPanel extends JScrollPane
{
    private final JTextArea text = new JTextArea(6, 40);

    public TextViewPanel()
    {
        setViewportView(text);
    }

    public JTextComponent getTextComponent() { return text; }
    public void setContent(String content) { text.setText(content); }
}
