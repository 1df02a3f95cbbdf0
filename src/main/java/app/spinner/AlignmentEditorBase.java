/*
 * Maps alignment ints to display labels and Java source names through three parallel arrays
 * supplied by subclasses. Index i of each array describes the same setting, and index 0 is the
 * fallback.
 */
package app.spinner;

import java.beans.PropertyEditorSupport;

/**
 * Base class to create a PropertyEditor for properties of Horizontal Alignment.
 */
abstract class AlignmentEditorBase extends PropertyEditorSupport{
	protected abstract int[] getValues();
	protected abstract String[] getLabels();
	protected abstract String[] getJavaNames();

	/**
	* Get alignment name strings.
	*/
	public String[] getTags() {
		return getLabels();
	}

	/**
	* Set alignment by passing an alignment name string.
	*/
	public void setAsText(String text) throws IllegalArgumentException {
		String[] labels = getLabels();
		int[] values = getValues();

		// The match is exact and case-sensitive, and text must not be null because it is
		// dereferenced. Unknown text falls back to values[0].
		for (int i = 0; i < labels.length; i++) {
			if (text.equals(labels[i])) {
				setValue(new Integer(values[i]));
				return;
			}
		}

		setValue(new Integer(values[0]));
	}

	public String getAsText() {
		String[] labels = getLabels();
		int[] values = getValues();

		if (getValue() instanceof Integer) {
			int i = ((Integer)getValue()).intValue();
			// Non-Integer or unmatched values show labels[0]. With the subclasses here,
			// SwingConstants.RIGHT matches at j = 2 and gives "Right".
			for (int j = 0; j < values.length; j++) {
				if (values[j] == i) {
					return labels[j];
				}
			}
		}
		return labels[0];
	}

	public String getJavaInitializationString() {
		String[] names = getJavaNames();
		int[] values = getValues();

		if (getValue() instanceof Integer) {
			int i = ((Integer)getValue()).intValue();
			for (int j = 0; j < values.length; j++) {
				if (values[j] == i) {
					return names[j];
				}
			}
			return "???";
		} else {
			return "???";
		}
	}
}
