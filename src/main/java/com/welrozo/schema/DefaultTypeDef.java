package com.welrozo.schema;

/**
 * The type of an attribute that declares no simple type.
 */
public class DefaultTypeDef extends SchemaComponent {
	public DefaultTypeDef() {
		super();
	}

	public String getName() {
		return "anySimpleType";
	}
}
