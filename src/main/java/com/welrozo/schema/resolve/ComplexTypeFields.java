/*
 * Static helpers walk Castor XML Schema objects to gather the attribute and element declarations
 * that a complex type exposes, keyed by name. For a type that is not a restriction,
 * collectAttributes and collectContentDecls first recurse into a complex base type, so the derived
 * type's declarations replace inherited ones with the same name. References are followed to their
 * final targets before storing. collectElements and collectModelElements call each other through
 * nested groups, and isComplexElement uses the gathered content to decide whether an element has
 * element children.
 */
package com.welrozo.schema.resolve;

import java.util.Enumeration;
import java.util.Hashtable;

import org.exolab.castor.xml.schema.AttributeDecl;
import org.exolab.castor.xml.schema.ComplexType;
import org.exolab.castor.xml.schema.ElementDecl;
import org.exolab.castor.xml.schema.Group;
import org.exolab.castor.xml.schema.ModelGroup;
import org.exolab.castor.xml.schema.Structure;
import org.exolab.castor.xml.schema.XMLType;

public class ComplexTypeFields {
	public static Hashtable collectAttributes( ComplexType complexType) {
		// Stays null unless the base type or this type contributes an attribute, so callers can
		// receive null rather than an empty table.
		Hashtable attributes = null;
				
		// first collect the attributes of the base type, 
		// unless this is a restriction
		XMLType baseType = complexType.getBaseType();
	
		if ( baseType!=null && baseType instanceof ComplexType && !complexType.isRestricted()) {
			attributes = collectAttributes( ( ComplexType)baseType);
		}

		for ( Enumeration e=complexType.getAttributeDecls(); e.hasMoreElements();) {
			AttributeDecl attribute = ( AttributeDecl)e.nextElement();
						
			while ( attribute.isReference()) {
				attribute = attribute.getReference();
			}
						
			if ( attributes==null) { 
				attributes = new Hashtable();
			}
							
			// Keyed by declaration name; an attribute declared on this type replaces an inherited
			// one with the same name.
			attributes.put( attribute.getName(), attribute);
		}
	
		return attributes;
	}

	public static Hashtable collectElements( Group particle, Hashtable elements) {
		// 16: model group
		if ( particle.getStructureType() == 16) {
			ModelGroup modelgroup = ( ModelGroup)particle;
				
			//...until we don't have a modelgroup reference anymore
			while ( modelgroup!=null && modelgroup.hasReference()) {
				modelgroup = modelgroup.getReference();
			}
		}
			
		for ( Enumeration e=particle.enumerate(); e.hasMoreElements();) {
			Structure struct = ( Structure)e.nextElement();
            
			switch ( struct.getStructureType()) {
				case 8: // element
					ElementDecl childElement = ( ElementDecl)struct;
						
					// Reference chains are followed so that the stored declaration is the final
					// target.
					while ( childElement.isReference()) {
						childElement = childElement.getReference();
					}
						
					elements.put( childElement.getName(), childElement);
					break;
				case 10: // group
					// The recursive call fills the same table in place, so nested groups add to
					// this call's result.
					collectElements( ( Group)struct, elements);
					break;
				case 16: // model group
					collectModelElements( ( ModelGroup)struct, elements);
					break;
				default:	
					break;
			}
		}
	
		return elements;
	}

	public static Hashtable collectModelElements( ModelGroup modelGroup, Hashtable elements) {
		//resolve any references 
		for ( ; modelGroup!=null && modelGroup.hasReference(); modelGroup=modelGroup.getReference())
			;
			
		// only the first particle of the model group is looked at
		Enumeration e=modelGroup.enumerate();
		
		// A first particle that is not a group adds nothing.
		if ( e.hasMoreElements()) {
			Structure struct = ( Structure)e.nextElement();

			switch ( struct.getStructureType()) {
				case 10: // group
					elements = collectElements( ( Group)struct, elements);
					break;
				default: 	
					break;
			}
		}
	
		return elements;
	}

	public static boolean isComplexElement( ElementDecl element) {
		XMLType childTypeDef = element.getType();
		
		if ( childTypeDef.isComplexType()) {
			// if the type def is simple, then this is not a complex element
			// but a simple element with attributes!
			ComplexType childComplexType = ( ComplexType)childTypeDef;
			
			// A complex type with simple content, or one whose content yields no element
			// declarations, is not treated as complex.
			if ( childComplexType.isSimpleContent() || !hasContentElements( childComplexType)) {
				return false;
			} else {
				return true;
			}
		}
		
		return false;
	}

	public static boolean hasContentElements( ComplexType ct) {
		Hashtable children = collectContentDecls( ct);
		
		ElementDecl child = null;
		Enumeration e = null;
		
		// True only when collectContentDecls found at least one element declaration.
		if ( children==null || ( e=children.elements())==null || 
			 !e.hasMoreElements()) {
			return false;
		} else {
			return true;
		}
	} 

	public static Hashtable collectContentDecls( ComplexType complexType) {
		Hashtable children = new Hashtable();
			
		// first collect the children of the base type, 
		// unless this is a restriction
		XMLType baseType = complexType.getBaseType();
	
		// A non-restricted type with a complex base starts from the base type's table; otherwise
		// the table starts empty.
		if ( baseType!=null && baseType instanceof ComplexType && !complexType.isRestricted()) {
			children = collectContentDecls( ( ComplexType)baseType);
		}
	
		for ( Enumeration e=complexType.enumerate(); e.hasMoreElements();) {
			Structure struct = ( Structure)e.nextElement();

			// Only group and model-group particles contribute; all other structure types are
			// skipped.
			switch ( struct.getStructureType()) {
				case 10: // group
					children = collectElements( ( Group)struct, children);
					break;
				case 16: // model group
					children = collectModelElements( ( ModelGroup)struct, children);
					break;
				default: break;
			}
		}

		return children;
	}
}
