package com.welrozo.xml.grid2;

import com.welrozo.relaxng.edit.RngNameNode;
import com.welrozo.schema.AttributeDefinition;
import com.welrozo.schema.AttributeProvider;
import com.welrozo.schema.NamedNode;
import com.welrozo.schema.SchemaElement;
import com.welrozo.dtd.AttributeDecl2;
import com.welrozo.dtd.ElementDecl2;
import com.welrozo.relaxng.edit.NamedValue;

/**
 * Wraps one grid node: either an element-side node (schema element, DTD element declaration or
 * RELAX NG name) or an attribute-side component, plus optional facets. An instance holds one side
 * only, so the getter for the other side returns null.
 */
public class GridSchemaNodeInfo {
	/** The element Definition node. */
	private SchemaElement elementNode=null;
	
	/** The DTD element declaration node. */
	private ElementDecl2 groupNode=null;

	/** The RELAXNG name node. */
	private RngNameNode particleNode=null;
    
	/** The Facet details */
	public SimpleTypeFacets facets=null;
	
	
    /** attribute definition node */
    private AttributeDefinition attributeNode = null;
    
    /** Attribute Declaration node */
    private AttributeDecl2 contentNode = null;
    
    /** Content Datatype node */
    private NamedValue valueNode = null;
        
	/**
	 * At most one of the three element fields is set. A null node leaves all of them null with no
	 * message; any other type is reported on stderr and otherwise ignored.
	 */
	public GridSchemaNodeInfo(NamedNode node) {
		if(node instanceof SchemaElement)
	        this.elementNode = (SchemaElement)node;
		else if(node instanceof ElementDecl2){
			groupNode = (ElementDecl2)node;
		}
		else if(node instanceof RngNameNode){
			particleNode = (RngNameNode)node;
		}
		else{
			
			if (node != null){
				System.err.println("GridSchemaNodeInfo: UnknownType: " + node.getClass());
			}
		}
        
	}
    
    /**
     * Attribute-side counterpart of the node constructor, with the same rules for null and unknown
     * types.
     */
    public GridSchemaNodeInfo( AttributeProvider component) {
        if(component instanceof AttributeDefinition)
            this.attributeNode = (AttributeDefinition)component;
        else if(component instanceof AttributeDecl2)
            this.contentNode = (AttributeDecl2)component;
        else if(component instanceof NamedValue)
            this.valueNode = (NamedValue)component;
        else{
            if (component != null){
                System.err.println("GridSchemaNodeInfo: UnknownType: " + component.getClass());
            }
        }
        
    }
	
    

	/**
	 * Returns the string representation of the Schema Element Node
	 */
	public String toString() {
		// Uses the local name of the wrapped node, else of the wrapped attribute component.
		NamedNode node = getNode();
		if (node != null)
			return node.getLocalName();
		AttributeProvider component = getComponent();
		return component != null ? component.getLocalName() : "";
	}

	/**
	 * Returns the Schema Element Node's Facets 
	 */

	public SimpleTypeFacets getFacets() {
		return facets;
	}
	/**
	 * Sets the Schema Element Node's Facets 
	 */

	public void setFacets(SimpleTypeFacets facets) {
		this.facets = facets;
	}
	
 /**
     * Returns the Node's component
     */

    public NamedNode getNode() {
        // Returns whichever field the constructor set. It returns null when the instance was built
        // from the attribute side or from a null or unknown node.
        if(elementNode != null)
            return elementNode;
        
        if(groupNode != null)
            return groupNode;
	
        if(particleNode != null)
            return particleNode;
	
        return null;
    }
    
/**
     * Returns the attribute component
     */

    public AttributeProvider getComponent() {
        // Returns whichever attribute-side field the constructor set, or null otherwise.
        if(attributeNode != null)
            return attributeNode;
        
        if(contentNode != null)
            return contentNode;

        if(valueNode != null)
                return valueNode;
        
        return null;
    }

}
