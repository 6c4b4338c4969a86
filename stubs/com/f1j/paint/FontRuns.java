// Stand-in for the component's FontRuns: the font runs of a text as FontSpecs (a RunList whose
// attributes are fonts), with the default font that applies where a text has no runs.
package com.f1j.paint;

public class FontRuns extends RunList
{
    public static final FontSpec DEFAULT = new FontSpec("Arial", 200, false, false);

    /**
     * The runs of list as FontRuns (the same runs, the same font objects); null for null.
     */
    public static FontRuns of(RunList list)
    {
        if (list == null || list instanceof FontRuns)
            return (FontRuns) list;
        FontRuns runs = new FontRuns();
        runs.copy(list);
        return runs;
    }

    public int getCount()
    {
        return size();
    }
}
