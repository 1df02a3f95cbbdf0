/*
 * Holds one template stack frame's Xalan element, a name copied from its node name, and a flag
 * that is true when the element is an ElemTemplate; setters can overwrite each later.
 */
package com.welrozo.xslt;

import org.apache.xalan.templates.ElemTemplate;
import org.apache.xalan.templates.ElemTemplateElement;

/**
 * A class for storing the information required for a template stack
 * frame.
 */
public class TemplateNodeInfo {
	ElemTemplateElement 	element = null;
	String					name = null;
	boolean					template = false;

	/**
	 * The element must not be null, because its node name is read at once; the template flag stays
	 * false for any other element type.
	 */
	public TemplateNodeInfo( ElemTemplateElement element) {
		this.element = element;
		this.name = element.getNodeName();
		if (element instanceof ElemTemplate) {
			template = true;
		}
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
	
	public ElemTemplateElement getElement() {
		return element;
	}
	
	public void setElement( ElemTemplateElement element) {
		this.element = element;
	}
}
