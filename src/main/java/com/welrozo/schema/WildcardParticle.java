package com.welrozo.schema;

import java.util.Enumeration;

import org.exolab.castor.xml.schema.Schema;
import org.exolab.castor.xml.schema.Wildcard;

/**
 * Represents a wildcard schema particle. Provides the set of
 * allowed namespaces and the process contents mode.
 * 
 */
public class WildcardParticle extends ParticleGroup {
	
	public final static String PROCESS_LAX = "lax"; 
    public final static String PROCESS_SKIP = "skip"; 
    public final static String PROCESS_STRICT = "strict"; 

	private Wildcard wildcard = null;
		
	/**
	 * Creates a wildcard representation.
	 * @param parent the enclosing particle group
	 * @param wildcard the Castor wildcard
	 */
	public WildcardParticle( ParticleGroup parent, Wildcard wildcard) {
		super( parent, wildcard);
		
		this.wildcard = wildcard;
	}

    public Enumeration getNamespaces() {
    	return wildcard.getNamespaces();
    }
    
    /**
     * Any value other than lax or skip, including none, is reported as strict.
     */
    public String getProcessContents() {
    	String process = PROCESS_STRICT; 
    	
    	String value = wildcard.getProcessContent();
    	
   		if ( PROCESS_LAX.equals( value)) {
   			process = PROCESS_LAX; 
   		} else if ( PROCESS_SKIP.equals( value)) {
   			process = PROCESS_SKIP; 
   		}

    	return process;
    }

    /**
     * Castor 1.0 keeps no id for a wildcard, so there is none to report.
     */
    public String getIdAttribute() {
    	return null;
    }
    
    
	/**
	 * @see com.welrozo.schema.ParticleGroup#toString()
	 */
	public String toString() {
		// Appends a marker to the occurrence range, for example "[0..*] (E*) ".
		return super.toString()+" (E*) ";
	}

	
    /**
     * Returns the schema of the owning element, or null if there is
     * no owning element.
     * 
	 * @see com.welrozo.schema.SchemaElement#getSchema()
     */
    public Schema getSchema() {
        ParticleGroup parent = getParent();

        // Steps past enclosing model groups to the nearest SchemaElement. This is the same walk as
        // SchemaNode.getOwnerElement.
        while ( parent != null && ( parent instanceof SchemaElement) == false) {
            parent = parent.getParent();
        }
            
        if ( parent != null) {
            return ( ( SchemaElement)parent).getSchema();
        }

        return null;
    }
	
	Wildcard getWildcard() {
		return wildcard;
	}
}
