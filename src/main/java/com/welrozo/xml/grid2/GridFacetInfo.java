package com.welrozo.xml.grid2;

import org.exolab.castor.xml.schema.Facet;

public class GridFacetInfo {
	/** The element facet. */
	 public Facet facet=null;
	

	/**
	 * The constructor.
	 * <p>
	 * @param facet the element Facet.
	 */
	public GridFacetInfo(Facet facet) {
		this.facet=facet;
	}
	/**
	 * Returns the string representation of the facet. 
	 */

	public String toString() {
		// Displays the facet's value, not its name.
		return this.facet.getValue();
	}
}
