package com.welrozo.xml.grid2;

import com.welrozo.schema.EnumValue;

public class GridGroupInfo {

	/** The element Standalone Value. */
	public EnumValue reference=null;
	
	/**
	 * The constructor.
	 * <p>
	 * @param reference the element Standalone Value
	 */
	public GridGroupInfo(EnumValue reference) {
		this.reference=reference;
	}

	/**
	 * Returns the string representation of the value.
	 */

	public String toString() {
		// Displays the wrapped enum value; reference must be non-null.
		return this.reference.getValue();
	}

}
