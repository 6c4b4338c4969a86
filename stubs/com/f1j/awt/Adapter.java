// Stand-in for the component's awt Adapter: the Adapter of a Swing component of the component's
// own (a JChart, a JBook, a list panel): the view adapter hosted in that component, with the
// component's Group (null where none could be made, see README "Known limits").
package com.f1j.awt;

import com.f1j.util.Group;

import javax.swing.JComponent;

public class Adapter extends com.f1j.mvc.Adapter
{
    public Adapter(JComponent container, Group group)
    {
        super(container, group);
    }
}
