/*
 * Holds the constants the grid classes share: view, sort, state and level codes with their menu
 * labels, and item limits. It also holds prefixes for new node names, colours, boolean flags, the
 * XML escape table, date and time patterns, and keys for schema number types. The values are fixed
 * here and read wherever the interface is referenced.
 */
package com.welrozo.xml.grid;

import java.awt.Color;

public interface GridConstants {
	public static final int MODE_NONE = 0;
	
	public static final int VIEW_ELEMENTS = 0;
	public static final int VIEW_TEXT = 1;
	public static final int VIEW_ATTRIBUTES = 2;
	public static final int VIEW_ATTRIBUTE_NAME = 21;
	public static final int VIEW_ATTRIBUTE_VALUE = 22;
	public static final int VIEW_ATTRIBUTE_NAME_VALUE = 23;
	public static final int VIEW_SCHEMA = 3;
	/**
	 * GridTableNode.toString shows TEXT_NODE_LABEL on expanded text-only element rows and
	 * TAG_NAME_LABEL on expanded new elements, in place of a name.
	 */
	public static final String TEXT_NODE_LABEL = "text()";
	public static final String TAG_NAME_LABEL = "<TAG NAME>";
	
	/**
	 * -1 lies outside every valid list or table index, so it can mark "no position".
	 */
	public static final int NO_INDEX = -1;
	/**
	 * These sort modes pair by meaning with SORT_ASCENDING_LABEL, SORT_DESCENDING_LABEL and
	 * UNSORT_LABEL below. Keep the codes and labels matched when adding a mode.
	 */
	public static final int SORT_MODE_NONE = 0;
	public static final int SORT_MODE_ASCENDING = 1;
	public static final int SORT_MODE_DESCENDING = 2;
	
	public static final String SORT_ASCENDING_LABEL = "Sort Ascending";
	public static final String SORT_DESCENDING_LABEL = "Sort Descending";
	public static final String UNSORT_LABEL = "Unsort";

	/**
	 * Two item-count limits, a small one of 10 and a large one of 20.
	 */
	public static final int MAX_ITEMS_SMALL = 10;
	public static final int MAX_ITEMS_LARGE = 20;

	/**
	 * Prefixes for the generated names of newly created attributes, elements and text.
	 */
	public static final String NEW_ATTRIBUTE_PREFIX = "newAtt_";
	public static final String NEW_ELEMENT_PREFIX = "newElement_";
	public static final String TEXT_LABEL = "Text";
	public static final String NEW_TEXT_PREFIX = "newText";

	public static final int ALIGN_LEFT = 0;
	public static final int ALIGN_CENTER = 1;
	public static final int ALIGN_RIGHT = 2;
    
	/**
	 * A fixed RGB colour for selected cells, paired with TEXT_COLOR for the text drawn on them.
	 */
	public static final Color SELECTION_COLOR = new Color( 215, 228, 241);
	public static final Color TEXT_COLOR = Color.BLACK;

	/**
	 * These give names to true and false so call sites state their intent. FLAG_SHOW_ALL and
	 * FLAG_SHOW_HIDDEN below follow the same pattern.
	 */
	public static final boolean FLAG_ENABLED = true;
	public static final boolean FLAG_DISABLED = false;
	
	public static final int STATE_NONE = 0;
	public static final int STATE_FIRST = 1;
	/**
	 * STATE_UNSET is -1, below STATE_NONE, so it stays distinct from every real state.
	 */
	public static final int STATE_UNSET = -1;
	
	/**
	 * Depth codes counting down from the root: the root is 0, its child 1 and a grandchild 2.
	 */
	public static final int LEVEL_ROOT = 0; 
	public static final int LEVEL_CHILD = 1; 
	public static final int LEVEL_GRANDCHILD = 2;
	
	/**
	 * The two arrays are parallel: XML_ENTITY_NAMES[i] is the escape for XML_SPECIAL_CHARS[i],
	 * e.g. index 4 pairs '&' with "&amp;". Change both arrays together so their order and length
	 * stay in step.
	 */
	public static final char XML_SPECIAL_CHARS[] = { '<', '>', '\'', '"', '&'};
	public static final String XML_ENTITY_NAMES[] = { "&lt;", "&gt;", "&apos;", "&quot;", "&amp;" };
	
	public static final boolean FLAG_SHOW_HIDDEN = false;
	public static final boolean FLAG_SHOW_ALL = true;
    
    /**
     * The patterns use SimpleDateFormat-style letters. In DATE_TIME_FORMAT the quoted 'T' is a
     * literal separator between the date part and the time part.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd"; 
    public static final String TIME_FORMAT = "HH:mm:ss";
    public static final String YEAR_MONTH_FORMAT = "yyyy-MM";
    public static final String YEAR_FORMAT = "yyyy";
    public static final String MONTH_DAY_FORMAT = "--MM--";
    public static final String MONTH_DAY_DASH_FORMAT = "--MM-dd";
    public static final String DAY_FORMAT = "---dd";
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    public static final String DURATION_FORMAT = "P##Y##M##DT##'H##M##S";
	
	/**
	 * There is one key per XML Schema numeric type. Each string is the type name in lower case
	 * with words joined by underscores.
	 */
	public static final String SCHEMA_BYTE_TYPE_KEY = "schema_byte_type";
	public static final String SCHEMA_DECIMAL_TYPE_KEY = "schema_decimal_type";
	public static final String SCHEMA_DOUBLE_TYPE_KEY = "schema_double_type";
	public static final String SCHEMA_FLOAT_TYPE_KEY = "schema_float_type";
	public static final String SCHEMA_INT_TYPE_KEY = "schema_int_type";
	public static final String SCHEMA_INTEGER_TYPE_KEY = "schema_integer_type";
	public static final String SCHEMA_LONG_TYPE_KEY = "schema_long_type";
	public static final String SCHEMA_NEGATIVE_INTEGER_TYPE_KEY = "schema_negative_integer_type";
	public static final String SCHEMA_NON_NEGATIVE_INTEGER_TYPE_KEY = "schema_non_negative_integer_type";
	public static final String SCHEMA_NON_POSITIVE_INTEGER_TYPE_KEY = "schema_non_positive_integer_type";
	public static final String SCHEMA_POSITIVE_INTEGER_TYPE_KEY = "schema_positive_integer_type";
	public static final String SCHEMA_SHORT_TYPE_KEY = "schema_short_type";
	public static final String SCHEMA_UNSIGNED_BYTE_TYPE_KEY = "schema_unsigned_byte_type";
	public static final String SCHEMA_UNSIGNED_INT_TYPE_KEY = "schema_unsigned_int_type";
	public static final String SCHEMA_UNSIGNED_LONG_TYPE_KEY = "schema_unsigned_long_type";
	public static final String SCHEMA_UNSIGNED_SHORT_TYPE_KEY = "schema_unsigned_short_type";
}
