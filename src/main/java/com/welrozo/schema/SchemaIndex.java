package com.welrozo.schema;

import com.welrozo.xml.XmlDocument;
import com.welrozo.xml.XmlSupport;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.dom4j.Namespace;
import org.dom4j.QName;
import org.exolab.castor.xml.dtd.Converter;
import org.exolab.castor.xml.schema.BlockList;
import org.exolab.castor.xml.schema.ElementDecl;
import org.exolab.castor.xml.schema.FinalList;
import org.exolab.castor.xml.schema.Form;
import org.exolab.castor.xml.schema.Schema;
import org.exolab.castor.xml.schema.SchemaException;
import org.exolab.castor.xml.schema.reader.SchemaReader;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Index of a whole XML Schema
 */
public class SchemaIndex implements SchemaView {
	private final static boolean ENABLED = true; 
	
	public static final String QUALIFIED = "qualified";
	public static final String UNQUALIFIED = "unqualified";
	
	public static final String BLOCK_ALL = "#all";
	public static final String BLOCK_EXTENSION = "extension";
    public static final String BLOCK_RESTRICTION = "restriction";
    public static final String BLOCK_SUBSTITUTION = "substitution";

    public static final String FINAL_ALL = "#all"; 
    public static final String FINAL_EXTENSION = "extension"; 
    public static final String FINAL_RESTRICTION = "restriction";
    
	private boolean validated = false;
	private URL baseUrl = null;
	private Schema schema = null;
	
	private Hashtable elementsByName = null;
	private Hashtable substitutionGroups = null;
	
	private SchemaElement defaultElement = null;
	
	private Vector flatElements = null;
	private Vector pendingElements = null;
	private Vector otherElements = null;
	private Hashtable groupMap = null;
	private Hashtable typeMap = null;

	/**
	 * Reads the schema at baseUrl without Castor validation, then indexes every global element by
	 * key and by the local name of its substitution group head.
	 */
	public SchemaIndex( URL baseUrl) throws IOException, SchemaException, SAXParseException {
		this.baseUrl = baseUrl;

		XmlSupport.registerUrl( baseUrl);
		
		SchemaReader reader = new SchemaReader( baseUrl.toString());
		reader.setValidation( false);
		
		schema = reader.read();
		
		elementsByName = new Hashtable();
		substitutionGroups = new Hashtable();
		
		for ( Enumeration elements = schema.getElementDecls(); elements.hasMoreElements();) {
			ElementDecl element = ( ElementDecl)elements.nextElement();
			
			SchemaElement el = new SchemaElement( this, null, element);
			
			// If two global elements share a key, the later one replaces the earlier here, but
			// both are still added to their substitution group below.
			elementsByName.put( el.getKey(), el);
			
			String subGroup = el.getElementDecl().getSubstitutionGroup();
			
			if ( subGroup != null) {
				// Groups are keyed by local name only: "tns:head" becomes "head", so heads with
				// the same local name in different namespaces share one member list. A leading
				// colon (index 0) is left in place.
				int ndx = subGroup.lastIndexOf( ':');
				
				if ( ndx > 0) {
					subGroup = subGroup.substring( ndx+1);
				}
				
				Vector members = ( Vector)substitutionGroups.get( subGroup);
				
				if ( members == null) {
					members = new Vector();
					substitutionGroups.put( subGroup, members);
				}
				
				members.addElement( el);
			}
		}
	}

