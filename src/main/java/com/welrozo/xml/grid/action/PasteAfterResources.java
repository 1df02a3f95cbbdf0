package com.welrozo.xml.grid.action;

import com.welrozo.xml.grid.GridPanel;
import com.welrozo.xngreditor.EditorWindow;

import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;

import org.bounce.image.ImageLoader;

/**
 * Paste After: a clipboard element is inserted as the next sibling of the 
 * selected element; an attribute or text is added to the element and a String 
 * renames it, as in Paste Before.
 */
public class PasteAfterResources extends PasteBeforeAction {
	public static final ImageIcon icon = ImageLoader.get().getImage( "/com/welrozo/xml/grid/icons/GridAddElementAfterIcon.gif");  
	public static final String NAME = "Paste After"; 
	public static final Integer mnemonicKey = new Integer( KeyEvent.VK_F);

	public PasteAfterResources( GridPanel grid, EditorWindow editor) {
		super( grid, editor);
		
		insertType = 0;

		putValue( Action.NAME, NAME);
		putValue( Action.MNEMONIC_KEY, mnemonicKey);
		putValue( Action.SMALL_ICON, icon);
		putValue( Action.SHORT_DESCRIPTION, NAME); 
	}

	public void pasteAfter() {
		pasteBefore();
	}
}
