/*
 * Edits a cell with a pick list where the node offers choices, otherwise with a free text field.
 * The choices come from the node type: child declarations of a schema, DTD or RELAX NG element for
 * block nodes, attribute child names for empty nodes, and facet values for grid nodes. Either an
 * EnumerationComboBox or a FacetTextField is wrapped in a HelpPanel and kept in component, which
 * the other methods inspect. stopCellEditing and cancelCellEditing close an open help popup before
 * delegating to the base class. getCellEditorValue reads whichever editor is showing.
 */
package com.welrozo.xml.celleditor;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTable;

import com.welrozo.schema.NamedNode;
import com.welrozo.schema.SchemaElement;
import com.welrozo.dtd.ElementDecl2;
import com.welrozo.relaxng.edit.RngNameNode;
import com.welrozo.xml.grid.GridPanel;
import com.welrozo.xml.grid.editor.EnumerationComboBox;
import com.welrozo.xml.grid.editor.FacetTextField;
import com.welrozo.xml.grid.editor.HelpButton;
import com.welrozo.xml.grid.editor.HelpPanel;
import com.welrozo.xml.grid2.GridFacetInfo;
import com.welrozo.xml.grid2.GridGroupInfo;
import com.welrozo.xml.grid.node.BlockNode;
import com.welrozo.xml.grid.node.EmptyNode;
import com.welrozo.xml.grid.node.GridNode;

/**
 * Supplies the CellEditor for list nodes.
 *
 */
public class ListCellEditor extends BaseCellEditor {
	JComponent component = null;
 	EnumerationComboBox listEditor = null;
 	FacetTextField textEditor = null;
 	HelpButton listEditorModel = null;
	int clickCount = 2;
	private HelpPanel editorComponent = null;
	
  /**
   * Remembered so getCellEditorValue can hand back the node itself when the text is unchanged.
   */
  Object originalValue = null;
  
	public ListCellEditor( GridPanel context) {
		super( context);
		
    listEditor = new EnumerationComboBox( this);
    textEditor = new FacetTextField( this);
	}
	
	/**
	 * Uses a combo box when the node offers choices and a plain text field otherwise. The first
	 * matching type wins: BlockNode, then EmptyNode, then GridNode. Any other non-null type
	 * gets a plain text field.
	 */
	public Component getTableCellEditorComponent( JTable table, Object value, boolean isSelected, int row, int column) {
		Vector items = null;

	  if ( value != null) {
	    originalValue = value;
			
      if ( value instanceof BlockNode) {
      BlockNode blockNode = (BlockNode)value;
        
  			// A block holding a simple value gets an empty list, so it is edited as text.
  			if ( context.getUndoHandler().hasSimpleValue( blockNode)) {
          items = new Vector();
        } else if ( context.isGridShown()) {
  				try {
            NamedNode node = blockNode.getBinding().getNode();
  					
  					if ( node instanceof SchemaElement) {
  						items = ((SchemaElement)node).getChildNodes();
  					} else if ( node instanceof ElementDecl2) {
  						items = ((ElementDecl2)node).getChildNodes();
  					} else if ( node instanceof RngNameNode) {
  						items = ((RngNameNode)node).getChildNodes();
            } else {
              items = new Vector();
            }
  				} catch ( NullPointerException e) {
            items = new Vector();
  				}
        }
  			
  			if ( ( items != null) && ( items.size() > 0)) {
    			// A new combo each time, so entries from an earlier cell are not appended to.
    			listEditor = new EnumerationComboBox( this);
    			
    			for ( int i = 0; i < items.size(); i++) {
    			  NamedNode item = (NamedNode)items.get( i);
    			  
    			  if ( item instanceof SchemaElement) {
    			    SchemaElement schemaElement = (SchemaElement)item;
              // Each entry reads "documentation:localName" when documentation exists; for example,
              // documentation "Street" and local name "street" give "Street:street", while without
              // documentation it is just "street". Child nodes of other types add no entry.
              String label = "";
            
              if ( schemaElement.getDocumentation() != null) {
                label = label + schemaElement.getDocumentation() + ":";
              }
           
              label = label + schemaElement.getLocalName();
             
              listEditor.addItem( label);
    			  } else if ( item instanceof ElementDecl2) {
    			    ElementDecl2 dtdElement = (ElementDecl2)item;
              String label = "";
            
              if ( dtdElement.getDocumentation() != null) {
                label = label + dtdElement.getDocumentation() + ":";
              }
           
              label = label + dtdElement.getLocalName();
             
              listEditor.addItem( label);
    			  } else if ( item instanceof RngNameNode) {
    			    RngNameNode rngElement = (RngNameNode)item;
              String label = "";
            
              if ( rngElement.getDocumentation() != null) {
                label = label + rngElement.getDocumentation() + ":";
              }
           
              label = label + rngElement.getLocalName();
             
              listEditor.addItem( label);
    			  }
    			}

    			listEditor.setSelectedItem( value);
          
        	editorComponent = new HelpPanel( context, listEditor);
          component = editorComponent;
  			} else {
  			  textEditor = new FacetTextField( this);
          textEditor.setText( value.toString());
          
          editorComponent = new HelpPanel( context, textEditor);
          component = editorComponent;
        }
      } else if ( value instanceof EmptyNode) {
        items = ((EmptyNode)value).getAttributeChildren();
        
  			if ( ( items != null) && ( items.size() > 0)) {
          listEditor = new EnumerationComboBox( this);
          
          try {
            // Facets are optional; a node without a binding keeps the combo's previous facets.
            listEditor.setFacets( ((EmptyNode)value).getBinding().getFacets());
          } catch ( NullPointerException e) {
          }
          
          for ( int i = 0; i < items.size(); i++) {
            // Every entry must be a GridGroupInfo, or the cast throws.
            listEditor.addItem( ((GridGroupInfo)items.get( i)).reference.getName());
          }

          listEditor.setSelectedItem( value);

	        editorComponent = new HelpPanel( context, listEditor);
  				component = editorComponent;
  			} else {
  			  textEditor = new FacetTextField( this);
          textEditor.setText( value.toString());

          try {
            textEditor.setFacets( ((EmptyNode)value).getBinding().getFacets());
          } catch ( NullPointerException e) {
          }
          editorComponent = new HelpPanel( context, textEditor);
          component = editorComponent;
  			}
      } else if ( value instanceof GridNode) {
        items = ((GridNode)value).getElementChildren();
        
  			if ( ( items != null) && ( items.size() > 0)) {
          listEditor = new EnumerationComboBox( this);
          
          try {
            listEditor.setFacets( ((GridNode)value).getBinding().getFacets());
          } catch ( NullPointerException e) {
          }
          
          for ( int i = 0; i < items.size(); i++) {
            // Every entry must be a GridFacetInfo; its facet value becomes the choice.
            listEditor.addItem( ((GridFacetInfo)items.get( i)).facet.getValue());
          }
          
          listEditor.setSelectedItem( value);
          
	        editorComponent = new HelpPanel( context, listEditor);
          component = editorComponent;
  			} else {
  			  textEditor = new FacetTextField( this);
          textEditor.setText( value.toString());
          try {
            textEditor.setFacets( ((GridNode)value).getBinding().getFacets());
          } catch ( NullPointerException e) {
          }
          
          editorComponent = new HelpPanel( context, textEditor);
          component = editorComponent;
        }
      } else {
        // Any other node, such as a header or attribute cell, is edited as plain text.
        textEditor = new FacetTextField( this);
        textEditor.setText( value.toString());

        editorComponent = new HelpPanel( context, textEditor);
        component = editorComponent;
  		}
		} else {
		  // A null value opens an empty text field with no original node, so any typed text comes
		  // back as a plain String.
		  textEditor = new FacetTextField( this);
      editorComponent = new HelpPanel( context, textEditor);
      component = editorComponent;
    }
		
		return component;
	}
  
