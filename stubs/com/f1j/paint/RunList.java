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
}
