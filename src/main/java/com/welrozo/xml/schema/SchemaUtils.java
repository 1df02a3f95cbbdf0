/*
 * Answers schema questions for a grid editor panel. It gathers declarations from the document's
 * schema views, matches grid nodes to declarations by qualified or local name, fills in required
 * attributes and child elements, and gives numeric bounds and enumeration values for simple types.
 * Most lookups start from the GridPanel passed to the constructor and climb the grid tree through
 * getTable().getRootNode() until a node's element reports isRoot. getAttributes fills
 * attributeCache once and nothing in the class resets it. applyDefaults relies on
 * getRequiredAttributes and getRequiredElements, which recurse through Castor ComplexType, Group
 * and ModelGroup structures.
 */
package com.welrozo.xml.schema;

import com.welrozo.schema.AttributeDefinition;
import com.welrozo.schema.AttributeProvider;
import com.welrozo.schema.EnumValue;
import com.welrozo.schema.NamedNode;
import com.welrozo.schema.SchemaElement;
import com.welrozo.schema.SchemaView;
import com.welrozo.dtd.AttributeDecl2;
import com.welrozo.dtd.ElementDecl2;
import com.welrozo.relaxng.edit.NamedValue;
import com.welrozo.relaxng.edit.RngNameNode;
import com.welrozo.xml.XmlAttribute;
import com.welrozo.xml.XmlElement;
import com.welrozo.xml.grid.GridPanel;
import com.welrozo.xml.grid.GridTableNode;
import com.welrozo.xml.grid2.GridFacetInfo;
import com.welrozo.xml.grid2.GridGroupInfo;
import com.welrozo.xml.grid.node.BlockNode;
import com.welrozo.xml.view.match.ModelMatcher;

import java.math.BigInteger;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import org.dom4j.Node;
import org.exolab.castor.xml.schema.AttributeDecl;
import org.exolab.castor.xml.schema.ComplexType;
import org.exolab.castor.xml.schema.ElementDecl;
import org.exolab.castor.xml.schema.Facet;
import org.exolab.castor.xml.schema.Group;
import org.exolab.castor.xml.schema.ModelGroup;
import org.exolab.castor.xml.schema.Order;
import org.exolab.castor.xml.schema.Schema;
import org.exolab.castor.xml.schema.SimpleContent;
import org.exolab.castor.xml.schema.SimpleType;
import org.exolab.castor.xml.schema.Structure;
import org.exolab.castor.xml.schema.XMLType;

/**
 * Each instance is tied to one GridPanel, and every non-static lookup reads schema, selection and
 * visibility state through it; the three static methods need no instance.
 */
public class SchemaUtils {
	/**
	 * Filled on the first getAttributes call and never cleared here, so it reflects the schema
	 * views as they were at that call. It stays null and is rebuilt on later calls only when the
	 * fallback in getAttributes returns null.
	 */
	private Vector attributeCache = null;
	/**
	 * Must be non-null for every instance method, since each one reaches the document, the
	 * selected cell or isGridShown through it.
	 */
	private GridPanel context = null;
	
	/**
	 * Wraps a vector of mixed objects together with a selection flag and the last SchemaElement
	 * found in that vector.
	 */
	public class NodeSet {
		private Vector nodes = null;
		private boolean selected = false;
		private SchemaElement lastElement = null;
		
		/**
		 * Scans the whole vector once, so lastElement ends as the SchemaElement with the highest
		 * index, for example the one at index 3 in [e1, x, e2, e3, y]. With no SchemaElement it
		 * stays null, and a null vector throws NullPointerException.
		 */
		public NodeSet( Vector nodes) {
			this.nodes = nodes;
			selected = false;
			
			for( int i=0; i<nodes.size(); i++) {
				Object obj = nodes.get( i);
				
				if( obj instanceof SchemaElement) {
					lastElement = (SchemaElement)obj;
				}
			}
		}
		
		/**
		 * Compares local names only, so two elements with the same local name but different
		 * prefixes or namespaces count as a match. Entries that are not SchemaElement are skipped,
		 * and the result is false for an empty vector.
		 */
		public boolean containsNamed( SchemaElement namedNode) {
			for( int i=0; i<nodes.size(); i++) {
				Object obj = nodes.get( i);
				
				if( obj instanceof SchemaElement) {
					if( ((SchemaElement)obj).getLocalName().equals( namedNode.getLocalName())) {
						return( true);
					}
				}
			}
			
			return( false);
		}

		public Vector getNodes() {
			return nodes;
		}

		/**
		 * Does not recompute lastElement, so after a new vector is set getLastElement can return
		 * an element that is not in it.
		 */
		public void setNodes(Vector nodes) {
			this.nodes = nodes;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		public SchemaElement getLastElement() {
			return lastElement;
		}

		public void setLastElement(SchemaElement lastElement) {
			this.lastElement = lastElement;
		}
	}
	
	/**
	 * Maps an internal type key to the largest value of that type, using a Java class wide enough
	 * for the range. For example "schema_unsigned_int_type" gives BigInteger 4294967295, which
	 * does not fit in an int. An unknown key yields Integer 0 here, in minValue and in zeroValue,
	 * so callers can't tell it apart from a real bound. Results are only comparable with objects
	 * of the same class, and for every key this method, minValue and zeroValue return the same
	 * class.
	 */
	public static Comparable maxValue( String typeName) {
		if( typeName.equals( "schema_integer_type")) {
			// integer, non-negative integer and positive integer share a fixed 19-digit BigInteger
			// as upper bound, which is larger than Long.MAX_VALUE (9223372036854775807).
			return( new BigInteger( "9999999999999999999"));
		} else if( typeName.equals( "schema_int_type")) {
			return( new Integer( Integer.MAX_VALUE));
		} else if( typeName.equals( "schema_byte_type")) {
			return( new Byte( (byte)127));
		} else if( typeName.equals( "schema_decimal_type")) {
			// decimal is modelled as Double like double, so its bounds are the infinities rather
			// than exact decimal limits.
			return( new Double( Double.POSITIVE_INFINITY));
		} else if( typeName.equals( "schema_double_type")) {
			return( new Double( Double.POSITIVE_INFINITY));
		} else if( typeName.equals( "schema_float_type")) {
			return( new Float( Float.POSITIVE_INFINITY));
		} else if( typeName.equals( "schema_long_type")) {
			return( new Long( Long.MAX_VALUE));
		} else if( typeName.equals( "schema_negative_integer_type")) {
			// The negative integer range tops out at -1 and the non-positive range at 0, so a
			// spinner cannot step past them.
			return( new BigInteger( "-1"));
		} else if( typeName.equals( "schema_non_negative_integer_type")) {
			return( new BigInteger( "9999999999999999999"));
		} else if( typeName.equals( "schema_non_positive_integer_type")) {
			return( new BigInteger( "0"));
		} else if( typeName.equals( "schema_positive_integer_type")) {
			return( new BigInteger( "9999999999999999999"));
		} else if( typeName.equals( "schema_short_type")) {
			return( new Short( (short)32767));
		} else if( typeName.equals( "schema_unsigned_byte_type")) {
			// Unsigned byte and unsigned short use Integer because their maxima, 255 and 65535,
			// exceed Byte.MAX_VALUE and Short.MAX_VALUE.
			return( new Integer( "255"));
		} else if( typeName.equals( "schema_unsigned_int_type")) {
			return( new BigInteger( "4294967295"));
		} else if( typeName.equals( "schema_unsigned_long_type")) {
			// 18446744073709551615 is 2^64 - 1, above Long.MAX_VALUE, so only BigInteger can hold
			// it.
			return( new BigInteger( "18446744073709551615"));
		} else if( typeName.equals( "schema_unsigned_short_type")) {
			return( new Integer( "65535"));
		}
		
		return( new Integer( 0));
	}
	
