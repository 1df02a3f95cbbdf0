/*
 * Supplies three parallel arrays, matched by index, that pair each shading value with a display
 * label and a resource key naming the matching constant.
 */
package app.spinner;

public class BevelStyleTags extends AlignmentEditorBase
    {
    /**
     * Values 0, 1 and 2 stand at the same index as their label and key.
     */
    int         []  values      = new int [] { 0, 1, 2 };
    String      []  labels      = new String [] { "Raised", "Lowered", "Flat" };
    String      []  resourceKeys= new String [] {
                                    "app.spinner.AnalogClock.SHADE_RAISED",
                                    "app.spinner.AnalogClock.SHADE_SUNKEN",
                                    "app.spinner.AnalogClock.SHADE_FLAT",
                                    };
    protected  int[]    getValues               () { return values; }
    protected  String[] getLabels               () { return labels; }
    protected  String[] getJavaNames            () { return resourceKeys; }
    }
