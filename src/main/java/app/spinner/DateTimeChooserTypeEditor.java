/*
 * Supplies a property editor with three chooser-type choices as parallel arrays, pairing at each
 * index an int value, a display label and a Java expression string, which the getters hand to
 * AlignmentEditorBase.
 */
package app.spinner;

/**
 *  Editor for the chooser type of a date/time chooser.
 */
public class DateTimeChooserTypeEditor
        extends AlignmentEditorBase {

    int[] values = {
                   0,
                   1,
                   2
    };

    String[] labels = {
                      "Date only",
                      "Time only",
                      "Date and Time"
    };

    /**
     * Order must match values and labels: index 2 pairs 2 with Date and Time and CHOOSER_DATETIME.
     */
    String[] tags =
            { "app.spinner.BeanPanel.CHOOSER_DATE",
            "app.spinner.BeanPanel.CHOOSER_TIME",
            "app.spinner.BeanPanel.CHOOSER_DATETIME"
    };

    public DateTimeChooserTypeEditor() {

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
