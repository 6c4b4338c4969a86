/*
 * Provides a tabbed options dialog with six pages in a fixed order and the help button hidden. The
 * last selected tab index lives in a static field, so getSelectedPage returns it to every later
 * instance.
 */
package com.f1j.swing.designer;

class OptionsDialog extends OptionsDialogBase
{
    /**
     * The field is static, so the value outlives each dialog instance and is shared by all of
     * them.
     */
    private static int    selectedPage = 0;

    public OptionsDialog(Designer designer)
    {
        super(designer, true, 206);

        // The order of these calls fixes the tab indices stored in selectedPage; 0 is the
        // look-and-feel page.
        addPage(new LookAndFeelPage(this));
        addPage(new GeneralOptionsPage(this));
        addPage(new CalculationOptionsPage(this));
        addPage(new LanguagePage(this));
        addPage(new DisplayOptionsPage(this));
        addPage(new PathsOptionsPage(this));
    }

    protected int getSelectedPage()
    {
        return selectedPage;
    }

    protected void initComponents()
    {
        super.initComponents();

        getHelpButton().setVisible(false);
    }

    protected void setSelectedPage(int pageIndex)
    {
        OptionsDialog.selectedPage = pageIndex;
    }
}
