package com.welrozo.xml.view.match;

import com.welrozo.schema.AllModelGroup;
import com.welrozo.schema.ChoiceModelGroup;
import com.welrozo.schema.ModelGroup2;
import com.welrozo.schema.SequenceModelGroup;

import java.util.Vector;

/**
 * A ParticleMatcher matches a <sequence>, <choice> or <all> group.
 *
 */
public class ParticleMatcher extends Matcher {
	private static final boolean DEBUG = false;
	
	private ModelGroup2 particle; // the <sequence>, <choice> or <all>
	/**
	 * Each MatcherGroup stands for one repetition of the group.
	 */
	private Vector children; // of MatcherGroups
	private boolean built = false;

	/**
	 * Matcher for a model group (<sequence>, <choice> or <all>)
	 */
	public ParticleMatcher( MatcherGroup parentMatcher, ModelGroup2 particle) {
		// Starts with one pending repetition. Only a sequence, choice or all adds it; with no
		// child, the lastElement calls in isFull, lastHasMatch and advance throw
		// NoSuchElementException.
		super( parentMatcher);

		this.particle = particle;
		this.children = new Vector();

		// create one MatcherGroup child of the type indicated by the current group
		if ( particle instanceof SequenceModelGroup) {
			children.addElement( new SequenceMatcher( this, (SequenceModelGroup)particle, true));
		} else if ( particle instanceof ChoiceModelGroup) {
			children.addElement( new ChoiceMatcher( this, (ChoiceModelGroup)particle, true));
		} else if ( particle instanceof AllModelGroup) {
			children.addElement( new AllMatcher( this, (AllModelGroup)particle, true));
		}
	}
	
	public ModelGroup2 getParticle() {
		return particle;
	}
	
	/**
	 * Resets the first minOccurs repetitions and adds non-pending ones until there are minOccurs;
	 * it never removes any. For example, minOccurs 3 with one repetition adds two.
	 */
	public void rebuild() {
		int retainSize = particle.getMinOccurs();
		int delta = retainSize - children.size();

		particle.getMaxOccurs();
			
		// let the existing children do the work
		for ( int i = 0; i < particle.getMinOccurs() && i < children.size(); i++) {
			MatcherGroup g = (MatcherGroup)children.elementAt( i);
													
			// A repetition whose children are all complete gets fresh children before it is reset.
			if ( g.allChildrenComplete()) {
				g.rebuildChildren();
			}

			g.reset();
		}
		
		// add children up to the minimum count
		if ( particle instanceof SequenceModelGroup) {
			if ( delta > 0) {
				for ( int i = 0; i < delta; i++) {	
					children.addElement( new SequenceMatcher( this, (SequenceModelGroup)particle, false));
				}
			}
		} else if ( particle instanceof ChoiceModelGroup) {
			if ( delta > 0) {
				for ( int i = 0; i < delta; i++) {	
					children.addElement( new ChoiceMatcher( this, (ChoiceModelGroup)particle, false));
				}
			}
		} else if ( particle instanceof AllModelGroup) {
			if ( delta > 0) {
				for ( int i = 0; i < delta; i++) {	
					children.addElement( new AllMatcher( this, (AllModelGroup)particle, false));
				}
			}
		}

		// From now on, every advance first drops complete repetitions and rebuilds.
		built = true;
	}

	public boolean isComplete() {
		for ( int i = 0; i < children.size(); i++) {
			MatcherGroup g = (MatcherGroup)children.elementAt( i);
						
			if ( !g.allChildrenComplete()) {
				return false;
			}
		}
		
		return true;
	}
	
	public boolean lastHasMatch() {
		MatcherGroup g = (MatcherGroup)children.lastElement();
		return g.hasMatch();
	}

	public boolean isFull() {
		// if our count is reached and the last MatcherGroup
		// is full, then the whole ParticleMatcher is full
		return isCountReached() && ((MatcherGroup)children.lastElement()).allFull();
	}
	
	public Vector getMatches() {
		Vector matches = new Vector();
		collectMatches( matches);
		return matches;
	}
	
	public void advance() {
		if ( built) {
			removeCompleteChildren();
			rebuild();
		}
		
		if ( !isFull()) {
			// first advance all current children
			int emptyIndex = children.size();
	
			for ( int i = 0; i < children.size(); i++) {
				MatcherGroup g = (MatcherGroup)children.elementAt( i);
				
				g.advanceChildren();
				
				// Before the first rebuild, a repetition still incomplete after advancing triggers
				// it.
				if ( !g.allChildrenComplete() && !built) {
					rebuild();
				}
			}
						
			// add a new children MatcherGroup if necessary
			MatcherGroup g = (MatcherGroup)children.lastElement();
			
			// A new pending repetition is added only when the last one has a match and maxOccurs
			// is not yet reached.
			if ( g.hasMatch() && !isCountReached()) {
				if ( particle instanceof SequenceModelGroup) {
					children.addElement( new SequenceMatcher( this, (SequenceModelGroup)particle, true));		
				} else if ( particle instanceof ChoiceModelGroup) {
					children.addElement( new ChoiceMatcher( this, (ChoiceModelGroup)particle, true));					
				} else if ( particle instanceof AllModelGroup) {
					children.addElement( new AllMatcher( this, (AllModelGroup)particle, true));
				}
			}
		}
	}

	public void collectMatches( Vector matches) {
		for ( int i = 0; i < children.size(); i++) {
			 ((MatcherGroup)children.elementAt( i)).collectMatches( matches);
		}
	}

	/**
	 * A maxOccurs not above zero never counts as reached; maxOccurs 2 is reached with exactly two
	 * repetitions.
	 */
	private boolean isCountReached() {
		int max = particle.getMaxOccurs(); 
		
		return max > 0 && children.size() == max;
	}

	/**
	 * Removes the complete children, keeping at least one child.
	 */
	private void removeCompleteChildren() {		
		// Iterates over a copy so removal from the live vector skips no entry. It stops once one
		// child is left, so three complete repetitions leave the last one.
		Vector temp = new Vector( children);
		
		for ( int i = 0; i < temp.size(); i++) {
			MatcherGroup g = (MatcherGroup)temp.elementAt( i);
			
			if ( children.size() <= 1) {
				break;
			}
			
			if ( g.allChildrenComplete()) {
				children.remove( g);
			}
		}
	}
}
