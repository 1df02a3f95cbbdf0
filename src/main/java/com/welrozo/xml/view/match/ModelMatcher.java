package com.welrozo.xml.view.match;

import com.welrozo.schema.ModelGroup2;
import com.welrozo.schema.SchemaElement;

import java.util.Vector;

/**
 * Matches the content of an element against the model groups of its declaration.
 * 
 */
public class ModelMatcher {
	private SchemaElement decl = null;
	private Vector matchers = null; // of ParticleMatcher

	/**
	 * @param decl the declaration whose model groups are matched
	 */
	public ModelMatcher( SchemaElement decl) {
		// A declaration without model groups gets no matchers, so getMatches returns an empty
		// vector.
		Vector models = decl.getModelGroups();
		
		this.matchers = new Vector();
				
		if ( models != null) {
			for ( int i = 0; i < models.size(); i++) {
				ParticleMatcher m = new ParticleMatcher( null, (ModelGroup2)models.elementAt( i));
				
				// Built before the first advance, with no parent, so the minOccurs repetitions
				// exist from the start.
				m.rebuild();					
				
				matchers.addElement( m);
			}
		}
	}

	/**
	 * Each top-level group advances on its own, in declaration order.
	 */
	public void advanceAll() {
		for ( int i = 0; i < matchers.size(); i++) {
			((ParticleMatcher)matchers.elementAt( i)).advance();
		}
	}

	public Vector getMatches() {
		Vector matches = new Vector();

		for ( int i = 0; i < matchers.size(); i++) {
			((ParticleMatcher)matchers.elementAt( i)).collectMatches( matches);
		}
		
		return matches;
	}
}
