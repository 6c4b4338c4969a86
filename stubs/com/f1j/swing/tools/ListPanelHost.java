// Stand-in for the component's ListPanelHost: what a ComponentBuilder builds its controls into: a
// container (its content pane, with an optional header, footer and side component), the listener
// of its controls' events, its Group, and its factory hook, which makes the controls
// that are its own (null: the builder makes a control of the template item's kind).
package com.f1j.swing.tools;

import com.f1j.util.ComponentSpec;
import com.f1j.util.Group;

import java.awt.Container;
import java.util.EventListener;

import javax.swing.JComponent;

public interface ListPanelHost
{
    Container getContentPane();
    JComponent getHeader();
    JComponent getFooter();
    JComponent getSideComponent();
    EventListener getEventListener();
    Group getGroup();
    JComponent createComponent(ComponentSpec spec);
}