	/**
	 * Mirrors maxValue key by key with the same result classes, so a minimum and a maximum for one
	 * key can be compared directly, for example Byte -128 against Byte 127.
	 */
	public static Comparable minValue( String typeName) {
		if( typeName.equals( "schema_integer_type")) {
			return( new BigInteger( "-9999999999999999999"));
		} else if( typeName.equals( "schema_int_type")) {
			return( new Integer( Integer.MIN_VALUE));
		} else if( typeName.equals( "schema_byte_type")) {
			return( new Byte( (byte)-128));
		} else if( typeName.equals( "schema_decimal_type")) {
			return( new Double( Double.NEGATIVE_INFINITY));
		} else if( typeName.equals( "schema_double_type")) {
			return( new Double( Double.NEGATIVE_INFINITY));
		} else if( typeName.equals( "schema_float_type")) {
			return( new Float( Float.NEGATIVE_INFINITY));
		} else if( typeName.equals( "schema_long_type")) {
			return( new Long( Long.MIN_VALUE));
		} else if( typeName.equals( "schema_negative_integer_type")) {
			// The unbounded lower ends reuse the negated 19-digit constant rather than an
			// infinity.
			return( new BigInteger( "-9999999999999999999"));
		} else if( typeName.equals( "schema_non_negative_integer_type")) {
			return( new BigInteger( "0"));
		} else if( typeName.equals( "schema_non_positive_integer_type")) {
			return( new BigInteger( "-9999999999999999999"));
		} else if( typeName.equals( "schema_positive_integer_type")) {
			// Positive integers start at 1 and the unsigned and non-negative kinds start at 0.
			return( new BigInteger( "1"));
		} else if( typeName.equals( "schema_short_type")) {
			return( new Short( (short)-32768));
		} else if( typeName.equals( "schema_unsigned_byte_type")) {
			return( new Integer( "0"));
		} else if( typeName.equals( "schema_unsigned_int_type")) {
			return( new BigInteger( "0"));
		} else if( typeName.equals( "schema_unsigned_long_type")) {
			return( new BigInteger( "0"));
		} else if( typeName.equals( "schema_unsigned_short_type")) {
			return( new Integer( "0"));
		}
		
		return( new Integer( 0));
	}
	
	/**
	 * Gives the in-range value nearest to zero, in the same class as minValue and maxValue for the
	 * key. For most kinds this is 0, but negative integer gives -1 and positive integer gives 1,
	 * because 0 lies outside those ranges.
	 */
	public static Number zeroValue( String typeName) {
		if( typeName.equals( "schema_integer_type")) {
			return( new BigInteger( "0"));
		} else if( typeName.equals( "schema_int_type")) {
			return( new Integer( "0"));
		} else if( typeName.equals( "schema_byte_type")) {
			return( new Byte( "0"));
		} else if( typeName.equals( "schema_decimal_type")) {
			return( new Double( 0));
		} else if( typeName.equals( "schema_double_type")) {
			return( new Double( "0"));
		} else if( typeName.equals( "schema_float_type")) {
			return( new Float( "0"));
		} else if( typeName.equals( "schema_long_type")) {
			return( new Long( "0"));
		} else if( typeName.equals( "schema_negative_integer_type")) {
			return( new BigInteger( "-1"));
		} else if( typeName.equals( "schema_non_negative_integer_type")) {
			return( new BigInteger( "0"));
		} else if( typeName.equals( "schema_non_positive_integer_type")) {
			return( new BigInteger( "0"));
		} else if( typeName.equals( "schema_positive_integer_type")) {
			return( new BigInteger( "1"));
		} else if( typeName.equals( "schema_short_type")) {
			return( new Short( "0"));
		} else if( typeName.equals( "schema_unsigned_byte_type")) {
			return( new Integer( "0"));
		} else if( typeName.equals( "schema_unsigned_int_type")) {
			return( new BigInteger( "0"));
		} else if( typeName.equals( "schema_unsigned_long_type")) {
			return( new BigInteger( "0"));
		} else if( typeName.equals( "schema_unsigned_short_type")) {
			return( new Integer( "0"));
		}
		
		return( new Integer( 0));
	}
	
	/**
	 * Only stores the panel. No schema is read until a lookup method is called.
	 */
	public SchemaUtils(GridPanel context) {
		this.context = context;
	}

	/**
	 * The element declarations of the grammar of the grid's document, null when it has none.
	 */
	private Vector getElementDecls() {
		// Reads the active schema of the panel's own document, whereas getAttributes,
		// collectAllAttributes and getAllAttributeSets go through getEditorParent().getDocument().
		SchemaView schema = context.getDocument().getSchemaManager().getActiveSchema();
		
		return schema != null ? schema.getAllElements() : null;
	}
	
	/**
	 * Flattens the nested vector first, then returns the index of the first entry whose qualified
	 * name (XmlElement or XmlAttribute nodes) or prefixed name (AttributeDefinition) equals name,
	 * or -1. The index refers to the flattened vector, so it only points into the caller's vector
	 * when that vector is already flat. applyDefaults meets this because it builds the flat vector
	 * itself.
	 */
	public int indexOfNamed(Vector vector, String name) {
		Vector flat = flatten(vector);
		
		for (int i = 0; i < flat.size(); i++) {
			Object obj = flat.get( i);
			
			// check if this part of the vector is a decl...
			if( obj!=null && obj instanceof Node) {
				Node namedNode = (Node) flat.get(i);
				
				// A node reporting element type must be an XmlElement and one reporting attribute
				// type an XmlAttribute, otherwise the cast throws ClassCastException. Nodes of
				// other types never match.
				if( namedNode.getNodeType()==Node.ELEMENT_NODE) {
					if (((XmlElement)namedNode).getQualifiedName().equals( name)) {
						return i;
					}
				} else if( namedNode.getNodeType()==Node.ATTRIBUTE_NODE) {
					if (((XmlAttribute)namedNode).getQualifiedName().equals( name)) {
						return i;
					}
				}
			} else if( obj!=null && obj instanceof AttributeDefinition) {
				AttributeDefinition definition = (AttributeDefinition)obj;
				
				if (definition.getPrefixedName().equals( name)) {
					return i;
				}
			}
		}
		return -1;
	}
	
	/**
	 * Flattens a vector containing vectors and elements, into one vector
	 * of just elements.
	 * 
	 * @param vector the vector
	 * @return the flattened vector of decls
	 */
	public Vector flatten(Vector vector) {
		Vector vec = new Vector();
		
		for (int i = 0; i < vector.size(); i++) {
			Object obj = vector.get(i);
			
			if (obj instanceof Vector) {
				Vector childVector = flatten( (Vector) obj);
				
				for( int j=0; j<childVector.size(); j++) {
					vec.add( childVector.get( j));
				}
			} else if( obj!=null) {
				vec.add(obj);
			}
		}
		
		return vec;
	}
	
	/**
	 * Gives all the element declarations of the loaded schemas. Does
	 * not check for target namespaces and such.
	 */
	public Vector getAttributes() {
		if( attributeCache==null) {
			attributeCache = new Vector();
			
			Vector schemas = context.getEditorParent().getDocument().getSchemaManager().getSchemaViews();
			if( schemas!=null) {
				for( int i=0; i<schemas.size(); i++) {
					Vector elements = ((SchemaView)schemas.elementAt( i)).getAllElements();
					
					if( elements!=null) {
						attributeCache.addAll( elements);
					}
				}
			} else {
				attributeCache = getElementDecls();
			}
		}
		
		return( attributeCache);
	}
	
