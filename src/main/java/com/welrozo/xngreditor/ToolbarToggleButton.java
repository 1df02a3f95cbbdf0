/*
 * Gives a toolbar toggle button borders, fill and colours that follow its selected and enabled
 * states. The constructor, the item listener and the setSelected and setEnabled overrides each
 * choose applySelectedStyle or applyIdleStyle by selection and pass the enabled flag, so every
 * path lands on one of the same four looks.
 */
package com.welrozo.xngreditor;

import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.JToggleButton;
import javax.swing.UIManager;

/**
 * Custom toggle button class for use on toolbars.
 */

public class ToolbarToggleButton extends JToggleButton {
	private static final java.awt.Color darkShadow    = UIManager.getColor("controlDkShadow");
	private static final java.awt.Color shadow    = UIManager.getColor("controlShadow");
	private static final java.awt.Color face      = UIManager.getColor("control");
	private static final java.awt.Color highlight = UIManager.getColor("controlLtHighlight");        

	/**
	 * Raised look: a dark 1-pixel frame, light top/left and shadow bottom/right edges, then side
	 * padding, for insets of 2,4,2,4 (top, left, bottom, right).
	 */
	private static final javax.swing.border.CompoundBorder enabledBorder = 
		new javax.swing.border.CompoundBorder(
				new javax.swing.border.CompoundBorder(
						new javax.swing.border.MatteBorder(1,1,1,1,darkShadow),
						new javax.swing.border.CompoundBorder(
								new javax.swing.border.MatteBorder(1,1,0,0,face),
								new javax.swing.border.MatteBorder(0,0,1,1,shadow))),
								new javax.swing.border.EmptyBorder(0, 2, 0, 2));
	
	/**
	 * Its 1-pixel frame and padding also total 2,4,2,4, so disabling an idle button does not shift
	 * its content.
	 */
	private static final javax.swing.border.CompoundBorder disabledBorder = 
		new javax.swing.border.CompoundBorder(	
				new javax.swing.border.MatteBorder(1,1,1,1,shadow),			
				new javax.swing.border.EmptyBorder(1, 3, 1, 3));
	
	/**
	 * White top/left edges invert the raised look, and the insets total 4,6,4,6.
	 */
	private static final javax.swing.border.CompoundBorder pressedBorder = 
		new javax.swing.border.CompoundBorder(
				new javax.swing.border.CompoundBorder(
						new javax.swing.border.MatteBorder(2,2,2,2,darkShadow),
						new javax.swing.border.CompoundBorder(
								new javax.swing.border.MatteBorder(2,2,0,0, java.awt.Color.white),
								new javax.swing.border.MatteBorder(0,0,2,2,face))),
				new javax.swing.border.EmptyBorder(0, 2, 0, 2));
	
	private static final java.awt.Color pressedBackground = face;
	private static final java.awt.Color idleBackground    = shadow;
	private static final java.awt.Color blackColor = java.awt.Color.black;
	private static final java.awt.Color disabledForeground = face;

	/**
	 * Standard constructor
	 * 
	 * @param t the button text
	 * @param i the button icon
	 */
	public ToolbarToggleButton(final String t, final ImageIcon i) {
		super(t, i);
	
		// The event fires after the model has changed, so isSelected already reports the new
		// state.
		this.addItemListener(
				new java.awt.event.ItemListener() {
					public void itemStateChanged(java.awt.event.ItemEvent e) {
						if (isSelected()) {
							applySelectedStyle(isEnabled());
						}else {
							applyIdleStyle(isEnabled());
						}				
					}
				}
		);
		setContentAreaFilled(true);
		applyIdleStyle(isEnabled());
	}

	/**
	 * Styles the button before the model changes; if the state actually flips, the item event
	 * raised by super applies the same style again.
	 */
	public void setSelected(boolean in){		
		if (in) applySelectedStyle(isEnabled());
		else applyIdleStyle(isEnabled());
		super.setSelected(in);	
	}

	/**
	 * Passes the new flag because isEnabled still reports the old one until super runs.
	 */
	public void setEnabled(boolean in){
		if (isSelected()) applySelectedStyle(in);
		else applyIdleStyle(in);
		super.setEnabled(in);
	}

	private void applyIdleStyle(boolean isEnabled){
		if (isEnabled){
			setContentAreaFilled(true);
			setBorder(enabledBorder);
		}else {
			setContentAreaFilled(false);
			setBorder(disabledBorder);
		}
		setBackground(idleBackground);
		setForeground(Color.BLACK);
	}

	/**
	 * A disabled selected button gets the idle border but the faded foreground, which sets it
	 * apart from a disabled idle button that keeps black text.
	 */
	private void applySelectedStyle(boolean isEnabled){
		if (isEnabled){	
			setContentAreaFilled(false);
			setBorder(pressedBorder);
			setForeground(Color.BLACK);
			setBackground(pressedBackground);
		}else{
			setContentAreaFilled(false);
			setBorder(disabledBorder);
			setForeground(disabledForeground);
			setBackground(idleBackground);
		}
	}	
}
