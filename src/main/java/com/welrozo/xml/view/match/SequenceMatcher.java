/*
 * Matches the particles of a <sequence> group in order. rebuildChildren creates a ParticleMatcher
 * for each nested model group and an ElementMatcher for each element declaration, and skips other
 * particles. advanceChildren advances every child and rebuilds them all when any one is still
 * incomplete.
 */
package com.welrozo.xml.view.match;

import com.welrozo.schema.ModelGroup2;
import com.welrozo.schema.SchemaElement;
import com.welrozo.schema.SequenceModelGroup;

import java.util.Vector;

/**
 * The MatcherGroup for a <sequence>.
 * 
 */
public class SequenceMatcher extends MatcherGroup {
	public SequenceMatcher( ParticleMatcher parentMatcher, SequenceModelGroup sequence, boolean pending) {
		super( parentMatcher, sequence, pending);
		rebuildChildren();
	}
		
	public void rebuildChildren() {
		Vector particles = getParticle().getParticles();
		
		children.removeAllElements();

		for ( int i = 0; i < particles.size(); i++) {
			Object particle = particles.elementAt( i);
			
			// Model groups are tested first, so each nested group gets its own ParticleMatcher.
			if ( particle instanceof ModelGroup2) {
				ParticleMatcher m = new ParticleMatcher( this, (ModelGroup2)particle);

				children.add( m);
				
				// A pending sequence leaves new children unbuilt; a non-pending one builds each
				// child at once.
				if ( !pending) {
					m.rebuild();
				}
			} else if ( particle instanceof SchemaElement) {
				ElementMatcher m = new ElementMatcher( this, (SchemaElement)particle);
				
				children.add( m);
				
				if ( !pending) {
					m.rebuild();
				}
			}
		}
	}

	/**
	 * Advances all children and rebuilds them when one is not complete.
	 */
	public void advanceChildren() {
		// Unlike a choice, every child is advanced, even after an incomplete one has been found.
		boolean isComplete = true;
		
		for ( int i = 0; i < children.size(); i++) {
			Matcher m = (Matcher)children.elementAt( i);
			
			m.advance();
			
			if ( !m.isComplete()) {
				isComplete = false;
			}
		}
		
		// The inherited rebuild calls rebuild on every child, not only on the incomplete ones.
		if ( !isComplete) {
			rebuild();
		}
	}
}
