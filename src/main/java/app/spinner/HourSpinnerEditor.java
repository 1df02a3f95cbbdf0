package app.spinner;

/**
 * Integer range property editor used for hours.
 */
public class HourSpinnerEditor extends IntRangeEditor {

	public HourSpinnerEditor() {
		// Bounds -1 and 24 are handed to IntRangeEditor.
		super(-1,24);
	}
}
