package com.welrozo.schema.viewer;

import com.welrozo.schema.SchemaComponent;

import java.util.Enumeration;

public abstract class SchemaNode extends BaseNode {
	private SchemaComponent component = null;
	private SchemaNode parent = null;
	
	public SchemaNode( SchemaNode parent, SchemaComponent particle) {
		this.component = particle;
		this.parent = parent;
	}

	public SchemaComponent getComponent() {
		return component;
	}

	public SchemaNode findByComponent( SchemaComponent component) {
		Enumeration e = children();
		BaseNode child;
		
		if ( component == this.component) {
			return this;
		} else {
			while ( e.hasMoreElements()) {
				child = (BaseNode)e.nextElement();
	
				if ( child instanceof SchemaNode) {
					SchemaNode node = ((SchemaNode)child).findByComponent( component);
				
					if ( node != null) {
						return node;
					}
				}
			}
		}
		 
		return null;
	}
	
	public SchemaNode findInAncestors( SchemaComponent component) {
		if ( component == this.component) {
			return this;
		} else if ( parent != null) {
			return parent.findInAncestors( component);
		} else {
			return null;
		}
	}
}
