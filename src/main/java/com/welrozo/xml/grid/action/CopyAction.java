/*
 * Swing action that copies the grid's selected cell through that cell's own table, then reselects
 * the same cell on a later event-dispatch turn. Enabling or disabling the action also toggles the
 * editor window's copy button, keeping both in step.
 */
package com.welrozo.xml.grid.action;

import com.welrozo.xml.grid.GridPanel;
import com.welrozo.xml.grid.GridTableNode;
import com.welrozo.xngreditor.EditorWindow;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import org.bounce.image.ImageLoader;

public class CopyAction extends AbstractAction {
	private GridPanel view = null;
	private EditorWindow editor = null;

	private static final ImageIcon copyIcon = ImageLoader.get().getImage( "/com/welrozo/xngreditor/icons/Copy16.gif");

	public static final String copyLabel = "Copy";

	public static Integer mnemonicKey = new Integer( KeyEvent.VK_C);

	public CopyAction( GridPanel view, EditorWindow editor) {
		super( copyLabel);
		
		this.view = view;
		this.editor = editor;
		
		putValue( AbstractAction.MNEMONIC_KEY, mnemonicKey);
		putValue( AbstractAction.SMALL_ICON, copyIcon);
		putValue( AbstractAction.SHORT_DESCRIPTION, copyLabel);
	}

	/**
	 * The editor window's copy button follows this state too, so a null editor makes this call
	 * throw.
	 */
	public void setEnabled( boolean enabled) {
		super.setEnabled( enabled);
		
		editor.getCopyButton().setEnabled( enabled);
	}

	public void actionPerformed( final ActionEvent event) {
		copy();
	}
	
	public void copy() {
		try {
			final GridTableNode selected = view.getSelectedCell();
			
			selected.getTable().copyCell();

			// Restore the selection once the copy has been processed.
			SwingUtilities.invokeLater( new Runnable() {
				public void run() {
					// The cell is located again rather than reusing the old position; a null
					// result leaves the selection unchanged.
					int[] selectedCells = selected.getTable().findCell( selected);

					if ( selectedCells != null) {
						view.selectCell( selected.getTable(), selectedCells[0], selectedCells[1]);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
