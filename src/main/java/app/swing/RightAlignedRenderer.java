package app.swing;

import javax.swing.SwingConstants;

/**
 * Right aligned renderer for JbcGridTable
 **/
public class RightAlignedRenderer extends BaseTableRenderer {

	/**
	 * Create default RightAlignedRenderer
	 */
	public RightAlignedRenderer() {
		super();

		// Set after the base constructor so right alignment wins. Subclasses such as
		// NumberRenderer2 inherit it.
		setHorizontalAlignment(SwingConstants.RIGHT);
	}

}
