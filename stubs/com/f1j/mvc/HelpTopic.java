// Stand-in for the component's HelpTopic: the help page a dialog's help button opens. The tree
// holds no help pages, so no dialog has one (see BaseDialog.getHelpTopic).
package com.f1j.mvc;

public class HelpTopic
{
}
