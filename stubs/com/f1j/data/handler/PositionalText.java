// Stand-in for the component's PositionalText handler: text whose fields start at fixed
// positions (characters from 0). In bleed mode it keeps the lines it reads as they are (the
// bleed text), as the wizard shows them above its ruler.
package com.f1j.data.handler;

import com.f1j.util.TextBuffer;

public class PositionalText extends Text
{
    private int[] positions = {0};
    private boolean bleedMode;
    private final TextBuffer bleedText = new TextBuffer();

    public int[] getDataPositions() { return positions.clone(); }
    public void setDataPositions(int[] p) { positions = p == null || p.length == 0 ? new int[] {0} : p.clone(); }

    public void setBleedMode(boolean b)
    {
        bleedMode = b;
        if (b)
            bleedText.setText("");
    }

    public TextBuffer getBleedText() { return bleedText; }

    protected void lineRead(String line)
    {
        if (bleedMode)
            bleedText.appendString(line + "\n");
    }

    protected String[] split(String line)
    {
        int[] p = positions;
        String[] fields = new String[p.length];
        for (int i = 0; i < p.length; i++)
        {
            int from = Math.min(p[i], line.length()), to = i + 1 < p.length ? Math.min(p[i + 1], line.length()) : line.length();
            fields[i] = line.substring(from, Math.max(from, to)).trim();
        }
        return fields;
    }
}
