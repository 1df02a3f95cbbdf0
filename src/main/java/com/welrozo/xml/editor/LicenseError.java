/*
 * An unchecked Error subtype that carries only a message.
 */
package com.welrozo.xml.editor;

class LicenseError extends Error  {
	public LicenseError( String message) {
		super( message);
	}
}
