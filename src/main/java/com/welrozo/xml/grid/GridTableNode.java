/*
 * Wraps one dom4j element or attribute as a cell of the grid table, giving it display text, edit
 * operations and view state. The two-argument constructor runs only when the controller shows a
 * grid. It looks up a schema binding through the controller's undo handler and builds simple-type
 * facets from whichever schema node class the binding holds. It then hides the node when its
 * current text fails those facets, and setValue rechecks this after each edit. getText and
 * setValue form a round trip over the &#10; and &#09; escapes. In mixed-content mode setValue
 * reparses the edited markup into a new element that takes the old one's place.
 */
package com.welrozo.xml.grid;

import com.welrozo.schema.AttributeDefinition;
import com.welrozo.schema.AttributeProvider;
import com.welrozo.schema.NamedNode;
import com.welrozo.schema.SchemaElement;
import com.welrozo.dtd.AttributeDecl2;
import com.welrozo.dtd.ElementDecl2;
import com.welrozo.relaxng.edit.NamedValue;
import com.welrozo.relaxng.edit.RngNameNode;
import com.welrozo.xml.XmlAttribute;
import com.welrozo.xml.XmlDocument;
import com.welrozo.xml.XmlElement;
import com.welrozo.xml.grid.editor.GridTable;
import com.welrozo.xml.grid2.GridElementInfo;
import com.welrozo.xml.grid2.GridSchemaNodeInfo;
import com.welrozo.xml.grid2.SimpleTypeFacets;

import java.util.List;
import java.util.Vector;

import org.dom4j.CDATA;
import org.dom4j.Entity;
import org.dom4j.Namespace;
import org.dom4j.Node;
import org.dom4j.QName;
import org.dom4j.Text;

public class GridTableNode {
	// flag to determine whether whitespace outside of <x> </x> 
	// is valid in mixed-content...this should never be true.
	private static final boolean ALLOW_WHITESPACE = false;
	
	/**
	 * Stays -1 until the constructor copies the wrapped node's type. The name, path and namespace
	 * getters return null for any type other than element or attribute.
	 */
	private int nodeType = -1;
	/**
	 * The constructor sets only one of element and attribute, chosen by nodeType. The other stays
	 * null, and getNode relies on that to pick which one to return.
	 */
	private XmlElement element = null;
	private XmlAttribute attribute = null;
	private GridTable table = null;
	
	private boolean expanded = false;
	private boolean textOnly = false;
	private boolean isNew = false;
	private boolean hasChildren = false;
	/**
	 * Non-null only after the two-argument constructor ran with a grid shown, or after setBinding.
	 * Its facets drive the visible flag.
	 */
	private GridSchemaNodeInfo binding = null;
	private GridElementInfo validator = null;
	
