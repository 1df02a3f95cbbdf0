package com.welrozo.xml.view.match;

import com.welrozo.schema.ModelGroup2;

import java.util.Vector;

/**
 * Base class of SequenceMatcher, ChoiceMatcher and AllMatcher,
 * which match the particles of a model group.
 * 
 */
public abstract class MatcherGroup {
	protected static final boolean DEBUG = false;
	
	protected Vector children = null; // of Matcher
	/**
	 * While true, rebuildChildren leaves new children unbuilt; reset clears it.
	 */
	protected boolean pending = true;
	private ModelGroup2 particle = null;
	private ParticleMatcher parentMatcher = null;

	/**
	 * @param parentMatcher
	 * @param particle
	 * @param pending true if the children are not rebuilt when they are created
	 */
	public MatcherGroup( ParticleMatcher parentMatcher, ModelGroup2 particle, boolean pending) {
		this.particle = particle;
		this.pending = pending;
		this.parentMatcher = parentMatcher;
		this.children = new Vector();
	}
		
	public ModelGroup2 getParticle() {
		return particle;
	}
	
	public ParticleMatcher getParentMatcher() {
		return parentMatcher;
	}

	/**
	 * Recreates the children from the particles of the model group.
	 */
	public abstract void rebuildChildren();

	/**
	 * Advances the children for the next element; each subclass decides how incomplete children
	 * shape the group.
	 */
	public abstract void advanceChildren();
	
	/**
	 * @return true if any of the children has a match
	 */
	public boolean hasMatch() {		
		for ( int i = 0; i < children.size(); i++) {
			Matcher g = (Matcher)children.elementAt( i);
			
			if ( g instanceof ParticleMatcher) {
				if ( ((ParticleMatcher)g).lastHasMatch()) {
					return true;
				}
			} else if ( g.isFull()) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Prepare for new sequence of elements (again)
	 */	
	public void reset() {
		// Cleared before resetting the children, so later rebuildChildren calls build the children
		// they create.
		pending = false;
		
		for ( int i = 0; i < children.size(); i++) {
			((Matcher)children.elementAt( i)).reset();
		}
	}

	/**
	 * @return true if all the children are complete
	 */
	public boolean allChildrenComplete() {
		for ( int i = 0; i < children.size(); i++) {
			Matcher g = (Matcher)children.elementAt( i);
			
			if ( !g.isComplete()) {
				return false;
			}
		}
		
		return true;
	}

	/**
	 * @return true if all the children are full
	 */
	public boolean allFull() {
		for ( int i = 0; i < children.size(); i++) {
			Matcher g = (Matcher)children.elementAt( i);
			
			if ( !g.isFull()) {
				return false;
			}
		}
		
		return true;
	}

	/**
	 * @return a Vector of all matches from this MatcherGroup and its descendants
	 */
	public Vector getMatches() {
		Vector m = new Vector();
		
		collectMatches( m);
		
		return m;
	}

	public void collectMatches( Vector matches) {
		for ( int i = 0; i < children.size(); i++) {
			((Matcher)children.elementAt( i)).collectMatches( matches);
		}
	}
	
	/**
	 * @return the index of the last child that is not complete, or 0
	 */
	protected int firstIncomplete() {
		// Scans from the end. An empty list or one with every child complete also gives 0, the
		// same as when only the first child is incomplete.
		for ( int i = children.size(); i > 0; i--) {
			Matcher g = (Matcher)children.elementAt( i - 1);
			
			if ( !g.isComplete()) {
				return i - 1;
			}
		}
		
		return 0;
	}

	/**
	 * Unlike reset, this leaves pending unchanged.
	 */
	protected void rebuild() {
		for ( int i = 0; i < children.size(); i++) {
			Matcher g = (Matcher)children.elementAt( i);
			
			g.rebuild();
		}
	}
}
