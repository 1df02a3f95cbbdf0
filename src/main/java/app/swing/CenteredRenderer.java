/*
 * Centers cell text horizontally and keeps the inherited odd-row striping.
 */
package app.swing;

import javax.swing.SwingConstants;

public class CenteredRenderer extends BaseTableRenderer {

	public CenteredRenderer() {
		setHorizontalAlignment(SwingConstants.CENTER);
	}
	

	

}
