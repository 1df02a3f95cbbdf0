package com.welrozo.xml;

/**
 * Filters are told apart by getKind(), which returns one of the KIND_ values.
 */
public interface ContentFilter {
	public static final int KIND_A = 0;
	public static final int KIND_B = 1;
	public static final int KIND_C = 2;
	public static final int KIND_D = 3;
	public static final int KIND_E = 4;
	
	/**
	 * The label that should be displayed on the filter.
	 */
	public String getLabel();

	/**
	 * The kind of this filter.
	 */
	public int getKind();

	public boolean isEditable();
}
