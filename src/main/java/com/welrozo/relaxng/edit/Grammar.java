package com.welrozo.relaxng.edit;

import com.welrozo.schema.SchemaView;

import com.thaiopensource.relaxng.edit.AbstractPatternVisitor;
import com.thaiopensource.relaxng.edit.AttributePattern;
import com.thaiopensource.relaxng.edit.ChoicePattern;
import com.thaiopensource.relaxng.edit.Component;
import com.thaiopensource.relaxng.edit.CompositePattern;
import com.thaiopensource.relaxng.edit.DefineComponent;
import com.thaiopensource.relaxng.edit.DivComponent;
import com.thaiopensource.relaxng.edit.ElementPattern;
import com.thaiopensource.relaxng.edit.GrammarPattern;
import com.thaiopensource.relaxng.edit.IncludeComponent;
import com.thaiopensource.relaxng.edit.NameClass;
import com.thaiopensource.relaxng.edit.NameNameClass;
import com.thaiopensource.relaxng.edit.OptionalPattern;
import com.thaiopensource.relaxng.edit.Pattern;
import com.thaiopensource.relaxng.edit.RefPattern;
import com.thaiopensource.relaxng.edit.SchemaCollection;
import com.thaiopensource.relaxng.edit.SchemaDocument;
import com.thaiopensource.relaxng.edit.UnaryPattern;
import com.thaiopensource.relaxng.edit.ValuePattern;
import com.thaiopensource.relaxng.edit.ZeroOrMorePattern;
import com.thaiopensource.relaxng.input.InputFormat;
import com.thaiopensource.relaxng.input.parse.compact.CompactParseInputFormat;
import com.thaiopensource.relaxng.input.parse.sax.SAXParseInputFormat;
import com.thaiopensource.relaxng.edit.DataPattern;
import com.thaiopensource.xml.sax.ErrorHandlerImpl;

import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * A RELAX NG grammar (XML or compact syntax, read with trang) as the names of its elements, each
 * with the elements and attributes its content allows.
 */
public class Grammar implements SchemaView {
	private URL baseUrl = null;
	private Hashtable defines = new Hashtable();
	private Hashtable overrides = new Hashtable();
	private Hashtable elements = new Hashtable();
	private Vector patterns = new Vector();
	private Vector attributes = new Vector();
	private Vector startElements = new Vector();

	public Grammar( URL baseUrl) throws Exception {
		this.baseUrl = baseUrl;

		InputFormat format = baseUrl.getPath().endsWith( ".rnc") ? ( InputFormat)new CompactParseInputFormat() : new SAXParseInputFormat();
		SchemaCollection collection = format.load( baseUrl.toString(), new String[0], "xsd", new ErrorHandlerImpl(), null);

		for ( Iterator i = collection.getSchemaDocumentMap().values().iterator(); i.hasNext();) {
			collectDefines( ( ( SchemaDocument)i.next()).getPattern());
		}

		// definitions inside an include replace those of the included grammar
		defines.putAll( overrides);

		Pattern start = ( ( SchemaDocument)collection.getSchemaDocumentMap().get( collection.getMainUri())).getPattern();

		if ( start instanceof GrammarPattern) {
			start = ( Pattern)defines.get( DefineComponent.START);
		}

		if ( start != null) {
			collect( start, startElements, null, new Vector(), false);
		}
	}

	private void collectDefines( Pattern pattern) {
		if ( pattern instanceof GrammarPattern) {
			collectDefines( ( ( GrammarPattern)pattern).getComponents());
		}
	}

	private void collectDefines( java.util.List components) {
		for ( Iterator i = components.iterator(); i.hasNext();) {
			Component component = ( Component)i.next();

			if ( component instanceof DefineComponent) {
				DefineComponent define = ( DefineComponent)component;
				Pattern body = ( Pattern)defines.get( define.getName());

				if ( body != null) {
					// combined definitions are merged as alternatives
					ChoicePattern choice = new ChoicePattern();
					choice.getChildren().add( body);
					choice.getChildren().add( define.getBody());
					body = choice;
				} else {
					body = define.getBody();
				}

				defines.put( define.getName(), body);
				collectDefines( define.getBody());
			} else if ( component instanceof DivComponent) {
				collectDefines( ( ( DivComponent)component).getComponents());
			} else if ( component instanceof IncludeComponent) {
				collectDefines( ( ( IncludeComponent)component).getComponents());
				collectOverrides( ( ( IncludeComponent)component).getComponents());
			}
		}
	}

	private void collectOverrides( java.util.List components) {
		for ( Iterator i = components.iterator(); i.hasNext();) {
			Component component = ( Component)i.next();

			if ( component instanceof DefineComponent) {
				DefineComponent define = ( DefineComponent)component;
				Pattern body = ( Pattern)overrides.get( define.getName());

				if ( body != null) {
					ChoicePattern choice = new ChoicePattern();
					choice.getChildren().add( body);
					choice.getChildren().add( define.getBody());
					body = choice;
				} else {
					body = define.getBody();
				}

				overrides.put( define.getName(), body);
			} else if ( component instanceof DivComponent) {
				collectOverrides( ( ( DivComponent)component).getComponents());
			}
		}
	}