	/**
	 * Builds the index from the document's current text rather than re-reading its URL. It must
	 * index exactly as the URL constructor does, so keep the two loops in step.
	 */
	public SchemaIndex( XmlDocument schemaDocument) throws IOException, SchemaException, SAXParseException {
		baseUrl = schemaDocument.getUrl();

		// The text is encoded and decoded with the same encoding name. An unknown name throws
		// UnsupportedEncodingException, which reaches the caller as an IOException.
		byte[] bytes = schemaDocument.getText().getBytes( schemaDocument.getEncoding());
		
		ByteArrayInputStream bais = new ByteArrayInputStream( bytes);
		
		BufferedReader reader = new BufferedReader( new InputStreamReader( bais, schemaDocument.getEncoding()));

		// With no document URL the system id stays null, so relative includes and imports have no
		// base to resolve against.
		String systemId = null;
		
		if ( baseUrl != null) {
			systemId = baseUrl.toString();
		}
		
		InputSource inputSource = new InputSource( reader);
		inputSource.setSystemId( systemId);

		SchemaReader schemaReader = new SchemaReader( inputSource);
		schemaReader.setValidation( false);
		
		schema = schemaReader.read();
		
		elementsByName = new Hashtable();
		substitutionGroups = new Hashtable();
		
		for ( Enumeration elements = schema.getElementDecls(); elements.hasMoreElements();) {
			ElementDecl element = ( ElementDecl)elements.nextElement();
			
			SchemaElement el = new SchemaElement( this, null, element);
			
			elementsByName.put( el.getKey(), el);
			
			String subGroup = el.getElementDecl().getSubstitutionGroup();
			
			if ( subGroup != null) {
				int ndx = subGroup.lastIndexOf( ':');
				
				if ( ndx > 0) {
					subGroup = subGroup.substring( ndx+1);
				}
				
				Vector members = ( Vector)substitutionGroups.get( subGroup);
				
				if ( members == null) {
					members = new Vector();
					substitutionGroups.put( subGroup, members);
				}
				
				members.addElement( el);
			}
		}
	}

	/**
	 * Return the root Schema Castor object
	 * @return the root Schema Castor object
	 */
	public Schema getSchema() {
		return schema;
	}

	/**
	 * Returns a new Vector on each call. The order follows Hashtable enumeration, not declaration
	 * order.
	 */
	public Vector getElements() {
		Enumeration enumeration = elementsByName.elements();
		
		Vector elements = new Vector();
		
		while ( enumeration.hasMoreElements()) {
			elements.addElement( enumeration.nextElement());
		}
		
		return elements;
	}

	/**
	 * Returns the list of elements that form part of the substitution group 
	 * with the same local name as the one passed in.
	 * 
	 * @param headLocalName the local name of the head element for which to 
	 *        search in the substitutionGroups Map.
	 * @return Vector of the elements that declare this substitution group,
	 *        or null if there are none.
	 */
	public Vector getSubstitutionMembers( String headLocalName) {
		// Returns the stored Vector itself, so changes made by the caller alter the index.
		return ( Vector)substitutionGroups.get( headLocalName);
	}
	
	/**
	 * Find the passed element and return the element object from the Index
	 * 
	 * @param element the element to look up
	 * @return SchemaElement object from the SchemaIndex or null if element cannot be found
	 */
	public SchemaElement findElement( SchemaElement element) {
		// A null argument yields null. The lookup is by key, so a different instance with an equal
		// key still finds the indexed element.
		if ( element != null) {
			return ( SchemaElement)elementsByName.get( element.getKey());
		}
		
		return null;
	}
	
	public void writeTo( Writer out) throws SAXException, IOException {
		Converter.marshalSchema( schema, out);
	}
	
	public URL getBaseUrl() {
		return baseUrl;
	}

	public int getKind() {
		return KIND_ONE;
	}
	
	public boolean isValidated() {
		return validated;
	}
	
	public Vector getPendingElements() {
		return pendingElements;
	}
	
	public Vector getOtherElements() {
		return otherElements;
	}
	
	public Vector getElementsForGroup( String group) {
		return groupMap == null ? null : ( Vector)groupMap.get( group);
	}
	
	public Vector getElementsForType( String type) {
		return typeMap == null ? null : ( Vector)typeMap.get( type);
	}
	
	public Hashtable getGroupMap() {
		return groupMap;
	}
	
	public Hashtable getTypeMap() {
		return typeMap;
	}
	

	/**
	 * Checks to see if this schemaIndex has Elements or not
	 * @return true if there are any elements
	 */
	public boolean hasElements() {
		return elementsByName.size() > 0;
	}
	
