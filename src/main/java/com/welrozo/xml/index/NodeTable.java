/*
 * Stores a tree of nodes in parallel arrays split into rows, where node number n lives at row n /
 * rowSize and column n % rowSize; with the default 4096-wide rows, node 5000 sits at row 1, column
 * 904. Nodes are numbered in creation order by addNamed, addLong and addFlagged, which link each
 * new node under its parent through firstChild and nextSibling and bump the parent's child count.
 * Names share one pool: distinct names from addNamed fill row 0, per-node long names from addLong
 * start at index rowSize, and the accessors tell the two kinds apart by that boundary.
 */
package com.welrozo.xml.index;

import java.util.Hashtable;
import java.util.Vector;

class NodeTable {

	public static final int ZERO_INDEX = 0;
	public static final int ONE_INDEX = 1;
	public static final int NO_INDEX = -1;

	public static final int NO_VALUE = -1;

	public static final int NO_LINK = -1;
	public static final int NO_NODE = -1;
	/**
	 * Returned by PairMap.get when no pair is stored for a key.
	 */
	public static final int NOT_FOUND = 1_048_576;

	private static int DEFAULT_ROWS = 16384;
	private static int DEFAULT_ROW_SIZE = 4096;
	/**
	 * Node 0 is the first node created; the traversals stop on links at or below it, so node 0 is
	 * never treated as a child.
	 */
	private static int START = 0;

	private int rowCount;
	private int rowSize;

	private int lastIndex;
	private int nameCount;
	private int valueCount;

	private int[][] firstChild;
	private int[][] nextSibling;
	private int[][] childCount;
	private int[][] nameIndex;
	private boolean[][] flagged;
	private int[][] extra;
	private long[][] longValue;
	/**
	 * Row 0 holds the distinct names from addNamed, indexed by nameCount; later rows hold addLong
	 * names, indexed by valueCount.
	 */
	private String[][] names;
	/**
	 * Only row 0 is filled, parallel to row 0 of names.
	 */
	private String[][] values;

	private Hashtable nameIndexes;
	/**
	 * Separate map from a parent to a Vector of children, filled only by addChild and independent
	 * of the firstChild links.
	 */
	private Hashtable childLists;

	/**
	 * Kept for callers; the table itself never reads it.
	 */
	private long userLong = 0;

	// -------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------

	NodeTable() {
		this.rowCount = DEFAULT_ROWS;
		this.rowSize = DEFAULT_ROW_SIZE;

		initialize();
	}

	NodeTable(int rowCount, int rowSize) {
		this.rowCount = rowCount;
		this.rowSize = rowSize;

		initialize();
	}

	private void initialize() {
		firstChild = new int[rowCount][];
		nextSibling = new int[rowCount][];
		flagged = new boolean[rowCount][];
		nameIndex = new int[rowCount][];
		extra = new int[rowCount][];
		childCount = new int[rowCount][];
		longValue = new long[rowCount][];
		names = new String[rowCount][];
		values = new String[rowCount][];

		// Only the shared row 0 for names and values is made up front; node rows are made by
		// allocateRow when a row's first column is reached.
		names[0] = new String[rowSize];
		values[0] = new String[rowSize];

		nameIndexes = new Hashtable(rowSize);
		childLists = new Hashtable(rowSize);

		lastIndex = -1;
		nameCount = -1;
		// Starting one below rowSize makes the first addLong name land at index rowSize, in row 1,
		// keeping long names out of the row 0 pool.
		valueCount = rowSize - 1;
	}

	/**
	 * Fills a fresh row with the empty-link and no-name markers that the traversals and getName
	 * test for.
	 */
	private void allocateRow(int r) {
		firstChild[r] = new int[rowSize];
		nextSibling[r] = new int[rowSize];
		childCount[r] = new int[rowSize];
		extra[r] = new int[rowSize];
		nameIndex[r] = new int[rowSize];
		longValue[r] = new long[rowSize];
		flagged[r] = new boolean[rowSize];

		for (int c = 0; c < rowSize; c++) {
			firstChild[r][c] = NO_LINK;
			nextSibling[r][c] = NO_LINK;
			childCount[r][c] = 0;
			extra[r][c] = 0;
			nameIndex[r][c] = NO_VALUE;
			flagged[r][c] = false;
		}
	}

	// -------------------------------------------------------------------------
	// Public Methods
	// -------------------------------------------------------------------------