	/**
	 * Gathers the getReferences lists of every imported top-level node across all schema views,
	 * drops duplicates by equals and keeps first-seen order. Vector.contains is linear, so the
	 * cost grows with the square of the number of references, and a null reference list is
	 * skipped.
	 */
	private Vector collectAttributeValues() {
		Vector topLevel = collectAllAttributes();
		Vector attributes = new Vector();
		
		for( int i=0; i<topLevel.size(); i++) {
			Vector references = ((NamedNode)topLevel.elementAt( i)).getReferences();
			
			if( references!=null) {
				for( int j=0; j<references.size(); j++) {
					if( !attributes.contains( references.elementAt( j))) {
						attributes.addElement( references.elementAt( j));
					}
				}
			}
		}
		
		return( attributes);
	}
	
	/**
	 * Gives the child nodes of all the imported declarations of the
	 * given schema view.
	 */
	private Vector collectAttributesOf( SchemaView schemaView) {
		Vector importedSchemas = schemaView.getImportedSchemas();
		Vector vector = new Vector();
		
		if( importedSchemas!=null) {
			for( int i=0; i<importedSchemas.size(); i++) {
				NamedNode topLevelNode = (NamedNode)importedSchemas.elementAt( i);
				
				Vector attributeGroups = topLevelNode.getChildNodes();
				
				if( attributeGroups!=null) {
					vector.addAll( attributeGroups);
				}
			}
		}
		
		return( vector);
	}
	
