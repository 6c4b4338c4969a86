// Stand-in for the component's RunList: the style runs of a text, each a start offset in the
// text and the attribute (a font) that applies from there on.
package com.f1j.paint;

public class RunList
{
    protected int[] m_starts = new int[0];
    protected Object[] m_attributes = new Object[0];
    protected int m_count;

    public int runCount()
    {
        return m_count;
    }

    public int getRunCount()
    {
        return m_count;
    }

    /**
     * True when both lists have the same runs: the same starts with equal attributes.
     */
    public boolean sameRuns(RunList other)
    {
        if (other == null || other.m_count != m_count)
            return false;
        for (int i = 0; i < m_count; i++)
        {
            if (m_starts[i] != other.m_starts[i])
                return false;
            Object a = m_attributes[i], b = other.m_attributes[i];
            if (a == null ? b != null : !a.equals(b))
                return false;
        }

        return true;
    }

    // ---------------------------------------------------------------- called by com.f1j.spreadsheet and com.f1j.ui

    /** The number of runs. */
    public int size()
    {
        return m_count;
    }

    public Object get(int i)
    {
        return m_attributes[i];
    }

    public void set(int i, Object attribute)
    {
        m_attributes[i] = attribute;
    }

    public FontSpec getFont(int i)
    {
        return (FontSpec) m_attributes[i];
    }

    public void setFont(int i, FontSpec font)
    {
        m_attributes[i] = font;
    }

    /** The start offset of run i in the text. */
    public int getStart(int i)
    {
        return m_starts[i];
    }

    /** Appends a run that starts at start (after the last one). */
    public void addRun(int start, Object attribute)
    {
        if (m_count == m_starts.length)
        {
            int[] starts = new int[m_count * 2 + 4];
            Object[] attributes = new Object[starts.length];
            System.arraycopy(m_starts, 0, starts, 0, m_count);
            System.arraycopy(m_attributes, 0, attributes, 0, m_count);
            m_starts = starts;
            m_attributes = attributes;
        }
        m_starts[m_count] = start;
        m_attributes[m_count++] = attribute;
    }

    /** Makes this list hold the same runs (the same attribute objects) as source. */
    public void copy(RunList source)
    {
        m_starts = source.m_starts.clone();
        m_attributes = source.m_attributes.clone();
        m_count = source.m_count;
    }

    /** The run that the character at index belongs to (the first run for an index before it). */
    public int findRun(int index)
    {
        int i = m_count - 1;
        while (i > 0 && m_starts[i] > index)
            i--;
        return Math.max(i, 0);
    }
}
