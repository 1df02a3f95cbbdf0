/*
 * Models one attribute declaration from a DTD attribute list. It splits the qualified name into
 * prefix and local name, keeps the declared type, enumerated values and default kind and value,
 * and derives names, namespace-declaration status and enumeration tokens from them. The namespace
 * URI starts null and is filled in only through setNamespaceURI, so getExpandedName gives just the
 * local name until then. getEnumerationTokens builds its token list on the first call and reuses
 * it afterwards.
 */
package com.welrozo.dtd;

import com.welrozo.schema.AttributeProvider;
import com.welrozo.schema.EnumValue;

import java.util.Vector;

public class AttributeDecl2 implements AttributeProvider {
	public static final String CDATA_TYPE = "CDATA";
	
	public static final String ENTITY_TYPE = "ENTITY";
	public static final String ENTITIES_TYPE = "ENTITIES";

	public static final String ENUMERATION_TYPE = "ENUMERATION";
	
	public static final String ID_TYPE = "ID";
	public static final String IDREF_TYPE = "IDREF";
	public static final String IDREFS_TYPE = "IDREFS";

	public static final String NMTOKEN_TYPE = "NMTOKEN";
	public static final String NMTOKENS_TYPE = "NMTOKENS";

	public static final String FIXED_DEFAULT = "#FIXED";
	public static final String IMPLIED_DEFAULT = "#IMPLIED";
	public static final String REQUIRED_DEFAULT = "#REQUIRED";

	private String
		localName = null,
		prefix = null,
		type = null;

	private String[]
		enumValues = null;

	private String
		defaultType = null,
		defaultValue = null;

	private String namespaceURI = null;

	private Vector enumTokens = null;
	
	private boolean defaultFlag = false;

	/**
	 * The qname is split at its first colon, so "xlink:href" gives prefix "xlink" and local name
	 * "href". A name without a colon gets an empty prefix, not null.
	 */
	public AttributeDecl2( 
		String qname, 
		String type,
		String[] enumValues,
		String defaultType, 
		String defaultValue) {

		this.type = type;
		this.enumValues = enumValues;
		this.defaultType = defaultType;
		this.defaultValue = defaultValue;

		int index = qname.indexOf(':');

		if ( index != -1) {
			this.prefix = qname.substring( 0, index);
			this.localName = qname.substring( index+1, qname.length());
		} else {
			this.prefix = "";
			this.localName = qname;
		}
	}

	public String getLocalName() {
		return localName;
	}
	
	public String getPrefix() {
		return prefix;
	}
	
	public String getNamespaceUri() {
		return namespaceURI;
	}
	
	public void setNamespaceURI( String namespaceURI) {
		this.namespaceURI = namespaceURI;
	}

	public String getQualifiedName() {
		String prefix = "";
		
		if ( this.prefix != null && this.prefix.trim().length() > 0) {
			prefix = this.prefix + ":";
		}
		
		return prefix + (this.getLocalName());
	}

	/**
	 * With namespace "urn:x" and local name "href" the result is "{urn:x}href"; a null or blank
	 * namespace yields "href" alone.
	 */
	public String getExpandedName() {
		StringBuffer buffer = new StringBuffer();

		if ( namespaceURI != null && namespaceURI.trim().length() > 0) {
			buffer.append( "{");
			buffer.append( namespaceURI);
			buffer.append( "}");
		}

		buffer.append( localName);
		
		return buffer.toString();
	}

	public void setPrefix( String prefix) {
		this.prefix = prefix;
	}

	public boolean isRequired() {
		return ( defaultType == REQUIRED_DEFAULT);
	}

	public String getType() {
		return type;
	}

	public String[] getEnumValues() {
		return enumValues;
	}
	
	public String getDefaultType() {
		return defaultType;
	}
	
	public String getDefaultValue() {
		return defaultValue;
	}

	public String getFixedValue() {
		if ( defaultType == FIXED_DEFAULT) {
			return defaultValue;
		}
		
		return null;
	}
	
	/**
	 * True both for "xmlns:foo" (prefix xmlns) and for a bare "xmlns" default declaration (local
	 * name xmlns).
	 */
	public boolean isNamespaceDeclaration() {
		if ( (prefix != null && prefix.equals("xmlns")) || localName.equals("xmlns")) {
			return true;
		}

		return false;
	}

	/**
	 * For "xmlns:foo" this returns "foo". For a bare "xmlns" it returns null, which ElementDecl2
	 * treats as the default-namespace mapping.
	 */
	public String getDeclaredPrefix() {
		if ( prefix != null && prefix.equals("xmlns")) {
			return localName;
		}

		return null;
	}

	/**
	 * The list is built on the first call and cached in enumTokens. Each call returns a new
	 * Vector, so adding to or removing from the result leaves the cache unchanged.
	 */
	public Vector getEnumerationTokens() {
		if ( enumTokens == null) {
			enumTokens = new Vector();

			EnumValue enumValue = null;
			
			// Token kinds: 2 = fixed value, 1 = default value, 0 = plain value
			if ( enumValues != null) {
				for ( int i=0; i<enumValues.length; i++) {
					enumValue = null;
					
					// A value matching the fixed value is marked 2 before the default check runs.
					// For example, with values {"a","b"} and default "b" the tokens are a/0 and
					// b/1.
					if ( getFixedValue() != null && enumValues[i].equals( getFixedValue())) {
						enumValue = new EnumValue( enumValues[i], 2);
					} else if ( getDefaultValue() != null && enumValues[i].equals( getDefaultValue())) {
						enumValue = new EnumValue( enumValues[i], 1);
					} else {
						enumValue = new EnumValue( enumValues[i], 0);
					}
	
					enumTokens.addElement( enumValue);
				}
			}
			
			// Without enumerated values, the fixed or default value
			// becomes the only token.
			if ( enumTokens.size() == 0 && getFixedValue() != null) {
				enumValue = new EnumValue( getFixedValue(), 2);
				enumTokens.addElement( enumValue);
			} else if ( enumTokens.size() == 0 && getDefaultValue() != null) {
				enumValue = new EnumValue( getDefaultValue(), 1);
				enumTokens.addElement( enumValue);
			}
		}
		
		return new Vector( enumTokens);
	}

	public String getValue() {
		return defaultValue;
	}
}
