package com.welrozo.schema;

import java.util.Vector;

import org.exolab.castor.xml.schema.Particle;
import org.exolab.castor.xml.schema.Structure;

/**
 * Base class for particles like elements, wildcards and model
 * groups that have children and min/max occurrences.
 * 
 */
public abstract class ParticleGroup extends SchemaNode {
	private Vector children = null;
	private Particle particle = null;

	private ParticleGroup enclosing = null;
	
		
	public ParticleGroup( ParticleGroup parent, Particle particle) {
		super( parent, particle);

		this.particle = particle;
		this.enclosing = parent;
		
		children = new Vector();
	}
		
	public void addChild( ParticleGroup child) {
		children.addElement( child);
	}
	
	/**
	 * Returns the live Vector, so changes made by the caller alter this group.
	 */
	public Vector getChildren() {
		return children;
	}
	
    /**
     * Looks for the passed in structure as a child of this
     * particle group. If no structure can be found then returns
     * null.
     * 
     * @param structure the structure to find in the group
     * @return the child that represents this structure, or null
     *         if it can't be found.
     */
    public SchemaNode findChild( Structure structure) {
        // Compares by identity. This group is checked first, then its children depth-first, and
        // the first match in child order wins. Children that are not groups are matched only on
        // their own structure.
        if ( particle == structure) {
            return this;
        }

        Vector children = getChildren();
        
        for ( int i = 0; i < children.size(); i++) {
            SchemaNode child = ( SchemaNode)children.elementAt( i);
            
            if ( child instanceof ParticleGroup) {
                SchemaNode childChild = ( ( ParticleGroup)child).findChild( structure);
                
                if ( childChild != null) {
                    return childChild;
                }
            } else if ( child.getStructure() == structure) {
                return child;
            }
        }
        
        return null; 
    }

	
	public int getMaxOccurs() {
		return particle.getMaxOccurs();
	}
	
	public int getMinOccurs() {
		return particle.getMinOccurs();
	}
	
	public String toString() {
		int minOccurs = getMinOccurs();
		int maxOccurs = getMaxOccurs();
		
		// A maxOccurs of -1 prints as "*". For example min 0, max -1 gives "[0..*]", and min 1,
		// max 3 gives "[1..3]".
		return "["+minOccurs+".."+(maxOccurs == -1 ? "*" : (""+maxOccurs))+"]";
	}
}
