package com.welrozo.xml.tree;

import com.welrozo.xml.XmlAttribute;
import com.welrozo.xml.XmlElement;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

import org.bounce.image.ImageLoader;
import org.dom4j.Namespace;
import org.dom4j.Node;
import org.dom4j.Text;

/**
 * Tree node showing a filtered subset of an XML tree. Children are built by consuming matched
 * nodes from a shared list, so each node appears at most once.
 */
public class NavigatorNode extends DefaultMutableTreeNode {
	private final static boolean debug = false;
	
	private String name = null;
	private String text = null;
	private String tooltip = null;
	private ImageIcon icon = null;
	private Vector attributes = null;
	
	/**
	 * Index 0 is used for elements with no namespace or an unlisted one. The others cycle over the
	 * namespace list.
	 */
	public static final ImageIcon[] ICONS = {
			ImageLoader.get().getImage( "/com/welrozo/xngreditor/icons/NavigatorElementIcon1.gif"), 
			ImageLoader.get().getImage( "/com/welrozo/xngreditor/icons/NavigatorElementIcon2.gif"), 
			ImageLoader.get().getImage( "/com/welrozo/xngreditor/icons/NavigatorElementIcon3.gif"), 
			ImageLoader.get().getImage( "/com/welrozo/xngreditor/icons/NavigatorElementIcon4.gif"), 
			ImageLoader.get().getImage( "/com/welrozo/xngreditor/icons/NavigatorElementIcon5.gif"), 
			ImageLoader.get().getImage( "/com/welrozo/xngreditor/icons/NavigatorElementIcon6.gif"), 
			ImageLoader.get().getImage( "/com/welrozo/xngreditor/icons/NavigatorElementIcon7.gif"), 
			ImageLoader.get().getImage( "/com/welrozo/xngreditor/icons/NavigatorElementIcon8.gif"), 
			ImageLoader.get().getImage( "/com/welrozo/xngreditor/icons/NavigatorElementIcon9.gif"), 
			ImageLoader.get().getImage( "/com/welrozo/xngreditor/icons/NavigatorElementIcon10.gif")
		};
	
	private static final int LIMIT = 12;
	
	private XmlElement element = null;
	private NavigatorConfig config = null;
	private Vector filter = null;
	private Vector namespaces = null;

	/**
	 * Creates a navigator node for the given element, using the node filter (and consuming
	 * nodes in the process). We also do some filtering based on the types of nodes that
	 * are filtered.
	 */
	public NavigatorNode( NavigatorConfig config, XmlElement node, Vector filter, Vector nodes, Vector namespaces, boolean all, boolean flat) {
		this.config = config;
		this.filter = filter;
		this.namespaces = namespaces;
		
		if ( filter != null) {
			// In flat mode every element gets a node, whether or not it is in the list.
			if ( flat || consumeNode( nodes, node)) {
				// if the element qualifies then we add a node for it
				add( new NavigatorNode( config, node, filter, nodes, namespaces, flat));
			} else {
				// we check the attributes to see if we need to add an attribute node
				if ( config.isShowAttributes()) {
					XmlAttribute[] attrs = node.getAttributes();
	
					for ( int i=0; i<attrs.length; i++) {
						// .. consume the first matching attribute
						if ( consumeNode( nodes, attrs[i])) {
							// The new node already covers this element's children, so any further
							// attribute or child match would add a duplicate.
							add( new NavigatorNode( config, node, filter, nodes, namespaces, flat));
							return;
						}
					}
				}
	
				// .. and add the matching children (if any) 
				addMatchingNodes( node, nodes, flat);
			}
		}
	}

	/**
	 * Creates a navigator node for the given element, using the node filter (and consuming
	 * nodes in the process).
	 */
	public NavigatorNode( NavigatorConfig config, XmlElement element, Vector filter, Vector nodes, Vector namespaces, boolean all) {
		this.config = config;
		this.filter = filter;
		this.namespaces = namespaces;

		this.element = element;
		
		// we add the children of the root node (if any) 
		addMatchingNodes( element, nodes, all);
	}
	
