package com.f1j.data;

import java.net.MalformedURLException;

/**
 * Container for a stylesheet to use with the XML paste type.  Stores XSLT document information.
 *
 */
public interface XSLTDocument {


	/**
	 * setDocument switches the type to eSourceBuffer and setDocumentPath to eSourceURL.
	 * eSourceNone is the starting type.
	 */
	short eSourceNone	 = 0;
	short eSourceBuffer = 1;
	short eSourceURL    = 2;

	StringBuffer getDocument();

	String getDocumentPath();

	String getLogFilePath();

	short getSourceType();

	void setDocument(String string);

	void setDocument(StringBuffer doc);

	void setDocumentPath(String documentPath) throws MalformedURLException;

	void setLogFilePath(String logFilePath);

	void setSourceType(short sourceType);

}
