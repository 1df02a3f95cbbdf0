package com.welrozo.xngreditor.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

import com.welrozo.xml.XmlDocument;
import com.welrozo.xml.editor.EditableNode;
import com.welrozo.xngreditor.EditorWindow;

/**
 * The action for commenting and un-commenting
 */
public class CommentAction extends AbstractAction {
	// The debug flag
	private final static boolean DEBUG = false;

	// the node to comment, null if the target is not a node
	private EditableNode commentTarget = null;
	// the main editor
	private EditorWindow editor = null;

	/**
	 * Creates the menu action for commenting a node
	 * @param editor the main editor
	 */
	public CommentAction( EditorWindow editor) {
		super( "Comment");
		this.editor = editor;
		
		putValue( Action.MNEMONIC_KEY, new Integer( 'M'));
		putValue( SMALL_ICON, new ImageIcon( getClass().getResource( "/com/welrozo/xml/editor/icons/Comment16.gif")));
		putValue( SHORT_DESCRIPTION, "Comment");		
		
		// Disabled until updateEnabled sees an open document and a node target.
		setEnabled( false);
	}
	
	/**
	 * Non-node targets, including null, clear commentTarget so updateEnabled will disable the
	 * action.
	 */
	public void setTarget( Object target) {
		if ( target instanceof EditableNode) {
			commentTarget = (EditableNode)target;
		} else {
			commentTarget = null;
			setEnabled( false);
		}
		
		// Name, tooltip and icon are resynced to the editor's mode on every target change.
		setUncommentMode( editor.isUncommentMode());
	}
	
	/**
	 * Enabled only when a document is present and the target is a node.
	 */
	public void updateEnabled( XmlDocument xmlDocument) {
		if ( xmlDocument != null) {
			setEnabled( commentTarget != null);
		} else {
			setEnabled( false);
		}
	}
	
	/**
	 * Switches label, tooltip and icon together; the mnemonic is left unchanged.
	 */
	public void setUncommentMode( boolean uncomment) {
		if ( uncomment) {
			putValue( NAME, "Un-Comment");
			putValue( SHORT_DESCRIPTION, "Un-Comment");		
			putValue( SMALL_ICON, new ImageIcon( getClass().getResource( "/com/welrozo/xml/editor/icons/Uncomment16.gif")));
		} else {
			putValue( NAME, "Comment");
			putValue( SHORT_DESCRIPTION, "Comment");
			putValue( SMALL_ICON, new ImageIcon( getClass().getResource( "/com/welrozo/xml/editor/icons/Comment16.gif")));
		}		
	}
	
	/**
	 * Action that must be performed
	 * @param e the event that caused this action
	 */
	public void actionPerformed( ActionEvent e) {
		commentTarget.comment();
		commentTarget.refresh();
	}	
}
