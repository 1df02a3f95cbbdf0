/*
 * Pairs a com.icl.saxon evaluation Context with the style element being run, plus an optional name
 * that stays null until setName. The constructor marks the frame as a template frame when the
 * element is an XSLTemplate.
 */
package com.welrozo.xslt;

import com.icl.saxon.Context;
import com.icl.saxon.style.StyleElement;
import com.icl.saxon.style.XSLTemplate;

public class TemplateFrame {
	Context context = null;
	StyleElement styleElement = null;
	String name = null;
	boolean template = false;
	
	public TemplateFrame( Context context, StyleElement element) {
		this.context = context;
		this.styleElement = element;
		
		// Any other style element, or null, leaves template false; setTemplate can still change
		// the flag later.
		if ( element instanceof XSLTemplate) {
			template = true;
		}
	}

	public Context getContext() {
		return context;
	}

	public void setContext( Context context) {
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
