package com.welrozo.xslt;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.TransformerException;

/**
 * Sends warnings, errors and fatal errors alike to the owner; a fatal error then ends the run.
 */
public class ErrorForwarder implements ErrorListener {
	XsltTransformer owner;
	
	public ErrorForwarder( XsltTransformer owner) {
		this.owner = owner;
	}
	
	public void error(TransformerException exception) throws TransformerException {
		owner.handleException( exception);		
	}
		
	public void warning(TransformerException exception) throws TransformerException {
		owner.handleException( exception);
	}
	
	public void fatalError(TransformerException exception) throws TransformerException {
		owner.handleException( exception);
		throw exception;
	}
}