	/**
	 * Get the owner elements of every occurrence of the specified element
	 * in this schema.
	 * 
	 * @param elementDecl the element to look for.
	 * @return the elements that contain the argument elementDecl.
	 * 
	 */
	public Vector getReferencingElements( SchemaElement elementDecl) {
		// Walks the subtree of every global element. It collects the owner of each nested
		// occurrence equal to elementDecl, each owner once. A global declaration has no owner, so
		// it never adds itself.
		Vector result = new Vector();
		
		for ( Enumeration elements = elementsByName.elements(); elements.hasMoreElements();) {
			collectReferences( ( SchemaElement)elements.nextElement(), result, elementDecl);
		}
		
		return result;
	}	
	
	
	/**
	 * Get all elements in this schema whose references include the 
	 * passed in attribute.
	 * 
	 * @param block the attribute to look for.
	 * @return vector containing all the elements that fit the criteria.
	 * 
	 */
	public Vector getElementsWith( AttributeDefinition block) {
		// Walks every global element's subtree and adds each element whose references contain
		// block, each element once.
		Vector result = new Vector();
		
		for ( Enumeration elements = elementsByName.elements(); elements.hasMoreElements();) {
			collectByBlock( ( SchemaElement)elements.nextElement(), result, block);
		}
		
		return result;
	}
	
	
	/**
	 * Checks if the passed in element is contained in this schema.
	 * @param element the SchemaElement to check if it is contained in this
	 * 				schema.
	 * @return true if the the SchemaElement is contained in this schema
	 */
	public boolean containsElement( SchemaElement element) {
		// Unlike findElement, a null element throws NullPointerException here.
		return elementsByName.get( element.getKey()) != null;
	}

    /**
     * Get the id of the schema
     */
	public String getSchemaId() {
		return schema.getId();
	}


    /**
     * Get the attribute qualified form of the Schema
     */
	public String getAttributeForm() {
		// Any value other than Form.Qualified, including an unset default, is reported as
		// unqualified.
		if ( schema.getAttributeFormDefault() == Form.Qualified) {
			return QUALIFIED;
		} else {
			return UNQUALIFIED;
		}
	}

    /**
     * Get the default blocking parameter
     */
	public String getBlockDefault() {
		// Only one keyword is reported, chosen in the order #all, extension, substitution,
		// restriction. For example blockDefault="restriction extension" gives "extension". Returns
		// null when the schema sets no block default.
		String blockDefault = null;
		
		BlockList blockList = schema.getBlockDefault();
		
		if ( blockList != null) {
			if ( blockList.hasAll()) {
				blockDefault = BLOCK_ALL;
			} else if ( blockList.hasExtension()) {
				blockDefault = BLOCK_EXTENSION;
			} else if ( blockList.hasSubstitution()) {
				blockDefault = BLOCK_SUBSTITUTION;
			} else if ( blockList.hasRestriction()) {
				blockDefault = BLOCK_RESTRICTION;
			}
		}
		
		return blockDefault;
	}

    /**
     * Get the element qualified form of the Schema
     */
	public String getElementForm() {
		if ( schema.getElementFormDefault() == Form.Qualified) {
			return QUALIFIED;
		} else {
			return UNQUALIFIED;
		}
	}

    /**
     * Get the default final blocking
     */
	public String getFinalDefault() {
		// Only one keyword is reported, chosen in the order #all, extension, restriction. For
		// example "restriction extension" gives "extension". Returns null when no final default is
		// set.
		FinalList finalList = schema.getFinalDefault();
		String finalDefault = null;
		
		if ( finalList != null) {
			if ( finalList.hasAll()) {
				finalDefault = FINAL_ALL;
			} else if ( finalList.hasExtension()) {
				finalDefault = FINAL_EXTENSION;
			} else if ( finalList.hasRestriction()) {
				finalDefault = FINAL_RESTRICTION;
			}
		}
		
		return finalDefault;
	}

    /**
     * Imported schemas are not collected, always returns null.
	 * @see com.welrozo.schema.SchemaView#getImportedSchemas()
     */
	public Vector getImportedSchemas() {
		return null;
	}

    /**
     * Get the target namespace of the schema
     */
	public String getTargetNamespace() {
		return schema.getTargetNamespace();
	}

    /**
     * Get the version of the schema
     */
	public String getVersion() {
		return schema.getVersion();
	}

