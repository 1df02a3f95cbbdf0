/*
 * Builds and maintains the tree node for one XML element by binding a document element (null for a
 * placeholder) to a schema declaration and to an Occurrence from the parent's ModelMatcher.
 * Construction with an element calls populate, which adds plain attribute and element child nodes.
 * loadChildren later rebuilds the attribute nodes from the declarations, binds the existing
 * element children to occurrences and inserts placeholder element nodes for unmatched occurrences.
 * Placeholders become real through createElementFor and insertElement, and revert and
 * removeElement undo that; after such changes syncChildren realigns the placeholders with the
 * matcher's current matches. getContent and setContent capture and restore this state.
 */
package com.welrozo.xml.tree2;

import com.welrozo.schema.AttributeDefinition;
import com.welrozo.schema.ModelGroup2;
import com.welrozo.schema.SchemaElement;
import com.welrozo.schema.SimpleTypeDef;
import com.welrozo.xml.XmlAttribute;
import com.welrozo.xml.XmlElement;
import com.welrozo.xml.view.match.ModelMatcher;
import com.welrozo.xml.view.match.Occurrence;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultTreeModel;

import org.bounce.image.ImageLoader;
import org.bounce.image.ImageUtilities;
import org.dom4j.Namespace;

/**
 * This is the default tree node which is 
 * used to represent an element node.
 */
public class ElementNode extends XmlTreeNode {
	private static final boolean debug = false;
	
	private static final ImageIcon elementIcon = ImageLoader.get().getImage( "/com/welrozo/xml/designer/icons/ElementIcon.gif");

	private static final ImageIcon requiredElementIcon = ImageLoader.get().getImage( "/com/welrozo/xml/designer/icons/RequiredElementIcon.gif");
	
	private static final ImageIcon foreignElementIcon = ImageLoader.get().getImage( "/com/welrozo/xml/designer/icons/ForeignElementIcon.gif");
	
	private static final ImageIcon virtualElementIcon = ImageLoader.get().getImage( "/com/welrozo/xml/designer/icons/VirtualElementIcon.gif");

	private static final ImageIcon virtualRequiredElementIcon = ImageLoader.get().getImage( "/com/welrozo/xml/designer/icons/VirtualRequiredElementIcon.gif");

	private static final ImageIcon virtualChoiceElementIcon = ImageLoader.get().getImage( "/com/welrozo/xml/designer/icons/VirtualChoiceElementIcon.gif");

	private static final ImageIcon virtualAbstractElementIcon = ImageLoader.get().getImage( "/com/welrozo/xml/designer/icons/VirtualAbstractElementIcon.gif");

	private static final ImageIcon virtualRequiredAbstractElementIcon = ImageLoader.get().getImage( "/com/welrozo/xml/designer/icons/VirtualRequiredAbstractElementIcon.gif");

	private static final ImageIcon virtualChoiceAbstractElementIcon = ImageLoader.get().getImage( "/com/welrozo/xml/designer/icons/VirtualChoiceAbstractElementIcon.gif");

	private DefaultTreeModel treeModel = null;	
	private SchemaElement schemaNode = null;
	/**
	 * Holds the declaration displaced by a substitution match in the constructor or by
	 * replaceSchemaNode; revert puts it back.
	 */
	private SchemaElement previousNode = null;
	private XmlElement element = null;
	private ElementNode parent = null;
	/**
	 * Null until loadChildren has run; isLoaded and syncChildren depend on it, and revert clears
	 * it so that a later loadChildren rebuilds the layout.
	 */
	private ModelMatcher contentModel = null;
	/**
	 * The occurrence in the parent's content model that this node fills; null for the root and for
	 * children no occurrence took, which is what makes isForeign true.
	 */
	private Occurrence particle = null;
	
	/**
	 * Constructor for an new element with a reference to it's schema node.
	 */
	public ElementNode( DefaultTreeModel treeModel, ElementNode parent, SchemaElement schema) {
		this( treeModel, parent, schema, null);
    }

