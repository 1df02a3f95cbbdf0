/*
 * Keeps a bookmark in one of two modes: live, tied to a Swing text line element and its
 * XmlDocument, or as saved values under a "bookmark" settings element. Each getter first drops the
 * live link if the element looks deleted, then answers from the element when one is held, or else
 * from the stored keys. flush copies the current answers into the store so they can be saved.
 */
package com.welrozo.xml.editor;

import com.welrozo.xml.XmlDocument;
import com.welrozo.xml.XmlElement;
import com.welrozo.xml.settings.SettingsStore;
import com.welrozo.xngreditor.FileNames;

import javax.swing.text.Element;

/**
 * The Bookmark is used to store our bookmark settings, such as the content 
 * of the line where the bookmark was applied and the URL of the the document.
 * 
 */
public class Bookmark extends SettingsStore {
	
	/**
	 * The bookmark type.
	 */
	public final static String BOOKMARK_TYPE = "bookmark";
	
	/**
	 * The line-number key.
	 */
	private final static String LINE_NUMBER_KEY = "line-number";

	/**
	 * The url key.
	 */
	private final static String URL_KEY = "url";

	/**
	 * The line-content key.
	 */
	private final static String CONTENT_KEY = "content";

	private Element element = null;
	private XmlDocument location = null;
	private boolean modified = false;
	
	public Bookmark( Element element, XmlDocument location) {
		super( new XmlElement( BOOKMARK_TYPE));
		this.element = element;
		this.location = location;
	}

	/**
	 * Built from a store, the bookmark holds no element, so every getter answers from the saved
	 * keys.
	 */
	public Bookmark( SettingsStore store) {
		super( store.getRoot());
	}


	public void update( Element element, XmlDocument location) {
		this.element = element;
		this.location = location;
	}
	
	public boolean getModified() {
		return modified;
	}
	
	public void setModified( boolean modified) {
		this.modified = modified;
	}
	
	public Element getElement() {
		clearIfDeleted();
		return element;
	}
	
	private void clearIfDeleted() {
		// An element whose end offset is zero or less is treated as removed; location is cleared
		// with it.
		if ( element != null && element.getEndOffset() <= 0) {
			element = null;
			location = null;
		}		
	}
	
	public int getLineNumber() {
		clearIfDeleted();

		if ( element != null) {
			// The line index is where the element's start offset falls among its parent's
			// children, so it follows edits that shift the line; a bookmark on the third line
			// gives 2.
			return element.getParentElement().getElementIndex( element.getStartOffset());
		}
		
		return getInt( LINE_NUMBER_KEY);
	}
	
	public String getUrl() {
		clearIfDeleted();

		if ( element != null && location.getFile() != null) {
			return location.getFile().toString();
		}
		
		return getString( URL_KEY);
	}
	
	public XmlDocument getLocation() {
		clearIfDeleted();
		return location;
	}
	
	public void setLocation( XmlDocument location) {
		this.location = location;
	}

	public String getDisplayUrl() {
		clearIfDeleted();

		if ( element != null) {
			if ( location.getFile() != null) {
				return FileNames.getDisplayName( location.getFile().toString());
			} else {
				// A document with no file shows its path string instead.
				return location.getPathString();
			}
		}
		
		return FileNames.getDisplayName( getString( URL_KEY));
	}
	
	public String getContent() {
		clearIfDeleted();

		if ( element != null) {
			XmlEditDocument doc = (XmlEditDocument)element.getDocument();
			
			try {
				return doc.getText( element.getStartOffset(), element.getEndOffset()-element.getStartOffset());
			} catch ( Exception e) {
				e.printStackTrace();
				// If reading the text fails, the last saved content is used.
				return getString( CONTENT_KEY);
			}
		}
		
		return getString( CONTENT_KEY);
	}
	
	/**
	 * Flush the properties to the SettingsStore, in order to save it.
	 */
	public void flush() {
		// If the element was deleted, the getters return the saved values, so flush writes them
		// back unchanged.
		setString( CONTENT_KEY, getContent());
		setString( URL_KEY, getUrl());
		setInt( LINE_NUMBER_KEY, getLineNumber());
	}

	public boolean equals( Object object) {
		clearIfDeleted();
		
		if ( object instanceof Bookmark) {
			Bookmark bookmark = (Bookmark)object;
	
			// Live bookmarks match only on the same element object; otherwise the URL and line
			// number must both match.
			if ( bookmark.element != null && element != null && bookmark.element == element) {
				return true;
			} else if ( bookmark.getUrl() != null && getUrl() != null && getUrl().equals( bookmark.getUrl()) && 
					  ( bookmark.getLineNumber() == getLineNumber())) {
				return true;
			}
		}
		
		return false;
	}
}
