/*
 * Window listener that ends the whole process with exit status 0 as soon as its dialog's window
 * starts closing.
 */
package com.welrozo.xngreditor;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ExitOnCloseListener extends WindowAdapter
{
  private final LicenseDialog owner;

  ExitOnCloseListener(LicenseDialog owner)
  {
    this.owner = owner;
  }
  
	public void windowClosing( WindowEvent e ) {
		System.exit(0);
		owner.rejected = true;
		owner.hide();
	}
}
