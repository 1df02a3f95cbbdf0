package com.welrozo.schema;

import java.util.Enumeration;
import java.util.Vector;

import org.exolab.castor.xml.schema.AttributeDecl;
import org.exolab.castor.xml.schema.Facet;
import org.exolab.castor.xml.schema.Form;
import org.exolab.castor.xml.schema.Schema;
import org.exolab.castor.xml.schema.SimpleType;
import org.exolab.castor.xml.schema.Union;
import org.exolab.castor.xml.schema.simpletypes.ListType;

/**
 * This class represents an attribute from the schema.
 * 
 */
public class AttributeDefinition extends SchemaNode implements AttributeProvider {
 	public static final String QUALIFIED				= "qualified";
	public static final String UNQUALIFIED				= "unqualified";

	public static final String OPTIONAL					= "optional";
	public static final String PROHIBITED				= "prohibited";
	public static final String REQUIRED					= "required";	

    private AttributeDecl attributeDecl = null;
    private SchemaComponent typeDef = null;
    private SchemaIndex owner = null;
    private Vector enumeratedValues = null;
    private String prefix = null;
    private String expandedName = null;
    private String targetNamespace = null;

	/**
	 * The constructor.
	 * 
	 * @param owner the schema index.
	 * @param parent the particle group.
	 * @param component the component.
	 */
    public AttributeDefinition( SchemaIndex owner, ParticleGroup parent, AttributeDecl component) {
    	// A missing simple type falls back to DefaultTypeDef, so getTypeDefinition never returns
    	// null.
    	super( parent, component);

    	this.attributeDecl = component;
    	this.owner = owner;
    	
    	SimpleType simpleType = component.getSimpleType();
   		
    	if ( simpleType != null) {
    		typeDef = new SimpleTypeDef( simpleType);
   		} else {
    		typeDef = new DefaultTypeDef();
    	}
    }
    
    /**
     * Returns the local name, preceded by "{" + the namespace + "}" if there is a namespace.
     * 
     * @return the expanded name.
     */
    public String getExpandedName() {
    	// Computed once and cached. Namespace "urn:a" and local name "id" give "{urn:a}id", while
    	// an empty namespace gives just "id".
    	if ( expandedName == null) {
    		StringBuffer expand = new StringBuffer();
    		String namespace = getTargetNamespace();
    		
    		if ( namespace != null && namespace.length() > 0) {
    			expand.append( "{");
    			expand.append( namespace);
    			expand.append( "}");
    		}
    		
    		expand.append( getLocalName());
    		
    		expandedName = expand.toString();
    	}
    	
    	return expandedName;
    }

    /**
     * Sets the prefix of the attribute.
     * 
     * @param prefix the prefix.
     */
    public void setPrefix( String prefix) {
    	this.prefix = prefix;
    }

    /**
     * Gets the prefix of the attribute.
     * 
     * @return prefix the prefix.
     */
    public String getPrefix() {
    	return prefix;
    }

    /**
     * Gets the prefixed name of the attribute.
     * 
     * @return the prefixed name.
     */
    public String getPrefixedName() {
    	String prefixed = "";
    	
    	// A prefix that is null or only whitespace is dropped. Prefix "xs" with local name "base"
    	// gives "xs:base".
    	if ( prefix != null && prefix.trim().length() > 0) {
    		prefixed = prefix + ":";
    	}
    	
    	return prefixed + getLocalName();
    }

    /**
     * Gets the local name.
     * 
     * @return the local name.
     */
    public String getLocalName() {
        return attributeDecl.getName();
    }

