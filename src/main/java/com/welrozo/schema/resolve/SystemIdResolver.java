/*
 * Hands SAX each entity's system identifier as an InputSource; a null identifier returns null, so
 * the parser resolves the entity in its default way.
 */
package com.welrozo.schema.resolve;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

class SystemIdResolver implements EntityResolver {
	public InputSource resolveEntity(String publicId, String systemId)	{
	
		if ( systemId!=null) {
			return new InputSource( systemId);
		} else {
			return null;
		}
	}
}