	/**
	 * Collects the elements and attributes a pattern allows. An attribute is marked as required
	 * when it is outside any optional, repeated or choice part.
	 */
	private void collect( Pattern pattern, final Vector children, final Vector attrs, final Vector refs, final boolean optional) {
		pattern.accept( new AbstractPatternVisitor() {
			public Object visitElement( ElementPattern p) {
				Vector names = names( p.getNameClass());

				for ( int i = 0; i < names.size(); i++) {
					children.addElement( getElement( ( NameNameClass)names.elementAt( i), p));
				}

				if ( names.size() == 0) {
					children.addElement( new RngNameNode( "*", null, null, true));
				}

				return null;
			}

			public Object visitAttribute( AttributePattern p) {
				if ( attrs != null) {
					Vector names = names( p.getNameClass());
					Vector values = new Vector();
					String datatype = collectValues( p.getChild(), values);

					for ( int i = 0; i < names.size(); i++) {
						NamedValue value = new NamedValue( ( NameNameClass)names.elementAt( i), datatype, values, !optional);
						attrs.addElement( value);
						attributes.addElement( value);
					}

					if ( names.size() == 0) {
						attrs.addElement( new NamedValue( "*", null, null, null, null, false));
					}
				}

				return null;
			}

			public Object visitRef( RefPattern p) {
				Pattern body = ( Pattern)defines.get( p.getName());

				if ( body != null && !refs.contains( p.getName())) {
					refs.addElement( p.getName());
					collect( body, children, attrs, refs, optional);
					refs.removeElement( p.getName());
				}

				return null;
			}

			public Object visitOptional( OptionalPattern p) {
				collect( p.getChild(), children, attrs, refs, true);
				return null;
			}

			public Object visitZeroOrMore( ZeroOrMorePattern p) {
				collect( p.getChild(), children, attrs, refs, true);
				return null;
			}

			public Object visitChoice( ChoicePattern p) {
				for ( Iterator i = p.getChildren().iterator(); i.hasNext();) {
					collect( ( Pattern)i.next(), children, attrs, refs, true);
				}

				return null;
			}

			public Object visitComposite( CompositePattern p) {
				for ( Iterator i = p.getChildren().iterator(); i.hasNext();) {
					collect( ( Pattern)i.next(), children, attrs, refs, optional);
				}

				return null;
			}

			public Object visitUnary( UnaryPattern p) {
				collect( p.getChild(), children, attrs, refs, optional);
				return null;
			}

			public Object visitGrammar( GrammarPattern p) {
				return null;
			}

			public Object visitPattern( Pattern p) {
				return null;
			}
		});
	}

	/**
	 * The element of the pattern; its content is collected once, when it is first met.
	 */
	private RngNameNode getElement( NameNameClass name, ElementPattern pattern) {
		String key = name.getNamespaceUri()+"|"+name.getLocalName()+"|"+System.identityHashCode( pattern);
		RngNameNode element = ( RngNameNode)elements.get( key);

		if ( element == null) {
			element = new RngNameNode( name, false);
			elements.put( key, element);
			patterns.addElement( element);

			Vector children = new Vector();
			Vector attrs = new Vector();
			element.setChildren( children);
			element.setReferences( attrs);

			collect( pattern.getChild(), children, attrs, new Vector(), false);
		}

		return element;
	}

	private static Vector names( NameClass nameClass) {
		Vector names = new Vector();

		if ( nameClass instanceof NameNameClass) {
			names.addElement( nameClass);
		} else if ( nameClass instanceof com.thaiopensource.relaxng.edit.ChoiceNameClass) {
			for ( Iterator i = ( ( com.thaiopensource.relaxng.edit.ChoiceNameClass)nameClass).getChildren().iterator(); i.hasNext();) {
				names.addAll( names( ( NameClass)i.next()));
			}
		}

		return names;
	}

	/**
	 * Adds the values a choice of value patterns allows and returns the datatype name.
	 */
	private static String collectValues( Pattern pattern, Vector values) {
		if ( pattern instanceof ValuePattern) {
			values.addElement( new com.welrozo.schema.EnumValue( ( ( ValuePattern)pattern).getValue(), 0));
			return ( ( ValuePattern)pattern).getType();
		} else if ( pattern instanceof ChoicePattern) {
			String type = null;

			for ( Iterator i = ( ( ChoicePattern)pattern).getChildren().iterator(); i.hasNext();) {
				type = collectValues( ( Pattern)i.next(), values);
			}

			return type;
		} else if ( pattern instanceof DataPattern) {
			return ( ( DataPattern)pattern).getType();
		}

		return null;
	}

	/**
	 * All the elements of the grammar.
	 */
	public Vector getPatterns() {
		return patterns;
	}

	/**
	 * All the attributes of the grammar.
	 */
	public Vector getAttributes() {
		return attributes;
	}

	public Vector getAllElements() {
		return new Vector( patterns);
	}

	/**
	 * The elements the grammar allows as the root.
	 */
	public Vector getElements() {
		return new Vector( startElements);
	}

	public Vector getImportedSchemas() {
		return null;
	}

	/**
	 * The names carry the prefixes of the grammar.
	 */
	public void assignPrefixes( Vector namespaces) {
	}

	public URL getBaseUrl() {
		return baseUrl;
	}

	public int getKind() {
		return KIND_THREE;
	}
}