	public int addNamed(int parent, int previousSibling, String name, String value) {

		int newIndex;
		// first create the new named entity
		newIndex = ++lastIndex;
		int row = newIndex / rowSize;
		int index = newIndex % rowSize;

		// A node number that is a multiple of rowSize opens a new row, so rows are filled strictly
		// in order.
		if (index == 0) {
			allocateRow(row);
		}

		// A repeated name reuses its first index, and the value stored with it is the one given at
		// its first use; later values are dropped.
		Integer nameIndexer = (Integer) nameIndexes.get(name);

		if (nameIndexer != null) {
			nameIndex[row][index] = nameIndexer.intValue();
		} else {
			nameCount++;

			nameIndexer = new Integer(nameCount);

			names[ZERO_INDEX][nameCount] = name;
			values[ZERO_INDEX][nameCount] = value;
			nameIndexes.put(name, nameIndexer);

			nameIndex[row][index] = nameCount;
		}

		// A root is made without any links when the caller passes NO_NODE.
		if (parent == NO_NODE) {
			return newIndex;
		}

		// If we are here, then there is a parent to link to
		int prow = parent / rowSize;
		int pindex = parent % rowSize;

		// The caller supplies the sibling added just before; NO_LINK makes this node the parent's
		// first child, replacing any earlier first child.
		if (previousSibling == NO_LINK) {
			firstChild[prow][pindex] = newIndex;
		} else {
			nextSibling[previousSibling / rowSize][previousSibling % rowSize] = newIndex;
		}

		childCount[prow][pindex]++;

		return newIndex;
	}

	/**
	 * Unlike addNamed, this always links to a parent and gives each node its own name slot instead
	 * of sharing one.
	 */
	public int addLong(int parent, int previousSibling, String name, long longValue) {
		int newIndex;

		// first create the new entity
		newIndex = ++lastIndex;
		int row = newIndex / rowSize;
		int index = newIndex % rowSize;

		if (index == 0) {
			allocateRow(row);
		}

		int prow = parent / rowSize;
		int pindex = parent % rowSize;

		if (previousSibling == NO_LINK) {
			firstChild[prow][pindex] = newIndex;
		} else {
			nextSibling[previousSibling / rowSize][previousSibling % rowSize] = newIndex;
		}

		childCount[prow][pindex]++;

		this.longValue[row][index] = longValue;

		// Put the name into the values index
		valueCount++;

		int vcrow = valueCount / rowSize;
		int vcindex = valueCount % rowSize;

		// Opens a new row of names when the index crosses into it.
		if (vcindex == 0) {
			names[vcrow] = new String[rowSize];
		}

		names[vcrow][vcindex] = name;
		nameIndex[row][index] = valueCount;

		return newIndex;
	}

	/**
	 * Creates a named node, hangs a first child holding longName and prefixId under it, then flags
	 * the named node and stores longValue on it; getName on the result reads longName through that
	 * child.
	 */
	public int addFlagged(int parent, int previousSibling, String name, String longName, long prefixId, long longValue, String value) {
		int found = addNamed(parent, previousSibling, name, value);
		addLong(found, NO_LINK, longName, prefixId);

		int row = found / rowSize;
		int index = found % rowSize;

		flagged[row][index] = true;
		this.longValue[row][index] = longValue;

		return found;
	}

	public void setLongValue(int ref, long value) {
		longValue[ref / rowSize][ref % rowSize] = value;
	}

	public void addChild(int parent, int child) {
		Integer node = new Integer(parent);

		Object nodeVector = childLists.get(node);

		if (nodeVector == null) {
			Vector v = new Vector(2);
			v.addElement(new Integer(child));
			childLists.put(node, v);
		} else {
			Vector v = (Vector) nodeVector;
			v.addElement(new Integer(child));
			childLists.put(node, v);
		}
	}

	/**
	 * Packs tree into one int: -1 and 0 are kept as they are, and any other tree[0] stores tree[1]
	 * + 1 so that a stored 0 still means zero; tree {1, 7} is stored as 8.
	 */
	public void setExtra(int ref, int[] tree) {
		if (tree[0] == -1) {
			extra[ref / rowSize][ref % rowSize] = -1;
		} else if (tree[0] == 0) {
			extra[ref / rowSize][ref % rowSize] = 0;
		} else {
			extra[ref / rowSize][ref % rowSize] = tree[1] + 1;
		}
	}

	/**
	 * Reverses setExtra: a stored 8 gives tree[0] = 1 and tree[1] = 7; for -1 and 0, tree[1] is
	 * left untouched.
	 */
	public void getExtra(int ref, int[] tree) {
		int e = extra[ref / rowSize][ref % rowSize];

		if (e == -1) {
			tree[0] = -1;
		} else if (e == 0) {
			tree[0] = 0;
		} else {
			tree[0] = 1;
			tree[1] = e - 1;
		}
	}