	/**
     * Goes through the whole schema index and returns a flat vector 
     * of all element declarations in the Schema.
     * 
     * @return the flat vector with all the element declarations in the schema.
     * 
	 * @see com.welrozo.schema.SchemaView#getAllElements()
	 */
	public Vector getAllElements() {
		return collectFlatElements();
	}

    /**
     * Collect the flat elements in this Schema Index. The flat list is 
     * built only once, a copy of it is returned.
     * 
     */
    public Vector collectFlatElements() {
		long startTime = System.currentTimeMillis();

        // The flat list is built on the first call and cached. Every call returns a fresh copy, so
        // callers can modify the result without touching the cache.
        if ( flatElements == null) {
    		Enumeration enumeration = elementsByName.elements();
    			
        	flatElements = new Vector();
    		
    		while ( enumeration.hasMoreElements()) {
    			addWithChildren( ( SchemaElement)enumeration.nextElement());
    		}
        }
        
		Enumeration enumeration = flatElements.elements();
		
		Vector flat = new Vector();
		
		while ( enumeration.hasMoreElements()) {
			flat.addElement( enumeration.nextElement());
		}
		
        return flat;
    }

    /**
     * Checks if the element is in the vector and if not adds it. Returns
     * true if a new element was added.
     * 
     * @param element the element to try to add if it doesn't exist already.
     */
    private boolean addIfAbsent( SchemaElement element) {
        // The check uses equals and a linear search, so equal elements appear once and the build
        // grows quadratically with the element count.
        if ( flatElements.contains( element) == false) {
            flatElements.addElement( element);
            return true;
        }
        
        return false;
    }
    
    /**
     * Adds the element and all of its children if they do not exist already.
     * Ignore elements that would go into an infinite loop.
     * 
     * @param element the element to add.
     */
    private void addWithChildren( SchemaElement element) {
        // Children are expanded only when the element is newly added, which also stops revisiting
        // elements already seen. Recursive children are neither added nor expanded.
        if ( addIfAbsent( element)) {
            Vector children = element.getChildNodes();
            
            if ( children != null) {
                for ( int i = 0; i < children.size(); i++) {
                    SchemaElement child = ( SchemaElement)children.elementAt( i);
                    
                    if ( child.isRecursive() == false) {
                        addWithChildren( child);
                    }
                }
            }
        }
    }


	private void doNothing() {
	}
    
    /**
     * Collect all the qualified names in here and keep a track
     * of the elements by their group names.
     * 
     * @param e the element to process.
     * @param allNames the vector of all qualified names.
     * @param allReferences the vector of all referenced qualified
     *        names.
     * @param groupName the name of the group this element belongs to
     * @param names the map of all elements by their group name.
     * @param references the map of all referenced elements by their
     *        group name.
     */
	private void collectNames( SchemaElement e, Vector allNames, Vector allReferences, 
		String groupName, Hashtable names, Hashtable references) {
		
		Vector referenced = e.getReferences();
		
		Vector sameGroup = ( Vector)references.get( groupName);
		
		if ( sameGroup == null) {
			sameGroup = new Vector();
			references.put( groupName, sameGroup);
		}
	
		QName element = QName.get( e.getLocalName(), e.getNamespaceUri());
		
		if ( allNames.contains( element) == false) {
			allNames.addElement( element);
		}
		
		if ( referenced != null) {
			for ( int j = 0; j < referenced.size(); j++) {
				AttributeDefinition ad = ( AttributeDefinition)referenced.elementAt( j);
				
				QName reference = QName.get( ad.getLocalName(), ad.getTargetNamespace());
				
				if ( allReferences.contains( reference) == false) {
					allReferences.addElement( reference);
				}
				
				if ( sameGroup.contains( reference) == false) {
					sameGroup.addElement( reference);
				}
			}
		}
		
		Vector groups = e.getModelGroups();
		
		if ( groups != null) {
			for ( int j = 0; j < groups.size(); j++) {
				collectGroupNames( ( ModelGroup2)groups.elementAt( j), allNames, allReferences, groupName, names, references);
			}
		}
	}
	