	/**
	 * Set to false when the node's text fails its schema facets. It starts true and stays true
	 * when no facets exist.
	 */
	private boolean visible = true;
	
	
	/**
	 * table must be non-null because table.controller is read at once. The one-argument
	 * constructor has already filled element or attribute before any lookup here.
	 */
	public GridTableNode(Node node, GridTable table) {
		this(node);
		
		setTable(table);
		
		// With no grid view, all schema work is skipped, so binding stays null and hasChildren
		// stays false.
		if(table.controller.isGridShown()) {
			if(node.getNodeType()==Node.ELEMENT_NODE){
		    	// The root element is resolved on its own through findUniqueChild. Other elements
		    	// are resolved relative to the table's root node, and a failure there is printed,
		    	// leaving binding null.
		    	if(this.getElement().isRoot())
		    		binding = new GridSchemaNodeInfo(table.controller.getUndoHandler().findUniqueChild(this));
		    	else {
		    		try {
		    			binding = new GridSchemaNodeInfo(table.controller.getUndoHandler().findChildElement(this,this.getTable().getRootNode()));
		    		} catch (Exception ex) {ex.printStackTrace();}
		    	}
		    	if(binding!=null) {
		    		NamedNode schemaNode = binding.getNode();
		    		if(schemaNode!=null) {
			    		// Each of the three schema node classes has its own SimpleTypeFacets
			    		// constructor. Whichever class matches decides how the facets are built,
			    		// and only these three classes get facets.
			    		if(schemaNode instanceof SchemaElement) {
			    			binding.facets = new SimpleTypeFacets(((SchemaElement)schemaNode));
				    		// getText returns null only for other node types or on an exception.
				    		// In that case visibility is left at its current value.
				    		if (this.getText()!=null)
				    		{
				    			this.setVisible(binding.facets.isValid((Object)this.getText()));
				    		}
			    		}
			    		else if(schemaNode instanceof ElementDecl2) {
			    			binding.facets = new SimpleTypeFacets(((ElementDecl2)schemaNode));
				    		if (this.getText()!=null)
				    		{
				    			this.setVisible(binding.facets.isValid((Object)this.getText()));
				    		}
			    		}
			    		else if(schemaNode instanceof RngNameNode) {
			    			binding.facets = new SimpleTypeFacets(((RngNameNode)schemaNode));
				    		if (this.getText()!=null)
				    		{
				    			this.setVisible(binding.facets.isValid((Object)this.getText()));
				    		}
			    		}
		    		}
		    	}
		    }
		    else if(node.getNodeType()==Node.ATTRIBUTE_NODE){
		    	// Attributes are resolved the same way as elements, but the test looks at the
		    	// owning element (getElement returns the attribute's parent). So attributes of the
		    	// root go through findMatchingValue and all others through findValueFor.
		    	if(this.getElement().isRoot())
		    		binding = new GridSchemaNodeInfo(table.controller.getUndoHandler().findMatchingValue(this));
		    	else 
		    		binding = new  GridSchemaNodeInfo(table.controller.getUndoHandler().findValueFor(this,this.getTable().getRootNode()));
		    	
		    	if(binding!=null) {
		    		AttributeProvider component = binding.getComponent();
		    		if(component!=null) {
			    		if(component instanceof AttributeDefinition) {
			    			binding.facets = new SimpleTypeFacets(((AttributeDefinition)component));
				    		if (this.getText()!=null)
				    		{
				    			this.setVisible(binding.facets.isValid((Object)this.getText()));
				    		}
			    		}
			    		else if(component instanceof AttributeDecl2) {
			    			binding.facets = new SimpleTypeFacets(((AttributeDecl2)component));
				    		if (this.getText()!=null)
				    		{
				    			this.setVisible(binding.facets.isValid((Object)this.getText()));
				    		}
			    		}
			    		else if(component instanceof NamedValue) { // for attributes
			    			binding.facets = new SimpleTypeFacets(((NamedValue)component));
				    		if (this.getText()!=null)
				    		{
				    			this.setVisible(binding.facets.isValid((Object)this.getText()));
				    		}
			    		}
			    		else {
			    			// Other component classes get no facets and only a console message, so
			    			// the node stays visible.
			    			System.out.println("GridTableNode2: not a schema: "+component.getClass());
			    		}
		    		}
		    	}
		    }
		    
		    
			// Text-only rows ask whether a simple value exists. Other rows ask whether the element
			// is required.
			if(isTextOnly()) {
				hasChildren = getTable().controller.getUndoHandler().hasSimpleValue(this);
			} else {
				hasChildren = getTable().controller.getUndoHandler().isElementRequired(this);
			}
		} // end controller has a grid view
	}

