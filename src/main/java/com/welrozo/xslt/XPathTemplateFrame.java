/*
 * Pairs a net.sf.saxon XPathContext with the style element being run, plus an optional name that
 * stays null until setName. The constructor marks the frame as a template frame when the element
 * is an XSLTemplate.
 */
package com.welrozo.xslt;

import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.style.StyleElement;
import net.sf.saxon.style.XSLTemplate;

public class XPathTemplateFrame {
	XPathContext context = null;
	StyleElement styleElement = null;
	String name = null;
	boolean template = false;
	
	public XPathTemplateFrame( XPathContext context, StyleElement element) {
		this.context = context;
		this.styleElement = element;
		
		// Any other style element, or null, leaves template false; setTemplate can still change
		// the flag later.
		if ( element instanceof XSLTemplate) {
			template = true;
		}
	}

	public XPathContext getContext() {
		return context;
	}

	public void setContext( XPathContext context) {
		this.context = context;
	}

	public String getName() {
		return name;
	}

	public void setName( String name) {
		this.name = name;
	}

	public boolean isTemplate() {
		return template;
	}

	public void setTemplate( boolean template) {
		this.template = template;
	}

	public StyleElement getStyleElement() {
		return styleElement;
	}

	public void setStyleElement( StyleElement styleElement) {
		this.styleElement = styleElement;
	}

}
