package com.welrozo.xngreditor.config;

import com.welrozo.xml.XmlDocument;
import com.welrozo.xml.XmlElement;
import com.welrozo.xml.editor.Bookmark;
import com.welrozo.xml.settings.RecentItems;
import com.welrozo.xml.settings.SettingsStore;
import com.welrozo.xngreditor.EditorSettings;
import com.welrozo.xngreditor.breakpoints.EditorProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Vector;

import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

/**
 * The settings the actions and dialogs share: the editor settings, the 
 * search options and history, the bookmarks and the XPaths, kept in the 
 * settings file.
 */
public class ActionContext extends SettingsStore {
	public static final String ELEMENT_NAME = "settings";
	private static final int HISTORY_SIZE = 10;

	// the preferences XML keys...
	private static final String SEARCH = "search";
	private static final String REPLACE = "replace";
	private static final String XPATH = "xpath";
	private static final String IS_REPLACE = "is-replace";
	private static final String MATCH_CASE = "match-case";
	private static final String WHOLE_WORD = "whole-word";
	private static final String REGEX = "regex";
	private static final String BACKWARDS = "backwards";
	private static final String WRAP = "wrap";
	private static final String PLAIN_SEARCH = "plain-search";
	private static final String IN_SELECTION = "in-selection";
	private static final String ATTRIBUTE_SEARCH = "attribute-search";
	private static final String ELEMENT_SEARCH = "element-search";
	private static final String SEARCH_ATTRIBUTE = "search-attribute";
	private static final String UNIX_NEWLINES = "unix-newlines";
	private static final String STYLESHEET_LOCATION = "stylesheet-location";
	private static final String INPUT_PATH = "input-path";

	private File file = null;
	private EditorSettings editorSettings = null;
	private KeyMap keyMap = null;
	private PrintPreferences printPreferences = null;
	private Vector bookmarks = new Vector();
	private Vector lists = new Vector();

	/**
	 * The settings of the file ~/.xngr/settings.xml.
	 */
	public ActionContext() {
		this( new File( System.getProperty( "user.home") + File.separator + ".xngr" + File.separator + "settings.xml"));
	}

	/**
	 * The settings of the file; a file that is missing or cannot be read 
	 * gives empty settings, which save() writes to it.
	 */
	public ActionContext( File file) {
		super( load( file));
		
		this.file = file;
		
		editorSettings = new EditorSettings( getElement( EditorSettings.ELEMENT_NAME));
		keyMap = new KeyMap( getElement( KeyMap.ELEMENT_NAME));
		printPreferences = new PrintPreferences( getElement( PrintPreferences.PREFERENCES_KEY));
		EditorConfig.setSettings( new SettingsStore( getElement( EditorConfig.ELEMENT_NAME)));
		
		Iterator iterator = getSettingsList( Bookmark.BOOKMARK_TYPE).iterator();

		while ( iterator.hasNext()) {
			bookmarks.addElement( new Bookmark( (SettingsStore)iterator.next()));
		}
	}

	private static XmlElement load( File file) {
		if ( file.exists()) {
			try {
				XmlDocument document = new XmlDocument( file.toURI().toURL());
				document.load();

				return (XmlElement)document.getRoot().detach();
			} catch ( Exception e) {
				e.printStackTrace();
			}
		}
		
		return new XmlElement( ELEMENT_NAME);
	}

	/**
	 * Writes the settings to the file.
	 */
	public void save() throws IOException {
		for ( int i = 0; i < lists.size(); i++) {
			((RecentItems)lists.elementAt( i)).save();
		}
		
		for ( int i = 0; i < bookmarks.size(); i++) {
			((Bookmark)bookmarks.elementAt( i)).flush();
		}

		file.getAbsoluteFile().getParentFile().mkdirs();
		OutputStream out = new FileOutputStream( file);
		
		try {
			// written without added white space, so the texts read back as they were set
			XMLWriter writer = new XMLWriter( out, new OutputFormat());
			writer.write( getRoot());
			writer.flush();
		} finally {
			out.close();
		}
	}

	/**
	 * The list is also written to the file by save().
	 */
	public RecentItems getList( String item, int size) {
		RecentItems items = super.getList( item, size);
		
		if ( !lists.contains( items)) {
			lists.addElement( items);
		}
		
		return items;
	}

	public EditorSettings getEditorSettings() {
		return editorSettings;
	}

	public KeyMap getKeyMap() {
		return keyMap;
	}

	public PrintPreferences getPrintPreferences() {
		return printPreferences;
	}

	/**
	 * The bookmark is kept once in the list and once in the settings, 
	 * whichever of them already holds it.
	 */
	public void addBookmark( Bookmark bookmark) {
		if ( !bookmarks.contains( bookmark)) {
			bookmarks.addElement( bookmark);
		}
		
		if ( bookmark.getRoot().getParent() != getRoot()) {
			getRoot().addChildElement( bookmark.getRoot());
		}
	}

