package com.welrozo.schema;

import org.exolab.castor.xml.schema.XMLType;

/**
 * Wraps a type definition from the schema, with the type it derives from.
 */
public class SchemaComponent {
	private XMLType definition = null;
	private SchemaComponent baseType = null;

	public SchemaComponent() {
	}

	public SchemaComponent( XMLType definition) {
		this.definition = definition;
	}

	public XMLType getDefinition() {
		return definition;
	}

	public XMLType getSchemaType() {
		return definition;
	}

	public void setBaseType( SchemaComponent baseType) {
		this.baseType = baseType;
	}

	public SchemaComponent getBaseType() {
		return baseType;
	}

	/**
	 * The name of the type, null for an anonymous type.
	 */
	public String getName() {
		return definition.getName();
	}
}
