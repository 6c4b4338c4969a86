// Stand-in for the component's CustomTool: a tool of its own that an action handler may put in
// its menus; the chart's handler has none.
package com.f1j.swing.tools;

public class CustomTool
{
}
