package com.welrozo.xngreditor;

import java.awt.CardLayout;

import javax.swing.JPanel;

/**
 * A panel that shows one of its components at a time, each added under a name.
 */
public class CardPanel extends JPanel {
	private CardLayout layout = null;
	
	public CardPanel() {
		layout = new CardLayout();
		setLayout( layout);
	}
	
	public void showCard( String name) {
		layout.show( this, name);
	}
}
