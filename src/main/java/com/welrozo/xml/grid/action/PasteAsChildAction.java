/*
 * Swing action that pastes the clipboard node as a child of the selected cell's element. It marks
 * the editor busy and queues a PasteAsChildWorker on the event thread. The worker changes the
 * document and posts the undoable edit, then PasteAsChildRefresh reselects and refocuses the
 * table. setEnabled keeps the editor's Paste As Child menu item in step.
 */
package com.welrozo.xml.grid.action;

import com.welrozo.xml.grid.GridPanel;
import com.welrozo.xngreditor.Dialogs;
import com.welrozo.xngreditor.EditorWindow;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import org.bounce.image.ImageLoader;

/**
 * Paste As Child Action
 */
public class PasteAsChildAction extends AbstractAction {
	/**
	 * Package-private so that the worker and refresh can reach the grid and editor through action.
	 */
	GridPanel grid = null;
    EditorWindow editor = null;
     
	public static final ImageIcon icon 
		= ImageLoader.get().getImage( "/com/welrozo/xml/grid/icons/GridAddChildIcon.gif");
	public static final String actionName = "Paste As Child";
	public static Integer mnemonicKey = new Integer( KeyEvent.VK_C);        
	
    public PasteAsChildAction( GridPanel grid, EditorWindow editor) {
        super( actionName);
        
        this.grid = grid;
        this.editor = editor;        

        putValue( MNEMONIC_KEY, mnemonicKey);
        putValue( SMALL_ICON, icon);
        putValue( SHORT_DESCRIPTION, actionName);
    }

	 public void setEnabled( boolean newValue) {
        super.setEnabled( newValue);
        
        editor.getPasteAsChildItem().setEnabled( newValue);
    }

    public void actionPerformed(ActionEvent e) {
        pasteAsChild();
    }

    public void pasteAsChild() {		    	
        try {
        	editor.setBusy( true);
            editor.setStatus( "Pasting As Child ...");

            // invokeLater returns at once, so the finally block resets the status to Done and
            // clears busy before the worker has run.
            SwingUtilities.invokeLater( new PasteAsChildWorker(this));            
           
        } catch ( Exception ex) {
            Dialogs.showError( editor, "Cannot paste as child", "Grid Error");
            ex.printStackTrace();
        } finally {
            editor.setStatus( "Done");
            editor.setBusy( false);
        }
    }
}
