package app.spinner;

/**
 * Integer range property editor used for seconds.
 */
public class SecondSpinnerEditor extends IntRangeEditor {

	public SecondSpinnerEditor() {
		// Passes the same bounds, -1 and 24, as HourSpinnerEditor.
		super(-1,24);
	}
}