	public int getStart() {
		return START;
	}

	/**
	 * Returns the first child that is not flagged, or -1 when the chain ends or every child is
	 * flagged.
	 */
	public int firstUnmarkedChild(int parent) {
		int child = firstChild[parent / rowSize][parent % rowSize];

		while (child > START) {
			if (!flagged[child / rowSize][child % rowSize]) {
				return child;
			}

			child = nextSibling[child / rowSize][child % rowSize];
		}

		return -1;
	}

	public int getNextSibling(int sibling) {
		return nextSibling[sibling / rowSize][sibling % rowSize];
	}

	/**
	 * Checks only the first child, so a flagged child that follows an unflagged one is not found
	 * here.
	 */
	public int getFlaggedChild(int parent) {
		int child = firstChild[parent / rowSize][parent % rowSize];

		if (child > START && flagged[child / rowSize][child % rowSize]) {
			return child;
		}

		return -1;
	}

	public int getFlaggedSibling(int sibling) {
		int next = nextSibling[sibling / rowSize][sibling % rowSize];

		if (next > START && flagged[next / rowSize][next % rowSize]) {
			return next;
		}

		return -1;
	}

	/**
	 * Reads the name of the node's first child, not of the node itself; a child with no name index
	 * (NO_VALUE) gives an empty string.
	 */
	public String getName(int node) {
		int child = firstChild[node / rowSize][node % rowSize];

		// Get the correct named reference
		int nindex = nameIndex[child / rowSize][child % rowSize];

		if (nindex >= 0) {
			return names[nindex / rowSize][nindex % rowSize];
		}

		return "";
	}

	public long getLongValue(int node) {
		return longValue[node / rowSize][node % rowSize];
	}

	/**
	 * Returns null for a parent never passed to addChild.
	 */
	public Vector getChildren(int parent) {
		return (Vector) childLists.get(new Integer(parent));
	}

	public int getChildCount(int parent) {
		return childCount[parent / rowSize][parent % rowSize];
	}

	/**
	 * Counts the direct children plus, recursively, all of their descendants: a node with two
	 * children, one of which has three, gives 2 + 3 = 5.
	 */
	public int countDescendants(int node) {
		int row = node / rowSize;
		int col = node % rowSize;

		int children = childCount[row][col];

		if (children == 0) {
			return 0;
		}

		int child = firstChild[row][col];

		while (child > NO_LINK) {
			children += countDescendants(child);

			child = nextSibling[child / rowSize][child % rowSize];
		}

		return children;
	}

	public int getNameIndex(int node) {
		return nameIndex[node / rowSize][node % rowSize];
	}

	public String getStringAt(int nindex) {
		return names[nindex / rowSize][nindex % rowSize];
	}

	/**
	 * Meaningful only for nodes from addNamed, whose index falls in row 0.
	 */
	public String getNameOf(int node) {
		int nindex = nameIndex[node / rowSize][node % rowSize];
		return names[ZERO_INDEX][nindex];
	}

	public String getValueOf(int node) {
		int nindex = nameIndex[node / rowSize][node % rowSize];
		return values[ZERO_INDEX][nindex];
	}

	/**
	 * Returns only addLong names, at index rowSize or more; a node with a shared name gives an
	 * empty string.
	 */
	public String getLongName(int node) {
		int lindex = nameIndex[node / rowSize][node % rowSize];

		if (lindex >= rowSize) {
			return names[lindex / rowSize][lindex % rowSize];
		}

		return "";
	}

	/**
	 * Simple means the name index lies below rowSize, which includes NO_VALUE for unnamed nodes;
	 * isCompound is its exact opposite.
	 */
	public boolean isSimple(int node) {
		if (nameIndex[node / rowSize][node % rowSize] < rowSize) {
			return true;
		}

		return false;
	}

	public boolean isFlagged(int node) {
		return flagged[node / rowSize][node % rowSize];
	}

	public boolean isCompound(int node) {
		if (nameIndex[node / rowSize][node % rowSize] < rowSize) {
			return false;
		}

		return true;
	}

	public void setUserLong(long l) {
		this.userLong = l;
	}

	public long getUserLong() {
		return userLong;
	}

	public void walkAll() {
		for (int i = START; i <= lastIndex; i++) {
			int r = i / rowSize;
			int index = i % rowSize;
			int nindex = nameIndex[r][index];

			r = nindex / rowSize;
			index = nindex % rowSize;
		}
	}

	public void walkNode(int i) {
		int r = i / rowSize;
		int index = i % rowSize;
		int nindex = nameIndex[r][index];

		r = nindex / rowSize;
		index = nindex % rowSize;
	}
}
