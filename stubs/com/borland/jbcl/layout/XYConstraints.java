// Stand-in for the absolute-position constraints of the com.borland.jbcl.layout library: the rectangle a
// component takes in an XYLayout.
package com.borland.jbcl.layout;

/**
 * Position and size of one component in an {@link XYLayout}. A width or height of zero or less
 * (the callers pass -1) means the component's preferred width or height.
 */
public class XYConstraints {
    final int x;
    final int y;
    final int width;
    final int height;

    public XYConstraints(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
