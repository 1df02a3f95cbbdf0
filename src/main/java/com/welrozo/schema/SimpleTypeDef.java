package com.welrozo.schema;

import java.util.Enumeration;
import java.util.Vector;

import org.exolab.castor.xml.schema.Facet;
import org.exolab.castor.xml.schema.SimpleType;
import org.exolab.castor.xml.schema.XMLType;

/**
 * This class represents a simpleType from the schema.
 *
 */
public class SimpleTypeDef extends SchemaComponent {
	public static final String ANY_FINAL						= "#all";
	public static final String LIST_FINAL						= "list";
	public static final String UNION_FINAL						= "union";
	public static final String RESTRICTION_FINAL				= "restriction";  

	/**
	 * The constructor. It is only just a wrapper. 
	 * 
	 * @param component the component.
	 */
    public SimpleTypeDef( SimpleType component) {
    	super( component);

    	XMLType base = component.getBaseType();
    	
    	if ( base != null) {
    		// Wraps the base type recursively, so the whole derivation chain is built at
    		// construction. The cast requires the base of a simple type to be a SimpleType.
    		setBaseType( new SimpleTypeDef( ( SimpleType)base));
    	}
    }

	/**
	 * Gets the final attribute value. This would be #all, List, Union or Restriction currently.
	 * 
	 * @return the final attribute value.
	 */
    public String getFinalValue() {
    	String string = null;
    	// A null or unrecognised final value reports ANY_FINAL.
    	String finalString = ANY_FINAL;
    	
    	// can either be one of ANY_FINAL, LIST_FINAL, UNION_FINAL, RESTRICTION_FINAL
    	string = ((SimpleType)getDefinition()).getFinal();
    	
    	if ( RESTRICTION_FINAL.equals( string)) {
    		finalString = RESTRICTION_FINAL;
    	} else if ( LIST_FINAL.equals( string)) {
    		finalString = LIST_FINAL;
    	} else if ( UNION_FINAL.equals( string)) {
    		finalString = UNION_FINAL;
    	}
    	
    	return finalString;
    }
    
	/**
	 * Gets the enumeration facets. This would normally be null but will return a vector 
	 * of string values if the enumerations are present.
	 * 
	 * @return the enumerations, else null.
	 */
    public Vector getEnumerations() {
    	Vector returnValue = null;
    	
    	// A null enumeration gives a null result. An enumeration with no elements gives an empty
    	// vector rather than null.
    	Enumeration facets = ((SimpleType)getDefinition()).getFacets( "enumeration");
    	
    	if ( facets != null) {
    		returnValue = new Vector();
    		
    		while ( facets.hasMoreElements()) {
				Facet facet = (Facet)facets.nextElement();

				returnValue.add( facet.getValue());
    		}
    	}
    	
    	return returnValue;
    }

	/**
	 * Gets the value of the pattern facet.
	 * 
	 * @return the pattern, else null.
	 */
    public String getPattern() {
    	Facet facet = ((SimpleType)getDefinition()).getFacet( "pattern");
    	
    	// Returns null when the type has no pattern facet.
    	if ( facet == null) {
    		return null;
    	} else {
    		return facet.getValue();
    	}
    }
}
