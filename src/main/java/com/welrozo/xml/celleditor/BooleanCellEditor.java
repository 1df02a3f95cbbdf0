/*
 * Edits a boolean cell through a combo box offering TRUE and FALSE, wrapped in a HelpPanel that is
 * rebuilt on each edit start. The combo is built once and reused, so its selection and facets
 * persist until the next edit replaces them. getCellEditorValue tells the remembered
 * LabelValueNode to update, then returns the combo's selection.
 */
package com.welrozo.xml.celleditor;

import java.awt.Component;

import javax.swing.JTable;

import com.welrozo.xml.grid.GridPanel;
import com.welrozo.xml.grid.editor.EnumerationComboBox;
import com.welrozo.xml.grid.editor.HelpPanel;
import com.welrozo.xml.grid.node.LabelValueNode;

/**
 * Supplies the CellEditor for boolean nodes.
 *
 */
public class BooleanCellEditor extends BaseCellEditor {
  private EnumerationComboBox booleanCombo = null;
  private LabelValueNode constraintInfo = null;
  private HelpPanel editorComponent = null;
  
  private Boolean[] booleanValues = { Boolean.TRUE, Boolean.FALSE};

	public BooleanCellEditor( GridPanel context) {
		super( context);
		
	  booleanCombo = new EnumerationComboBox( booleanValues);
	
    booleanCombo.getEditor().addActionListener( this);
	}
	
	public Component getTableCellEditorComponent( JTable table, Object value, boolean isSelected, int row, int column) {
		
		if ( value != null) {
      if ( value instanceof LabelValueNode) {
        // Kept across edits and not cleared when a later value is null, so update may reach the
        // previous node.
        constraintInfo = (LabelValueNode)value;
      }
      
			booleanCombo.setSelectedItem( value.toString());
			booleanCombo.setFacets( ((LabelValueNode)value).getBinding().getFacets());
		}
	
	  editorComponent = new HelpPanel( context, booleanCombo);
	  
		return editorComponent;
	}

	public Object getCellEditorValue() {
	  
	  if ( constraintInfo != null) {
	    constraintInfo.update();
	  }
	  
		// Reads through editorComponent, so getTableCellEditorComponent must have run first.
		return ((EnumerationComboBox)editorComponent.getEditorComponent()).getSelectedItem();
	}	
}
