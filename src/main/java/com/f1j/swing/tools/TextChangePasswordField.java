package com.f1j.swing.tools;

import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Vector;

import javax.swing.JPasswordField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A text field that supports the TextListener interface to
 * allow for detection of changes in the document with higher level of abstraction
 * than Document Listeners
 *
 *	@see TextListener	 
 */

public class TextChangePasswordField extends JPasswordField
								implements DocumentListener {

	/**
	 * Text listeners are notified only while this is zero.
	 */
	private int suppressDepth;

	TextEvent textEvent;
    Vector textListeners;
	
	public TextChangePasswordField() {
		// Registers on the current document so every insert, removal or attribute change calls
		// fireTextChanged.
		getDocument().addDocumentListener(this);
	}

	public TextChangePasswordField(int columns) {
		super(columns);
		getDocument().addDocumentListener(this);
	}
	public void changedUpdate(DocumentEvent documentEvent) {
		fireTextChanged();
	}
	
	void fireTextChanged()  {
		if (suppressDepth == 0)  {
			// With no listener vector or an empty one, no listener is called. Each listener
			// receives the stored textEvent as is.
			if (textListeners != null && textListeners.size() > 0 )  {
				if (textEvent == null) textEvent = new TextEvent(this, TextEvent.TEXT_VALUE_CHANGED);
				for (int i = 0; i < textListeners.size(); i++ )  {
					if (textListeners.elementAt(i) != null)  {
						((TextListener)textListeners.elementAt(i)).textValueChanged(textEvent);
					}
				}
			}
		}
	}

	public void insertUpdate(DocumentEvent documentEvent) {
		fireTextChanged();
	}

	public void removeUpdate(DocumentEvent documentEvent) {
		fireTextChanged();
	}

}
