package app.spinner;

/**
 * Integer range property editor used for seconds.
 */
public class SecondSpinnerEditor extends IntRangeEditor {

	public SecondSpinnerEditor() {
		// Bounds -1 and 60 are handed to IntRangeEditor.
		super(-1,60);
	}
}
