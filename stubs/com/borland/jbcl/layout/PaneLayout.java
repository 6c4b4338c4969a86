// Stand-in for the pane layout manager of the com.borland.jbcl.layout library: components split each
// other's space by proportion.
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;

/**
 * Lays components out as a tree of splits. The first component fills the container; each later
 * one takes its proportion of the named component's area on the named side, and that component
 * keeps the rest. A pane whose component is hidden, or has been removed, gives its space to the
 * other side of its split. A component added again under a name already in the tree (as
 * Container.add does when a component is re-added: remove, then add) goes back into its old pane.
 */
public class PaneLayout implements LayoutManager2 {
    private Pane root;

    /** A leaf holds one named component; a split holds the added pane and the pane it split. */
    private static class Pane {
        String name;
        Component component;
        String position;
        float proportion;
        Pane added;
        Pane rest;

        Pane(String name, Component component) {
            this.name = name;
            this.component = component;
        }

        boolean isLeaf() {
            return added == null;
        }

        boolean isShown() {
            if (isLeaf()) {
                return component != null && component.isVisible();
            }
            return added.isShown() || rest.isShown();
        }

        boolean isVertical() {
            return position.equalsIgnoreCase("Top") || position.equalsIgnoreCase("Bottom");
        }
    }

    public void addLayoutComponent(Component comp, Object constraints) {
        if (!(constraints instanceof PaneConstraints)) {
            throw new IllegalArgumentException("PaneLayout needs PaneConstraints, not " + constraints);
        }
        PaneConstraints c = (PaneConstraints) constraints;
        Pane own = find(root, c.name);
        if (own != null) {
            own.component = comp;
            return;
        }
        if (root == null) {
            root = new Pane(c.name, comp);
            return;
        }
        String p = c.position;
        if (!(p.equalsIgnoreCase("Top") || p.equalsIgnoreCase("Bottom")
              || p.equalsIgnoreCase("Left") || p.equalsIgnoreCase("Right"))) {
            throw new IllegalArgumentException("Bad PaneLayout position: " + p);
        }
        Pane target = find(root, c.splitComponentName);
        if (target == null) {
            throw new IllegalArgumentException("No pane named " + c.splitComponentName);
        }
        // The leaf turns into the split; its component moves down into the split's other side.
        target.rest = new Pane(target.name, target.component);
        target.added = new Pane(c.name, comp);
        target.name = null;
        target.component = null;
        target.position = p;
        target.proportion = c.proportion;
    }

    /** A bare name says nothing about where the component goes, so it is refused. */
    public void addLayoutComponent(String name, Component comp) {
        addLayoutComponent(comp, name);
    }

    /** The pane stays in the tree, empty, so a component put back under its name returns to it. */
    public void removeLayoutComponent(Component comp) {
        Pane pane = find(root, comp);
        if (pane != null) {
            pane.component = null;
        }
    }

    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            if (root == null) {
                return;
            }
            Insets insets = parent.getInsets();
            layout(root, insets.left, insets.top,
                   parent.getWidth() - insets.left - insets.right,
                   parent.getHeight() - insets.top - insets.bottom);
        }
    }

    public Dimension preferredLayoutSize(Container parent) {
        synchronized (parent.getTreeLock()) {
            return withInsets(parent, size(root, false));
        }
    }

    public Dimension minimumLayoutSize(Container parent) {
        synchronized (parent.getTreeLock()) {
            return withInsets(parent, size(root, true));
        }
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

    private static Pane find(Pane pane, String name) {
        if (pane == null) {
            return null;
        }
        if (pane.isLeaf()) {
            return name.equals(pane.name) ? pane : null;
        }
        Pane found = find(pane.added, name);
        return found != null ? found : find(pane.rest, name);
    }

    private static Pane find(Pane pane, Component comp) {
        if (pane == null) {
            return null;
        }
        if (pane.isLeaf()) {
            return pane.component == comp ? pane : null;
        }
        Pane found = find(pane.added, comp);
        return found != null ? found : find(pane.rest, comp);
    }

    private static void layout(Pane pane, int x, int y, int w, int h) {
        if (pane.isLeaf()) {
            if (pane.component != null) {
                pane.component.setBounds(x, y, w, h);
            }
            return;
        }
        if (!pane.added.isShown()) {
            layout(pane.rest, x, y, w, h);
            return;
        }
        if (!pane.rest.isShown()) {
            layout(pane.added, x, y, w, h);
            return;
        }
        if (pane.isVertical()) {
            int share = Math.round(h * pane.proportion);
            if (pane.position.equalsIgnoreCase("Top")) {
                layout(pane.added, x, y, w, share);
                layout(pane.rest, x, y + share, w, h - share);
            } else {
                layout(pane.rest, x, y, w, h - share);
                layout(pane.added, x, y + h - share, w, share);
            }
        } else {
            int share = Math.round(w * pane.proportion);
            if (pane.position.equalsIgnoreCase("Left")) {
                layout(pane.added, x, y, share, h);
                layout(pane.rest, x + share, y, w - share, h);
            } else {
                layout(pane.rest, x, y, w - share, h);
                layout(pane.added, x + w - share, y, share, h);
            }
        }
    }

    /**
     * The smallest size at which every shown pane gets its component's preferred (or minimum)
     * size, given that each split divides its space by its proportion.
     */
    private static Dimension size(Pane pane, boolean minimum) {
        if (pane == null || !pane.isShown()) {
            return new Dimension(0, 0);
        }
        if (pane.isLeaf()) {
            return minimum ? pane.component.getMinimumSize() : pane.component.getPreferredSize();
        }
        if (!pane.added.isShown()) {
            return size(pane.rest, minimum);
        }
        if (!pane.rest.isShown()) {
            return size(pane.added, minimum);
        }
        Dimension a = size(pane.added, minimum);
        Dimension r = size(pane.rest, minimum);
        float p = pane.proportion;
        if (pane.isVertical()) {
            return new Dimension(Math.max(a.width, r.width),
                                 (int) Math.ceil(Math.max(a.height / p, r.height / (1 - p))));
        }
        return new Dimension((int) Math.ceil(Math.max(a.width / p, r.width / (1 - p))),
                             Math.max(a.height, r.height));
    }

    private static Dimension withInsets(Container parent, Dimension d) {
        Insets insets = parent.getInsets();
        return new Dimension(d.width + insets.left + insets.right, d.height + insets.top + insets.bottom);
    }
}
