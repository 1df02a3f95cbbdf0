/*
 * Gives the base editor the same five horizontal alignment choices, as parallel arrays of
 * SwingConstants values, labels and source names. The order matters because index 0, "Left", is
 * the fallback.
 */
package app.spinner;

import javax.swing.SwingConstants;

/**
 * PropertyEditor for horizontal alignment properties.
 */
public class HorizontalAlignmentEditor extends AlignmentEditorBase {

	/**
	 * Reordering any one of these arrays means reordering all three in the same way, or labels and
	 * code will no longer match their values.
	 */
	int[] values		= { SwingConstants.LEFT,
										SwingConstants.CENTER,
										SwingConstants.RIGHT,
										SwingConstants.LEADING,
										SwingConstants.TRAILING,
										};
	String[] labels		= { "Left",
										"Center",
										"Right",
										"Leading",
										"Trailing",
										};
	String[] javaNames	= { "javax.swing.SwingConstants.LEFT",
										"javax.swing.SwingConstants.CENTER",
										"javax.swing.SwingConstants.RIGHT",
										"javax.swing.SwingConstants.LEADING",
										"javax.swing.SwingConstants.TRAILING",
										};

	protected int[] getValues() {return values;}

	protected String[] getLabels() {return labels;}

	protected String[] getJavaNames() {return javaNames;}
}
