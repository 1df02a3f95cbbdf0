package com.welrozo.xngreditor.types;

import com.welrozo.xml.XmlElement;
import com.welrozo.xml.settings.SettingsStore;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A document type: its name, the file extensions of its documents and the grammar (XML Schema,
 * DTD or RELAX NG) they are edited against. The types are kept in the settings.
 */
public class TypeInfo extends SettingsStore {
	public static final String ELEMENT_NAME = "document-type";

	private static final String NAME = "name";
	private static final String EXTENSIONS = "extensions";
	private static final String SCHEMA = "schema";

	public TypeInfo( XmlElement root) {
		super( root);
	}

	public TypeInfo() {
		this( new XmlElement( ELEMENT_NAME));
	}

	public String getType() {
		return getString( NAME);
	}

	public void setType( String name) {
		setString( NAME, name);
	}

	/**
	 * The extensions, separated by spaces, for example "xsl xslt".
	 */
	public String getExtensions() {
		return getString( EXTENSIONS);
	}

	public void setExtensions( String extensions) {
		setString( EXTENSIONS, extensions);
	}

	public String getSchemaLocation() {
		return getString( SCHEMA);
	}

	public void setSchemaLocation( String location) {
		setString( SCHEMA, location);
	}

	/**
	 * The grammar of the type, null when it has none or the location is no URL.
	 */
	public URL getSchema() {
		String location = getSchemaLocation();

		try {
			return location != null && location.trim().length() > 0 ? new URL( location.trim()) : null;
		} catch ( MalformedURLException e) {
			return null;
		}
	}

	public String toString() {
		return getType();
	}

	/**
	 * The types kept in the settings.
	 */
	public static Vector getTypes( SettingsStore settings) {
		Vector types = settings.getElements( ELEMENT_NAME);

		for ( int i = 0; i < types.size(); i++) {
			types.setElementAt( new TypeInfo( ( XmlElement)types.elementAt( i)), i);
		}

		return types;
	}

	/**
	 * The first type whose extensions include the extension of the URL, null when there is none.
	 */
	public static TypeInfo getType( SettingsStore settings, URL url) {
		if ( url != null) {
			String path = url.getPath();
			String extension = path.substring( path.lastIndexOf( '.')+1).toLowerCase();
			Vector types = getTypes( settings);

			for ( int i = 0; i < types.size(); i++) {
				TypeInfo type = ( TypeInfo)types.elementAt( i);
				StringTokenizer extensions = new StringTokenizer( type.getExtensions().toLowerCase(), " ,;");

				while ( extensions.hasMoreTokens()) {
					if ( extensions.nextToken().equals( extension)) {
						return type;
					}
				}
			}
		}

		return null;
	}
}
