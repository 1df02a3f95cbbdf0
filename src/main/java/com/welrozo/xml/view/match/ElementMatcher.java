package com.welrozo.xml.view.match;

import com.welrozo.schema.SchemaElement;

import java.util.Vector;

/**
 * An ElementMatcher matches an element declaration and keeps
 * a list of Occurrences of that element.
 */
public class ElementMatcher extends Matcher {
	private static final boolean DEBUG = false;

	private SchemaElement decl;
	private Vector occurrences;
	
	/**
	 * Stays false until the first rebuild; after that, advance prunes and rebuilds first.
	 */
	private boolean built = false;

	public ElementMatcher( MatcherGroup owner, SchemaElement decl) {
		super( owner);
						
		this.decl = decl;
		this.occurrences = new Vector();

		// start with one fresh occurrence
		Occurrence occurrence = new Occurrence( this, decl, true);
		
		occurrences.addElement( occurrence);
	}
	
	public SchemaElement getDecl() {
		return decl;
	}
	
	/**
	 * Marks the existing occurrences as used and adds occurrences
	 * up to the minimum count.
	 */
	public void rebuild() {
		// For example, minOccurs 3 with one occurrence marks it used and adds two non-fresh ones;
		// occurrences are never removed here.
		int retainSize = decl.getMinOccurs();
		int delta = retainSize - occurrences.size();
		
		// mark existing occurrences
		for ( int j = 0; j < decl.getMinOccurs() && j < occurrences.size(); j++) {
			((Occurrence)occurrences.elementAt( j)).markUsed();
		}

		// add lacking occurrences
		if ( delta > 0) {
			for ( int j = 0; j < delta; j++) {
				Occurrence occurrence = new Occurrence( this, decl, false);					

				occurrences.addElement( occurrence);
			}
		}

		built = true;
	}
	
	/**
	 * @return true if no occurrence is matched
	 */
	public boolean isComplete() {
		for ( int i = 0; i < occurrences.size(); i++) {
			if ( !((Occurrence)occurrences.elementAt( i)).isUnmatched()) {
				return false;
			}
		}

		return true;
	}
	
	public boolean isFull() {
		// Full only when the occurrences reach maxOccurs and the last one holds a node. With
		// maxOccurs not above zero, it is never full.
		if ( isCountReached() && !((Occurrence)occurrences.lastElement()).isUnmatched()) {
			return true;
		}

		return false;
	}

	public Vector getMatches() {
		// Returns the live vector, so changes made by the caller affect this matcher.
		return occurrences;
	}
	
	public void collectMatches( Vector matches) {
		for ( int i = 0; i < occurrences.size(); i++) {
			matches.addElement( occurrences.elementAt( i));
		}
	}
	
	public void advance() {
		if ( built) {
			removeCompleteOccurrences();
			rebuild();
		}
		
		if ( !isFull()) {		
			for ( int i = 0; i < occurrences.size(); i++) {
				Occurrence	o = (Occurrence)occurrences.elementAt( i);
	
				// Before the first rebuild, any matched occurrence triggers it once.
				if ( !o.isUnmatched() && !built) {
					rebuild();
					break;
				}
			}
			
			Occurrence lastOccurrence = null;
			
			if ( occurrences.size() > 0) {
				lastOccurrence = (Occurrence)occurrences.lastElement();
			}

			// leave room for a new match when the last occurrence is taken
			if ( lastOccurrence != null && !lastOccurrence.isUnmatched()) {
				Occurrence occurrence = new Occurrence( this, decl, true);
	
				occurrences.addElement( occurrence);
			}		
		}			
	}

	/**
	 * Removes the unmatched occurrences, keeping at least one occurrence.
	 */
	private void removeCompleteOccurrences() {		
		// Iterates over a copy so removal from the live vector skips no entry. It stops once one
		// occurrence is left, so three unmatched occurrences leave the last one.
		Vector temp = new Vector( occurrences);
		
		for ( int i = 0; i < temp.size(); i++) {
			Occurrence occurrence = (Occurrence)temp.elementAt( i);
			
			if ( occurrences.size() <= 1) {
				return;
			}
			
			if ( occurrence.isUnmatched()) {
				occurrences.remove( occurrence);
			}
		}
	}

	private boolean isCountReached() {
		// A maxOccurs not above zero never counts as reached.
		int max = decl.getMaxOccurs(); 

		return max > 0 && occurrences.size() == max;
	}
}
