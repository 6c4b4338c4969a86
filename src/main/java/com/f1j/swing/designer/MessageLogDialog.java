package com.f1j.swing.designer;

import com.f1j.swing.tools.TextAreaPanel;
import com.f1j.util.LogMessage;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

//	Dialog to display a list of debug/normal/error messages generated from operations on a Book or JBook.
class MessageLogDialog extends JDialog implements ActionListener, WindowListener
{
    // reference to the owner
    private Designer owner;
    
    // text-box to display previous messages
    private TextAreaPanel messageArea;
    
    // button to clear previous messages
    private JButton clearButton;
    
    // button to close the dialog
    private JButton closeButton;
    
    //	Default ctor.
    public MessageLogDialog(Designer owner)
    {
        super(owner, owner.getString(747), false);
        
        // set owner
        this.owner = owner;

        // get content pane
        Container contentPane = getContentPane();

        messageArea = new TextAreaPanel(8, 40);
        messageArea.getTextArea().setEditable(false);
        contentPane.add("Center", messageArea);

        // create and add the clear and close buttons
        JPanel buttonsPanel = new JPanel();
        closeButton = createButton(buttonsPanel, owner.getString(749));
        closeButton.setMnemonic(owner.resources.getMnemonic(749));
        clearButton = createButton(buttonsPanel, owner.getString(748));
        clearButton.setMnemonic(owner.resources.getMnemonic(748));
        contentPane.add("South", buttonsPanel);
        
        setResizable(true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        // set location and size
        Rectangle bnds = Designer.getSettings().getMessagesBounds();
        // A zero width means no bounds were saved, so a 400x300 dialog is centred on the owner,
        // kept at non-negative coordinates.
        if(bnds.width == 0)
        {
            Rectangle ownerBnds = owner.getBounds();
            setBounds(Math.max(ownerBnds.x + ownerBnds.width / 2 - 200, 0), Math.max(ownerBnds.y + ownerBnds.height / 2 - 150, 0), 400, 300);
        }
        else
        {
            setBounds(bnds);
        }

        // add window listener
        addWindowListener(this);
    }
    
    //	Invoked when an action occurs.
    public void actionPerformed(ActionEvent e)
    {
        // close button clicked
        if(e.getSource() == closeButton)
        {
            // save current dialog bounds
            Designer.getSettings().setMessagesBounds(getBounds());

            // and close
            dispose();
        }
        // clear button clicked
        else if(e.getSource() == clearButton)
        {
            // clear messages
            clearMessages();
        }
    }
    
    //	Creates a button to the specified container.
    JButton createButton(Container c, String text)
    {
        JButton b = new JButton(text);
        b.addActionListener(this);
        c.add("East", b);
        return b;
    }
    
    //	Appends a message type and message text to the specified string buffer.
    private void appendMessage(StringBuffer buffer, LogMessage message)
    {
        buffer.append('[');
        // The message type indexes typeStringIds, so types outside that table throw.
        buffer.append(owner.getString(LogMessage.typeStringIds[message.getType()]));
        buffer.append(']');
        buffer.append(' ');
        // Type 0 gets a short description, a colon and a separator line; type 1 gets a prefix
        // before the text.
        if(message.getType() == 0)
        {
            // add short error description
            buffer.append(owner.getString(750));
            buffer.append(':');
            buffer.append(' ');
            buffer.append(message.getText());
            buffer.append("\n==========================");
        }
        else if(message.getType() == 1)
        {
            // add prefix and message text
            buffer.append(owner.getString(751));
            buffer.append(message.getText());
        }
        else
        {
            // add message text
            buffer.append(message.getText());
        }
    }
    
    //	Clears all messages from message area.
    private void clearMessages()
    {
        // clear the messages visually
        messageArea.setText("");
        
        // Clearing also resets the messages of the selected frame, so they are not shown again.
        if(owner.getSelectedFrame() != null)
        {
            owner.getSelectedFrame().resetMessages();
        }
    }
    
    //	Overrides the Dialog.dispose() method to notify the owner.
    public void dispose()
    {
        // The owner is notified after disposal so it can drop its reference to this dialog.
        super.dispose();
        if(owner != null)
        {
            owner.clearDialog();
        }
    }
    
    //	Sets the specified vector containing message objects to display in the message area.
    public void setMessages(Vector messages)
    {
        // append all the messages to the string buffer
        StringBuffer s = new StringBuffer();
        if(messages != null)
        {
            // Messages are written newest first, assuming the vector holds the newest last.
            for(int i = messages.size()-1; i >= 0; i--)
            {
                appendMessage(s, (LogMessage) messages.elementAt(i));
                s.append('\n');
            }
        }

        // display messages
        messageArea.setText(s.toString());
    }
    
    //	Adds a message to the top of the list.
    public void addMessage(LogMessage message)
    {
        StringBuffer s = new StringBuffer();
        appendMessage(s, message);
        s.append('\n');
        // New messages are put before the existing text, keeping the newest at the top.
        s.append(messageArea.getText());

        // show message(s)
        messageArea.setText(s.toString());
    }
    
    //	Invoked when window is activated; do nothing.
    public void windowActivated(WindowEvent e)
    {
    }
    
    //	Called when window is closed; ignored.
    public void windowClosed(WindowEvent e)
    {
    }
    
    //	Called when window is closing; stores dialog bounds.
    public void windowClosing(WindowEvent e)
    {
        // keep track of dialog bounds
        Designer.getSettings().setMessagesBounds(getBounds());
    }
    
    //	Called when window is de-activated; ignored.
    public void windowDeactivated(WindowEvent e)
    {
    }
    
    //	Called when window is de-iconified; ignored.
    public void windowDeiconified(WindowEvent e)
    {
    }
    
    //	Called when window is iconified; ignored.
    public void windowIconified(WindowEvent e)
    {
    }
    
    //	Called when window is opened; ignored.
    public void windowOpened(WindowEvent e)
    {
    }
}
