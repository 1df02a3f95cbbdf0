/*
 * Mutable holder of tree display settings: boolean flags, a depth, a namespace and a prefix, each
 * with a plain setter and getter and no validation. By default attributes and whitespace are shown
 * and full expansion and auto-save are on, with every other flag off and depth at -1. isFirstCall
 * is the only method with a side effect.
 */
package com.welrozo.xml.tree;

import org.dom4j.Namespace;

/**
 * The <B>DisplayOptions</B> class is a wrapper for the tree
 * display options
 *
 */
public class DisplayOptions {
	/**
	 * Cleared by the first isFirstCall, after which it stays false for the life of the instance.
	 */
	private boolean firstCall = true;

	private boolean wrapText = false;
	private boolean showNumbers = false;
	private boolean showAttributes = true;
	private boolean showComments = false;
	private boolean showWhitespace = true;
	private boolean ignoreCase = false;
	private boolean expandAll = true;
	private boolean highlight = false;	
	private boolean autoSave = true;
	
	/**
	 * Stays -1 until setDepth is called; no range is enforced.
	 */
	private int depth = -1;
	
	/**
	 * Namespace and prefix stay null until set, and the two are stored independently and never
	 * checked against each other.
	 */
	private Namespace namespace = null;
	private String prefix = null;

	public void setWrapText( boolean wrapText) {
		this.wrapText = wrapText;
	}

	public boolean isWrapText() {
		return wrapText;
	}
	
	public void setShowNumbers( boolean showNumbers) {
		this.showNumbers = showNumbers;
	}

	public boolean isShowNumbers() {
		return showNumbers;
	}
	
	public void setShowAttributes( boolean showAttributes) {
		this.showAttributes = showAttributes;
	}

	public boolean isShowAttributes() {
		return showAttributes;
	}
	
	public void setShowComments( boolean showComments) {
		this.showComments = showComments;
	}

	public boolean isShowComments() {
		return showComments;
	}
	
	public void setShowWhitespace( boolean showWhitespace) {
		this.showWhitespace = showWhitespace;
	}

	public boolean isShowWhitespace() {
		return showWhitespace;
	}

	public void setIgnoreCase( boolean ignoreCase) {
		this.ignoreCase = ignoreCase;
	}

	public boolean isIgnoreCase() {
		return ignoreCase;
	}

	public void setExpandAll( boolean expandAll) {
		this.expandAll = expandAll;
	}

	public boolean isExpandAll() {
		return expandAll;
	}

	public void setHighlight( boolean highlight) {
		this.highlight = highlight;
	}

	public boolean isHighlight() {
		return highlight;
	}

	public void setAutoSave( boolean autoSave) {
		this.autoSave = autoSave;
	}

	public boolean isAutoSave() {
		return autoSave;
	}
	
	public void setDepth( int depth) {
		this.depth = depth;
	}
	
	public int getDepth() {
		return depth;
	}
	
	public void setPrefix( String prefix) {
		this.prefix = prefix;
	}
	
	public String getPrefix() {
		return prefix;
	}
	
	public void setNamespace( Namespace namespace) {
		this.namespace = namespace;
	}
	
	public Namespace getNamespace() {
		return namespace;
	}
	
	/**
	 * Returns true on the first call only and false on every later call, so reading it consumes
	 * the flag and suits one-time setup.
	 */
	public boolean isFirstCall() {
		if ( firstCall) {
			firstCall = false;
			
			return true;
		} 
		
		return false;
	}
}