    /**
     * Gets all the enumerated values for this attribute (if any). If there are no values then
     * the empty vector is returned.
     * 
     * @return the enumerated values. The empty vector if non found.
     */
    public Vector getValues() {
    	// Built on the first call and cached. Each call returns a new Vector over the same
    	// EnumValue objects, so changing the returned list leaves the cache intact.
    	if ( enumeratedValues == null) {
			enumeratedValues = new Vector();
			
			// get simple type and fill vector from it.
			SimpleType simpleType = attributeDecl.getSimpleType();
			
			if ( simpleType != null) {
				collectValues( enumeratedValues, simpleType);
				
				// special condition for boolean
				SimpleType builtin = simpleType.getBuiltInBaseType();
				
				if ( builtin != null) {
					// A boolean type with no enumeration facets still offers "true" and "false",
					// each marked against the fixed and default values.
					if ( enumeratedValues.size() == 0) {
						if ( "boolean".equals( builtin.getName())) {
							if ( getFixedValue() != null && "true".equals( getFixedValue())) {
		    					// The second EnumValue argument is 2 for the fixed value, 1 for
		    					// the default value and 0 otherwise.
		    					enumeratedValues.addElement( new EnumValue( "true", 2));
							} else if ( getDefaultValue() != null && "true".equals( getDefaultValue())) {
		    					enumeratedValues.addElement( new EnumValue( "true", 1));
							} else {
		    					enumeratedValues.addElement( new EnumValue( "true", 0));
							}
							
							if ( getFixedValue() != null && "false".equals( getFixedValue())) {
		    					enumeratedValues.addElement( new EnumValue( "false", 2));
							} else if ( getDefaultValue() != null && "false".equals( getDefaultValue())) {
		    					enumeratedValues.addElement( new EnumValue( "false", 1));
							} else {
		    					enumeratedValues.addElement( new EnumValue( "false", 0));
							}
						}
					}
				}
			}

			// When the type yields no values, a fixed value, or failing that a default value,
			// becomes the only choice.
			if ( enumeratedValues.size() == 0 && getFixedValue() != null) {
				enumeratedValues.addElement( new EnumValue( getFixedValue(), 2));
			} else if ( enumeratedValues.size() == 0 && getDefaultValue() != null) {
				enumeratedValues.addElement( new EnumValue( getDefaultValue(), 1));
			}			
		}

		return new Vector( enumeratedValues);
    }

    /**
     * Gathers enumeration values recursively. It searches union members and list item types, and a
     * base type only when the derivation is not a restriction. Values found there are added before
     * this type's own local facets.
     */
    private void collectValues( Vector vector, SimpleType simpleType) {
    	if ( simpleType != null) {
    		if ( simpleType instanceof Union) {
    			Enumeration subTypes = ((Union)simpleType).getMemberTypes();
    			
    			while ( subTypes.hasMoreElements()) {
    	    		collectValues( vector, (SimpleType)subTypes.nextElement());    				
    			}
    		} else if ( simpleType instanceof ListType) {
	    		collectValues( vector, ((ListType)simpleType).getItemType());
    		} else {
				if ( !"restriction".equals( simpleType.getDerivationMethod())) {
		    		collectValues( vector, (SimpleType)simpleType.getBaseType());
				}
			}
			
    		Enumeration facets = simpleType.getLocalFacets();
			
			if ( facets != null) {
				while ( facets.hasMoreElements()) {
					Facet facet = (Facet)facets.nextElement();
			
					if ( "enumeration".equals( facet.getName())) {
						// A value already collected is skipped, so the first occurrence in search
						// order keeps its place and mark.
						if ( !containsValue( vector, facet)) {
		    		   		EnumValue value = null;
		    		   		
		    		   		if ( getFixedValue() != null && facet.getValue().equals( getFixedValue())) {
		    					value = new EnumValue( facet.getValue(), 2);
		    		   		} else if ( getDefaultValue() != null && facet.getValue().equals( getDefaultValue())) {
		    					value = new EnumValue( facet.getValue(), 1);
		    		   		} else {
		    		   			value = new EnumValue( facet.getValue(), 0);		
		    		   		}
		    		   		
	    					vector.addElement( value);
						}
					}
				}
			}
		}
    }
    