	/**
	 * Constructor for a new element which exists in the document and has a reference
	 * to it's schema node.
	 */
	public ElementNode( DefaultTreeModel treeModel, ElementNode parent, SchemaElement schema, XmlElement element) {
		this.treeModel = treeModel;
		this.element = element;
		this.schemaNode = schema;
		this.parent = parent;
	
		if ( schema != null) {
			schema.resolve();
			schema.resolveSubstitutions();
			
			// When the document element's name equals a member of the declaration's substitution
			// group, that member becomes the schema node and the declared one is kept in
			// previousNode. For example, a declaration "shape" with substitutions "circle" and
			// "square" and a document element <circle> give schemaNode circle and previousNode
			// shape.
			if ( schema.hasSubstitutions() && element != null) {
				Vector v = schema.getSubstitutions();
				
				for ( int i=0; i<v.size(); i++) {
					SchemaElement e = (SchemaElement)v.elementAt( i);
					
					if ( e.getName().equals( element.getName())) {
						previousNode = this.schemaNode;
						this.schemaNode = e;
						
						this.schemaNode.resolve();
						this.schemaNode.resolveSubstitutions();
						
						break;
					}
				}
			}
		}
						
		
		// Only existing elements get child nodes here; placeholders stay empty until setElement
		// binds an element.
		if ( element != null) {
			populate();
		}		
    }

	/**
	 * The snapshot holds references, not copies, so setContent() restores structure and bindings
	 * rather than earlier attribute values; the attribute nodes' snapshots keep those.
	 */
	public Object getContent() {
		return new ElementSnapshot( this);
    }
    
    /**
     * Restores the state captured by getContent(). The particle is rebound to the restored
     * element, and the element's content is cleared and refilled from every node getAllNodes()
     * returned at snapshot time, in that order.
     */
    public void setContent( Object o) {
		ElementSnapshot snapshot = (ElementSnapshot)o;
		
		element = snapshot.element;
		particle = snapshot.particle;
		schemaNode = snapshot.schemaNode;
		previousNode = snapshot.previousNode; 
		
		// Rebinding the particle lets the parent's matcher see the restored element in this
		// occurrence again.
		if ( particle != null) {
			particle.setNode( element);
		}
		
		// Children are re-added without tree model events; the single nodeStructureChanged at the
		// end notifies listeners once.
		removeAllChildren();
		for ( int i=0; i<snapshot.children.size(); i++) {
			add( (XmlTreeNode)snapshot.children.elementAt( i));
		}
		
		if ( element != null) {
			// The element's content is cleared and refilled from the captured node list, so the
			// document order at snapshot time comes back.
			element.removeAllContent();
			
			for ( int i=0; i<snapshot.attributes.size(); i++) {
				Object attribute = snapshot.attributes.elementAt( i);
				
				element.addNode( attribute);
			}
		}			
							
		treeModel.nodeStructureChanged( this);
    }
		
