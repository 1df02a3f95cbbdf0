package com.welrozo.xngreditor;

import java.io.File;
import java.net.URI;
import java.net.URL;

/**
 * Converts between file paths, URLs and the names shown for them.
 */
public class FileNames {
	private FileNames() {
	}

	/**
	 * Returns the file path for a file URL, otherwise the location as it is.
	 */
	public static String getDisplayName( String location) {
		if ( location != null && location.startsWith( "file:")) {
			try {
				return new File( new URI( location)).getPath();
			} catch ( Exception e) {
				// not a valid file URI, shown as it is
			}
		}
		
		return location;
	}

	public static String getDisplayLocation( String location) {
		return getDisplayName( location);
	}

	public static String displayName( URL url) {
		return getDisplayName( url.toString());
	}

	public static String getPath( URL url) {
		return displayName( url);
	}

	/**
	 * Returns the last part of the path or URL: "file:/a/b.xml" gives "b.xml".
	 */
	public static String getFileName( String location) {
		if ( location == null) {
			return null;
		}

		String path = location.replace( '\\', '/');
		
		if ( path.endsWith( "/")) {
			path = path.substring( 0, path.length() - 1);
		}

		return path.substring( path.lastIndexOf( '/') + 1);
	}

	public static String getName( String location) {
		return getFileName( location);
	}

	public static String getFileName( URL url) {
		return getFileName( displayName( url));
	}

	/**
	 * Returns the URL for a URL text or a file path, null if it is neither.
	 */
	public static URL toUrl( String location) {
		if ( location == null || location.length() == 0) {
			return null;
		}

		try {
			return new URL( location);
		} catch ( Exception e) {
			try {
				return new File( location).toURI().toURL();
			} catch ( Exception e2) {
				return null;
			}
		}
	}

	public static String toUrlString( URL url) {
		return ( url == null) ? null : url.toString();
	}

	/**
	 * Resolves the location against the base URL.
	 */
	public static String getAbsolutePath( URL base, String relative) {
		if ( relative == null) {
			return null;
		}
		
		try {
			return new URL( base, relative).toString();
		} catch ( Exception e) {
			return relative;
		}
	}

	/**
	 * Returns the location relative to the folder of the base URL, or the 
	 * location as it is when they differ in protocol or host: base 
	 * "file:/a/b/t.xml" and "file:/a/c/d.xml" give "../c/d.xml".
	 */
	public static String getRelativePath( URL base, String absolute) {
		URL url = toUrl( absolute);

		if ( url == null || !url.getProtocol().equals( base.getProtocol()) || !String.valueOf( url.getAuthority()).equals( String.valueOf( base.getAuthority()))) {
			return absolute;
		}
		
		String[] from = base.getPath().split( "/", -1);
		String[] to = url.getPath().split( "/", -1);
		int common = 0;

		// the last part of the base is its file name, not a folder
		while ( common < from.length - 1 && common < to.length - 1 && from[ common].equals( to[ common])) {
			common++;
		}
		
		StringBuffer path = new StringBuffer();

		for ( int i = common; i < from.length - 1; i++) {
			path.append( "../");
		}

		for ( int i = common; i < to.length; i++) {
			path.append( to[ i]);
			
			if ( i < to.length - 1) {
				path.append( '/');
			}
		}
		
		return path.toString();
	}

	/**
	 * Returns the key of the file's icon, its extension in lower case.
	 */
	public static String getIconKey( String fileName) {
		String name = getFileName( fileName);
		int index = name.lastIndexOf( '.');

		return ( index == -1) ? "" : name.substring( index + 1).toLowerCase();
	}

	/**
	 * Returns the path with forward slashes and without %-escapes.
	 */
	public static String normalizePath( String path) {
		path = path.replace( '\\', '/');

		try {
			URI uri = new URI( path);

			if ( uri.getPath() != null) {
				return uri.getPath();
			}
		} catch ( Exception e) {
			// not a valid URI, only the slashes are changed
		}

		return path;
	}

	/**
	 * Returns the name without its extension, with only letters, digits 
	 * and '_', for the prefix of a temporary file.
	 */
	public static String toFilePrefix( String name) {
		if ( name == null) {
			return "";
		}

		int index = name.lastIndexOf( '.');

		if ( index > 0) {
			name = name.substring( 0, index);
		}
		
		return name.replaceAll( "[^A-Za-z0-9_]", "_");
	}
}