	public boolean stopCellEditing() {
	  if ( component instanceof HelpPanel) {
      // The local shadows the field: it holds the inner editor, not the HelpPanel.
      Component component = ((HelpPanel)this.component).getEditorComponent();
      if ( component instanceof FacetTextField) {
        // showHelp toggles, so calling it while expanded closes the popup instead of leaving it
        // open after the edit ends.
        if ( ((FacetTextField)component).helpPopup.isExpanded()) {
          ((FacetTextField)component).showHelp();
        }
      } else if ( component instanceof EnumerationComboBox) {
        if ( ((EnumerationComboBox)component).infoPopup.isExpanded()) {
          ((EnumerationComboBox)component).showHelp();
        }
      }
	  }
	  
	  // The popup is closed before the base class ends editing and the component is removed.
	  return super.stopCellEditing();
	}
	
  public void cancelCellEditing() {
    if ( component instanceof HelpPanel) {
      // Same popup handling as stopCellEditing, so a cancelled edit also leaves no popup open.
      Component component = ((HelpPanel)this.component).getEditorComponent();
      if ( component instanceof FacetTextField) {
        if ( ((FacetTextField)component).helpPopup.isExpanded()) {
          ((FacetTextField)component).showHelp();
        }
      } else if ( component instanceof EnumerationComboBox) {
        if ( ((EnumerationComboBox)component).infoPopup.isExpanded()) {
          ((EnumerationComboBox)component).showHelp();
        }
      }
    }
    
    super.cancelCellEditing();
  }

	public Object getCellEditorValue() {
	  String value = null;
	  
	  if ( component instanceof HelpPanel) {
      Component component = ((HelpPanel)this.component).getEditorComponent();
    	
    	if ( component instanceof FacetTextField) {
    	  // Text the field does not accept cancels the edit and leaves value null.
    	  boolean isAccepted = ((FacetTextField)component).isAccepted();
    	  
    	  if ( isAccepted) {
    		  value = textEditor.getText();
    	  } else {
    	    cancelCellEditing();
    	  }
    	} else if ( component instanceof EnumerationComboBox) {
    		// Reads the listEditor field, which is the combo built by the last edit start.
    		value = listEditor.getSelectedItem().toString();
    	}
	  }
	  
	  // A null result, from a rejected text or a non-HelpPanel component, becomes "". For example,
	  // with an original node shown as "abc", the text "abc" returns that node, while "abd"
	  // returns the String "abd".
	  if ( value == null) {
	    return "";
	  } else if ( originalValue != null && value.equals( originalValue.toString())) {
	    // unchanged text keeps the original node
	    return originalValue;
	  }
	  
		return value;
	}	
}