	public void loadChildren() {
		// Runs only once per load and only for non-foreign nodes with a schema, the same
		// conditions isLoaded tests.
		if ( contentModel == null && schemaNode != null && !isForeign()) {
			// remove all the attributes from this element which may have been added...
			for ( int i=0; i<getChildCount();) {
				XmlTreeNode node = (XmlTreeNode)getChildAt( i);
				
				if ( node instanceof AttributeNode) {
					remove( node);
				} else {
					i++;
				}
			}
			
			// add all the unused and used attributes...
			Vector attributes = new Vector();
			Vector declarations = schemaNode.getAttributes();
			
			if ( declarations != null) {
				for ( int i=0; i<declarations.size(); i++) {
					AttributeDefinition declaration = (AttributeDefinition)declarations.elementAt( i);
					
					// Prohibited declarations are skipped, and each other declaration gets a
					// placeholder inserted at the count of declared nodes so far, so declared
					// attributes fill the first positions in declaration order.
					if ( !"prohibited".equals( declaration.getUseName())) {
						AttributeNode node = new AttributeNode( this, declaration);
						 
						attributes.addElement( node);
						insert( node, attributes.size() - 1);
					}
				}
			}
			
			// group together the attributes and label them (match them)...
			XmlAttribute[] atts = element.getAttributes();
			
			// Each document attribute goes to the first declared node with the same label;
			// unmatched ones become foreign nodes inserted at the end of the declared block, which
			// reverses their order. For example, declared a and b plus unmatched x then y give a,
			// b, y, x.
			for ( int i=0; i<atts.length; i++) {
				XmlAttribute xa = atts[i];
				
				boolean done = false;
				
				for ( int j=0; j<attributes.size(); j++) {
					AttributeNode node = (AttributeNode)attributes.elementAt( j);
					
					if ( node.getLabel().equals( xa.getName())) {
						node.setAttribute( xa);
						done = true;
						break;
					}
				}
				
				if ( !done) {
					insert( new AttributeNode( this, null, xa), attributes.size());
				}
			}
			
			this.contentModel = new ModelMatcher( schemaNode);
			
			// attempt to match the children...
			Vector v = contentModel.getMatches();
			XmlElement[] children = element.getChildElements();
			XmlElement previous = null;
			
			// Each document child is placed in two passes over the current matches: the first
			// accepts only occurrences whose isFresh is false, the second any occurrence that
			// matches. In both passes, once a child has been placed, occurrences are skipped up to
			// and including the one that holds the previous child, so placements follow document
			// order.
			for ( int i=0; i<children.length; i++) {
				XmlElement e = children[i];

				boolean added = false;
				
				// Try to add to node in the replay item...
				boolean replay = false;
				
				for ( int j=0; j<v.size(); j++) {
					Occurrence po = (Occurrence)v.elementAt( j);
					
					// only do this if the previous has been reached...
					if ( replay || previous == null) {
						if ( !po.isFresh() && po.matches( e)) {
							po.setNode( e);
							added = true;
							
							break;
						}
					} else {
						replay = po.getNode() == previous;
					}
				}
				
				if ( !added) {
					// Try to add to node in the unreplay item...
					replay = false;
					
					for ( int j=0; j<v.size(); j++) {
						Occurrence po = (Occurrence)v.elementAt( j);

						// only do this if the previous has been reached...
						if ( replay || previous == null) {
							if ( po.matches( e)) {
								po.setNode( e);
								added = true;
								
								break;
							}
						} else {
							replay = po.getNode() == previous;
						}
					}
				}

				// An unplaced child is logged and left without a particle, so it counts as
				// foreign, and previous stays unchanged for the next child's search.
				if ( !added) {
					System.err.println( "ERROR: Could not find place for element <"+e.getName()+">");
				} else {
					// After a placement the matcher is advanced and the match list re-read, so the
					// next child is matched against the state after this placement.
					contentModel.advanceAll();
					v = contentModel.getMatches();

					previous = e;
				}
			}

			// Counting the attribute nodes gives the first position after the attribute block,
			// where element nodes start.
			int index = 0;
			Enumeration en = children();		
			while ( en.hasMoreElements()) {
				if ( en.nextElement() instanceof AttributeNode) {
					index++;
				}
			}
			
			contentModel.advanceAll();
			v = contentModel.getMatches();
	
			// Matched occurrences give their particle to the node whose element is the same object
			// and move the insert point just after it; unmatched ones get a new placeholder at the
			// insert point. For example, with a matched at child 3, b unmatched and c matched, b's
			// placeholder goes to 4 and c ends up at 5.
			for ( int i=0; i<v.size(); i++) {
				Occurrence po = (Occurrence)v.elementAt( i);
				
				if ( !po.isUnmatched()) {
					XmlElement e = po.getNode();
					
					ElementNode sn = null;
					en = children();
					
					while ( en.hasMoreElements()) {
						XmlTreeNode tn = (XmlTreeNode)en.nextElement();						
						
						if ( tn instanceof ElementNode && e == ((ElementNode)tn).getElement()) {
							sn = (ElementNode)tn;
							break;
						}
					}
					
					sn.setParticle( po);
					
					index = this.getIndex( sn) + 1;
				} else {
					ElementNode xn = new ElementNode( treeModel, this, po.getDecl());
								
					xn.setParticle( po);
					
					this.insert( xn, index);

					index++;
				}
			}
			
			treeModel.nodeStructureChanged( this);								
		}
	}
	
	/**
	 * getIcon uses this to pick the "required" icons; nodes without a particle report false.
	 */
	public boolean isExpandable() {
		if ( particle != null) {
			return !particle.isFresh();
		} else {
			return false;
		}
	}
	
