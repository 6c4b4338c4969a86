// Stand-in for the component's GroupPanel: a FormPanel grouping controls without a title, e.g.
// the radio buttons of one choice.
package com.f1j.swing.tools;

public class GroupPanel extends FormPanel
{
}
