// Stand-in for the component's BookFrame: a designer window on a book: the JBook shown, the
// results of reading its file, the parameters it is written with and the password to modify it,
// the messages of its loads, and whether its file type is one the designer marks. It runs the
// commands of its book that it knows (247: work the book out again), keeps the designer's window
// list and titles in step when it closes, and shows messages over itself.
package com.f1j.swing.designer;

import com.f1j.spreadsheet.BookImpl;
import com.f1j.spreadsheet.ReadResults;
import com.f1j.spreadsheet.WriteParams;
import com.f1j.swing.JBook;
import com.f1j.swing.tools.CommandHandler;
import com.f1j.swing.tools.CommandState;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

public class BookFrame extends DocumentFrame
{
    private final Designer designer;
    private final String name;
    JBook book;
    WriteParams params;
    ReadResults readResults;
    String password;
    Vector messages = new Vector();
    boolean fileTypeLabel;

    BookFrame(Designer designer, JBook book, ReadResults results, WriteParams params, String password)
    {
        super("");
        this.designer = designer;
        this.book = book != null ? book : new JBook(null, designer.getGroup());
        this.params = params != null ? params : new WriteParams();
        this.readResults = results != null ? results : new ReadResults(this.book.getBook());
        this.password = password;
        name = this.book.getFileName() != null ? this.book.getFileName() : "Book" + designer.nextDocId();
        setTitle(name);
        getContentPane().add(this.book, BorderLayout.CENTER);
        addInternalFrameListener(new InternalFrameAdapter()
        {
            public void internalFrameClosing(InternalFrameEvent e)
            {
                tryClose();
            }

            public void internalFrameActivated(InternalFrameEvent e)
            {
                onActivated();
            }
        });
    }

    String getBookName()
    {
        return name;
    }

    JBook getView()
    {
        return book;
    }

    JBook getSheet()
    {
        return book;
    }

    void beginUpdate() { book.getLock(); }
    void endUpdate() { book.releaseLock(); }

    /** The frame keeps no values of its own for the designer's value commands. */
    int getCommandValue(int id)
    {
        return 0;
    }

    /** The frame binds no keys of its own (the designer's key table runs its commands). */
    CommandHandler getHandler()
    {
        return null;
    }

    boolean handleCommand(int id, int index, Component requester)
    {
        if (id != 247)
            return false;
        book.refresh();
        return true;
    }

    boolean updateCommandState(CommandState state, Component item)
    {
        if (state.id != 247)
            return false;
        state.enabled = true;
        return true;
    }

    /** A command of the designer ran: the book shows what it changed. */
    void notifyCommand(int id)
    {
        book.repaint();
    }

    void onActivated()
    {
        book.childIsActive();
    }

    /** The parameters of the document changed (its passwords): it is to be saved again. */
    void applyDocumentChanges()
    {
        if (book.getBook() instanceof BookImpl)
            ((BookImpl) book.getBook()).setModified(true);
    }

    void markUnmodified()
    {
        if (book.getBook() instanceof BookImpl)
            ((BookImpl) book.getBook()).setModified(false);
    }

    void resetMessages()
    {
        messages.removeAllElements();
    }

    void showMessage(String message)
    {
        JOptionPane.showMessageDialog(this, message, designer.getApplicationName(), JOptionPane.INFORMATION_MESSAGE);
    }

    public boolean tryClose()
    {
        if (!super.tryClose())
            return false;
        designer.removeFrame(this);
        return true;
    }

    void close()
    {
        dispose();
        designer.removeFrame(this);
    }
}