	/**
	 * Reports whether the occurrence lies in a choice, which getIcon shows with the choice icons.
	 */
	public boolean isRepeating() {
		if ( particle != null) {
			return particle.isInChoice();
		} else {
			return false;
		}
	}
	
	/**
	 * Creates elements for expandable, non-abstract placeholder elements and adds required
	 * placeholder attributes, calling syncChildren after each child so that the match list
	 * reflects each creation before the next child is examined.
	 */
	public void commitChildren() {
		Enumeration en = children();
		
		while ( en.hasMoreElements()) {
			XmlTreeNode tn = (XmlTreeNode)en.nextElement();						
				
			if ( tn instanceof ElementNode) {
				if ( ((ElementNode)tn).hasErrors() && ((ElementNode)tn).isExpandable() && !((ElementNode)tn).isAbstract())  {
					createElementFor( (ElementNode)tn);
				}
			} else if ( tn instanceof AttributeNode) {
				if ( ((AttributeNode)tn).hasErrors() && ((AttributeNode)tn).isRequired()) {
					addAttribute( (AttributeNode)tn);
				}
			}
			
			syncChildren();
			// I know I shouldn't do this in a loop but...
		}
	}
	
	public void setParticle( Occurrence particle) {
		this.particle = particle;
	}
	
	public Occurrence getParticle() {
		return particle;
	}
	
	/**
	 * True exactly when loadChildren has nothing to do: the layout is built, there is no schema,
	 * or the node is foreign.
	 */
	public boolean isLoaded() {
		return contentModel != null || schemaNode == null || isForeign();
	}
	
	public void revert() {
		// Only real, non-root nodes can be reverted.
		if ( !hasErrors() && parent != null)  {
			if ( previousNode != null) {
				schemaNode = previousNode;
				previousNode = null;
			}
			
			// The particle is detached before the parent resynchronises, so the matcher no longer
			// counts this element and the node comes back as a placeholder.
			if ( particle != null) {
				particle.setNode( null);
			}
			
			contentModel = null;
			
			parent.removeElement( this);
		}
	}
		
	public void replaceSchemaNode( SchemaElement node, boolean init) {
		// Only placeholders can switch declaration; the old one is kept in previousNode for
		// revert.
		if ( !isForeign() && hasErrors() && parent != null) {
			previousNode = schemaNode;
			schemaNode = node;
						
			refreshNode( init);
		}		
	}
	
	/**
	 * Order matters: the parent first creates and binds the element, then loadChildren lays out
	 * its children, and finally either commitChildren fills in required descendants (init true) or
	 * the parent resynchronises.
	 */
	public void refreshNode( boolean init) {
		if ( !isForeign() && hasErrors() && parent != null) {
			parent.createElementFor( this);

			loadChildren();
			
			if ( init) {
				commitChildren();
			} else {
				parent.syncChildren();
			}
			treeModel.nodeStructureChanged( this);						
		}		
	}
	
	public String getTooltip() {
		String tip = null;
		
		if ( element != null) {
			tip = element.getTextValue();
		}
		
		return tip;
	}
	

	public void setDisplayName( String name) {
		if ( element != null) {
			element.setTextValue( name);
		}
	}


	public XmlElement getElement() {
		return element;
	}
	
	public void setElement( XmlElement element) {
		this.element = element;

		if ( particle != null) {
			particle.setNode( element);
		}
		
		if ( element != null) {
			populate();
		} else {
			removeAllChildren();
		}
	}	
	
	public SchemaElement getSchemaNode() {
		return schemaNode;
	}	
	
	public boolean hasErrors() {
		boolean errors = false;
				
		// "Errors" only means that no document element is bound, which is how placeholders are
		// recognised.
		errors = element == null;
				
		return errors;
	}
	
	public boolean isForeign() {
		// The root, with no parent, is never foreign; before the parent's loadChildren, every
		// child made by populate has no particle and counts as foreign.
		return particle == null && getParentNode() != null;
	}
	
