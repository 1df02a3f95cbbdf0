package com.welrozo.xslt;

import com.icl.saxon.Context;
import com.icl.saxon.style.StyleElement;
import com.icl.saxon.style.XSLTemplate;

/**
 * Pairs a Saxon context with the stylesheet element being processed.
 */
public class ElementContext {
	Context context = null;
	StyleElement element = null;
	/**
	 * Stays null until setName is called.
	 */
	String name = null;
	boolean template = false;
	
	public ElementContext( Context context, StyleElement element) {
		this.context = context;
		this.element = element;
		
		// The template flag is derived only here; setElement leaves it unchanged, so call
		// setTemplate when swapping the element.
		if ( element instanceof XSLTemplate) {
			this.template = true;
		}
	}

	/**
	 * @return Returns the context.
	 */
	public Context getContext() {
		return context;
	}
	/**
	 * @param context The context to set.
	 */
	public void setContext(Context context) {
		this.context = context;
	}
	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name The name to set.
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @return Returns the template.
	 */
	public boolean isTemplate() {
		return template;
	}
	/**
	 * @param template The template to set.
	 */
	public void setTemplate(boolean template) {
		this.template = template;
	}
	/**
	 * @return Returns the element.
	 */
	public StyleElement getElement() {
		return element;
	}
	/**
	 * @param element The element to set.
	 */
	public void setElement(StyleElement element) {
		this.element = element;
	}
}
