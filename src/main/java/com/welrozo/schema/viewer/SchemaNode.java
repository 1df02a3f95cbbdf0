/*
 * Tree node tied to one schema component, with two searches. One goes downward through the Swing
 * child list to find the node for a component, and the other goes upward through a parent
 * reference that the constructor stores separately.
 */
package com.welrozo.schema.viewer;

import com.welrozo.schema.SchemaComponent2;

import java.util.Enumeration;

public abstract class SchemaNode extends BaseNode {
	private SchemaComponent2 component = null;
	/**
	 * Kept apart from the Swing tree parent, and used only by findInAncestors, so it follows
	 * whatever parent the creator passed in.
	 */
	private SchemaNode parent = null;
	
	public SchemaNode( SchemaNode parent, SchemaComponent2 particle) {
		this.component = particle;
		this.parent = parent;
	}

	public SchemaComponent2 getComponent() {
		return component;
	}

	/**
	 * Depth-first search that compares components by identity and returns the first match in child
	 * order. Children that are not SchemaNodes are skipped, and null is returned if nothing
	 * matches.
	 */
	public SchemaNode findByComponent( SchemaComponent2 component) {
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
	
	/**
	 * Climbs the stored parent chain by identity, and returns null after passing the node whose
	 * parent is null.
	 */
	public SchemaNode findInAncestors( SchemaComponent2 component) {
		if ( component == this.component) {
			return this;
		} else if ( parent != null) {
			return parent.findInAncestors( component);
		} else {
			return null;
		}
	}
}
