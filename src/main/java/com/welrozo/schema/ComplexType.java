package com.welrozo.schema;

import org.exolab.castor.xml.schema.XMLType;

/**
 * This class represents a complexType from the schema.
 */
public class ComplexType extends SchemaComponent {

	public ComplexType( org.exolab.castor.xml.schema.ComplexType component) {
		super( component);

		XMLType base = component.getBaseType();

		if ( base instanceof org.exolab.castor.xml.schema.ComplexType) {
			setBaseType( new ComplexType( ( org.exolab.castor.xml.schema.ComplexType)base));
		} else if ( base instanceof org.exolab.castor.xml.schema.SimpleType) {
			setBaseType( new SimpleTypeDef( ( org.exolab.castor.xml.schema.SimpleType)base));
		}
	}
}
