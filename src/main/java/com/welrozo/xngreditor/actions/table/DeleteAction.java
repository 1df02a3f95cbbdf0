package com.welrozo.xngreditor.actions.table;

import com.welrozo.xml.grid.GridPanel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * An Action to support deleting rows/cells in a table
 */
public class DeleteAction extends AbstractAction
{
	private static final boolean DEBUG = false;
	
	/**
	 * The target of this action.
	 */
	private GridPanel target = null;

	/**
	 * Creates the DeleteAction
	 */
	public DeleteAction()
	{
		super( "Delete");

		putValue( Action.SHORT_DESCRIPTION, "Delete");		

		// Starts disabled because there is no target until setTarget supplies a GridPanel.
		setEnabled( false);		
	}


	/**
	 * Sets the target associated with this action. The target
	 * should be a GridPanel object. If the target is anything else
	 * the action is disabled.
	 * @param target the new target for this action. 
	 */
	public void setTarget( Object target)
	{
		// There is no edition check here, so any GridPanel enables this action in every edition. A
		// null target fails instanceof and disables it.
		if ( (target instanceof GridPanel))
		{
			this.target = (GridPanel)target;
			setEnabled( true);
		}
		else
		{
			this.target = null;
			
			setEnabled( false);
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
	public void actionPerformed( ActionEvent event)
	{
		// Valid only after setTarget stored a GridPanel. With a null target this throws
		// NullPointerException.
		this.target.getDeleteAction().delete();
	}
}
