/*
 * Lists five SwingConstants alignments for the base editor as three arrays matched by index: the
 * int value, a display label and the qualified constant name as source text.
 */
package app.spinner;

public class AlignmentEditor extends AlignmentEditorBase
{
    /**
     * Index i in all three arrays names one constant, so change the arrays together.
     */
    int[] values = new int[] { javax.swing.SwingConstants.LEFT,
        javax.swing.SwingConstants.CENTER,
        javax.swing.SwingConstants.RIGHT,
        javax.swing.SwingConstants.LEADING,
        javax.swing.SwingConstants.TRAILING };

    String[] tagLabels = new String[] { "Left",
        "Center",
        "Right",
        "Leading",
        "Trailing" };

    String[] javaNames = new String[] { "javax.swing.SwingConstants.LEFT",
        "javax.swing.SwingConstants.CENTER",
        "javax.swing.SwingConstants.RIGHT",
        "javax.swing.SwingConstants.LEADING",
        "javax.swing.SwingConstants.TRAILING" };


    protected int[] getValues()
    {
        // Returns the field itself, not a copy.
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
