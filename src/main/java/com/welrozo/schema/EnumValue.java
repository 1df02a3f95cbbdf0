package com.welrozo.schema;

/**
 * One value an attribute may take. The mark is 2 for the fixed value, 1 for the default value and
 * 0 otherwise.
 */
public class EnumValue {
	private String value = null;
	private int mark = 0;

	public EnumValue( String value, int mark) {
		this.value = value;
		this.mark = mark;
	}

	public String getValue() {
		return value;
	}

	public String getName() {
		return value;
	}

	/**
	 * True for the fixed value.
	 */
	public boolean isEditing() {
		return mark == 2;
	}

	public String toString() {
		return value;
	}
}