	/**
	 * A node whose type says element or attribute but whose class is not XmlElement or
	 * XmlAttribute throws ClassCastException. That exception is swallowed, leaving element and
	 * attribute null.
	 */
	public GridTableNode(Node node) {
		try {
			// The type is stored first because the branches below and every later getter dispatch
			// on it.
			this.setNodeType(node.getNodeType());
			
			if (getNodeType() == Node.ELEMENT_NODE) {
				this.setElement((XmlElement)node);
				this.setExpanded(false);
				this.setTextOnly(false);
				this.setNew(false);			
			} else if (getNodeType() == Node.ATTRIBUTE_NODE) {
				this.setAttribute((XmlAttribute)node);
				this.setExpanded( false);
				this.setTextOnly(false);
				this.setNew(false);			
			}
		} catch (Exception e) {}
	}
	
	public String getName() {
		if (getNodeType() == Node.ELEMENT_NODE) {
			return this.element.getName();
		} else if (getNodeType() == Node.ATTRIBUTE_NODE) {
			return this.attribute.getName();
		}
		
		return null;
	}
	
	/**
	 * Element text is flattened for a single-line cell: newline becomes "&#10;" and tab becomes
	 * "&#09;", so "a\n\tb" shows as "a&#10;&#09;b". setValue reverses this. CDATA sections are
	 * kept as their markup, and comments and processing instructions are dropped. Returns null for
	 * other node types or on any exception.
	 */
	public String getText() {
		try {
			if (getNodeType() == Node.ELEMENT_NODE) {
				// The mixed form needs both real mixed content (an element child plus non-blank
				// character data) and the setting turned on. Otherwise the plain branch below is
				// used.
				if(GridTableNode.hasMixedElementContent(getElement())  && table.controller.getSettings().isSupportMixedContent()){
					StringBuffer val = new StringBuffer("");
					for(int i=0; i<this.getElement().nodeCount(); i++) {
						Node node = this.getElement().node(i);
						
						if( node.getNodeType() == Node.TEXT_NODE) {
							String v = node.getText();
							// '&' and '<' are escaped only here, so literal text cannot be
							// mistaken for markup when setValue wraps and reparses it. For
							// example, text "a<b" followed by child <i>x</i> gives
							// "a&lt;b<i>x</i>".
							for( int ii=0; ii<v.length(); ii++) {
								if( v.charAt( ii) == '\n') {
									val.append( "&#10;");
								} else if( v.charAt( ii) == '&') {
									val.append( "&amp;");
								} else if( v.charAt( ii) == '<') {
									val.append( "&lt;");
								} else if( v.charAt( ii) == '\t') {
									val.append( "&#09;");
								} else {
									val.append( v.charAt(ii));
								}
							}							
						} else if( node.getNodeType() == Node.ELEMENT_NODE) {
							// Child elements are written out as their full XML, attributes and
							// nested content included.
							val.append( node.asXML());
						} else if( node.getNodeType() == Node.CDATA_SECTION_NODE) {
							val.append( node.asXML());
						} else if( node.getNodeType() == Node.COMMENT_NODE || node.getNodeType() == Node.PROCESSING_INSTRUCTION_NODE) {
							// comments and processing instructions are skipped
						}
					}
								
					return val.toString();
				} else {
					// In plain mode, child elements contribute nothing and whitespace-only text
					// nodes are dropped. For example, "\n  x" is kept as "&#10;  x", but a text
					// node holding only "\n  " vanishes.
					StringBuffer val = new StringBuffer("");
					
					for(int i=0; i<this.getElement().nodeCount(); i++) {
						Node node = this.getElement().node(i);
						
						if( node.getNodeType() == Node.TEXT_NODE) {
							String v = node.getText();
							if( v.trim().length() > 0) {
								for( int ii=0; ii<v.length(); ii++) {
									if( v.charAt( ii) == '\n') {
										val.append( "&#10;");
									} else if( v.charAt( ii) == '\t') {
										val.append( "&#09;");
									} else {
										val.append( v.charAt(ii));
									}
								}
							}
						} else if( node.getNodeType() == Node.CDATA_SECTION_NODE) {
							val.append( node.asXML());
						} else if( node.getNodeType() == Node.COMMENT_NODE || node.getNodeType() == Node.PROCESSING_INSTRUCTION_NODE) {
							// comments and processing instructions are skipped
						}	
					}
					
					return val.toString();
				}
			} else if (getNodeType() == Node.ATTRIBUTE_NODE) {
				// Attribute values are returned raw, with no newline or tab escaping.
				return  this.attribute.getValue();
			} 
		} catch( Exception e) {
			e.printStackTrace();
		}
		
	    return null;
	}
	