	public ImageIcon getIcon() {
		// Example: a placeholder that is not abstract and whose occurrence lies in a choice gets
		// the virtual choice icon, whatever isExpandable says.
		if ( hasErrors()) {
			if ( isAbstract()) {
				if ( isRepeating()) {
					return virtualChoiceAbstractElementIcon;
				} else {
					if ( isExpandable()) {
						return virtualRequiredAbstractElementIcon;
					} else {
						return virtualAbstractElementIcon;
					}
				}
			} else {
				if ( isRepeating()) {
					return virtualChoiceElementIcon;
				} else {
					if ( isExpandable()) {
						return virtualRequiredElementIcon;						
					} else {
						return virtualElementIcon;
					}
				}
			}
		} else {
			if ( isForeign()) {
				return foreignElementIcon;
			} else {
				if ( isExpandable())  {
					return requiredElementIcon;
				} else {
					return elementIcon;
				}
			}
		}
	}
	
	public ImageIcon getSelectedIcon() {
		ImageIcon icon = getIcon();
		
		if ( icon != null) {
			icon = ImageUtilities.createDarkerImage( icon);
		}
		
		return icon;
	}
	
	public String getDisplayName() {
		return getLabel();
	}

	public String getLabel() {
		if ( element != null) {
			return element.getName();
		} else if ( schemaNode != null) {
			return schemaNode.getName();
		} else {
			return null;
		}
	}
	
	public String toString() {
		return getLabel();
	}
	
	public boolean isAbstract() {
		// Only placeholders with a particle can report abstract; bound elements always return
		// false.
		if ( hasErrors() && particle != null) {
			return particle.isAbstract();
		} else {
			return false;
		}
	}
	
	public ElementNode getParentNode() {
		return parent;
	}
	
	public boolean hasNamespace() {
		// Requires a parent with a bound element; true when that element declares a prefix for
		// this node's schema namespace.
		return parent.getElement().getNamespaceForURI( schemaNode.getNamespace()) != null;
	}

	public void syncChildren() {
		// Realigns the element children with the current match list; foreign nodes and nodes
		// without a content model are left as they are.
		if ( !isForeign() && contentModel != null) {
			contentModel.advanceAll();										
			Vector v = contentModel.getMatches();
	
			int index = 0;			
			Enumeration en = children();		
			Vector removed = new Vector();
			
			// Attribute nodes are counted so the walk starts after them, and every placeholder
			// element child is collected for removal.
			while ( en.hasMoreElements()) {
				XmlTreeNode tn = (XmlTreeNode)en.nextElement();
				
				if ( tn instanceof AttributeNode) {
					// don't want to remove the attributes..
					index++;
				} else if ( tn instanceof ElementNode && ((ElementNode)tn).hasErrors()) {
					removed.addElement( tn);
				}
			}

			for ( int i=0; i<removed.size(); i++) {
				ElementNode tn = (ElementNode)removed.elementAt( i);
				
				// Placeholders are removed through the tree model so that listeners hear of it,
				// and are rebuilt from the matches below.
				treeModel.removeNodeFromParent( tn);					
			}
			
			// For each occurrence: with no child at the insert point a placeholder is appended; a
			// child already holding it is stepped over; otherwise the later children are searched.
			for ( int i=0; i<v.size(); i++) {
				Occurrence po = (Occurrence)v.elementAt( i);
				ElementNode xn = null;
				
				if ( index < getChildCount()) {
					xn = (ElementNode)this.getChildAt( index);
				}
				
				if ( xn == null) {
					xn = new ElementNode( treeModel, this, po.getDecl());
									
					xn.setParticle( po);
					
					treeModel.insertNodeInto( xn, this, index);
	
					index++;			
				} else if ( xn.getParticle() != po) {
					boolean done = false;
					ElementNode bn = null;
					
					// look forwards for a particle that matches...
					for ( int j=index; j<this.getChildCount(); j++) {
						ElementNode tn = (ElementNode)this.getChildAt( j);
						
						if ( tn.isForeign()) {
							if ( po.matches( tn.getElement())) {
								if ( bn == null) {
									bn = tn;
								}
							}
						} else if ( po == tn.getParticle()) {
							done = true;
							bn = tn;
							break;
						}						
					}
					
					// if foreign is found before we can match up then merge...
					if ( bn != null) {						
						// Either way the insert point moves just past the node found, and a
						// foreign node found this way takes the particle and becomes matched.
						index = this.getIndex( bn) + 1;
												
						if ( !done) {
							// let the particle adopt the foreign element...
							po.setNode( bn.getElement());							
							bn.setParticle( po);
						}							
					} else {
						// can't find anything so create...
						xn = new ElementNode( treeModel, this, po.getDecl());
							
						xn.setParticle( po);

						treeModel.insertNodeInto( xn, this, index);
	
						index++;						
					}
				} else {
					index++;
				}
			}
		}
	}
	
