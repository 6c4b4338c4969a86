// Stand-in for the component's RegionList: a region made of rectangles (Insets, right and bottom
// exclusive): reset to a bounding rectangle, then rectangles are added to and cut out of it; the
// rectangles left cover the region without overlapping.
package com.f1j.paint;

import java.util.ArrayList;
import java.util.List;

public class RegionList
{
    private final Insets bounds = new Insets();
    private final List<Insets> rects = new ArrayList<>();

    private static Insets rect(int left, int top, int right, int bottom)
    {
        Insets r = new Insets();
        r.setEdges(left, top, right, bottom);
        return r;
    }

    /** Empties the region; what is added later is clipped to these bounds. */
    public void reset(int left, int top, int right, int bottom)
    {
        bounds.setEdges(left, top, right, bottom);
        rects.clear();
    }

    public void add(int left, int top, int right, int bottom)
    {
        left = Math.max(left, bounds.left);
        top = Math.max(top, bounds.top);
        right = Math.min(right, bounds.right);
        bottom = Math.min(bottom, bounds.bottom);
        if (left >= right || top >= bottom)
            return;
        // cut the new rectangle out of what is there, then add it whole
        subtract(left, top, right, bottom);
        rects.add(rect(left, top, right, bottom));
    }

    public void subtract(int left, int top, int right, int bottom)
    {
        Insets cut = rect(left, top, right, bottom);
        List<Insets> result = new ArrayList<>();
        for (Insets r : rects)
        {
            if (!r.intersects(cut))
            {
                result.add(r);
                continue;
            }
            // the parts of r above, below, left and right of the cut
            if (r.top < cut.top)
                result.add(rect(r.left, r.top, r.right, cut.top));
            if (cut.bottom < r.bottom)
                result.add(rect(r.left, cut.bottom, r.right, r.bottom));
            int t = Math.max(r.top, cut.top), b = Math.min(r.bottom, cut.bottom);
            if (r.left < cut.left)
                result.add(rect(r.left, t, cut.left, b));
            if (cut.right < r.right)
                result.add(rect(cut.right, t, r.right, b));
        }
        rects.clear();
        rects.addAll(result);
    }

    public int count()
    {
        return rects.size();
    }

    public Insets get(int i)
    {
        return rects.get(i);
    }
}