    /**
     * Collect all the qualified names in a group and keep a track
     * of the group names.
     * 
     * @param group the group to process.
     * @param allNames the vector of all qualified names.
     * @param allReferences the vector of all referenced qualified
     *        names.
     * @param groupName the name of the group this group belongs to.
     * @param names the map of all group names (as elements) by their original group name.
     * @param references the map of all group referenced elements by their
     *        original group name.
     */
	private void collectGroupNames( ModelGroup2 group, Vector allNames, Vector allReferences,
		String groupName, Hashtable names, Hashtable references) {
		
		Vector childGroups = group.getGroups();
		
		if ( childGroups != null) {
			for ( int i = 0; i < childGroups.size(); i++) {
				collectGroupNames( ( ModelGroup2)childGroups.elementAt( i), allNames, allReferences, groupName, names, references);
			}
		}
		
		Vector particles = group.getElements();
		
		Vector sameGroup = ( Vector)names.get( groupName);
		
		if ( sameGroup == null) {
			sameGroup = new Vector();
			names.put( groupName, sameGroup);
		}

		if ( particles != null) {
			for ( int i = 0; i < particles.size(); i++) {
				SchemaElement el = ( SchemaElement)particles.elementAt( i);
				boolean infiniteNesting = el.isRecursive();
				
				if ( infiniteNesting) {
					el.resolveRecursion();
				} 
				
				Vector parts = el.getAlternatives();
				
				if ( parts.size() > 0) {
					for ( int j = 0; j < parts.size(); j++) {
						SchemaElement e = ( SchemaElement)parts.elementAt( j); 

						QName qname = QName.get( e.getLocalName(), e.getNamespaceUri());
						
						if ( sameGroup.contains( qname) == false) {
							sameGroup.addElement( qname);
						}
					}
				} else {
					QName qname = QName.get( el.getLocalName(), el.getNamespaceUri());

					if ( sameGroup.contains( qname) == false) {
						sameGroup.addElement( qname);
					}
				}
				
				if ( infiniteNesting == false) {
					collectNames( el, allNames, allReferences, el.getLocalName(), names, references);
				}
			}
		}
	}
	
	/**
	 * Precondition: every child of a SchemaElement is a ModelGroup2, otherwise the cast fails.
	 * Nested matches are added before the element itself.
	 */
	private static void collectByBlock( SchemaElement element, Vector collected, AttributeDefinition block) {
		Vector children = element.getChildren();
		
		for ( int i = 0; i < children.size(); i++) {
			collectByBlockGroup( ( ModelGroup2)children.elementAt( i), collected, block);
		}
		
		Vector references = element.getReferences();
		
		if ( references != null) {
			for ( int i = 0; i < references.size(); i++) {
				if ( ( ( AttributeDefinition)references.elementAt( i)).equals( block)) {
					if ( containsObject( collected, element) == false) {
						collected.addElement( element);
					}
					
					// Ends the reference scan after the first match. The element's children have
					// already been searched above.
					return;
				}
			}
		}
	}

	/**
	 * Only nested model groups and elements are searched. Wildcards and other particle kinds are
	 * ignored.
	 */
	private static void collectByBlockGroup( ModelGroup2 group, Vector collected, AttributeDefinition block) {
		Vector children = group.getChildren();
		
		for ( int i = 0; i < children.size(); i++) {
			ParticleGroup pg = ( ParticleGroup)children.elementAt( i); 
			
			if ( pg instanceof ModelGroup2) {
				collectByBlockGroup( ( ModelGroup2)pg, collected, block);
			} else if ( pg instanceof SchemaElement) {
				collectByBlock( ( SchemaElement)pg, collected, block);
			}
		}
	}

	private static void collectReferences( SchemaElement element, Vector referencing, SchemaElement elementDecl) {
		Vector children = element.getChildren();
		
		for ( int i = 0; i < children.size(); i++) {
			collectReferencesGroup( ( ModelGroup2)children.elementAt( i), referencing, elementDecl);
		}
		
		// Nested matches are added before this element's own owner.
		if ( element.equals( elementDecl)) {
			element = element.getOwnerElement();
			
			if ( element != null && containsObject( referencing, element) == false) {
				referencing.addElement( element);
			}
		}
	}

