// Stand-in for the pane constraints of the com.borland.jbcl.layout library: where a component goes in a
// PaneLayout.
package com.borland.jbcl.layout;

/**
 * Names a component and says whose space it takes in a {@link PaneLayout}: the component named
 * splitComponentName gives up the share proportion (0..1) of its area, on the side position
 * ("Top", "Bottom", "Left" or "Right"). The position "Root" marks the first component, which
 * fills the container.
 */
public class PaneConstraints {
    final String name;
    final String splitComponentName;
    final String position;
    final float proportion;

    public PaneConstraints(String name, String splitComponentName, String position, float proportion) {
        this.name = name;
        this.splitComponentName = splitComponentName;
        this.position = position;
        this.proportion = proportion;
    }
}
