package com.welrozo.schema;

import org.exolab.castor.xml.schema.Structure;

/**
 * Base class for a node in the schema tree, wrapping a Castor structure.
 * 
 */
public abstract class SchemaNode implements SchemaComponent2 {
	private Structure structure = null;
	private ParticleGroup parent = null;
	
	/**
	 * parent is null for a top-level node, which ends the upward searches.
	 */
	public SchemaNode( ParticleGroup parent, Structure structure) {
		this.structure = structure;
        this.parent = parent;
	}

    /**
     * Walks up the parents to the first SchemaElement.
     * 
     * @return the element that contains this particle, or null if there
     *         is none
     * @see com.welrozo.schema.SchemaElement
     */
    public SchemaElement getOwnerElement() {
        ParticleGroup parent = getParent();

        while ( parent != null && ( parent instanceof SchemaElement) == false) {
            parent = parent.getParent();
        }
            
        // Casting null is allowed, so a node without an enclosing element gets null.
        return ( SchemaElement)parent;
    }
    
    public ParticleGroup getParent() {
        return parent;
    }
    

    Structure getStructure() {
        return structure;
    }
        
    void setStructure( Structure structure) {
        this.structure = structure;
    }
        
    
    /**
     * Returns this node if it wraps the passed structure, otherwise
     * asks the parent.
     * 
     * @param structure the specific structure to find.
     */
    public SchemaComponent2 findByStructure( Structure structure) {
        // Compares by identity, not equals. The search moves only up through ancestors, never to
        // siblings or children.
        if ( structure == this.structure) {
            return this;
        } else if ( parent != null) {
            return parent.findByStructure( structure);
        }
        
        return null;
    }

    
	/**
	 * Produces one line per node, prefixed by the given indent.
	 */
	String describeWithIndent( String indent) {
		return indent+toString()+"\n"; 
	}
        
}
