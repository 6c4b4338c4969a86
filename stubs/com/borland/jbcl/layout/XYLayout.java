// Stand-in for the absolute-position layout manager of the com.borland.jbcl.layout library: puts each
// component at the rectangle of its XYConstraints.
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

/**
 * Places every component at its {@link XYConstraints} rectangle, inside the container's insets.
 * The preferred size of the container is the one given by setWidth/setHeight; a dimension left
 * unset is taken from the right or bottom edge of the furthest component.
 */
public class XYLayout implements LayoutManager2 {
    private int width;
    private int height;
    private final Map<Component, XYConstraints> constraints = new HashMap<Component, XYConstraints>();

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void addLayoutComponent(Component comp, Object constraint) {
        if (!(constraint instanceof XYConstraints)) {
            throw new IllegalArgumentException("XYLayout needs XYConstraints, not " + constraint);
        }
        constraints.put(comp, (XYConstraints) constraint);
    }

    /** A bare name gives no rectangle, so it is refused like any other non-XYConstraints. */
    public void addLayoutComponent(String name, Component comp) {
        addLayoutComponent(comp, name);
    }

    public void removeLayoutComponent(Component comp) {
        constraints.remove(comp);
    }

    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            Insets insets = parent.getInsets();
            for (Component comp : parent.getComponents()) {
                XYConstraints c = constraints.get(comp);
                if (c != null) {
                    Dimension size = sizeOf(comp, c);
                    comp.setBounds(insets.left + c.x, insets.top + c.y, size.width, size.height);
                }
            }
        }
    }

    public Dimension preferredLayoutSize(Container parent) {
        synchronized (parent.getTreeLock()) {
            int w = width;
            int h = height;
            if (w <= 0 || h <= 0) {
                int right = 0;
                int bottom = 0;
                for (Component comp : parent.getComponents()) {
                    XYConstraints c = constraints.get(comp);
                    if (c != null) {
                        Dimension size = sizeOf(comp, c);
                        right = Math.max(right, c.x + size.width);
                        bottom = Math.max(bottom, c.y + size.height);
                    }
                }
                if (w <= 0) {
                    w = right;
                }
                if (h <= 0) {
                    h = bottom;
                }
            }
            Insets insets = parent.getInsets();
            return new Dimension(w + insets.left + insets.right, h + insets.top + insets.bottom);
        }
    }

    /** Components are not squeezed or moved, so the smallest size is the preferred one. */
    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    public Dimension maximumLayoutSize(Container parent) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public float getLayoutAlignmentX(Container parent) {
        return 0.5f;
    }

    public float getLayoutAlignmentY(Container parent) {
        return 0.5f;
    }

    /** Sizes are worked out afresh on each call, so there is nothing cached to drop. */
    public void invalidateLayout(Container parent) {
    }

    private static Dimension sizeOf(Component comp, XYConstraints c) {
        if (c.width > 0 && c.height > 0) {
            return new Dimension(c.width, c.height);
        }
        Dimension preferred = comp.getPreferredSize();
        return new Dimension(c.width > 0 ? c.width : preferred.width,
                             c.height > 0 ? c.height : preferred.height);
    }
}
