package app.spinner;

import javax.swing.SwingConstants;

/**
 * Custom property editor to allow setting of a property to 
 * align a component either top, centered or bottom.<p>
 */

public class VerticalAlignmentEditor extends AlignmentEditorBase {

	/**
	 * These three arrays are parallel, so index i in each describes the same choice. Keep them in
	 * one order.
	 */
	int[]    alignmentValues  = {SwingConstants.TOP,   SwingConstants.CENTER,   SwingConstants.BOTTOM};
	String[] alignmentLabels  = {"Top",                "Center",                "Bottom"};
	/**
	 * Fully qualified names so that generated code needs no import.
	 */
	String[] alignmentNames   = {	"javax.swing.SwingConstants.TOP", 
									"javax.swing.SwingConstants.CENTER",
									"javax.swing.SwingConstants.BOTTOM"};
	
	protected int[] getValues(){
		return alignmentValues;
	};
	
	protected String[] getLabels(){
		return alignmentLabels;
	};

	protected String[] getJavaNames(){
		return alignmentNames;
	}
	
}
