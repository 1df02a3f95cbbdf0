/*
 * Supplies a property editor with three border-style choices as parallel arrays, pairing at each
 * index an int value, a display label and a Java expression string, which the getters hand to
 * AlignmentEditorBase.
 */
package app.spinner;

/**
 *  Editor for the border style of a clock.
 */
public class ClockBorderStyleEditor
        extends AlignmentEditorBase {

    int[] values = {
                   0,
                   1,
                   2
    };

    String[] labels = {
                      "Raised",
                      "Lowered",
                      "Flat"
    };

    /**
     * Order must match values and labels: index 1 pairs 1 with Lowered and the SHADE_SUNKEN
     * expression.
     */
    String[] tags =
            { "app.spinner.AnalogClock.SHADE_RAISED",
            "app.spinner.AnalogClock.SHADE_SUNKEN",
            "app.spinner.AnalogClock.SHADE_FLAT"
    };

    /**
     *  Public constructor
     */
    public ClockBorderStyleEditor() {

    }

    protected int[] getValues() {
        return values;
    }

    protected String[] getLabels() {
        return labels;
    }

    protected String[] getJavaNames() {
        return tags;
    }
}