	protected void createElementFor( ElementNode node) {
		// Builds an empty element with the declaration's name and namespace, using the prefix this
		// node's element declares for that namespace when there is one; this node must have a
		// bound element.
		XmlElement child = null;
		SchemaElement schema = node.getSchemaNode();
		String namespace = schema.getNamespace();
		
		Namespace ns = element.getNamespaceForURI( namespace);

		String prefixName = null;
		
		if ( ns != null) {
			prefixName = ns.getPrefix();
		}
		
		if ( prefixName != null) {			
			child = new XmlElement( schema.getName(), namespace, prefixName, false);
		} else {
			child = new XmlElement( schema.getName(), namespace, false);
		}
				
		insertElement( node, child);
	}
	
	protected void insertElement( ElementNode node, XmlElement child) {
		SchemaElement schema= node.getSchemaNode();
		
		// Simple-typed declarations start with their fixed value, or else their default, as text.
		if ( schema.getType() instanceof SimpleTypeDef) {
			String defaultValue = schema.getFixedValue();
			
			if ( defaultValue == null) {
				defaultValue = schema.getDefaultValue();
			}
			
			if ( defaultValue != null) {
				child.setTextValue( defaultValue);
			}
		}
		
		// The document position is the count of real element siblings before the node, since
		// attribute nodes and placeholders have no counterpart among the element's children. For
		// example, tree children [attribute, real A, placeholder B, node] give position 1.
		int index = 0;
		for ( int i=this.getIndex( node); i>0; i--) {
			XmlTreeNode xn = (XmlTreeNode)this.getChildAt( i-1);

			if ( xn instanceof ElementNode) {
				ElementNode en = (ElementNode)xn;
				
				if ( !en.hasErrors()) {
					index++;
				}
			}
		}
		
		element.insertChildAt( index, child);

		// Binding the element also updates the particle and populates the node's children.
		node.setElement( child);
	}

	/**
	 * Detaches the element from the document and the node, empties the subtree and resynchronises
	 * so that the node is laid out again as a placeholder.
	 */
	protected void removeElement( ElementNode node) {
		element.removeChildElement( node.getElement());
		
		node.setElement( null);
		
		node.removeAllChildren();
		
		treeModel.nodeStructureChanged( node);
				
		syncChildren();
	}
	
	protected void removeAttribute( AttributeNode node) {
		element.remove( node.getAttribute());
		
		// The node stays in the tree as a placeholder, so only nodeChanged is fired.
		node.setAttribute( null);
		
		treeModel.nodeChanged( node);				
	}
	
	protected void addAttribute( AttributeNode node) {
		AttributeDefinition decl = node.getAttributeDecl();

		XmlAttribute xa = new XmlAttribute( decl.getLocalName());
		
		// The fixed value wins over the default, and an empty string is used when neither exists,
		// so the new attribute always has a value; the node must have a declaration.
		String initialValue = decl.getFixedValue();
		
		if ( initialValue == null) {
			initialValue = decl.getDefaultValue();
		}		
	
		if ( initialValue == null) {
			initialValue = "";
		}
		
		xa.setValue( initialValue);
		
		element.addAttribute( xa);
		
		node.setAttribute( xa);
		
		treeModel.nodeChanged( node);				
	}
	
