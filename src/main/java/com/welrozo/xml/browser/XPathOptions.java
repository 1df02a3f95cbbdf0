package com.welrozo.xml.browser;

import com.welrozo.xml.XmlElement;
import com.welrozo.xml.settings.RecentItems;
import com.welrozo.xml.settings.SettingsStore;

import java.util.Vector;

/**
 * This class contains information about the XPath Options and previous XPaths
 * added.
 */
public class XPathOptions extends SettingsStore {

	/**
	 * This limit is handed to the recent-items list that holds the stored XPaths. Lowering it
	 * shortens the history kept.
	 */
	private final static int MAX_XPATH_HISTORY = 10;

	// XPath properties.

	private static final String SHOW_NAMESPACES_KEY = "show-namespaces";
	/**
	 * These keys are the names under which values are stored in the settings element. Renaming one
	 * leaves saved values unread, so the default applies.
	 */
	private static final String SHOW_ATTRIBUTES_KEY = "show-attributes";
	private static final String SHOW_VALUES_KEY = "show-values";
	private static final String SHOW_COMMENTS_KEY = "show-comments";

	/**
	 * Key of the XPath history list inside the settings element.
	 */
	private static final String XPATH_KEY = "xpath";

	private RecentItems xpaths = null;
	
	/**
	 * Properties constructor.
	 */
	public XPathOptions( XmlElement properties) {
		super( properties);
		// The history is read once here, and later changes go through this same list object.
		xpaths = getList( XPATH_KEY, MAX_XPATH_HISTORY);
	}

	
	/**
	 * Checks if the namespaces are shown.
	 * 
	 * @return <CODE>true</CODE> if the all the namespaces are shown,
	 * <CODE>false</CODE> otherwise.
	 */
	public boolean getShowNamespaces() {
		// An unset value counts as shown, so all four display flags default to true.
		return getBooleanOrDefault( SHOW_NAMESPACES_KEY, true);
	}
	
	/**
	 * Sets whether to show namespaces or not.
	 * 
	 * @param show <CODE>true</CODE> if the namespaces are shown, 
	 * <CODE>false</CODE> otherwise.
	 */
	public void setShowNamespaces( boolean show) {
		setBoolean( SHOW_NAMESPACES_KEY, show);
	}
	
	/**
	 * Checks if the attributes are shown.
	 * 
	 * @return <CODE>true</CODE> if the all the attributes are shown,
	 * <CODE>false</CODE> otherwise.
	 */
	public boolean getShowAttributes() {
		return getBooleanOrDefault( SHOW_ATTRIBUTES_KEY, true);
	}
	
	/**
	 * Sets whether to show attributes or not.
	 * 
	 * @param show <CODE>true</CODE> if the attributes are shown, 
	 * <CODE>false</CODE> otherwise.
	 */
	public void setShowAttributes( boolean show) {
		setBoolean( SHOW_ATTRIBUTES_KEY, show);
	}
	
	/**
	 * Checks if the values are shown.
	 * 
	 * @return <CODE>true</CODE> if the all the values are shown,
	 * <CODE>false</CODE> otherwise.
	 */
	public boolean getShowValues() {
		return getBooleanOrDefault( SHOW_VALUES_KEY, true);
	}
	
	/**
	 * Sets whether to show values or not.
	 * 
	 * @param show <CODE>true</CODE> if the values are shown, 
	 * <CODE>false</CODE> otherwise.
	 */
	public void setShowValues( boolean show) {
		setBoolean( SHOW_VALUES_KEY, show);
	}
	
	/**
	 * Checks if the comments are shown.
	 * 
	 * @return <CODE>true</CODE> if the all the comments are shown,
	 * <CODE>false</CODE> otherwise.
	 */
	public boolean getShowComments() {
		return getBooleanOrDefault( SHOW_COMMENTS_KEY, true);
	}
	
	/**
	 * Sets whether to show comments or not.
	 * 
	 * @param show <CODE>true</CODE> if the comments are shown, 
	 * <CODE>false</CODE> otherwise.
	 */
	public void setShowComments( boolean show) {
		setBoolean( SHOW_COMMENTS_KEY, show);
	}

	/**
	 * Adds an XPath to the history.
	 */
	public void addXPath( String path) {
		// How duplicates are ordered and how the limit is enforced is left to the recent-items
		// list.
		xpaths.push( path);
	}

	public Vector getXPaths() {
		// Returns whatever vector the recent-items list hands out.
		return xpaths.getItems();
	}
}
