/*
 * Swing action that renames an attribute in the selected grid panel. setSelection stores the panel
 * and turns the action on or off. actionPerformed sends the rename on to that panel's own
 * rename-attribute action.
 */
package com.welrozo.xngreditor.actions.table;

import com.welrozo.xml.grid.GridPanel;
import com.welrozo.xngreditor.AppConfig;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * The Action for renaming an attribute in a grid.
 */
public class RenameAttributeAction extends AbstractAction {
  /**
   * Debugging option....
   */
  private static final boolean DEBUG = false;

  private GridPanel selected = null;
  
  public RenameAttributeAction() {
    super( "Rename Attribute");

    putValue( Action.MNEMONIC_KEY, com.welrozo.xml.grid.action.RenameAttributeAction.MNEMONIC_KEY);
    putValue( Action.SMALL_ICON, com.welrozo.xml.grid.action.RenameAttributeAction.icon);
    putValue( Action.SHORT_DESCRIPTION, "Rename Attribute");

    setEnabled( false);
  }

  public void setSelection( Object object) {
	  // The Lite edition is checked first and always disables the action. Otherwise only a
	  // GridPanel selection enables it.
	  if ( AppConfig.getInstance().getEdition().equals("Lite")) {
		  selected = null;
		  setEnabled( false);
	  } else if ( object instanceof GridPanel) {
		  selected = (GridPanel)object;
		  setEnabled( true);  
	  } else {
      selected = null;
      setEnabled( false);  
    }
  }

  public void actionPerformed( ActionEvent event) {
  	// Works on the panel stored by the last setSelection call that enabled this action.
  	selected.getRenameAttributeAction().renameAttribute();
  }
}
