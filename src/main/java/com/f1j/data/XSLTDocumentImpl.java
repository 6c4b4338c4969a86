package com.f1j.data;

import com.f1j.spreadsheet.BookImpl;
import com.f1j.spreadsheet.UrlResolver;
import com.f1j.util.Obj;

import java.net.MalformedURLException;

import javax.xml.transform.Source;

/**
 * Holds XSLT data and reports back the style sheet properly.
 * 
 * 
 */
public class XSLTDocumentImpl implements XSLTDocument {


	/**
	 * Holds the log file path
	 *
	 */
	private String logFilePath;

	/**
	 * Starts with no source, so toSource returns null until a document or path is set.
	 */
	private short sourceType = eSourceNone;
	private StringBuffer document;
	private String documentPath;
	private XSLTSourceBuilder sourceBuilder;
	private BookImpl book;
	
  
	public XSLTDocumentImpl(BookImpl book){
		this.book = book;
	}

	  /**
	   * Convert the XSLTDocument to a javax.xml.transform.Source object.
	   */
	  public Source toSource(){
	  	// The builder is made once through mapper code 51. On failure it stays null and returns
	  	// null, so the next call tries again.
	  	if(sourceBuilder == null){
        try {
          sourceBuilder = (XSLTSourceBuilder)
              Obj.getMapperInstance((short) 51, new Object[]{this});
        } catch (Throwable t) {
	        return null;
        }
	  	}
	      return sourceBuilder.toStreamSource(book);
	  };

	/**
	 * Returns the document.
	 * @return StringBuffer
	 */
	public StringBuffer getDocument() {
		return document;
	}

	/**
	 * Returns the documentPath.
	 * @return String
	 */
	public String getDocumentPath() {
		return documentPath;
	}

	/**
	 * Returns the logFilePath.
	 * @return String
	 */
	public String getLogFilePath() {
		return logFilePath;
	}

	/**
	 * Returns the sourceType.
	 * @return short
	 */
	public short getSourceType() {
		return sourceType;
	}

	/**
	 * Sets the document.
	 * @param document The document to set
	 */
	public void setDocument(String document) {
		setDocument(new StringBuffer(document));
	}
	
	/**
	 * Sets the document.
	 * @param document The document to set
	 */
	public void setDocument(StringBuffer document) {
		sourceType = eSourceBuffer;
		this.document = document;
	}

	/**
	 * Sets the documentPath.
	 * @param documentPath The documentPath to set
	 */
	public void setDocumentPath(String documentPath) throws MalformedURLException {
		// Path and type are stored before resolving, so a MalformedURLException still leaves them
		// set.
		this.documentPath = documentPath;
		sourceType = eSourceURL;
		UrlResolver.resolve(book, documentPath);      
	}

	/**
	 * Sets the logFilePath.
	 * @param logFilePath The logFilePath to set
	 */
	public void setLogFilePath(String logFilePath) {
		this.logFilePath = logFilePath;
	}

	/**
	 * Sets the sourceType.
	 * @param sourceType The sourceType to set
	 */
	public void setSourceType(short sourceType) {
		// Changes only the flag. The stored document and path are kept, so switching back reuses
		// them.
		this.sourceType = sourceType;
	}

}
