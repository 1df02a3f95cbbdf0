package com.welrozo.schema;

import java.util.Enumeration;
import java.util.Vector;

import org.exolab.castor.xml.schema.ElementDecl;
import org.exolab.castor.xml.schema.Group;
import org.exolab.castor.xml.schema.Order;
import org.exolab.castor.xml.schema.Schema;
import org.exolab.castor.xml.schema.Wildcard;

/**
 * A sequence, choice or all group of the schema, holding its elements, wildcards and nested
 * groups in declaration order.
 */
public abstract class ModelGroup2 extends ParticleGroup {
	private Group group = null;

	public ModelGroup2( SchemaIndex owner, ParticleGroup parent, Group group) {
		super( parent, group);

		this.group = group;

		// A group reference enumerates the content of the group it refers to.
		for ( Enumeration e = group.enumerate(); e.hasMoreElements();) {
			Object particle = e.nextElement();

			if ( particle instanceof ElementDecl) {
				addChild( new SchemaElement( owner, this, ( ElementDecl)particle));
			} else if ( particle instanceof Group) {
				addChild( create( owner, this, ( Group)particle));
			} else if ( particle instanceof Wildcard) {
				addChild( new WildcardParticle( this, ( Wildcard)particle));
			}
		}
	}

	/**
	 * Creates the group that matches the compositor of the Castor group.
	 */
	public static ModelGroup2 create( SchemaIndex owner, ParticleGroup parent, Group group) {
		Order order = group.getOrder();

		if ( order == Order.choice) {
			return new ChoiceModelGroup( owner, parent, group);
		} else if ( order == Order.all) {
			return new AllModelGroup( owner, parent, group);
		} else {
			return new SequenceModelGroup( owner, parent, group);
		}
	}

	/**
	 * The elements, wildcards and nested groups.
	 */
	public Vector getParticles() {
		return getChildren();
	}

	public Vector getGroups() {
		return collect( ModelGroup2.class);
	}

	public Vector getElements() {
		return collect( SchemaElement.class);
	}

	private Vector collect( Class type) {
		Vector result = new Vector();
		Vector children = getChildren();

		for ( int i = 0; i < children.size(); i++) {
			if ( type.isInstance( children.elementAt( i))) {
				result.addElement( children.elementAt( i));
			}
		}

		return result;
	}

	/**
	 * Returns "sequence", "choice" or "all".
	 */
	public abstract String getCompositorName();

	public String getIdAttribute() {
		return group.getId();
	}

	/**
	 * Returns the schema of the owning element, or null if there is no owning element.
	 */
	public Schema getSchema() {
		SchemaElement element = getOwnerElement();

		if ( element != null) {
			return element.getSchema();
		}

		return null;
	}
}
