/*
 * Records, rather than throws, the latest SAX parse problem whose severity reaches a threshold, so
 * the caller can rethrow or inspect it after parsing. Each qualifying report overwrites the one
 * before, and fatal errors are kept whatever the threshold.
 */
package com.welrozo.xml.declaration;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

class ErrorCollector implements ErrorHandler 
{
	public static final int LEVEL_WARNING = 0;
	public static final int LEVEL_ERROR = 1;
	public static final int LEVEL_FATAL = 2;
	
	private SAXParseException pending = null;
	/**
	 * By default only fatal errors are kept; warnings and errors are dropped.
	 */
	private int threshold = LEVEL_FATAL;
	
	public ErrorCollector( int threshold)
	{
		this.threshold = threshold;
	}
	
	public ErrorCollector()
	{
	}
	
	public void clear()
	{
		pending = null;	
	}
	
	public void rethrowPending() throws SAXParseException
	{
		if ( pending != null)
		{
			SAXParseException pending = this.pending;
			// Cleared before throwing so a second call does not rethrow the same exception.
			this.pending = null;

			throw pending;
		}		
	}
	
	public SAXParseException takePending()
	{
		SAXParseException pending = this.pending;
		this.pending = null;

		return pending;
	}
	
	/**
	 * @see org.xml.sax.ErrorHandler#warning(SAXParseException)
	 */
	public void warning( SAXParseException e)
	{
		if ( threshold <= LEVEL_WARNING)
		{
			this.pending = e;
		}
	}
	/**
	 * @see org.xml.sax.ErrorHandler#error(SAXParseException)
	 */
	public void error( SAXParseException e)
	{
		if ( threshold <= LEVEL_ERROR)
		{
			this.pending = e;
		}
	}

	/**
	 * @see org.xml.sax.ErrorHandler#fatalError(SAXParseException)
	 */
	public void fatalError( SAXParseException e)
	{
		this.pending = e;
	}
}