	/**
	 * Gives all the imported declarations of the loaded schemas.
	 */
	private Vector collectAllAttributes() {
		Vector schemas = context.getEditorParent().getDocument().getSchemaManager().getSchemaViews();
		Vector vector = new Vector();
		
		if( schemas!=null) {
			for( int i=0; i<schemas.size(); i++) {
				Vector importedSchemas = ((SchemaView)schemas.elementAt( i)).getImportedSchemas();
				
				if( importedSchemas!=null) {
					vector.addAll( importedSchemas);
				}
			}
		}
		
		return( vector);
	}
	
	
	/**
	 * Returns a vector of vectors. The first entry, when found, holds the references of the
	 * child's declaration under the nearest ancestor that declares it. If the ancestor walk ended
	 * at the root, the references of the first top-level declaration whose type name equals the
	 * child's qualified name come next, and collectAttributeValues always comes last. Entries can
	 * be null where getReferences returns null. A null child or any exception gives null, with the
	 * exception printed.
	 */
	public Vector getCurrentAttributes(GridTableNode child) {
		try {
			Vector vec = new Vector();
			String qName = null;
			
			if (child != null) {
				GridTableNode parent = child.getTable().getRootNode();
				
				// The loop ends only when a match breaks out or when climbing reaches a node whose
				// element isRoot. It therefore relies on getTable().getRootNode() eventually
				// leading to such a node.
				while (parent != null) {
					NamedNode decl = findMatchingAttribute( parent, child);

					if (decl != null) {
						vec.add( decl.getReferences());
						break;
					}

					// Steps up one level: the root node of the current node's table is treated as
					// the next ancestor.
					parent = parent.getTable().getRootNode();
					if( !parent.getElement().isRoot()) {
						// keep going...
					} else {
						// At the root, the child is also tried against the root's own declaration,
						// and parent is set to null so that the top-level search below runs as
						// well.
						NamedNode possibleDecl = findMatchingAttribute( parent, child);

						if (possibleDecl != null) {
							vec.add( possibleDecl.getReferences());
						}
						
						parent = null;
					}
				}
				
				// Reached only when no ancestor below the root declared the child. The first
				// declaration in the cache whose type name equals the child's qualified name wins.
				if (child != null && parent == null) {
					Vector attributes = getAttributes();
					
					// search declarations for root level...
					for( int i=0; i<attributes.size(); i++) {
						NamedNode node = (NamedNode)attributes.elementAt( i);

						if( child.getQName().getQualifiedName().equals( node.getTypeName())) {
							vec.add( node.getReferences());
							break;
						}
					}
				}
				
				// The imported references go last, so the sets more specific to the child come
				// first for callers that scan in order.
				vec.add( collectAttributeValues());
				
				return (vec);
			} else {
				System.err.println("child is null in getCurrentAttributes");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return (null);
	}
	
	/**
	 * Collects all the declarations defined for the given Schema View and 
	 * GridTableNode.
	 */
	private Vector collectAttributesFor( SchemaView schemaView, GridTableNode gridNode) {
		Vector nodes = new Vector();
		
		while( gridNode!=null) {
			NamedNode decl = findMatchingDecl( schemaView, gridNode);
			
			if( decl!=null) {
				nodes.addAll( decl.getChildNodes());
				break;
			} else {
				// A node whose element isRoot is never passed to findMatchingDecl: the walk stops
				// as soon as the next ancestor reports isRoot.
				gridNode = gridNode.getTable().getRootNode();
				
				if( gridNode.getElement().isRoot()) {
					gridNode = null;
				}
			}
		}
		
		if( gridNode==null) {
			// found root level, so get the root declarations...
			
			nodes.addAll( schemaView.getElements());
		}
		
		nodes.addAll( collectAttributesOf( schemaView));
		
		return( nodes);
	}
	
	/**
	 * Runs the same ancestor search as getCurrentAttributes, but for the panel's selected cell.
	 * Unlike there, reaching the root breaks out with parent still set, so the top-level search
	 * below runs only when the selected cell's table yields no root node. A null selection or any
	 * exception gives null.
	 */
	public Vector getAttributesAtCursor() {
		try {
			Vector vec = new Vector();
			String qName = null;
			GridTableNode child = context.getSelectedCell();
			
			if (child != null) {
				GridTableNode parent = child.getTable().getRootNode();
				
				while (parent != null) {
					NamedNode decl = findMatchingAttribute( parent, child);

					if( decl != null) {
						vec.add( decl.getReferences());
						break;
					}

					parent = parent.getTable().getRootNode();
					if( !parent.getElement().isRoot()) {
						// keep going...
					} else {
						// The root's own declaration is still tried before leaving the loop.
						NamedNode possibleDecl = findMatchingAttribute( parent, child);

						if (possibleDecl != null) {
							vec.add( possibleDecl.getReferences());
						}
						
						break;
					}
				}
				
				if (child != null && parent == null) {
					Vector attributes = getAttributes();
					
					// search declarations for root level...
					for( int i=0; i<attributes.size(); i++) {
						NamedNode node = (NamedNode)attributes.elementAt( i);

						if( child.getQName().getQualifiedName().equals( node.getTypeName())) {
							vec.add( node.getReferences());
							break;
						}
					}
				}
				
				// As in getCurrentAttributes, the imported references come last, so
				// getMatchingDecls sees the cursor-specific sets first.
				vec.add( collectAttributeValues());
				
				return (vec);
			} else {
				System.err.println("child is null in getCurrentAttributes");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return (null);
	}
	
	/**
	 * Returns one vector per schema view, each built by collectAttributesFor. The view that
	 * declares the selected cell's qualified name (the first in view order) comes first, and the
	 * other views follow in their original order. With no selection no view is preferred, and each
	 * set holds top-level and imported declarations. A null view list gives an empty result.
	 */
	public Vector getAllAttributeSets() {
		Vector sets = new Vector();
		SchemaView activeSchemaView = null;
			
		Vector schemaViews = context.getEditorParent().getDocument().getSchemaManager().getSchemaViews();
		GridTableNode gridNode = context.getSelectedCell();
		

		// Find the schema view that declares the selected element
		
		if( schemaViews!=null && schemaViews.size()>0 && gridNode!=null) {
			// The outer loop condition stops scanning views once one is chosen; the inner break
			// only leaves the declaration loop.
			for( int i=0; i<schemaViews.size() && activeSchemaView==null; i++) {
				Vector decls = ((SchemaView)schemaViews.elementAt( i)).getAllElements();

				// search decls if anyone has the same qName...
				for( int j=0; decls!=null && j<decls.size(); j++) {
					if( ((NamedNode)decls.elementAt( j)).getTypeName().equals( gridNode.getQName().getQualifiedName())) {
						activeSchemaView = (SchemaView)schemaViews.elementAt( i);
						break;
					}
				}
			}
		}
		
		// Set current active selection as first...
		
		if( activeSchemaView!=null) {
			sets.addElement( collectAttributesFor( activeSchemaView, gridNode));
		}
		
		
		// Collect the rest...
		
		if( schemaViews!=null) {
			for( int i=0; i<schemaViews.size(); i++) {
				// Compared by identity, so only the chosen view instance is skipped and every
				// other view adds exactly one set.
				if( schemaViews.elementAt( i)!=activeSchemaView) {
					sets.addElement( collectAttributesFor( (SchemaView)schemaViews.elementAt( i), gridNode));
				}
			}
		}
		
		return( sets);
	}
	
	/**
	 * Scans the cached declarations for every one whose type name equals the parent's qualified
	 * name. It returns the first of their child declarations whose type name equals the child's
	 * qualified name, or null. Because all same-named parent declarations are tried, a child
	 * declared under any of them in any schema view is accepted.
	 */
	private NamedNode findMatchingAttribute( GridTableNode parent, GridTableNode child) {
		String qName = parent.getQName().getQualifiedName();
		Vector attributes = getAttributes(); 
		
		for( int i=0; i<attributes.size(); i++) {
			NamedNode node = (NamedNode)attributes.elementAt( i);
			
			if( qName.equals( node.getTypeName())) {
				Vector decls = node.getChildNodes();
				
				for( int j=0; j<decls.size(); j++) {
					NamedNode childNode = (NamedNode)decls.elementAt( j);
					
					if( child.getQName().getQualifiedName().equals( childNode.getTypeName())) {
						return( childNode);
					}
				}
			}
		}
		
		return( null);
	}
	
	/**
	 * Once a declaration with the node's qualified name is found in this view, it tries to find
	 * the node as a declared child of each ancestor, nearest first, and returns that child
	 * declaration. If none matches, the top-level declaration itself is returned. Only the first
	 * same-named declaration is used, and a view without one gives null.
	 */
	private NamedNode findMatchingDecl( SchemaView schemaView, GridTableNode gridNode) {
		Vector attributes = schemaView.getAllElements();
		String qName = gridNode.getQName().getQualifiedName();
				
		for( int i=0; attributes!=null && i<attributes.size(); i++) {
			NamedNode node = (NamedNode)attributes.elementAt( i);
			
			if( qName.equals( node.getTypeName())) {
				GridTableNode parent = gridNode.getTable().getRootNode();
				
				while( parent!=null) {
					NamedNode namedNode = findMatchingChild( schemaView, parent, gridNode);
					
					if( namedNode!=null) {
						// we found a childnode for a parent node in scope!
						return( namedNode);
					} else {
						// An ancestor reached by stepping up is not examined once it reports
						// isRoot; only the first parent is tried whatever it is.
						parent = parent.getTable().getRootNode();
						
						if( parent.getElement().isRoot()) {
							parent = null;
							break;
						}
					}
				}
				
				return( node);
			}
		}
		
		return( null);
	}
	
	/**
	 * Works like findMatchingAttribute but over a single view's getAllElements instead of the
	 * cache. Here gridNode is the parent and child is the node being looked up.
	 */
	private NamedNode findMatchingChild( SchemaView schemaView, GridTableNode gridNode, GridTableNode child) {
		String qName = gridNode.getQName().getQualifiedName();
		Vector attributes = schemaView.getAllElements();
		
		for( int i=0; i<attributes.size(); i++) {
			NamedNode node = (NamedNode)attributes.elementAt( i);
			
			if( qName.equals( node.getTypeName())) {
				Vector decls = node.getChildNodes();
				
				for( int j=0; j<decls.size(); j++) {
					NamedNode childNode = (NamedNode)decls.elementAt( j);
					
					if( child.getQName().getQualifiedName().equals( childNode.getTypeName())) {
						return( childNode);
					}
				}
			}
		}
		
		return( null);
	}
	
	
	/**
	 * Gets the type code of the simple type for the given
	 * grid table node.
	 */
	public int getTypeCode( GridTableNode gridNode) {
		int type = -1;

		if( gridNode.getNodeType()==Node.ELEMENT_NODE && gridNode.getBinding()!=null) {
			NamedNode namedNode = gridNode.getBinding().getNode();

			if( namedNode instanceof SchemaElement) {
				XMLType xmlType = ((SchemaElement)namedNode).getElementDecl().getType();
            
				if( xmlType.isSimpleType()) {
					type = getSimpleTypeCode( (SimpleType)xmlType);
				}
			}
		}		
				
		return( type);
	}
	
	/**
	 * Matches gridNode.getNode().getName() against the local names of all active-schema
	 * declarations, whatever their parent. With exactly one match, that match must be a
	 * SchemaElement; its references are searched for one whose local name equals
	 * gridNode.getName(), and that reference is returned. Several matches are only printed, and
	 * those or none give null.
	 */
	public AttributeDefinition findMatchingValue( GridTableNode gridNode) {
		Vector v = getElementDecls();
		Vector list = new Vector();
		
		if( v != null){
			for (int i = 0; i < v.size(); i++) {
				NamedNode n = (NamedNode) v.elementAt(i);
				
				if( gridNode.getNode().getName().equals( n.getLocalName())) {
					list.add( n);
				}
			}
		}
		
		if( list.size()>0) {
			
			if( list.size()==1) {
				// found it more or less...
				
				Vector values = ((SchemaElement)list.get( 0)).getReferences();
				
				if( values!=null && values.size()>0) {
					// Prints the first reference to standard output on every lookup that reaches
					// this point.
					System.out.println( values.get( 0));
					
					for( int i=0; i<values.size(); i++) {
						AttributeDefinition value = (AttributeDefinition)values.get( i);
					
						if( value.getLocalName().equals( gridNode.getName())) {
							return( value);
						}
					}
				}
			} else {
				// loop out the found list for debug...
				
				for( int i=0; i<list.size(); i++) {
					NamedNode n = (NamedNode)list.get( i);
					
					if( n instanceof SchemaElement) {
						SchemaElement sn = (SchemaElement)n;
						
						Vector refs = sn.getChildNodes();
						
						System.out.println( "found [" + i + "]: " + sn.getLocalName());
					}
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Without a parent it falls back to the global findMatchingValue. For an element parent, the
	 * children of its bound declaration whose local name equals the node name are collected. With
	 * exactly one hit, the hit's references are searched for one whose local name equals
	 * gridNode.getName(). The SchemaElement, ElementDecl2 and RngNameNode branches differ only in
	 * the classes they cast to. Zero or several hits, an unbound parent or a non-element parent
	 * give null.
	 */
	public AttributeProvider findValueFor( GridTableNode gridNode, GridTableNode parentNode) {
		if (parentNode == null) {
			return findMatchingValue( gridNode);
		}
		
		// check if the node represents an element node
		if( parentNode.getNodeType()==Node.ELEMENT_NODE) {
			// Any parent of element type is assumed to be a BlockNode; another class would throw
			// ClassCastException.
			BlockNode bnode = (BlockNode) parentNode;
			
			NamedNode n = bnode.getBinding()!=null ? bnode.getBinding().getNode() : null;

			if( n instanceof SchemaElement) {
				SchemaElement snode = (SchemaElement) n;
				
				if (snode != null) {
					// find the children of element node with matching names
					
					Vector refs = snode.getChildNodes();
					Vector refList = new Vector();
					
					if( refs != null){
						for (int i = 0; i < refs.size(); i++) {
							NamedNode nNode = (NamedNode) refs.elementAt(i);
							
							if( gridNode.getNode().getName().equals( nNode.getLocalName())) {
								refList.add( nNode);
							}
						}
					}
					
					if( refList.size()>0) {
						if( refList.size()==1) {
							// found it more or less...
							
							Vector values = ((SchemaElement)refList.get( 0)).getReferences();
							
							if( values!=null && values.size()>0) {
								for( int i=0; i<values.size(); i++) {
									AttributeDefinition value = (AttributeDefinition)values.get( i);
								
									if( value.getLocalName().equals( gridNode.getName())) {
										return( value);
									}
								}
							}
						} else {
							// loop out the found list for debug...
							
							for( int i=0; i<refList.size(); i++) {
								NamedNode nn = (NamedNode)refList.get( i);
								
								if( nn instanceof SchemaElement) {
									SchemaElement sn = (SchemaElement)nn;
									
									refs = sn.getChildNodes();
									
									System.out.println( "found [" + i + "]: " + sn.getLocalName());
								}
							}
						}
					}
				}
			} else if( n instanceof ElementDecl2) {
				ElementDecl2 decl = (ElementDecl2)n;
				
				if( decl!=null) {
					// find the children of element node with matching names
					
					Vector refs = decl.getChildNodes();
					Vector refList = new Vector();
					
					if( refs != null){
						for (int i = 0; i < refs.size(); i++) {
							NamedNode nNode = (NamedNode) refs.elementAt(i);
							
							if( gridNode.getNode().getName().equals( nNode.getLocalName())) {
								refList.add( nNode);
							}
						}
					}
					
					if( refList.size()>0) {
						if( refList.size()==1) {
							// found it more or less...
							
							Vector values = ((ElementDecl2)refList.get( 0)).getReferences();
							
							if( values!=null && values.size()>0) {
								for( int i=0; i<values.size(); i++) {
									AttributeDecl2 value = (AttributeDecl2)values.get( i);
								
									if( value.getLocalName().equals( gridNode.getName())) {
										return( value);
									}
								}
							}
						} else {
							// loop out the found list for debug...
							
							for( int i=0; i<refList.size(); i++) {
								NamedNode nn = (NamedNode)refList.get( i);
								
								if( nn instanceof SchemaElement) {
									SchemaElement sn = (SchemaElement)nn;
									
									refs = sn.getChildNodes();
									
									System.out.println( "found [" + i + "]: " + sn.getLocalName());
								}
							}
						}
					}
				}
			} else if( n instanceof RngNameNode) {
				RngNameNode rnn = (RngNameNode)n;
				
				if( rnn!=null) {
					// find the children of element node with matching names
					
					Vector refs = rnn.getChildNodes();
					Vector refList = new Vector();
					
					if( refs != null){
						for (int i = 0; i < refs.size(); i++) {
							NamedNode nNode = (NamedNode) refs.elementAt(i);
							
							if( gridNode.getNode().getName().equals( nNode.getLocalName())) {
								refList.add( nNode);
							}
						}
					}
					
					if( refList.size()>0) {
						if( refList.size()==1) {
							// found it more or less...
							
							Vector values = ((RngNameNode)refList.get( 0)).getReferences();
							
							if( values!=null && values.size()>0) {
								for( int i=0; i<values.size(); i++) {
									NamedValue value = (NamedValue)values.get( i);
								
									if( value.getLocalName().equals( gridNode.getName())) {
										return( value);
									}
								}
							}
						} else {
							// loop out the found list for debug...
							
							for( int i=0; i<refList.size(); i++) {
								NamedNode nn = (NamedNode)refList.get( i);
								
								if( nn instanceof SchemaElement) {
									SchemaElement sn = (SchemaElement)nn;
									
									refs = sn.getChildNodes();
									
									System.out.println( "found [" + i + "]: " + sn.getLocalName());
								}
							}
						}
					}
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Scans the top-level entries of getAttributesAtCursor. Vector entries are reference lists
	 * whose items must be AttributeDefinition; one is kept when its prefixed name equals the
	 * element's qualified name and its owner element's type name equals the parent element's name.
	 * Direct NamedNode entries are compared by type name and display name instead. The element
	 * must have a parent, and a failed cursor lookup gives an empty vector.
	 */
	public Vector getMatchingDecls( XmlElement element) {
		Vector declList = new Vector();
		Vector attributes = getAttributesAtCursor();
				
		if( attributes!=null) {
			for( int i=0; i<attributes.size(); i++) {
				Object obj = attributes.get( i);
				
				// Null entries, left where a declaration had no references, are skipped.
				if( obj!=null) {
					if( obj instanceof NamedNode) {
						NamedNode namedNode = (NamedNode)attributes.get( i);
						
						if( namedNode.getTypeName().equals( element.getQualifiedName())) {
							if( namedNode.getDisplayName().equals( element.getParent().getName())) {
								declList.add( namedNode);
							}
						}
					} else if( obj instanceof Vector) {
						Vector definitions = (Vector)attributes.get( i);
						
						for( int j=0; j<definitions.size(); j++) {
							AttributeDefinition definition = (AttributeDefinition)definitions.get( j);
							
							if( definition.getPrefixedName().equals( element.getQualifiedName())) {
								if( definition.getOwnerElement().getTypeName().equals( element.getParent().getName())) {
									declList.add( definition);
								}
							}
						}
					} else {
						// Entries of any other class are only reported on standard error.
						System.err.println( attributes.get( i).getClass());
					}
				}
			}
		}
		
		return( declList);
	}
	
	/**
	 * Rebuilds the element's children. For an XML Schema binding all child elements are detached,
	 * the required ones are re-added first (reusing existing instances), and the rest are appended
	 * after them. Does nothing while the grid is hidden.
	 */
	public void applyDefaults( GridTableNode gridNode) throws Exception {
		// With the grid hidden nothing changes, neither attributes nor children.
		if( !context.isGridShown()) {
			return;
		}
		
		if( gridNode.getNodeType()==Node.ELEMENT_NODE) {
			// A null child list is treated as empty, so only attributes can be added below.
			Vector nodes = gridNode.getElement().getAllNodes();
			
			if( nodes==null) {
				nodes = new Vector();
			}
			
			Vector elements = new Vector();
			
			for( int i=0; i<nodes.size(); i++) {
				Node node = (Node)nodes.get( i);
				
				// Children are detached only when the binding is a SchemaElement. For other
				// bindings, elements stays empty and the element's children are left as they are.
				if( node.getNodeType()==Node.ELEMENT_NODE && gridNode.getBinding()!=null && gridNode.getBinding().getNode() instanceof SchemaElement) {
					gridNode.getElement().remove( node);
					elements.add( node);
				}
			}

			if( gridNode.getBinding()!=null) {
				NamedNode namedNode = gridNode.getBinding().getNode();
				
				if( namedNode instanceof SchemaElement) {
					((SchemaElement)namedNode).getChildNodes();
					SchemaElement schemaElement = (SchemaElement)namedNode;
					Vector allElements = new Vector();
					
					if( schemaElement.getElementDecl().getType().isComplexType()) {
						// Every required attribute that is missing on the element is added with
						// its schema default, or with an empty string when there is none. Existing
						// values are kept. The order comes from Hashtable enumeration and is not
						// defined.
						Hashtable requiredAttributes = getRequiredAttributes( schemaElement.getSchema(), (ComplexType)schemaElement.getElementDecl().getType());
						
						if( requiredAttributes!=null) {
							Enumeration enumeration = requiredAttributes.elements();
							
							while( enumeration.hasMoreElements()) {
								AttributeDecl decl = (AttributeDecl)enumeration.nextElement();
								String value = decl.getDefaultValue();
								
								if( value==null) {
									value = "";
								}
								
								if( gridNode.getElement().attribute( decl.getName())==null) {
									gridNode.getElement().addAttribute( decl.getName(), value);
								}
							}							
						}
						
						Map requiredElements = getRequiredElements( schemaElement.getSchema(), (ComplexType)schemaElement.getElementDecl().getType());
                    
						// Example: detached children [b, x, a] and required declarations a then b
						// give [a, b, x]. The required children are put back in schema order, and
						// the leftover x follows.
						if( requiredElements!=null) {
							// The table keeps the schema's declaration order, so re-added required
							// children follow it.
							Enumeration enumeration = Collections.enumeration( requiredElements.values());
							
							while( enumeration.hasMoreElements()) {
								ElementDecl decl = (ElementDecl)enumeration.nextElement();
								// The fresh element exists to supply the qualified name in the
								// grid node's namespace. It is added itself only when no detached
								// child has that name and minOccurs is above zero.
								XmlElement child = new XmlElement( decl.getName(), gridNode.getNamespace2().getURI()); 
								int index = indexOfNamed( elements, child.getQualifiedName());
								
								if( index>-1) {
									XmlElement foundElement = (XmlElement)elements.get( index);
									gridNode.getElement().addChildElement( foundElement);
									// Removing the reused child from elements keeps it from being
									// appended again below. Only the first same-named child is
									// reused per declaration, so extra siblings with that name go
									// to the end.
									elements.remove( index);
								} else if( decl.getMinOccurs()>0){
									gridNode.getElement().addChildElement( child);									
								}
							}
						}
					}
					
					// add the leftovers after the required elements
					for (int i = 0; i < elements.size(); i++) {
						XmlElement remainder = (XmlElement)elements.get( i);
						gridNode.getElement().addChildElement( remainder);						
					}
				}
			}
		}
	}

	
	/**
	 * Returns the required child element declarations of complexType, keyed by name in
	 * declaration order, including those inherited by extension. Only groups with minOccurs
	 * above zero are descended into.
	 */
	public Map getRequiredElements( Schema schema, ComplexType complexType) {
		// elements keyed by name so they can be overridden, in declaration order...
		Map elements = new LinkedHashMap();
		XMLType baseType = complexType.getBaseType();
		
		if( baseType!=null && baseType instanceof ComplexType && !complexType.isRestricted()) {
			elements = getRequiredElements( schema, (ComplexType)baseType);
		}
		
		Enumeration enumeration = complexType.enumerate();
		
		while( enumeration.hasMoreElements()) {
			Structure structure = (Structure)enumeration.nextElement();
			
			// Other structure types, such as attribute declarations, are ignored here.
			switch ( structure.getStructureType()) {
				case 10 : { // group
					Group group = (Group)structure;
					
					if( group.getMinOccurs()>0) {
						elements = addRequiredElements( schema, group, elements);
					}
				} break;
					
				case 16 : { // model group
					ModelGroup group = (ModelGroup)structure;
					
					if( group.getMinOccurs()>0) {
						elements = addRequiredGroupElements( schema, group, elements);
					}
				} break;
			}
		}
		
		return( elements);
	}
	
	/**
	 * Adds, in document order, every element of the group with minOccurs above zero, and recurses
	 * into required nested groups and model groups. The map is changed in place and also returned,
	 * so callers can reassign it.
	 */
	public Map addRequiredElements( Schema schema, Group model, Map elements) {
		if( model.getStructureType()==16) {
			ModelGroup group = (ModelGroup)model;
			
			while( group!=null && group.hasReference()) {
				group = group.getReference();
			}
		}
		
		Enumeration enumeration = model.enumerate();
		// Set before the particle is read, so for a choice exactly one particle is processed. For
		// example, in a choice of a or b with a minOccurs 0, nothing is added even if b is
		// required.
		boolean stopGrouping = false;
		
		while( enumeration.hasMoreElements() && !stopGrouping) {
			// a choice only needs its first alternative
			if( model.getOrder()==Order.choice) {
				stopGrouping = true;
			}
			
			Structure structure = (Structure)enumeration.nextElement();
			
			switch( structure.getStructureType()) {
				case 8 : { // element
						ElementDecl elementDecl = (ElementDecl)structure;
						
						if( elementDecl.getMinOccurs()>0) {
							// The minOccurs test uses the referencing declaration, while the
							// stored entry is the referenced target, so the key and the later
							// XmlElement name come from the target.
							while( elementDecl.isReference()) {
								elementDecl = elementDecl.getReference();
							}
							
							// A later required element with the same name overwrites the earlier
							// entry but keeps its position in the map.
							elements.put( elementDecl.getName(), elementDecl);
						}
					} break;
					
				case 10 : { // group
						Group group = (Group)structure;
				
						if( group.getMinOccurs()>0) {
							elements = addRequiredElements( schema, group, elements);
						}
					} break;
					
				case 16 : { // model group
						ModelGroup group = (ModelGroup)structure;
						
						if( group.getMinOccurs()>0) {
							elements = addRequiredGroupElements( schema, group, elements);
						}
					} break;
			}				
		}
		
		return( elements);
	}
	
	/**
	 * Resolves the group's reference chain, then hands the group's first particle to
	 * addRequiredElements, but only when that particle is a group (structure type 10) with
	 * minOccurs above zero. A model group whose first particle is an element adds nothing.
	 */
	public Map addRequiredGroupElements( Schema schema, ModelGroup group, Map elements) {
		while( group!=null && group.hasReference()) {
			group = group.getReference();
		}
		
		Enumeration enumeration = group.enumerate();
		
		// only the first structure of the group is inspected
		if( enumeration.hasMoreElements()) {
			Structure structure = (Structure)enumeration.nextElement();
			
			if( structure.getStructureType()==10) {
				Group sequence = (Group)structure;
				
				if( sequence.getMinOccurs()>0) {
					elements = addRequiredElements( schema, sequence, elements);
				}
			}
		}
		
		return( elements);
	}
	
	/**
	 * Merges inherited required attributes for non-restricted derivations, then adds this type's
	 * required declarations, keyed by name after references are resolved. The result is null only
	 * when neither the type nor any merged base has attribute declarations. A type whose
	 * attributes are all optional gives an empty table.
	 */
	public Hashtable getRequiredAttributes( Schema schema, ComplexType complexType) {
		Hashtable attributes = null;
		XMLType baseType = complexType.getBaseType();
		
		if( baseType!=null && baseType instanceof ComplexType && !complexType.isRestricted()) {
			attributes = getRequiredAttributes( schema, (ComplexType)baseType);
		}
		
		Enumeration enumeration = complexType.getAttributeDecls();
		
		while( enumeration.hasMoreElements()) {
			AttributeDecl decl = (AttributeDecl)enumeration.nextElement();
			
			// The required flag and the key are read from the referenced target, not from the
			// referencing declaration.
			while( decl.isReference()) {
				decl = decl.getReference();
			}
			
			if( attributes==null) {
				attributes = new Hashtable();
			}
			
			if( decl.isRequired()) {
				attributes.put( decl.getName(), decl);
			}
		}
		
		return( attributes);
	}
	
	
	
	
	
	/**
	 * Returns the allowed values for the attribute with the given name
	 * on elements with the given type name.
	 */
	public Vector getAllowedAttributeValues( String qName, String typeName) {
		if( !context.isGridShown()) {
			return( null);
		}
		
		Vector list = new Vector();
		Object matchingDecl = null;
		
		Vector v = null;
		
		if( context.getEditorParent().getActiveSchema()!=null && context.getEditorParent().getActiveSchema().getAllElements()!=null) {
            v = context.getEditorParent().getActiveSchema().getAllElements();
		} else {
			v = getElementDecls();
		}
			
		if( v != null){
			for (int i = 0; i < v.size(); i++) {
				// DTD and RELAX NG declarations are skipped, so they never supply allowed values
				// here.
				if ( !(v.get(i) instanceof SchemaElement)) {
					continue;
				}

				SchemaElement n = (SchemaElement) v.get(i);
				
				if( n.getTypeName().equals( typeName)) {
					int theNum = 0;
					
					Vector myChildNodes = new Vector();
					Vector refs = null;
					refs = n.getReferences();
		            
					if( refs!=null) {
						for( int m=0; m<refs.size(); m++) {
							AttributeDefinition decl = (AttributeDefinition)refs.elementAt( m);
							String theValue = ""; //$NON-NLS-1$
							String s = ((!decl.isRequired()) ? "*" : ""); //$NON-NLS-1$ //$NON-NLS-2$
							
							int added = 0;
							String replacedName = ""; //$NON-NLS-1$
							
							if( qName.equals( decl.getPrefixedName())) {
								boolean owner = true;
								
								Vector v2 = ((AttributeDefinition) refs.elementAt(m)).getValues();
								
								if( v2!=null) {
									for( int k=0; k<v2.size(); k++) {
										list.add( new GridGroupInfo( (EnumValue)v2.get( k)));
									}
								}
								
								// Stops at the first reference with that name for this
								// declaration; the outer scan still goes on to the next
								// declaration.
								break;
							}
							
							if( !"prohibited".equals( decl.getUseName())) {
								myChildNodes.addElement( n);
							}
						}
					}
				}
			}
		}
		
		return( list);
	}
	
	/**
	 * The attribute's parent element name serves as the type name, so the attribute must have a
	 * parent.
	 */
	public Vector getAllowedValues( XmlAttribute attribute) {
		if( !context.isGridShown()) {
			return( null);
		}
		
		return( getAllowedAttributeValues( attribute.getName(), attribute.getParent().getName()));
	}
	
	
	
	
	
	
	
	
	
	
	
	
	
	/**
	 * Tries to find the matching child element declaration for the given
	 * grid table node.
	 */
	public NamedNode findUniqueChild( GridTableNode gridNode) {
		Vector v = getElementDecls();
		Vector list = new Vector();
		
		if( v != null){
			for (int i = 0; i < v.size(); i++) {
				NamedNode n = (NamedNode) v.elementAt(i);
				
				if( gridNode.getNode().getName().equals( n.getLocalName())) {
					list.add( n);
				}
			}
		}
		
		if( list.size()>0) {
			if( list.size()==1) {
				// found it more or less...
				NamedNode nNode = (NamedNode) list.get(0);
				 
				if( nNode instanceof SchemaElement) {
					return( (SchemaElement)list.get( 0));
				} else if( nNode instanceof ElementDecl2) {
					return( (ElementDecl2)list.get( 0));
				} else if( nNode instanceof RngNameNode) {
					return( (RngNameNode)list.get( 0));
				}
			} else {
				// loop out the found list for debug...
				
				for( int i=0; i<list.size(); i++) {
					NamedNode nn = (NamedNode)list.get( i);
					
					if( nn instanceof SchemaElement) {
						SchemaElement sn = (SchemaElement)nn;
						
						Vector refs = sn.getChildNodes();
						
						System.out.println( "found [" + i + "]: " + sn.getLocalName());
					}
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Tries to find the matching child element declaration for the given
	 * grid table node below the given parent node.
	 */
    public NamedNode findChildElement(GridTableNode gridNode, GridTableNode parentNode) throws Exception {
        if (parentNode == null) {
        	return findUniqueChild( gridNode);
        }
        
        // check if the node represents an element node
	    if( parentNode.getNodeType()==Node.ELEMENT_NODE) {
	        BlockNode bnode = (BlockNode) parentNode;
        
	        if( bnode.getBinding()!=null) {
	        	NamedNode n = bnode.getBinding().getNode();
	        	
	        	if( n instanceof SchemaElement) {
		            SchemaElement snode = (SchemaElement) n;
		        
			        if (snode != null) {
			            // find the children of element node with matching names
			            
			        	Vector refs = snode.getChildNodes();
			            Vector refList = new Vector();
			            
				        if( refs != null){
				            for (int i = 0; i < refs.size(); i++) {
				                NamedNode nNode = (NamedNode) refs.elementAt(i);
				                
				                if( gridNode.getNode().getName().equals( nNode.getLocalName())) {
				                    refList.add( nNode);
				                }
				            }
				        }
				        
				        if( refList.size()>0) {
				            if( refList.size()==1) {
				                // found it more or less...
				                
				                return( (SchemaElement)refList.get( 0));
				            } else {
				                // loop out the found list for debug...
				                
				                for( int i=0; i<refList.size(); i++) {
				                    NamedNode nn = (NamedNode)refList.get( i);
				                    
				                    if( nn instanceof SchemaElement) {
				                        SchemaElement sn = (SchemaElement)nn;
				                        
				                        refs = sn.getChildNodes();
				                        
				                        System.out.println( "found [" + i + "]: " + sn.getLocalName());
				                    }
				                }
				            }
				        }
           
			        	return null;
			        }
	        	} else if( n instanceof ElementDecl2) {
			        ElementDecl2 decl = (ElementDecl2) n;
		        
			        if (decl != null) {
			            // find the children of element node with matching names
			            
			        	Vector refs = decl.getChildNodes();
			            Vector refList = new Vector();
			            
				        if( refs != null){
				            for (int i = 0; i < refs.size(); i++) {
				                NamedNode nNode = (NamedNode) refs.elementAt(i);
				                
				                if( gridNode.getNode().getName().equals( nNode.getLocalName())) {
				                    refList.add( nNode);
				                }
				            }
				        }
				        
				        if( refList.size()>0) {
				            if( refList.size()==1) {
				                // found it more or less...
				                
				                return( (ElementDecl2)refList.get( 0));
				            } else {
				                // loop out the found list for debug...
				                
				                for( int i=0; i<refList.size(); i++) {
				                    NamedNode nn = (NamedNode)refList.get( i);
				                    
				                    if( nn instanceof SchemaElement) {
				                        SchemaElement sn = (SchemaElement)nn;
				                        
				                        refs = sn.getChildNodes();
				                        
				                        System.out.println( "found [" + i + "]: " + sn.getLocalName());
				                    }
				                }
				            }
				        }
           
			        	return null;
			        }
	        	} else if( n instanceof RngNameNode) {
			        RngNameNode decl = (RngNameNode) n;
		        
			        if (decl != null) {
			            // find the children of element node with matching names
			            
			        	Vector refs = decl.getChildNodes();
			            Vector refList = new Vector();
			            
				        if( refs != null){
				            for (int i = 0; i < refs.size(); i++) {
				                NamedNode nNode = (NamedNode) refs.elementAt(i);
				                
				                if( gridNode.getNode().getName().equals( nNode.getLocalName())) {
				                    refList.add( nNode);
				                }
				            }
				        }
				        
				        if( refList.size()>0) {
				            if( refList.size()==1) {
				                // found it more or less...
				                
				                return( (RngNameNode)refList.get( 0));
				            } else {
				                // loop out the found list for debug...
				                
				                for( int i=0; i<refList.size(); i++) {
				                    NamedNode nn = (NamedNode)refList.get( i);
				                    
				                    if( nn instanceof SchemaElement) {
				                        SchemaElement sn = (SchemaElement)nn;
				                        
				                        refs = sn.getChildNodes();
				                        
				                        System.out.println( "found [" + i + "]: " + sn.getLocalName());
				                    }
				                }
				            }
				        }
           
			        	return null;
			        }
	        	}
	        }
	        
	        return null;
	    }
	    
	    return null;
    }
    
	
	/**
	 * For each SchemaElement in the active schema whose type name equals typeName, collects the
	 * non-empty "enumeration" facets of its simple type as GridFacetInfo objects. Facets are read
	 * only when the ModelMatcher built on the declaration reports no matches. Unlike
	 * getAllowedAttributeValues, a non-null active schema is used even when its element list is
	 * null, which gives an empty result instead of a fallback. A hidden grid gives null.
	 */
	public Vector getEnumerationFacets( String typeName) {
		if( !context.isGridShown()) {
			return( null);
		}
		
		Vector facetFEnum = new Vector();
        
        // for each time the element is encountered in schemas
        // add the simple facet enumeration checks
        Vector decls = null;
        
        if( context.getEditorParent().getActiveSchema()!=null) {
	        decls = context.getEditorParent().getActiveSchema().getAllElements();
        } else {
			decls = getElementDecls();
        }
        
        if( decls != null){
        	AttributeDefinition definition;
            for (int i = 0; i < decls.size(); i++) {
            	NamedNode namedNode = (NamedNode) decls.get(i);
            	
            	if( namedNode instanceof SchemaElement) {
            		SchemaElement n = (SchemaElement) decls.get(i);
            		
            		if( n.getTypeName().equals( typeName)) {
            			ModelMatcher matcher = new ModelMatcher( n);
            			Vector matches = matcher.getMatches();
            			Enumeration facets = null;
            			SimpleType simple = null;
            			String base = null;
            			definition = null;
            			
            			matcher.advanceAll();
            			
            			// Several declarations with the same type name each add their facets, so
            			// values can repeat.
            			if( matches.size()==0) {
	                        ElementDecl decl = n.getElementDecl();
	                        
	                        XMLType t = decl.getType();
	                        // content type 4 is simple content
	                        if( t!=null && (!t.isComplexType() || ((ComplexType)t).getContentType().getType()==4)) {
	                            if( t!=null && t.isComplexType()){
	                                simple = ((SimpleContent)((ComplexType)t).getContentType()).getSimpleType();
	                                base = ""; //$NON-NLS-1$
	                                simple.getBuiltInBaseType();
	        
	                                facets = simple.getFacets();
	                                Facet facet = null;
	                                while( facets.hasMoreElements()) {
	                                    facet = (Facet)facets.nextElement();
	        
	                                    // Facets with an empty value, and all facets other than
	                                    // enumeration, are skipped.
	                                    if( facet.getName().equals( "enumeration")) {
	                                        if( !facet.getValue().equals( "")) {
	                                            String v = facet.getValue();
	                                            // found it	
	                                            facetFEnum.add( new GridFacetInfo( facet));
	                                        }
	                                    }
	                                }                          
	                            }else{
	                                simple = (SimpleType)decl.getType();
	                                base = ""; //$NON-NLS-1$
	                                simple.getBuiltInBaseType();
	        
	                                facets = simple.getFacets();
	                                Facet facet = null;
	                                while( facets.hasMoreElements()) {
	                                    facet = (Facet)facets.nextElement();
	        
	                                    if( facet.getName().equals( "enumeration")) {
	                                        if( !facet.getValue().equals( "")) {
	                                            String v = facet.getValue();
	                                            // found it	
	                                            facetFEnum.add( new GridFacetInfo( facet));
	                                        }
	                                    }
	                                }
	                            }
	                        }            				
            			}
            		}
            	} else if( namedNode instanceof ElementDecl2) {
		        	// DTD and RELAX NG declarations contribute no facets.
		        	ElementDecl2 elementDecl = (ElementDecl2)namedNode;
		        	
		        	// do nothing now...
		        } else if( namedNode instanceof RngNameNode) {
		        	RngNameNode rnn = (RngNameNode)namedNode;
		        	
		        	// do nothing now...
		        }
            }
        }
        
        return facetFEnum;
	}
	
	/**
	 * The element's own name is used as the type name, so the lookup matches declarations whose
	 * type name equals the element name.
	 */
	public Vector getElementEnumerationFacets( XmlElement element) {
		if( !context.isGridShown()) {
			return( null);
		}
		
		return( getEnumerationFacets( element.getName()));
	}
	
	/**
	 * Returns the type code of the type's built-in base, or -1 when getBuiltInBaseType returns
	 * null. No further walk is made here.
	 */
	public int getSimpleTypeCode( SimpleType type) {
		int typeCode = -1;
		SimpleType builtInType = null;

		builtInType = type.getBuiltInBaseType();
		if( builtInType!=null) {
			return( builtInType.getTypeCode());
		}
		
		return( typeCode);
	}
	
	/**
	 * Decides from the binding, and a bound declaration node takes precedence over a bound
	 * component. SchemaElement is required when minOccurs is above zero (0 gives false, 1 gives
	 * true). ElementDecl2 always gives false, and RngNameNode follows isWildcardAllowed. Without a
	 * node, the component decides: isRequired for AttributeDefinition and AttributeDecl2, isMarked
	 * for NamedValue. No binding or any other class gives false.
	 */
	public boolean isElementRequired(GridTableNode gridNode) {
		if (gridNode.getBinding() != null) {
			if (gridNode.getBinding().getNode() != null) {
				NamedNode n = gridNode.getBinding().getNode();

				if( n instanceof SchemaElement) {
					if( ((SchemaElement)n).getElementDecl().getMinOccurs() > 0) {
						return (true);
					} else {
						return (false);
					}
				} else if( n instanceof ElementDecl2) {
					ElementDecl2 decl = (ElementDecl2)n;
					
					return (false);
				} else if( n instanceof RngNameNode) {
					RngNameNode rnn = (RngNameNode)n;
					
					if( rnn.isWildcardAllowed()) {
						return (true);
					} else {
						return (false);
					}
				}
			} else if (gridNode.getBinding().getComponent() != null) {
				// here we check if the child is required rather than the parent
				
				AttributeProvider attDef = gridNode.getBinding().getComponent();
				
				if( attDef instanceof AttributeDefinition) {
					if( ((AttributeDefinition) attDef).isRequired()) {
						return (true);
					} else {
						return (false);
					}
				} else if( attDef instanceof AttributeDecl2) {
					if( ((AttributeDecl2)attDef).isRequired()) {
						return (true);
					} else {
						return (false);
					}
				} else if( attDef instanceof NamedValue) {
					if( ((NamedValue)attDef).isMarked()) {
						return (true);
					} else {
						return (false);
					}
				}
			}
		}
		
		return (false);
	}

	
	/**
	 * True only for an element node bound to a SchemaElement with a value count above zero and a
	 * simple Castor type. DTD and RELAX NG bindings, non-element nodes, unbound nodes and a hidden
	 * grid all give false.
	 */
	public boolean hasSimpleValue( GridTableNode gridNode) {
		if( !context.isGridShown()) {
			return( false);
		}
		
		if (gridNode.getNodeType()==Node.ELEMENT_NODE) {
			if( gridNode.getBinding()!=null && gridNode.getBinding().getNode() != null) {
				NamedNode n = gridNode.getBinding().getNode();
					
				if( n instanceof SchemaElement) {
					if( ((SchemaElement)n).getValueCount()>0 && ((SchemaElement)n).getElementDecl().getType().isSimpleType()) {
						return( true);
					} else {
						return( false);
					}
				} else if( n instanceof ElementDecl2) {
					return( false);
				} else if( n instanceof RngNameNode) {
					RngNameNode rnn = (RngNameNode)n;
					
					return( false);
				}
			}
		}
		
		return (false);
	}
}
