/*
 * Maps a pair of ints to an int by packing the first into the high 32 bits of a long key and
 * adding the second, so (1, 2) becomes 4294967298. A missing pair yields NodeTable.NOT_FOUND.
 */
package com.welrozo.xml.index;

import java.util.Hashtable;

class PairMap {
	private Hashtable table;
	
	public PairMap() {
		table = new Hashtable( 65536);
	}
	
	public void put( int one, int two, int value) {
		long l = (((long)one) << 32) + (long)two;
		table.put( new Long( l), new Integer( value));
	}
	
	public int get( int one, int two) {
		long l = (((long)one) << 32) + (long)two;
		Integer i = (Integer)table.get( new Long( l));
		
		if ( i == null) {
			return NodeTable.NOT_FOUND;
		} else {
			return i.intValue();
		}
	}
}
