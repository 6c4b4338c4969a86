// Stand-in for the component's ResourcePanel: a panel whose controls are made from their resource
// ids (see ComponentBuilder); strings is its builder, which also splits list resources.
package com.f1j.swing.tools;

import javax.swing.JPanel;

public class ResourcePanel extends JPanel
{
    public ComponentBuilder strings;
}