	/**
	 * Adds children in document order with no schema layout: every attribute as a foreign
	 * attribute node, and every child element with the declaration found by findSchemaNode, or
	 * null.
	 */
	private void populate() {
		XmlAttribute[] a = element.getAttributes();
		
		for ( int i=0; i<a.length; i++) {
			XmlAttribute attribute = a[i];

			add( new AttributeNode( this, null, attribute));
		}
		
		XmlElement[] e = element.getChildElements();
		
		for ( int i=0; i<e.length; i++) {
			XmlElement child = e[i];
									
			add( new ElementNode( treeModel, this, findSchemaNode( child), child));
		}

		treeModel.nodeStructureChanged( this);
	}

	private SchemaElement findSchemaNode( XmlElement node) {
		SchemaElement child = null;
		
		if ( schemaNode != null) {
			// Model groups are searched in order and the first declaration found wins.
			Vector v = schemaNode.getModelGroups();
			
			if ( v != null) {
				for ( int i=0; i<v.size(); i++) {
					child = findSchemaNodeIn( (ModelGroup2)v.elementAt( i), node);
					
					if ( child != null) {
						return child;
					}
				}
			}
		}
		
		return child;
	}

	private SchemaElement findSchemaNodeIn( ModelGroup2 group, XmlElement node) {
		SchemaElement child = null;
		
		Vector v = group.getElements();
		
		if ( v != null) {
			for ( int i=0; i<v.size(); i++) {
				SchemaElement e = (SchemaElement)v.elementAt( i);
				
				// References are resolved before their name or substitutions are read.
				if ( e.isReference()) {
					e.resolve();								
				}
				
				// For a declaration with substitutions only the group's members are compared by
				// name, not the declaration itself.
				if ( e.hasSubstitutions()) {
					Vector s = e.getSubstitutions();
					
					for ( int j=0; j<s.size(); j++) {
						e = (SchemaElement)s.elementAt( j);
						
						if ( e.getName().equals( node.getName())) {
							return e;
						}
					}
				} else {
					if ( e.getName().equals( node.getName())) {
						return e;
					}
				}
			}
		}

		
		// Nested groups are searched only after this group's own elements, depth first.
		v = group.getGroups();
		
		if ( v != null) {
			for ( int i=0; i<v.size(); i++) {
				child = findSchemaNodeIn( (ModelGroup2)v.elementAt( i), node);
				
				if ( child != null) {
					return child;
				}
			}
		}
		
		return child;
	}
	
	/**
	 * Returns the first declaration whose local name equals the attribute's name, or null.
	 */
	private AttributeDefinition findAttributeDecl( XmlAttribute node) {
		if ( schemaNode != null) {
			Vector v = schemaNode.getAttributes();
			
			if ( v != null) {
				for ( int i=0; i<v.size(); i++) {
					AttributeDefinition node0 = (AttributeDefinition)v.elementAt( i);		
					
					if ( node0.getLocalName().equals( node.getName())) {
						return node0;
					}
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Compares particles by identity and returns the child's position, or -1 when no child holds
	 * the occurrence.
	 */
	private int indexOfParticle( Occurrence o) {
		Enumeration e = children();
		
		while ( e.hasMoreElements()) {
			XmlTreeNode n = (XmlTreeNode)e.nextElement();
			
			if ( n instanceof ElementNode) {
				if ( ((ElementNode)n).getParticle() == o) {
					return getIndex( n);
				}							
			}
		}
	
		return -1;	
	}
	
	private class ElementSnapshot {
		public SchemaElement schemaNode = null;
		public SchemaElement previousNode = null;
		public XmlElement element = null;
		public Occurrence particle = null;
		/**
		 * Children are copied into a new Vector so later tree edits do not change the snapshot;
		 * the nodes themselves are shared.
		 */
		public Vector children = new Vector();
		public Vector attributes = null;
		
		public ElementSnapshot( ElementNode node) {
			Enumeration e = node.children();
			
			while ( e.hasMoreElements()) {
				XmlTreeNode tn = (XmlTreeNode)e.nextElement();
				
				children.addElement( tn);
			}
						
			this.element = node.element;
			this.particle = node.particle;
			this.schemaNode = node.schemaNode;
			this.previousNode = node.previousNode;
						
			if ( element != null) {
				// Captured only when an element is bound, which is also the only case in which
				// setContent reads it.
				attributes = element.getAllNodes();
			}
		}
	}
}
