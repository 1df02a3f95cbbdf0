/*
 * Wraps a failed parse in one record holding the exception, a type code, its message and, for SAX
 * errors, the line, column and system id. I/O errors keep line and column at -1 and systemId null.
 * SAX errors take their type code from the caller.
 */
package com.welrozo.xml;

import java.io.IOException;
import java.net.URLDecoder;

import org.xml.sax.SAXParseException;

public class ParseError {
	public static final int TYPE_UNKNOWN = 0;
	public static final int TYPE_IO = 1;
	public static final int TYPE_SAX = 2;
	
	private Exception exception = null;
	private int type = TYPE_UNKNOWN;
	private String message = null;
	private int line = -1;
	private int column = -1;
	
	private String systemId = null;
	
	public ParseError( IOException exception) {
		this.exception = exception;
		
		this.type = TYPE_IO;
		this.message = exception.getMessage();
	}
	
	public ParseError( SAXParseException exception, int type) {
		this.exception = exception;
		this.type = type;
		this.message = exception.getMessage();
		this.line = exception.getLineNumber();
		this.column = exception.getColumnNumber();
		
		// The system id is URL-decoded as UTF-8 so that escapes such as %20 appear as plain
		// characters. Any exception while decoding leaves systemId null instead of failing
		// construction.
		try {
			this.systemId = URLDecoder.decode( exception.getSystemId(), "UTF-8");
		} catch (Exception e) {
			this.systemId = null;
		}
	}
	
	public int getType() {
		return type;
	}
	
	public int getLine() {
		return line;
	}
	
	public String getSystemId() {
		return systemId;
	}
	
	public int getColumn() {
		return column;
	}
	
	public String getMessage() {
		return message;
	}
	
	public Exception getException() {
		return exception;
	}
	
	
	/**
	 * Builds text such as "Ln 12 Col 5 - message"; an I/O error reads "Ln -1 Col -1 - message".
	 */
	public String 
	toString() {
		StringBuffer sb = new StringBuffer();
		
		sb.append( "Ln ");
		sb.append( getLine());
		sb.append( " Col ");
		sb.append( getColumn());
		sb.append( " - ");
		sb.append( getMessage());
		
		return sb.toString();
	}

}
