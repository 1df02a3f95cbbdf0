/*
 * Exception for SOAP failures; each constructor with arguments hands them unchanged to the
 * ApplicationException constructor of matching shape.
 */
package com.welrozo.xml.soap;

import com.welrozo.xngreditor.ApplicationException;

public class SoapException extends ApplicationException { 
	public SoapException() {
	}


	public SoapException(String reason) {
		super( reason);
	}


	public SoapException(String reason, String detail) {
		super( reason, detail);
	}


	public SoapException(Throwable t) {
		super( t);
	}


	public SoapException(String reason, Throwable t) {
		super( reason, t);
	}
}
