package com.welrozo.schema;

import org.exolab.castor.xml.schema.Group;

/**
 * An xs:all group.
 */
public class AllModelGroup extends ModelGroup2 {
	public AllModelGroup( SchemaIndex owner, ParticleGroup parent, Group group) {
		super( owner, parent, group);
	}

	public String getCompositorName() {
		return "all";
	}
}