	public void removeBookmark( Bookmark bookmark) {
		bookmarks.removeElement( bookmark);
		
		if ( bookmark.getRoot().getParent() == getRoot()) {
			removeSettings( bookmark);
		}
	}

	/**
	 * Returns the Vector of Bookmarks.
	 */
	public Vector getBookmarks() {
		return bookmarks;
	}

	/**
	 * Returns the saved scenarios (EditorProperties).
	 */
	public Vector getEntries() {
		Vector entries = new Vector();
		XmlElement[] elements = getRoot().getChildElementsByName( EditorProperties.ELEMENT_NAME);

		for ( int i = 0; i < elements.length; i++) {
			entries.addElement( new EditorProperties( elements[ i]));
		}

		return entries;
	}

	public void setEntry( EditorProperties entry) {
		getRoot().addChildElement( entry.getRoot());
	}

	public void removeEntry( EditorProperties entry) {
		removeSettings( entry);
	}

	public void addXPath( String xpath) {
		getList( XPATH, HISTORY_SIZE).push( xpath);
	}

	/**
	 * Returns the XPaths used, the latest first.
	 */
	public Vector getXPaths() {
		return getList( XPATH, HISTORY_SIZE).getItems();
	}

	/**
	 * Adds the text to the search history.
	 */
	public void addToHistory( String text) {
		getList( SEARCH, HISTORY_SIZE).push( text);
	}

	public void recordSearch( String text) {
		addToHistory( text);
	}

	public void setLastSearch( String text) {
		addToHistory( text);
	}

	public void setFindText( String text) {
		addToHistory( text);
	}

	/**
	 * Returns the search history, the latest first.
	 */
	public Vector getSearchStrings() {
		return getList( SEARCH, HISTORY_SIZE).getItems();
	}

	public Vector getSearchHistory() {
		return getSearchStrings();
	}

	public void addReplaceString( String text) {
		getList( REPLACE, HISTORY_SIZE).push( text);
	}

	/**
	 * Returns the replace history, the latest first.
	 */
	public Vector getReplaceStrings() {
		return getList( REPLACE, HISTORY_SIZE).getItems();
	}

	public void setReplace( boolean replace) {
		setBoolean( IS_REPLACE, replace);
	}

	public boolean isReplace() {
		return getBoolean( IS_REPLACE);
	}

	public void setMatchCase( boolean matchCase) {
		setBoolean( MATCH_CASE, matchCase);
	}

	public void setCaseSensitive( boolean caseSensitive) {
		setMatchCase( caseSensitive);
	}

	public boolean isMatchCase() {
		return getBoolean( MATCH_CASE);
	}

	public void setWholeWord( boolean wholeWord) {
		setBoolean( WHOLE_WORD, wholeWord);
	}

	public boolean isWholeWords() {
		return getBoolean( WHOLE_WORD);
	}

	public void setRegex( boolean regex) {
		setBoolean( REGEX, regex);
	}

	public boolean isRegex() {
		return getBoolean( REGEX);
	}

	public boolean isRegularExpression() {
		return isRegex();
	}

	public void setBackwards( boolean backwards) {
		setBoolean( BACKWARDS, backwards);
	}

	public boolean isSearchBackward() {
		return getBoolean( BACKWARDS);
	}

	public boolean isSearchForward() {
		return !isSearchBackward();
	}

	public void setWrapSearch( boolean wrap) {
		setBoolean( WRAP, wrap);
	}

	public boolean isWrap() {
		return getBooleanOrDefault( WRAP, true);
	}

	public boolean isWrapAround() {
		return isWrap();
	}

	public void setPlainSearch( boolean plainSearch) {
		setBoolean( PLAIN_SEARCH, plainSearch);
	}

	public boolean isPlainSearch() {
		return getBoolean( PLAIN_SEARCH);
	}

	public void setInSelection( boolean inSelection) {
		setBoolean( IN_SELECTION, inSelection);
	}

	public void setUseSelected( boolean useSelected) {
		setInSelection( useSelected);
	}

	public void setAttributeSearch( boolean attributeSearch) {
		setBoolean( ATTRIBUTE_SEARCH, attributeSearch);
	}

	public void setElementSearch( boolean elementSearch) {
		setBoolean( ELEMENT_SEARCH, elementSearch);
	}

	public void setSearchAttribute( String name) {
		setString( SEARCH_ATTRIBUTE, name);
	}

	public void setUnixNewlines( boolean unixNewlines) {
		setBoolean( UNIX_NEWLINES, unixNewlines);
	}

	public String getLastStylesheetLocation() {
		return getString( STYLESHEET_LOCATION);
	}

	public String getInputPath() {
		return getString( INPUT_PATH);
	}
}
