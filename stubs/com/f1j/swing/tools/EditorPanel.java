// Stand-in for the component's tools EditorPanel: a ScrollTextPane whose text is the content
// edited (an SQL statement). It is not swing.chart's EditorPanel, a chart format page.
package com.f1j.swing.tools;

public class EditorPanel extends ScrollTextPane
{
    public String getContent() { return getText(); }
    public void setContent(String text) { setText(text); }
}
