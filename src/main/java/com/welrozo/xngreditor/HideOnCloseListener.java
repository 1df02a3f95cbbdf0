/*
 * Window listener that marks its license dialog as rejected and hides it when the dialog's window
 * starts closing.
 */
package com.welrozo.xngreditor;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class HideOnCloseListener extends WindowAdapter
{
  private final LicenseDialog owner;
  
  HideOnCloseListener(LicenseDialog owner)
  {
    this.owner = owner;
  }

	public void windowClosing( WindowEvent e ) {
		owner.rejected = true;
		owner.hide();
	}
}
