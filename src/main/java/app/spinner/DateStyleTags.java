/*
 * Supplies parallel, index-matched arrays that pair four date style values with display labels and
 * fully qualified constant names.
 */
package app.spinner;

public class DateStyleTags extends AlignmentEditorBase
    {
    /**
     * 0 to 3 equal the values of DateFormat FULL, LONG, MEDIUM and SHORT, in the same order as the
     * labels and keys.
     */
    int         []  values      = new int [] { 0, 1, 2, 3 };
    String      []  labels      = new String [] { "Full", "Long", "Medium", "Short" };
    String      []  resourceKeys= new String [] {
                                    "java.text.DateFormat.FULL",
                                    "java.text.DateFormat.LONG",
                                    "java.text.DateFormat.MEDIUM",
                                    "java.text.DateFormat.SHORT",
                                    };
    protected  int[]    getValues               () { return values; } 
    protected  String[] getLabels               () { return labels; }
    protected  String[] getJavaNames            () { return resourceKeys; }
    }
