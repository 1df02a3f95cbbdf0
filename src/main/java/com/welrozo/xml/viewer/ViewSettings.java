package com.welrozo.xml.viewer;

import com.welrozo.xml.XmlElement;
import com.welrozo.xml.browser.XPathOptions;

//-------------------------------------------------------------------------------------
/**
 * The show flags of the tree viewer: the four of the XPath options, plus inline values and
 * processing instructions.
 */
public class ViewSettings extends XPathOptions {
	private static final String SHOW_INLINE_KEY = "show-inline";
	private static final String SHOW_PROCESSING_INSTRUCTIONS_KEY = "show-processing-instructions";

	public ViewSettings( XmlElement properties) {
		super( properties);
	}
	
	public boolean isShowNamespaces() {
		return getShowNamespaces();
	}
	
	public boolean isShowAttributes() {
		return getShowAttributes();
	}
	
	public boolean isShowValues() {
		return getShowValues();
	}
	
	public boolean isShowComments() {
		return getShowComments();
	}
	
	public boolean isShowInline() {
		return getBooleanOrDefault( SHOW_INLINE_KEY, false);
	}
	
	public void setShowInline( boolean show) {
		setBoolean( SHOW_INLINE_KEY, show);
	}
	
	public boolean isShowProcessingInstructions() {
		return getBooleanOrDefault( SHOW_PROCESSING_INSTRUCTIONS_KEY, false);
	}
	
	public void setShowProcessingInstructions( boolean show) {
		setBoolean( SHOW_PROCESSING_INSTRUCTIONS_KEY, show);
	}
}
