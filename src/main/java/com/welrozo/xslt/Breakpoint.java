package com.welrozo.xslt;

import java.net.URI;

/**
 * The engine-side breakpoint: a line (counted from 1) in a document given by its URL.
 */
public class Breakpoint {
	private String url = null;
	private int line = -1;
	private boolean enabled = true;

	public Breakpoint( String url, int line, boolean enabled) {
		this.url = url;
		this.line = line;
		this.enabled = enabled;
	}

	public String getUrl() {
		return url;
	}

	public int getLine() {
		return line;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled( boolean enabled) {
		this.enabled = enabled;
	}

	public void toggleEnabled() {
		enabled = !enabled;
	}

	/**
	 * True when the given URL names the same document; "file:/a" and "file:///a" match.
	 */
	public boolean matchesDocument( String url) {
		return url != null && this.url != null && normalize( this.url).equals( normalize( url));
	}

	/**
	 * The file name, as shown in the breakpoint list.
	 */
	public String getName() {
		String path = normalize( url);
		return path.substring( path.lastIndexOf( '/') + 1);
	}

	public int getLineNumber() {
		return line;
	}

	static String normalize( String url) {
		if ( url == null) {
			return "";
		}

		try {
			URI uri = URI.create( url.replace( " ", "%20"));
			
			if ( "file".equalsIgnoreCase( uri.getScheme())) {
				return uri.getPath();
			}
		} catch ( Exception e) {
		}

		return url;
	}
}
