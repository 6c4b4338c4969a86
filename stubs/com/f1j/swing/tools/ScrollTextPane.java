// Stand-in for the component's ScrollTextPane: a scrolling text area in a fixed-width font, with
// a ruler above it (setRuler) whose marks are drawn down the text as column breaks (the ruler
// model, getRulerModel).
package com.f1j.swing.tools;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ScrollTextPane extends JScrollPane
{
    /** The text area: it draws the break positions (in characters) as lines down the text. */
    public static class ColumnTextArea extends JTextArea
    {
        private int[] positions = new int[0];

        public void setPositions(int[] positions)
        {
            this.positions = positions == null ? new int[0] : positions.clone();
            repaint();
        }

        int getCharWidth()
        {
            return getFontMetrics(getFont()).charWidth('m');
        }

        protected void paintComponent(Graphics g)
        {
            super.paintComponent(g);
            g.setColor(Color.gray);
            int w = getCharWidth();
            for (int p : positions)
                if (p > 0)
                    g.drawLine(getInsets().left + p * w, 0, getInsets().left + p * w, getHeight());
        }
    }

    private final ColumnTextArea text = new ColumnTextArea();

    public ScrollTextPane()
    {
        text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        text.setRows(8);
        setViewportView(text);
    }

    public ColumnTextArea getTextArea() { return text; }
    public ColumnTextArea getRulerModel() { return text; }
    public String getText() { return text.getText(); }
    public void setText(String s) { text.setText(s); }

    /** The width of a character of the text, one tick of the ruler. */
    public int getTickWidth()
    {
        return text.getCharWidth();
    }

    public void setRuler(ColumnRuler ruler)
    {
        setColumnHeaderView(ruler);
    }

    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        text.setEnabled(enabled);
    }
}
