/*
 * Holds one named template as settings under a "template" element, keeping its name and URL as
 * strings. getTemplates loads a list file and builds one Template from each "template" child of
 * its root. readFrom resolves each element's "src" against the list file's URL. toElement does the
 * reverse, writing the name and a "src" relative to the given file.
 */
package com.welrozo.xngreditor.template;

import com.welrozo.xml.XmlAttribute;
import com.welrozo.xml.XmlDocument;
import com.welrozo.xml.XmlElement;
import com.welrozo.xml.settings.SettingsStore;
import com.welrozo.xngreditor.AppConfig;
import com.welrozo.xngreditor.FileNames;

import java.io.IOException;
import java.net.URL;
import java.util.Vector;

import org.xml.sax.SAXParseException;

public class Template extends SettingsStore {
	private static final boolean DEBUG = false;
	
	public static final String TEMPLATE_TAG = "template";
	
	private static final String NAME_ATTR = "name";
	private static final String URL_ATTR = "url";
	
	public Template() {
		super( new XmlElement( TEMPLATE_TAG ));
	}

	public Template( XmlElement root) {
		super( root);
	}

	public Template( SettingsStore settings) {
		super( settings.getRoot());
	}

	/**
	 * The new empty root is filled by readFrom from the given element; a null element makes both
	 * attribute lookups yield null.
	 */
	public Template( URL templateFile, XmlElement root) {
		super( new XmlElement( TEMPLATE_TAG));
		
		readFrom( templateFile, root);
	}

	public Template( String name, URL url) {
		super( new XmlElement( TEMPLATE_TAG));
		
		setUrl( url);
		setName( name);
	}

	public void setUrl( URL url) {
		setString( URL_ATTR, url.toString());
	}
	
	public void setUrl( String url) {
		setString( URL_ATTR, url);
	}
	
	/**
	 * Returns null when the stored text is absent or not a valid URL, since any parse exception is
	 * swallowed.
	 */
	public URL getUrl() {
		URL url = null;
		
		try {
			url = new URL( getString( URL_ATTR));
		} catch ( Exception e) {}
	    	
	    return url;
	}

	/**
	 * Returns a name for this template.
	 *
	 * @return a name for the template.
	 */
	public String getName() {
		return getString( NAME_ATTR);
	}
	
	/**
	 * Sets the name for this template.
	 *
	 * @param name a name for the template.
	 */
	public void setName( String name) {
		setString( NAME_ATTR, name);
	}
	
	public void readFrom( URL templateFile, XmlElement root) {
		setName( getAttribute( root, NAME_ATTR));
		
		// the "src" attribute is stored relative to the template file
		setUrl( FileNames.getAbsolutePath( templateFile, getAttribute( root, "src" )));
	}
	
	public XmlElement toElement( URL templateFile) {
		// The namespace URI embeds the running application's version, so each written element
		// carries the version that wrote it.
		XmlElement root = new XmlElement( TEMPLATE_TAG, "http://www.vendor.example/xml-editor/" + AppConfig.root().getVersion() + "/");
		setAttribute( root, NAME_ATTR, getName());
		URL url = getUrl();
		// When the stored URL can't be parsed, no "src" attribute is written at all.
		if ( url != null) {
			setAttribute( root, "src", FileNames.getRelativePath( templateFile, url.toString()));
		}
		
		return root;
	}

	private static String getAttribute( XmlElement root, String name) {
		if ( root != null) {
			return root.getAttributeValue( name);
		} else {
			return null;
		}
	}

	/**
	 * Null values add no attribute, so a template without a name is written without a "name"
	 * attribute.
	 */
	private static void setAttribute( XmlElement root, String name, String value) {
		if ( value != null) {
			root.addAttribute( new XmlAttribute( name, value));
		}
	}

	/**
	 * The templates that the template file lists, as template elements of its root.
	 */
	public static Vector getTemplates( URL templateFile) throws IOException, SAXParseException {
		XmlDocument document = new XmlDocument( templateFile);
		document.load();
		
		XmlElement[] elements = document.getRoot().getChildElementsByName( TEMPLATE_TAG);
		Vector templates = new Vector();

		for ( int i = 0; i < elements.length; i++) {
			// Each child element becomes a template in document order, with its "src" resolved
			// against this same list file.
			templates.addElement( new Template( templateFile, elements[ i]));
		}
		
		return templates;
	}

	/**
	 * The text form of a template is just its name.
	 */
	public String toString() {
		return getName();
	}
}
