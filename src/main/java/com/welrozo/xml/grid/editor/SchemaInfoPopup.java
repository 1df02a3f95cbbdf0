/*
 * A lightweight popup that shows short HTML schema hints in a read-only, non-focusable text pane
 * inside a vertically scrolling pane. The text is kept as given in infoText because the pane
 * returns reformatted HTML. appendTip cuts the tip body out of that stored copy and rebuilds it
 * with the new tip added. The expanded flag lets owners toggle the popup. setExpanded(true) limits
 * the preferred size to maxSize and scrolls back to the top, and any mouse event clears the flag.
 */
package com.welrozo.xml.grid.editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.html.HTMLEditorKit;

/**
 * This JPopupMemu extension allows for short text tips to be displayed while 
 * editing schema complaint XML within the grid.
 */
public class SchemaInfoPopup extends JPopupMenu implements MouseListener {

	private JTextPane 		infoPane 		= null;
	private boolean         expanded 		= false;
	/**
	 * Equal to htmlPrefix followed by htmlSuffix, with an empty tip body.
	 */
	public static String      defaultText = "<html><body><b>Schema Info</b><tip></tip></body></html>"; 
	public static String      htmlPrefix  = "<html><body><b>Schema Info</b><tip>";
	public static String      htmlSuffix  = "</tip></body></html>";
	/**
	 * Shared by every instance; setExpanded limits the popup to this size.
	 */
	public static Dimension         maxSize     = new Dimension(350, 150);
	private JScrollPane scrollPane;	
	/** The text last set, as it was given; the pane gives its text back reformatted. */
	private String infoText = null;

	public SchemaInfoPopup() {
		setLightWeightPopupEnabled( true);

		setLayout( new BorderLayout());
		
		JPanel panel = new JPanel( new BorderLayout());
		
		infoPane = new JTextPane();
		infoPane.setEditorKit( new HTMLEditorKit());
		infoPane.setBackground( new Color( 255, 250, 205)); // LemonChiffon

		infoPane.setEditable( false);		
		infoPane.setFocusable( false);
		panel.add( infoPane, BorderLayout.CENTER);
		
		// Runs before the scroll pane exists; setInfoText touches only infoPane and infoText.
		setInfoText( defaultText);
		
		scrollPane = new JScrollPane( infoPane, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		
		add( scrollPane, BorderLayout.CENTER);
	}
	
	public void appendTip( String tip) {
		// strip off the preffix and the suffix
		String text = infoText.substring( htmlPrefix.indexOf( "<tip>") + 5, infoText.length() - htmlSuffix.length()); 
		setInfoText( htmlPrefix + text + tip + htmlSuffix);
	}
	
	/**
	 * The copy is kept so that appendTip can slice the exact text it was given.
	 */
	public void setInfoText( String txt) {
		infoText = txt;
		infoPane.setText( txt);
	}

	public void resetInfo() {
		setInfoText( defaultText);
	}
	
	/**
	 * Every mouse event clears the flag, so the owner's next toggle opens the popup instead of
	 * closing it.
	 */
	public void mouseClicked( MouseEvent event) {
		expanded = false;
	}
	
	public void mouseEntered( MouseEvent event) {
		expanded = false;
	}
	
	public void mouseExited( MouseEvent event) {
		expanded = false;
	}
	
	public void mousePressed( MouseEvent event) {
		expanded = false;
	}
	
	public void mouseReleased( MouseEvent event) {
		expanded = false;
	}

	/**
	 * Does not update infoText, so a later appendTip rebuilds from the last setInfoText text.
	 */
	public void setHtml(String txt) {
		infoPane.setText( txt);
	}
	
	public boolean isExpanded() {
		return expanded;
	}
	
	public void setExpanded( boolean expanded) {
		this.expanded = expanded;
		if ( expanded) {
			// Height is capped first, then width, each using the current preferred size. Once set,
			// the preferred size stays fixed for later, longer texts.
			if ( this.getPreferredSize().height > maxSize.height) {
				this.setPreferredSize( new Dimension( this.getPreferredSize().width, maxSize.height));
			}
			if ( this.getPreferredSize().width > maxSize.width) {
				this.setPreferredSize( new Dimension( maxSize.width, this.getPreferredSize().height));
			}
			// Scrolls long texts back to their start each time the popup opens.
			scrollPane.getVerticalScrollBar().setValue( 0);
		}
	}
	
	/**
	 * @return Returns the infoPane.
	 */
	public JTextPane getInfoPane() {
		return infoPane;
	}
	/**
	 * @param infoPane The infoPane to set.
	 */
	public void setInfoPane(JTextPane infoPane) {
		this.infoPane = infoPane;
	}
}
