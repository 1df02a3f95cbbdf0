/*
 * Matches the members of an <all> group. rebuildChildren turns each element declaration of the
 * group into an ElementMatcher and ignores any other particle. advanceChildren advances each child
 * once and then reorders them so the incomplete ones come first.
 */
package com.welrozo.xml.view.match;

import com.welrozo.schema.AllModelGroup;
import com.welrozo.schema.SchemaElement;

import java.util.Vector;

/**
 * The MatcherGroup for an <all>; its children are ElementMatchers only.
 * 
 */
public class AllMatcher extends MatcherGroup {
	public AllMatcher( ParticleMatcher parentMatcher, AllModelGroup all, boolean pending) {
		super( parentMatcher, all, pending);
		// Children are created at construction, so the group can be used right away.
		rebuildChildren();
	}

	public void rebuildChildren() {
		Vector particles = getParticle().getParticles();
			
		// Clearing first means repeated calls replace the children instead of adding duplicates.
		children.removeAllElements();

		for ( int i = 0; i < particles.size(); i++) {
			Object particle = particles.elementAt( i);
			
			if ( particle instanceof SchemaElement) {
				ElementMatcher m = new ElementMatcher( this, (SchemaElement)particle);
				
				children.add( m);
				
				// A pending group leaves new matchers unbuilt; otherwise rebuild fills each one up
				// to its minimum occurrence count.
				if ( !pending) {
					m.rebuild();
				}
			}
		}
	}
	

	/**
	 * Advances all children, then orders them with the incomplete ones first.
	 */
	public void advanceChildren() {
		// Each list keeps its original order; for example, children A, B, C with only B incomplete
		// end up as B, A, C.
		Vector completed = new Vector();
		Vector incomplete = new Vector();
		
		for ( int i = 0; i < children.size(); i++) {
			Matcher m = (Matcher)children.elementAt( i);
			
			m.advance();
			
			if ( m.isComplete()) {
				completed.addElement( m);
			} else {
				incomplete.addElement( m);
			}
		}
		
		children.removeAllElements();

		for ( int i = 0; i < incomplete.size(); i++) {
			children.addElement( incomplete.elementAt( i));
		}
		
		for ( int i = 0; i < completed.size(); i++) {
			children.addElement( completed.elementAt( i));
		}
	}
}
