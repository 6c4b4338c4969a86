/*
 * Text buffer that also carries an optional RunList of style runs. contentEquals and
 * contentEqualsString compare characters only, while equals also requires the runs to match.
 */
package com.f1j.util;

import com.f1j.paint.RunList;

public class FormattedString extends TextBuffer
{
    public RunList style;

    public FormattedString()
    {
    }

    public FormattedString(int capacity)
    {
        super(capacity);
    }

    public FormattedString(TextBuffer src, RunList attributes)
    {
        super(src);
        style = attributes;
    }

    public boolean contentEquals(TextBuffer tb)
    {
        return super.contentEquals(tb);
    }

    public boolean equals(Object o)
    {
        if (o instanceof TextBuffer)
        {
            TextBuffer tb = (TextBuffer) o;

            RunList spans = tb.getAttributes();

            boolean z2;

            // The other side has no run list, so this one matches only with a null style or one of
            // zero runs; otherwise both lists must pass sameRuns before the characters are
            // compared.
            if (spans == null)
            {
                if (style == null || style.runCount() == 0)
                {
                    return super.contentEquals(tb);
                }
                z2 = false;
            }
            else if (style == null)
            {
                return false;
            }
            else
            {
                z2 = style.sameRuns(spans);

                if (z2)
                {
                    return super.contentEquals(tb);
                }

                z2 = false;
            }

            if (z2 == false)
            {
                return false;
            }

            return super.contentEquals(tb);
        }
        return false;
    }

    public boolean contentEqualsString(String s)
    {
        return super.contentEqualsString(s);
    }

    public RunList getAttributes()
    {
        return style;
    }

    public int hashCode()
    {
        // Only the run count, shifted into the top byte, is mixed in, not the runs themselves.
        int attrHash = (style == null) ? 0 : style.runCount() << 24;

        return super.hashCode() ^ attrHash;
    }

    public void setAttributes(RunList attributes)
    {
        style = attributes;
    }
}