	/**
	 * dom4j's hasMixedContent alone is true whenever the element holds several kinds of node. This
	 * check also needs at least one element child and at least one non-whitespace Text, CDATA or
	 * Entity node. It stops as soon as both have been seen. For example, <a> <b/> </a> gives
	 * false, while <a>x<b/></a> gives true. Any exception yields false.
	 */
	static boolean hasMixedElementContent(XmlElement element) {
		try {
			if (element.hasMixedContent()) {
				boolean hasE = false;
				boolean hasC = false;
				
				for (int i = 0, cnt = element.nodeCount(); i < cnt; i++) {
					Node node = element.node(i);
					if (node instanceof XmlElement) {
						hasE = true;
					} else if ((node instanceof Text || node instanceof CDATA || node instanceof Entity) && !isWhitespaceText(node)) {
						// whitespace-only character data does not count as mixed content
						hasC = true;
					}
					
					
					if (hasE && hasC)
						return true;
				}
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Text is blank when trimming (removing characters up to U+0020 from both ends) leaves
	 * nothing.
	 */
	private static boolean isWhitespaceText(Node textNode) throws Exception {
		String s = textNode.getText();
		if (s.trim().length() > 0)
			return false;

		return true;
	}
	

	public QName getQName() {
		if (getNodeType() == Node.ELEMENT_NODE) {
			return this.element.getQName();
		} else if (getNodeType() == Node.ATTRIBUTE_NODE) {
			return this.attribute.getQName();
		}
		
		return null;
	}
	
	public Namespace getNamespace2() {
		if (getNodeType() == Node.ELEMENT_NODE) {
			return this.element.getNamespace();
		} else if (getNodeType() == Node.ATTRIBUTE_NODE) {
			return this.attribute.getNamespace();
		}
		
		return null;
	}
	
	/**
	 * The unique path from dom4j adds position indexes where siblings share a name, such as
	 * /a/b[2], while getPath below gives /a/b.
	 */
	public String getUniquePath() {
		if (getNodeType() == Node.ELEMENT_NODE) {
			return this.element.getUniquePath();
		} else if (getNodeType() == Node.ATTRIBUTE_NODE) {
			return this.attribute.getUniquePath();
		}
		
		return null;
	}

	public String getPath() {
		if (getNodeType() == Node.ELEMENT_NODE) {
			return this.element.getPath();
		} else if (getNodeType() == Node.ATTRIBUTE_NODE) {
			return this.attribute.getPath();
		}
		
		return null;
	}
	
	/**
	 * Reverses getText's escaping and writes the value back. It returns true after any element or
	 * attribute edit, including the fallback that stores plain text, and false for other node
	 * types or when an exception escapes.
	 */
	public boolean setValue(String value) {
	    try {
			if (getNodeType() == Node.ELEMENT_NODE) {
				if(GridTableNode.hasMixedElementContent(getElement()) && table.controller.getSettings().isSupportMixedContent()){

					// remove all text, element, and cdata children
					for(int i=this.getElement().nodeCount()-1; i>-1; i--) {
						Node node = this.getElement().node(i);
						if( node.getNodeType() == Node.TEXT_NODE) {
							this.getElement().remove(node);
						} else if( node.getNodeType() == Node.ELEMENT_NODE) {
							this.getElement().remove(node);
						} else if( node.getNodeType() == Node.CDATA_SECTION_NODE) {
							this.getElement().remove(node);
						} else if( node.getNodeType() == Node.COMMENT_NODE) {
							// do nothing						
						}  else if( node.getNodeType() == Node.PROCESSING_INSTRUCTION_NODE) {
							// do nothing
						} else if( node.getNodeType() == Node.NAMESPACE_NODE) {
							// do nothing
						} else {
							System.out.println("unknown: "+node.getNodeType());
						}						
					}

					// turn the escaped newlines and tabs back into characters
					String val = value.replaceAll( "&#10;", "\n").replaceAll( "&#09;", "\t");
										
					// create a number of text and element nodes from the 
					// string, using a temporary xml doc. 
					try {
						// The edited string is wrapped in the element's qualified name so it
						// parses as one element. For example, "a&lt;b<i>x</i>" for element p
						// becomes "<p>a&lt;b<i>x</i></p>".
						val = "<"+element.getQualifiedName()+">"				
							+val
							+"</"+element.getQualifiedName()+">";
						
						XmlDocument tmp = new XmlDocument( val);
						// If the parse reports errors, the unescaped string is stored as plain
						// text. Any markup in it then stays as literal characters instead of child
						// elements.
						if( !tmp.hasErrors()) {
							
							// now add and keep all the attributes.
							for( int i=0; i<element.attributeCount(); i++) {
								// Each attribute is cloned, so the parsed element gets copies and
								// the originals stay on the element about to be removed.
								Node child = (Node)((Node)element.attribute( i)).clone();
								tmp.getRoot().add( child);
							}
							
							// replace this element in its parent by the parsed one
							if( !element.isRoot()) {
								XmlElement parent = (XmlElement)element.getParent();
								int index = parent.indexOf( element);
								if( index >= parent.nodeCount()) {
									index = parent.nodeCount()-1;
								}
																
								// Inserting at the old element's index puts the new one just
								// before it. Removing the old one then leaves the new element in
								// the same position among its siblings.
								parent.insertChildAt( index, tmp.getRoot());
								parent.removeChildElement( element);
								
								// The detail view is reloaded because the row's element is now a
								// different object.
								getTable().reloadDetails();
							} else {
								// the root is not replaced; the parsed root is detached
								// and handed to the document instead.
								XmlElement root = (XmlElement)tmp.getRoot().detach();
							
								// The root has no parent to insert into, so the document's root is
								// swapped instead. The whole table is then rebuilt and repainted.
								table.controller.getDocument().replaceRoot( root);
								table.controller.rebuildTable( true);
								table.controller.revalidate();
								table.controller.repaint();										
							}							

						} else {
							val = value.replaceAll( "&#10;", "\n").replaceAll( "&#09;", "\t");
							element.setText( val);
						}
					} catch( Exception e0) {
						// bad xml to be inserted in the parent. so we assume its just
						// text. 
						element.setText( value.replaceAll( "&#10;", "\n").replaceAll( "&#09;", "\t"));
					}

					return true;		
					
				} else {
					// remove all text, cdata children
					for(int i=this.getElement().nodeCount()-1; i>-1; i--) {
						Node node = this.getElement().node(i);
						if( node.getNodeType() == Node.TEXT_NODE) {
							this.getElement().remove(node);
						} else if( node.getNodeType() == Node.CDATA_SECTION_NODE) {
							this.getElement().remove(node);
						} else if( node.getNodeType() == Node.COMMENT_NODE) {
							// do nothing						
						}  else if( node.getNodeType() == Node.PROCESSING_INSTRUCTION_NODE) {
							// do nothing
						} else if( node.getNodeType() == Node.ELEMENT_NODE) {
							// do nothing
						} else if( node.getNodeType() == Node.NAMESPACE_NODE) {
							// do nothing
						} else {
							System.out.println("unknown: "+node.getNodeType());
						}						
					}
										
					String val = value.replaceAll( "&#10;", "\n").replaceAll( "&#09;", "\t");
					
					element.setTextValue( val);
					// Visibility is rechecked against the facets using the text just written.
					if(this.binding!=null && this.binding.facets!=null)
						this.setVisible(this.binding.facets.isValid((Object)this.getText()));
					
					return true;
				}
			} else if (getNodeType() == Node.ATTRIBUTE_NODE) {
				// Attribute values are stored exactly as given: &#10; and &#09; are not turned
				// back into characters here.
				attribute.setValue(value);
				if(this.binding!=null && this.binding.facets!=null)
					this.setVisible(this.binding.facets.isValid((Object)this.getText()));
				return true;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	    
	    return false;
	}

	public boolean setName(String name) {
		try {
			if (getNodeType() == Node.ELEMENT_NODE) {
				this.element.setName(name);
				return true;
			} else if (getNodeType() == Node.ATTRIBUTE_NODE) {
				// An attribute is renamed by building a new attribute that keeps the namespace and
				// value, removing the old one from its parent and adding the new one. This node
				// then points at the new attribute, so earlier references to the old attribute are
				// detached.
				QName qName = new QName(name, this.attribute.getQName().getNamespace());
				
				XmlAttribute newAttribute = new XmlAttribute(qName, this.attribute.getValue());
				
				XmlElement parent = (XmlElement)attribute.getParent();
				parent.remove(attribute);
				parent.add(newAttribute);
				
				this.attribute = (XmlAttribute)newAttribute;
				return true;
			} 
		} 
		catch (Exception e) { e.printStackTrace();}
	    
	    return false;
	}

	public int getNodeType() {
		return nodeType;
	}

	/**
	 * Plain assignment cannot throw, so this always returns true.
	 */
	public boolean setNodeType(int nodeType) {
	    try {
			this.nodeType = nodeType;
			return true;
			
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Expanded rows show a label or name, while collapsed rows show the value text from getText.
	 * For example, a collapsed attribute shows its value and an expanded one shows its name.
	 */
	public String toString() {
		if (getNodeType() == Node.ELEMENT_NODE) {
			if (isExpanded()) {
				if (isTextOnly()) {
					return GridConstants.TEXT_NODE_LABEL;
				} else {
					if (isNew()) {
						return GridConstants.TAG_NAME_LABEL; 
					} else {
						return this.getName();
					}
				}
			} else {
				return this.getText();
			}
		} else if (getNodeType() == Node.ATTRIBUTE_NODE) {
			if( isExpanded()) {
				return this.getName();
			}
			
			return this.getText();
		}
		
		return null;
	}
	
	/**
	 * Only elements with child elements can be edited, and they lose that when real mixed content
	 * is shown in mixed mode. Leaf elements and attributes always give false.
	 */
	public boolean isEditable() {
	    if (getNodeType() == Node.ELEMENT_NODE) {
			if (this.element.hasChildElements()) {				
				boolean allowed = true;
				
				// the only case we disallow modifying mixed-content.
				if( element.hasMixedContent() && GridTableNode.hasMixedElementContent(getElement()) && table.controller.getSettings().isSupportMixedContent()) {
					allowed = false;
				}
				
				return allowed;
			} else {
				return false;
			}
			
		} else if (getNodeType() == Node.ATTRIBUTE_NODE) {
			return false;
		}
		
		return false;		
	}

	/**
	 * For an attribute this returns the owning element, which is why the constructor and
	 * insertSibling work for attribute rows too.
	 */
	public XmlElement getElement() {
		if (getNodeType() == Node.ELEMENT_NODE) {
			return this.element;
		} else if (getNodeType() == Node.ATTRIBUTE_NODE) {
			return (XmlElement)this.attribute.getParent();
		}
		
		return null;
	}
	
	/**
	 * The attribute takes priority whenever it is set; otherwise the element (possibly null) is
	 * returned.
	 */
	public Node getNode() {
		if (this.attribute != null) {
			return this.attribute;
		} else {
			return element;
		}
	}
	
	/**
	 * Insert the given node near this node's element. This position is indicated by
	 * the insertType.
	 * 
	 * @param node The node to be inserted.
	 * @param insertType 0: insert after this node's element. 1: insert before this node's element.
	 * 
	 * @return True if successful. False otherwise.
	 */
	public boolean insertSibling(Node node, int insertType) {
		// The element's parent content list is edited directly. A match is found with equals on
		// element children. For example, with kids [x, this, y], type 0 gives [x, this, node, y]
		// and type 1 gives [x, node, this, y]. Any other type, or no match, returns false.
		List kids = getElement().getParent().content();
		
		try {
			for(int i=0; i<kids.size(); i++) {
				Node ne = (Node)kids.get(i);
				
				if( ne.getNodeType() == Node.ELEMENT_NODE && ((XmlElement)ne).equals( getElement())) {
					if(insertType == 0) {
						if(i == kids.size()-1)
							kids.add(node);
						else
							kids.add(i+1, node);
					} else if(insertType==1) {
						kids.add(i, node);
					} else {
						return false;
					}
					
					return true; // successfully inserted
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		return false;
	}

	public void setElement( XmlElement element) {
		this.element = element;
	}

	public XmlAttribute getAttribute() {
		return this.attribute;
	}

	public void setAttribute( XmlAttribute attribute) {
		this.attribute = attribute;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public boolean isTextOnly() {
		return textOnly;
	}

	public void setTextOnly(boolean textOnly) {
		this.textOnly = textOnly;
	}

	public GridTable getTable() {
		return table;
	}
	
	/**
	 * Returns the table's XPath, not a value belonging to this node.
	 */
	public String getTableValue() {
		return table.getXPath();
	}

	public void setTable(GridTable table) {
		this.table = table;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}
	
	/**
	 * The schema node's references are returned only when a grid is shown.
	 */
	public Vector getSchemaChildren() {
		if(!table.controller.isGridShown()) return null;
		if(this.binding.getNode()!=null) {
			return this.binding.getNode().getReferences();
		}
		return null;
	}
	
	public GridElementInfo getValidator() {		
		return validator;
	}
	
	public void setValidator(GridElementInfo validator) {
		this.validator = validator;
	}
	
	public boolean hasChildren() {
		return hasChildren;
	}
	
	/**
	 * Enumeration facets are looked up for the element, or for the attribute's owner element on
	 * attribute rows.
	 */
	public Vector getElementChildren() {
		if(!table.controller.isGridShown()) return null;
		return this.table.controller.getUndoHandler().getElementEnumerationFacets(this.getElement());		
 	}
	
	public Vector getAttributeChildren() {
		// Allowed values exist only for attribute rows; element rows get null.
		if(attribute!=null) {
			if(!table.controller.isGridShown()) return null;
			return this.table.controller.getUndoHandler().getAllowedValues(attribute);
		}
		return null;
	} 
		
	public boolean isVisible() {
		return visible;
	}
	
	public void setVisible(boolean visible) {	
		this.visible = visible;
	}
	
	public GridSchemaNodeInfo getBinding() {
		return this.binding;
	}
	
	public void setBinding(GridSchemaNodeInfo binding) {
		this.binding = binding;
	}
	
	/**
	 * Every type other than element goes to the attribute branch.
	 */
	public void setNamespace(Namespace namespace) {
		if(this.getNodeType()==Node.ELEMENT_NODE) {
			this.element.setNamespace(namespace);
		}
		else {
			this.attribute.setNamespace(namespace);
		}
	}

	/**
	 * Returns the node in column 0 of the row where findCell locates this node. It returns null
	 * when the node is not found or on an exception.
	 */
	public GridTableNode getPreviousRow() {
		try {
			int[] rowAndColIndices = this.getTable().findCell(this);
			if(rowAndColIndices==null) return null;
			else {
				return (GridTableNode)this.getTable().getValueAt(rowAndColIndices[0],0);
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}
	
	public void setHasChildren(boolean hasChildren) {
		this.hasChildren = hasChildren;
	}
}
