package com.welrozo.xml.grid2;

import com.welrozo.schema.AttributeDefinition;

/**
 * Pairs an attribute definition with its facets for display in the grid.
 */
public class GridElementInfo {
    /** The attribute definition node. */
    public AttributeDefinition node=null;

    /** The Facet details */
    public SimpleTypeFacets facets=null;


    /**
     * The constructor.
     * <p>
     * @param node the attribute definition node.
     */
    public GridElementInfo(AttributeDefinition node) {
        this.node = node;
    }

    /**
     * Returns the string representation of the Node
     */

    public String toString() {
        // Shows the prefixed name, so node must be non-null.
        return this.node.getPrefixedName();
    }

    /**
     * Returns the Node's Facets
     */

    public SimpleTypeFacets getFacets() {
        return this.facets;
    }
    /**
     * Sets the Node's Facets
     */

    public void setFacets(SimpleTypeFacets facets) {
        this.facets = facets;
    }
}
