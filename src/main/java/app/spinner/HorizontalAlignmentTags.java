/*
 * Supplies parallel, index-matched arrays that pair five horizontal alignment values with display
 * labels and fully qualified SwingConstants names.
 */
package app.spinner;

public class HorizontalAlignmentTags extends AlignmentEditorBase
    {
    /**
     * These are the values of SwingConstants LEFT, CENTER, RIGHT, LEADING and TRAILING, so index i
     * of each array describes the same choice; for example, index 2 pairs 4 with Right.
     */
    int         []  values      = new int [] { 2, 0, 4, 10, 11 };
    String      []  labels      = new String [] { "Left", "Center", "Right", "Leading", "Trailing" };
    String      []  resourceKeys= new String [] {
                                    "javax.swing.SwingConstants.LEFT",
                                    "javax.swing.SwingConstants.CENTER",
                                    "javax.swing.SwingConstants.RIGHT",
                                    "javax.swing.SwingConstants.LEADING",
                                    "javax.swing.SwingConstants.TRAILING",
                                    };
    protected  int[]    getValues               () { return values; }
    protected  String[] getLabels               () { return labels; }
    protected  String[] getJavaNames            () { return resourceKeys; }
    }
