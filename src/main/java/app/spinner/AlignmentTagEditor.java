/*
 * Supplies the five horizontal alignment choices to the base editor as three parallel arrays, so
 * "Left" is the fallback for unknown text or values.
 */
package app.spinner;

import javax.swing.SwingConstants;

/**
 * PropertyEditor for horizontal alignment properties.
 */
public class AlignmentTagEditor extends AlignmentEditorBase {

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
	/**
	 * These strings are emitted as initialization code, so each entry must be a fully qualified
	 * constant that matches the value at the same index.
	 */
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
