package com.welrozo.xml.view.match;

import java.util.Vector;

/**
 * Base class for ParticleMatcher and ElementMatcher.
 */
public abstract class Matcher {
	/**
	 * Null for the top ParticleMatchers that ModelMatcher creates.
	 */
	private MatcherGroup owner = null;

	public Matcher( MatcherGroup owner) {
		this.owner = owner;
	}
	
	public MatcherGroup getOwner() {
		return owner;
	}

	/**
	 * Determines whether or not the maximum count has been reached
	 */
	public abstract boolean isFull();
	
	/**
	 * Moves the matcher on to the next element; after its first rebuild, it also prunes and
	 * rebuilds itself.
	 */
	public abstract void advance();
	
	public abstract void rebuild();

	public abstract boolean isComplete();
	
	/**
	 * Same as rebuild()
	 */
	public void reset() {
		rebuild();
	}

	public abstract Vector getMatches();
	
	public abstract void collectMatches( Vector matches);
}
