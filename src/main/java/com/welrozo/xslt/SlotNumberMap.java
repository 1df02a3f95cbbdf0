package com.welrozo.xslt;

import java.util.HashMap;

import net.sf.saxon.instruct.SlotManager;

/**
* This <strong>SlotManager</strong> records, for each allocated slot number,
* the value the slot was allocated for.
*/

class SlotNumberMap extends SlotManager {

	/**
	 * Keys are slot numbers and values are the fingerprints passed in. A repeated slot number
	 * replaces its earlier entry.
	 */
	private HashMap slotSizes = new HashMap();

	/**
	* Allocate a slot number for a variable
	*/

	public int allocateSlotNumber(int fingerprint) {
		int offset = super.allocateSlotNumber(fingerprint);
		slotSizes.put(new Integer(offset), new Integer(fingerprint));
		return offset;
	}

	/**
	 * Returns the live map, not a copy.
	 */
	public HashMap getSlotSizes() {
		return slotSizes;
	}

}
