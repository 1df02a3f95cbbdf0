package com.welrozo.schema;

import org.exolab.castor.xml.schema.Structure;

/**
 * A node of the schema model that wraps a Castor structure.
 */
public interface SchemaComponent2 {
	public SchemaComponent2 findByStructure( Structure structure);
}