	/**
	 * Adds matching nodes for the given element, we get the node in the filter list as well
	 * as the first matching attribute and then add all the child nodes.
	 */
	private void addMatchingNodes( XmlElement parent, Vector nodes, boolean all) {
		if ( parent != null) {
			// Check if the parent itself has an attribute which should be added
			if ( ( element != parent) && config.isShowAttributes()) {
				XmlAttribute[] attrs = parent.getAttributes();

				for ( int i=0; i<attrs.length; i++) {
					// .. consume the first matching attribute
					if ( consumeNode( nodes, attrs[i])) {
						add( new NavigatorNode( config, parent, filter, nodes, namespaces, all));
						return;
					}
				}
			}
			
			for ( int i=0; i<parent.nodeCount(); i++) {
				Node node = parent.node( i);
				XmlElement candidate = null;
				
				if ( node instanceof XmlElement) {
					candidate = (XmlElement)node;
				} else {
					// Text and other non-element children stand for their parent element. A
					// matching text node therefore produces a node for the enclosing element.
					candidate = (XmlElement)node.getParent();
				}
				
				// Stops a second node for the same element, for example when several text children
				// of one element all match.
				if ( ( element != candidate) && ( candidate != null) && !hasChildFor( candidate)) {
					if ( all || consumeNode( nodes, node)) {
						// if the element qualifies then we add a node for it
						add( new NavigatorNode( config, candidate, filter, nodes, namespaces, all));
						
						// if the node is the parent then we cannot check any of 
						// the remaining children
						if ( candidate == parent) {
							// The node just added for the parent collects the parent's remaining
							// children itself. Continuing here would list them twice.
							return;
						}
					} else if ( candidate != parent) {
						// An unmatched element adds no level of its own. Its matching descendants
						// attach directly to this node.
						addMatchingNodes( candidate, nodes, all);
					}
				}
			}
		}
	}

	/**
	 * Compares by identity and removes the first hit, so the caller's list shrinks as matches are
	 * used.
	 */
	private boolean consumeNode( Vector nodes, Node node) {
		for ( int i=0; i<nodes.size(); i++) {
			if ( nodes.elementAt( i) == node) {
				nodes.removeElementAt( i);
				return true; 
			}
		}
		
		return false;
	}
	
	private boolean hasChildFor( XmlElement element) {
		Enumeration enumeration = children();

		while ( enumeration.hasMoreElements()) {
			if ( ((NavigatorNode)enumeration.nextElement()).getElement() == element)
				return true;
		}
		
		return false;
	}
	
	public void refresh() {
		for ( int i=0; i<getChildCount(); i++) {
			NavigatorNode node = (NavigatorNode)getChildAt( i);
			
			node.refresh();
		}
	}
	
	public NavigatorConfig getConfig() {
		return config;
	}

	public XmlElement getElement() {
		return element;
	}

	public String getName() {
		if ( name == null) {
			name = element != null ? element.getName() : null;
		}
		
		return name;
	}

	public String getText() {
		if ( text == null) {
			text = "";
			
			if ( element != null) {
				for ( int i=0; i<element.nodeCount(); i++) {
					Node node = element.node( i);
					
					// With text filtering on, only text nodes present in the filter list are
					// included.
					if ( config.isFilterText()) {
						if ( config.isShowText() && filter.contains( node)) {
							if ( node instanceof Text) {
								text += node.getText();
							}
						}
					} else {
						if ( config.isShowText() && ( node instanceof Text)) {
							text += node.getText();
						}
					}
				}
			}
		}
		
		return text;
	}
	
	public String getTooltip() {
		if ( tooltip == null) {
			StringBuffer buffer = new StringBuffer( "<html><table cellspacing='10'><tr><td>");
			
			if ( element != null) {
				buffer.append( "<b>" + element.getQualifiedName() + "</b> ");
				
				String s = shorten( element.getTextValue());
				
				if ( s != null && s.length() > 0) {
					buffer.append( "[" + s + "]");	
				}
				
				XmlAttribute[] attrs = element.getAttributes();
				
				for ( int i=0; i<attrs.length; i++) {
					buffer.append( "<br>" + attrs[i].getQualifiedName() + "=\"" + shorten( attrs[i].getValue()) + "\"");
				}
			}
			
			buffer.append( "</td></tr></table></html>");
			
			tooltip = buffer.toString();
		}
		
		return tooltip;
	}
	
	/**
	 * Trims the string, then cuts anything over 25 characters to 22 plus "...", giving 25. Null is
	 * returned unchanged.
	 */
	private String shorten( String s) {
		if ( s != null) {
			s = s.trim();
			
			if ( s.length() > 25) {
				s = s.substring( 0, 22) + "...";
			}
		}
 
		return s;
	}
	
	public Vector getAttributes() {
		if ( attributes == null) {
			attributes = new Vector();
			
			if ( element != null) {
				XmlAttribute[] attrs = element.getAttributes();
				
				for ( int i=0; i<attrs.length; i++) {
					if ( config.isFilterAttributes()) {
						if ( config.isShowAttributes() && filter.contains( attrs[i])) {
							attributes.add( attrs[i]);
						}
					} else {
						if ( config.isShowAttributes()) {
							attributes.add( attrs[i]);
						}
					}
				}
			}
		}
		
		return attributes;
	}

	public ImageIcon getIcon() {
		if ( icon == null) {
			icon = ICONS[0];
			
			if ( element != null) {
				Namespace namespace = element.getNamespace();
			
				if ( namespace != null) {
					for ( int i=0; i<namespaces.size(); i++) {
						if ( namespace == namespaces.elementAt( i)) {
							// Namespace index 0 gets ICONS[1] and index 8 gets ICONS[9]. Index 9
							// wraps to ICONS[0], the same icon as no namespace.
							icon = ICONS[(i+1)%10];
							break;
						}
					}
				} 
			}
		}
		
		return icon;
	}
}
