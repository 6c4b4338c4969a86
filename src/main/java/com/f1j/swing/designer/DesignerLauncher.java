package com.f1j.swing.designer;

import com.f1j.swing.JBook;

//	Delays opening first document until designer is finished starting; starts designer if it isn't already started.
public class DesignerLauncher implements Runnable
{
    protected JBook book;
    protected String[] args;
    
    public DesignerLauncher(JBook book, String[] args)
    {
        this.book = book;
        this.args = args;
    }
    
    public void run()
    {
        // Runs the launch either by creating the designer, deferring until startup is done, or
        // opening a document frame directly.
        if(Designer.instance == null)
        {
            // designer not started, start it now with a document
            new Designer(book, args);
        }
        else
        {
            // Before startup phase 2 the document cannot be added yet, so this task is queued and
            // run later.
            if(Designer.instance.startupPhase < 2)
            {
                // designer is still starting, add this to deferred list
                Designer.instance.addDeferredTask(this);
            }
            else
            {
                // designer is started, add document
                Designer.instance.createDocumentFrame(book, null, null, null);
                Designer.instance.requestFocus();
            }
        }
    }
}
