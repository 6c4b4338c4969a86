// Stand-in for the component's GroupBox: a titled FormPanel grouping controls (its title is the
// resource text of its id).
package com.f1j.swing.tools;

import javax.swing.BorderFactory;

public class GroupBox extends FormPanel
{
    public GroupBox(String title)
    {
        setBorder(BorderFactory.createTitledBorder(title));
    }
}
