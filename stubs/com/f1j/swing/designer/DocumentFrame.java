// Stand-in for the component's DocumentFrame: a window of the designer's desktop showing one
// document; it may refuse to close (tryClose).
package com.f1j.swing.designer;

import java.beans.PropertyVetoException;

import javax.swing.JInternalFrame;

public class DocumentFrame extends JInternalFrame
{
    public DocumentFrame(String title)
    {
        super(title, true, true, true, true);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    }

    /** Closes the window; false where it stays open. */
    public boolean tryClose()
    {
        try
        {
            setClosed(true);
            return true;
        }
        catch (PropertyVetoException e)
        {
            return false;
        }
    }
}
