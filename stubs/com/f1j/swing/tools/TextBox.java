// Stand-in for the component's tools TextBox: a one-line text field whose text is its content.
package com.f1j.swing.tools;

import javax.swing.JTextField;

public class TextBox extends JTextField
{
    public TextBox()
    {
        super(20);
    }

    public String getContent() { return getText(); }
    public void setContent(String text) { setText(text); }
}
