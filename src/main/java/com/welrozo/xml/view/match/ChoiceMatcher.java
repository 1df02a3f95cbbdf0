/*
 * Matches the alternatives of a <choice> group. rebuildChildren creates a ParticleMatcher for each
 * nested model group and an ElementMatcher for each element declaration, and skips anything else.
 * advanceChildren then narrows the children down to the first alternative that is still incomplete
 * after advancing.
 */
package com.welrozo.xml.view.match;

import com.welrozo.schema.ChoiceModelGroup;
import com.welrozo.schema.ModelGroup2;
import com.welrozo.schema.SchemaElement;

import java.util.Vector;

/**
 * The MatcherGroup for a <choice>.
 * 
 */
public class ChoiceMatcher extends MatcherGroup {	
	public ChoiceMatcher( ParticleMatcher parentMatcher, ChoiceModelGroup choice, boolean pending) {
		super( parentMatcher, choice, pending);
		rebuildChildren();
	}

	public void rebuildChildren() {
		Vector particles = getParticle().getParticles();
			
		children.removeAllElements();

		for ( int i = 0; i < particles.size(); i++) {
			Object particle = particles.elementAt( i);
			
			// ModelGroup2 is tested before SchemaElement, so a particle that is a model group
			// always gets a ParticleMatcher.
			if ( particle instanceof ModelGroup2) {
				ParticleMatcher m = new ParticleMatcher( this, (ModelGroup2)particle);

				children.add( m);
				
				// When the group is pending, children are left unbuilt until a later reset or
				// rebuild.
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
	 * Advances the children; the first one that is not complete
	 * afterwards becomes the only child.
	 */
	public void advanceChildren() {
		// Children are advanced in order and the loop stops at the first incomplete one, so later
		// children are neither advanced nor kept. For example, with A complete and B incomplete
		// the list becomes [B] and C is dropped; if all are complete, the list is left as it is.
		for ( int i = 0; i < children.size(); i++) {
			Matcher m = (Matcher)children.elementAt( i);
			
			m.advance();
			
			if ( !m.isComplete()) { 
				children.removeAllElements();
				children.addElement( m);
				break;
			}
		}
	}
}
