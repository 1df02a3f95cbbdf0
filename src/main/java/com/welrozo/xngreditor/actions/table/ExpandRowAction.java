package com.welrozo.xngreditor.actions.table;

import com.welrozo.xml.grid.GridPanel;
import com.welrozo.xngreditor.AppConfig;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * An Action to support expanding a row in a table.
 */
public class ExpandRowAction extends AbstractAction {
	private static final boolean DEBUG = false;
	
	/**
	 * The target of this action.
	 */
	private GridPanel target = null;

	/**
	 * Creates the ExpandRowAction
	 */
	public ExpandRowAction() {
		super( "Expand Row");

		// Mnemonic and icon are shared with the grid-side action class, so both entries show the
		// same key and image.
		putValue( Action.MNEMONIC_KEY, com.welrozo.xml.grid.action.ExpandRowAction.EXPAND_MNEMONIC);
		putValue( Action.SMALL_ICON, com.welrozo.xml.grid.action.ExpandRowAction.expandIcon);
		putValue( Action.SHORT_DESCRIPTION, "Expand Row");		

		// Disabled until setTarget is given a GridPanel.
		setEnabled( false);		
	}


	/**
	 * Sets the target associated with this action. The target
	 * should be a GridPanel object. If the target is anything else
	 * the action is disabled. In the Lite edition the action is
	 * always disabled.
	 * @param target the new target for this action. 
	 */
	public void setTarget( Object target) {
		// Checked before the type test, so in Lite any target is ignored and the old panel is
		// dropped. getEdition must not return null.
		if ( AppConfig.getInstance().getEdition().equals( "Lite")) {
			this.target = null;

			setEnabled( false);
		} else {
			if ( (target instanceof GridPanel)) {
				this.target = (GridPanel)target;
				setEnabled( true);
			} else {
				this.target = null;
				
				setEnabled( false);
			}
		}
	}

	
	// ---------------------------------------------------------------------
    //      Implementation of the AbstractAction class
    // ---------------------------------------------------------------------
	
	/**
	 * Called when this actions command is invoked. Performs the
	 * matching action of the target grid.
	 * @param event the ActionEvent.
	 */
	public void actionPerformed( ActionEvent event) {
		// Valid only after setTarget stored a GridPanel. With a null target this throws
		// NullPointerException.
		this.target.getExpandRowAction().expand();
	}
}