    /**
     * Matches on the string value only, ignoring the mark.
     */
    private boolean containsValue( Vector vector, Facet value) {
        for ( int i = 0; i < vector.size(); i++) {
			EnumValue e = (EnumValue)vector.elementAt( i);
			
			if ( value.getValue().equals( e.getValue())) {
				return true;
			}
        }
        
        return false;
    }

	/**
	 * Gets the simpleType definition of the attribute.
	 * 
	 * @return the type definition. The default type if none.
	 */
    public SchemaComponent getTypeDefinition() {
    	return typeDef;
    }
    
	/**
	 * Gets the id attribute.
	 * 
	 * @return the id attribute.
	 */
    public String getIdAttribute() {
        return attributeDecl.getId();
    }    
    
	/**
	 * Gets the default value.
	 * 
	 * @return the default value or null if none.
	 */
    public String getDefaultValue() {
    	if ( attributeDecl.isDefault()) {
    		return attributeDecl.getDefaultValue();
    	} else {
    		return null;
    	}
    }

	/**
	 * Gets the namespace of the attribute, the schema's target namespace
	 * when attributes are qualified by default, else the empty string.
	 * 
	 * @return the namespace.
	 */
	public String getTargetNamespace() {
		// Cached after the first call. Only a qualified attribute form default takes the schema's
		// target namespace; otherwise the result is "".
		if ( targetNamespace == null) {
			Schema schema = attributeDecl.getSchema();
			
			Form form = schema.getAttributeFormDefault();
				
			if ( form != null && form.isQualified()) {
				targetNamespace = schema.getTargetNamespace();
			} else {
				targetNamespace = "";
			}
		}
		
		return targetNamespace;
	}
    
    public String getNamespaceUri() {
    	return getTargetNamespace();
    }

	/**
	 * Gets the fixed value.
	 * 
	 * @return the fixed value or null if none.
	 */
    public String getFixedValue() {
    	if ( attributeDecl.isFixed()) {
    		return attributeDecl.getFixedValue();
    	} else {
    		return null;
    	}
    }

	/**
	 * Gets the form. This is either "qualified" or
	 * "unqualified".
	 * 
	 * @return the local form. Either QUALIFIED or
	 * UNQUALIFIED.
	 */
    public String getFormName() {
    	// Only an explicit Form.Qualified counts as qualified. Any other form, including null,
    	// reports UNQUALIFIED.
    	if ( attributeDecl.getForm() == Form.Qualified) {
    		return QUALIFIED;
    	} else {
    		return UNQUALIFIED;
    	}
    }

	/**
	 * Gets the use name.
	 * 
	 * @return the use name is one of optional, prohibited, or required.
	 */
    public String getUseName() {
		// Any use other than prohibited or required reports OPTIONAL.
		String useString = OPTIONAL;
		
		if ( attributeDecl.getUse() == PROHIBITED) {
			useString = PROHIBITED;
		} else if ( attributeDecl.getUse() == REQUIRED) {
			useString = REQUIRED;
		} 
		
		return useString;
    }    

	/**
	 * Returns the use of the attribute.
	 *
	 * @return whether or not the attribute is required.
	 */
    public boolean isRequired() {
        return attributeDecl.getUse() == REQUIRED;	
    }
    
    public Vector getOwnerList() {
    	return owner.getElementsWith( this);
    }
    
    /**
     * Returns the schema in which the attribute is.
     * 
     * @return the schema.
     */
    public Schema getSchema() {
        return attributeDecl.getSchema();
    }

    /**
     * Returns a string representation of the attribute.
     * 
     * @return the string representation.
     */
    public String toString() {
        return "(A) " + attributeDecl.getName();
    }
    
    AttributeDecl getAttributeDecl() {
    	return attributeDecl;
    }
    
	/**
	 * Two definitions are equal only when they wrap the very same AttributeDecl instance.
	 */
	public boolean equals( Object object) {
		if ( ( object instanceof AttributeDefinition) 
		&& ( ( (AttributeDefinition)object).getAttributeDecl() == attributeDecl)) {
			return true;
		}
		
		return false;
	}
}
