package com.welrozo.dtd;

import com.welrozo.schema.SchemaView;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.exolab.castor.xml.dtd.Attribute;
import org.exolab.castor.xml.dtd.ContentParticle;
import org.exolab.castor.xml.dtd.Converter;
import org.exolab.castor.xml.dtd.DTDdocument;
import org.exolab.castor.xml.dtd.Element;

/**
 * A DTD (read with Castor's DTD parser) as element and attribute declarations.
 */
public class DtdGrammar implements SchemaView {
	private URL baseUrl = null;
	private Vector elements = new Vector();

	public DtdGrammar( URL baseUrl) throws Exception {
		this.baseUrl = baseUrl;

		Reader reader = new InputStreamReader( baseUrl.openStream(), "UTF-8");
		DTDdocument dtd = null;
		
		try {
			dtd = Converter.parseDTD( reader);
		} finally {
			reader.close();
		}

		Hashtable declarations = new Hashtable();

		for ( Enumeration e = dtd.getElements(); e.hasMoreElements();) {
			Element element = ( Element)e.nextElement();
			ElementDecl2 decl = new ElementDecl2( element.getName(), getContentModel( element));

			for ( Enumeration a = element.getAttributes(); a.hasMoreElements();) {
				decl.addAttribute( createAttribute( ( Attribute)a.nextElement()));
			}

			declarations.put( element.getName(), decl);
			elements.addElement( decl);
		}

		for ( int i = 0; i < elements.size(); i++) {
			ElementDecl2 decl = ( ElementDecl2)elements.elementAt( i);
			Vector tokens = decl.getContentTokens();

			for ( int j = 0; j < tokens.size(); j++) {
				decl.addChild( ( ElementDecl2)declarations.get( tokens.elementAt( j)));
			}
		}

		for ( int i = 0; i < elements.size(); i++) {
			( ( ElementDecl2)elements.elementAt( i)).propagateNamespaces();
		}
	}

	private static AttributeDecl2 createAttribute( Attribute attribute) {
		String type = AttributeDecl2.CDATA_TYPE;
		String[] values = null;

		if ( attribute.isEnumerationType()) {
			type = AttributeDecl2.ENUMERATION_TYPE;
		} else if ( attribute.isIDType()) {
			type = AttributeDecl2.ID_TYPE;
		} else if ( attribute.isIDREFType()) {
			type = AttributeDecl2.IDREF_TYPE;
		} else if ( attribute.isIDREFSType()) {
			type = AttributeDecl2.IDREFS_TYPE;
		} else if ( attribute.isENTITYType()) {
			type = AttributeDecl2.ENTITY_TYPE;
		} else if ( attribute.isENTITIESType()) {
			type = AttributeDecl2.ENTITIES_TYPE;
		} else if ( attribute.isNMTOKENType()) {
			type = AttributeDecl2.NMTOKEN_TYPE;
		} else if ( attribute.isNMTOKENSType()) {
			type = AttributeDecl2.NMTOKENS_TYPE;
		}

		if ( attribute.isEnumerationType() || attribute.isNOTATIONType()) {
			Vector list = new Vector();

			for ( Iterator i = attribute.getValues(); i.hasNext();) {
				list.addElement( i.next());
			}

			values = ( String[])list.toArray( new String[ list.size()]);
		}

		// The default kinds are passed as the constants, AttributeDecl2 compares them by identity.
		String defaultType = null;

		if ( attribute.isREQUIRED()) {
			defaultType = AttributeDecl2.REQUIRED_DEFAULT;
		} else if ( attribute.isFIXED()) {
			defaultType = AttributeDecl2.FIXED_DEFAULT;
		} else if ( attribute.isIMPLIED()) {
			defaultType = AttributeDecl2.IMPLIED_DEFAULT;
		}

		return new AttributeDecl2( attribute.getName(), type, values, defaultType, attribute.getDefaultValue());
	}

	/**
	 * The content model as DTD text, for example "EMPTY" or "(a,(b|c)*)".
	 */
	private static String getContentModel( Element element) {
		if ( element.isEmptyContent()) {
			return "EMPTY";
		} else if ( element.isAnyContent()) {
			return "ANY";
		} else if ( element.isMixedContent()) {
			StringBuffer buffer = new StringBuffer( "(#PCDATA");

			for ( Iterator i = element.getMixedContentChildren(); i.hasNext();) {
				buffer.append( "|");
				buffer.append( i.next());
			}

			return buffer.append( ")*").toString();
		}

		return toText( element.getContent());
	}

	private static String toText( ContentParticle particle) {
		StringBuffer buffer = new StringBuffer();

		if ( particle.isReferenceType()) {
			buffer.append( particle.getReference());
		} else {
			buffer.append( "(");

			for ( Enumeration e = particle.getChildren(); e.hasMoreElements();) {
				buffer.append( toText( ( ContentParticle)e.nextElement()));

				if ( e.hasMoreElements()) {
					buffer.append( particle.isChoiceType() ? "|" : ",");
				}
			}

			buffer.append( ")");
		}

		if ( particle.isZeroOrOneOccurance()) {
			buffer.append( "?");
		} else if ( particle.isOneOrMoreOccurances()) {
			buffer.append( "+");
		} else if ( particle.isZeroOrMoreOccurances()) {
			buffer.append( "*");
		}

		return buffer.toString();
	}

	public Vector getAllElements() {
		return new Vector( elements);
	}

	/**
	 * A DTD does not say which element is the root, so every element is given.
	 */
	public Vector getElements() {
		return new Vector( elements);
	}

	public Vector getImportedSchemas() {
		return null;
	}

	/**
	 * The DTD names carry their prefixes.
	 */
	public void assignPrefixes( Vector namespaces) {
	}

	public URL getBaseUrl() {
		return baseUrl;
	}

	public int getKind() {
		return KIND_TWO;
	}
}
