/*
 * Gives the base editor the two JProgressBar orientations, HORIZONTAL and VERTICAL, as value,
 * label and source-name arrays matched by index.
 */
package app.spinner;

public class OrientationEditor extends AlignmentEditorBase
{
    /**
     * The order here must match tagLabels and javaNames.
     */
    int[] values = new int[] { javax.swing.JProgressBar.HORIZONTAL,
        javax.swing.JProgressBar.VERTICAL };

    String[] tagLabels = new String[] { "Horizontal",
        "Vertical" };

    String[] javaNames = new String[] { "javax.swing.JProgressBar.HORIZONTAL",
        "javax.swing.JProgressBar.VERTICAL" };

    protected int[] getValues()
    {
        return values;
    }

    protected String[] getLabels()
    {
        return tagLabels;
    }

    protected String[] getJavaNames()
    {
        return javaNames;
    }
}
