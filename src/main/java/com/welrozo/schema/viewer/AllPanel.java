/*
 * Reuses the particle details form under the fixed title "All".
 */
package com.welrozo.schema.viewer;

public class AllPanel extends ParticlePanel {
	public AllPanel( SchemaViewer particle) { 
		super( particle, "All");
	} 
}
