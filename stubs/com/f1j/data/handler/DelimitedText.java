// Stand-in for the component's DelimitedText handler: text whose fields are separated by
// delimiter characters (consecutive ones as one, or not), a field quoted by the text qualifier
// (0: none) holding delimiters of its own.
package com.f1j.data.handler;

import java.util.ArrayList;
import java.util.List;

public class DelimitedText extends Text
{
    private String delimiters = "\t";
    private char textQualifier = '"';
    private boolean consecutiveAsOne;

    public String getDelimiters() { return delimiters; }
    public void setDelimiters(String d) { delimiters = d == null ? "" : d; }
    public char getTextQualifier() { return textQualifier; }
    public void setTextQualifier(char q) { textQualifier = q; }
    public boolean isTreatConsecutiveDelimitersAsOne() { return consecutiveAsOne; }
    public void setTreatConsecutiveDelimitersAsOne(boolean b) { consecutiveAsOne = b; }

    protected String[] split(String line)
    {
        List<String> fields = new ArrayList<>();
        StringBuilder f = new StringBuilder();
        boolean quoted = false, lastWasDelimiter = false;
        for (int i = 0; i < line.length(); i++)
        {
            char c = line.charAt(i);
            if (textQualifier != 0 && c == textQualifier)
                quoted = !quoted;
            else if (!quoted && delimiters.indexOf(c) >= 0)
            {
                if (!(consecutiveAsOne && lastWasDelimiter))
                {
                    fields.add(f.toString());
                    f.setLength(0);
                }
                lastWasDelimiter = true;
                continue;
            }
            else
                f.append(c);
            lastWasDelimiter = false;
        }
        fields.add(f.toString());
        return fields.toArray(new String[0]);
    }
}
