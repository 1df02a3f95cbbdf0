package com.welrozo.schema;

import org.exolab.castor.xml.schema.Group;

/**
 * An xs:sequence group.
 */
public class SequenceModelGroup extends ModelGroup2 {
	public SequenceModelGroup( SchemaIndex owner, ParticleGroup parent, Group group) {
		super( owner, parent, group);
	}

	public String getCompositorName() {
		return "sequence";
	}
}
