/*
 * Passes each mouse wheel event it receives to the owner panel's scroll pane, so that pane does
 * the scrolling.
 */
package com.welrozo.xml.grid;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

public class WheelForwarder implements MouseWheelListener {
	private GridPanel owner = null;
	
	public WheelForwarder( GridPanel owner) {
		this.owner = owner;
	}
	
	public void mouseWheelMoved(MouseWheelEvent e) {
		this.owner.scrollPane.dispatchEvent( e);
	}
}