	private static void collectReferencesGroup( ModelGroup2 group, Vector referencing, SchemaElement elementDecl) {
		Vector children = group.getChildren();
		
		for ( int i = 0; i < children.size(); i++) {
			ParticleGroup pg = ( ParticleGroup)children.elementAt( i); 
			
			if ( pg instanceof ModelGroup2) {
				collectReferencesGroup( ( ModelGroup2)pg, referencing, elementDecl);
			} else if ( pg instanceof SchemaElement) {
				collectReferences( ( SchemaElement)pg, referencing, elementDecl);
			}
		}
	}
	
	/**
	 * Like Vector.contains, but a null vector counts as empty.
	 */
	private static boolean containsObject( Vector vector, Object object) {
		if ( vector != null) {
			for ( int i = 0; i < vector.size(); i++) {
				if ( vector.elementAt( i).equals( object)) {
					return true;
				}
			}
		}
		
		return false;
	}


	/**
	 * A null child list is treated as having no children. Sets prefixes
	 * on the direct children and on the references only. Nodes whose URI matches no namespace keep
	 * their current prefix.
	 */
	private void resolvePrefixes( Vector namespaces, NamedNode element) {
		Vector references = element.getReferences();
		Vector children = element.getChildNodes();
		
		for ( int j = 0; children != null && j < children.size(); j++) {
			NamedNode child = ( NamedNode)children.elementAt( j);
			
			for ( int k = 0; k < namespaces.size(); k++) {
				Namespace namespace = ( Namespace)namespaces.elementAt( k);
				
				// The first namespace with a matching URI wins. If two prefixes map to the same
				// URI, the earlier one in the vector is used.
				if ( namespace.getURI().equals( child.getNamespaceUri())) {
					child.setPrefix( namespace.getPrefix());
					break;
				}
			}
		}
		
		if ( references != null) {
			for ( int i = 0; i < references.size(); i++) {
				AttributeProvider ref = ( AttributeProvider)references.elementAt( i);
				
				for ( int j = 0; j < namespaces.size(); j++) {
					Namespace namespace = ( Namespace)namespaces.elementAt( j);
					
					if ( namespace.getURI().equals( ref.getNamespaceUri())) {
						ref.setPrefix( namespace.getPrefix());
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Covers every element in the flat list, plus its children, their children (via
	 * resolvePrefixes) and references. Recursive children are missing from the flat list but are
	 * still reached here as children of their parent.
	 */
	public void assignPrefixes( Vector namespaces) {
        Vector nodes = collectFlatElements();
		
		for ( int i = 0; i < nodes.size(); i++) {
			NamedNode element = ( NamedNode)nodes.elementAt( i);
			Vector references = element.getReferences();
			Vector children = element.getChildNodes();
			
			if ( children != null) {
				for ( int j = 0; j < children.size(); j++) {
					NamedNode child = ( NamedNode)children.elementAt( j);
					
					resolvePrefixes( namespaces, child);
					
					for ( int k = 0; k < namespaces.size(); k++) {
						Namespace namespace = ( Namespace)namespaces.elementAt( k);
						
						if ( namespace.getURI().equals( child.getNamespaceUri())) {
							child.setPrefix( namespace.getPrefix());
							break;
						}
					}
				}
			}
			
			if ( references != null) {
				for ( int j = 0; j < references.size(); j++) {
					AttributeProvider ref = ( AttributeProvider)references.elementAt( j);
				
					for ( int k = 0; k < namespaces.size(); k++) {
						Namespace namespace = ( Namespace)namespaces.elementAt( k);
						
						if ( namespace.getURI().equals( ref.getNamespaceUri())) {
							ref.setPrefix( namespace.getPrefix());
							break;
						}
					}
				}
			}
			
			for ( int k = 0; k < namespaces.size(); k++) {
				Namespace namespace = ( Namespace)namespaces.elementAt( k);
				
				if ( namespace.getURI().equals( element.getNamespaceUri())) {
					element.setPrefix( namespace.getPrefix());
					break;
				}
			}
		}
		
	}
}
