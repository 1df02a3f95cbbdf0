/*
 * Limits the base editor's choices to the three horizontal alignments LEFT, CENTER and RIGHT,
 * given as value, label and source-name arrays matched by index.
 */
package app.spinner;

public class HorizontalAlignmentEditor2 extends AlignmentEditorBase
{
    /**
     * Keep all three arrays the same length and order, since index i in each describes one
     * constant.
     */
    int[] values = new int[] { javax.swing.SwingConstants.LEFT,
        javax.swing.SwingConstants.CENTER,
        javax.swing.SwingConstants.RIGHT};

    String[] tagLabels = new String[] { "Left", 
        "Center", 
        "Right"};

    String[] javaNames = new String[] { "javax.swing.SwingConstants.LEFT", 
        "javax.swing.SwingConstants.CENTER", 
        "javax.swing.SwingConstants.RIGHT"};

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
