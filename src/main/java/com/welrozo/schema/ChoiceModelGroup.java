package com.welrozo.schema;

import org.exolab.castor.xml.schema.Group;

/**
 * An xs:choice group.
 */
public class ChoiceModelGroup extends ModelGroup2 {
	public ChoiceModelGroup( SchemaIndex owner, ParticleGroup parent, Group group) {
		super( owner, parent, group);
	}

	public String getCompositorName() {
		return "choice";
	}
}
