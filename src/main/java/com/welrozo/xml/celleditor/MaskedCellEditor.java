package com.welrozo.xml.celleditor;

import java.awt.Component;
import java.text.Format;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.text.MaskFormatter;

import com.welrozo.xml.grid.GridPanel;
import com.welrozo.xml.grid.editor.HelpEditor;
import com.welrozo.xml.grid.editor.HelpPanel;
import com.welrozo.xml.grid.editor.SchemaInfoPopup;
import com.welrozo.xml.grid2.SimpleTypeFacets;
import com.welrozo.xml.grid.node.ElementNode;

/**
 * Edits a value through a fixed duration mask and returns the field's committed value.
 */
public class MaskedCellEditor extends BaseCellEditor {
	
	MaskedField maskedField = null;
	private HelpPanel editorComponent;
	
	public MaskedCellEditor( GridPanel context) {
		super( context);
		
		MaskFormatter maskFormatter = null;
		
		try {
		  // Each # takes one digit. The quote makes H a literal, since a bare H accepts any hex
		  // digit. A full entry reads like P01Y02M03DT04H05M06S.
		  maskFormatter = new MaskFormatter( "P##Y##M##DT##'H##M##S");
		} catch ( ParseException exception) {
		}
		
	  maskedField = new MaskedField( this, maskFormatter);
	  maskedField.addActionListener( this);
	  maskedField.addKeyListener( this);
	}
	
	public Component getTableCellEditorComponent( JTable table, Object value, boolean isSelected, int row, int column) {
	  if ( value != null) {
		// Only an ElementNode replaces the text; any other non-null value keeps the previous text.
		if ( value instanceof ElementNode) {
		  maskedField.setValue( value.toString());
		}
	  } else {
	    maskedField.setText( "");
	  }
		
		// A value without a binding, or one that is not an ElementNode, leaves the facets cleared.
		maskedField.setFacets( null);
		try {
		  maskedField.setFacets( ((ElementNode)value).getBinding().getFacets());
		} catch ( NullPointerException e) {
		} catch ( ClassCastException e) {
		}
  	
  	editorComponent = new HelpPanel( context, maskedField);
  	
	  return editorComponent;
	}
	
	public Object getCellEditorValue() {
	  JFormattedTextField maskedTextField = (JFormattedTextField)editorComponent.getEditorComponent();
	  
		// The current text is committed first, so getValue reflects it.
		try {
		  maskedTextField.commitEdit();
		} catch ( ParseException e) {
		}
		return maskedTextField.getValue();
	}
	
  /**
   * A formatted field that shows schema facet help in a popup, opened by mouse or through
   * showHelp.
   */
  public static class MaskedField extends JFormattedTextField implements HelpEditor {
    private SchemaInfoPopup hintPopup;
    private SimpleTypeFacets facets;
    private final MaskedCellEditor cellEditor;
    
    /**
     * Creates a <code>MaskedField</code>, with a <code>null</code> value
     * and no <code>AbstractFormatterFactory</code>. A default
     * <code>AbstractFormatterFactory</code> will be created when a
     * non-<code>null</code> value is set.
     */
    public MaskedField( MaskedCellEditor cellEditor) {
    	this.cellEditor = cellEditor;
    	
    	hintPopup = null;
	    hintPopup = new SchemaInfoPopup();
	  	addMouseListener( hintPopup);
    }

    /**
     * Creates a <code>MaskedField</code> with an initial value of
     * <code>value</code>. A default <code>AbstractFormatterFactory</code>
     * will be created based on <code>value</code>'s type.
     */
    public MaskedField( MaskedCellEditor cellEditor, Object value) {
    	super( value);
    	
    	this.cellEditor = cellEditor;
    	
    	hintPopup = null;
	    hintPopup = new SchemaInfoPopup();
	  	addMouseListener( hintPopup);
    }

    /**
     * Creates a <code>MaskedField</code> with the specified
     * <code>Format</code>.
     */
    public MaskedField( MaskedCellEditor cellEditor, Format format) {
    	super( format);
    	
    	this.cellEditor = cellEditor;
    	
    	hintPopup = null;
	    hintPopup = new SchemaInfoPopup();
	  	addMouseListener( hintPopup);				    
    }

    /**
     * Creates a <code>MaskedField</code> with the specified
     * <code>AbstractFormatter</code>. The <code>AbstractFormatter</code>
     * is wrapped in a <code>DefaultFormatterFactory</code>.
     */
    public MaskedField( MaskedCellEditor cellEditor, AbstractFormatter formatter) {
    	super( formatter);
    	
    	this.cellEditor = cellEditor;
    	
    	hintPopup = null;
	    hintPopup = new SchemaInfoPopup();
	  	addMouseListener( hintPopup);
    }

    /**
     * Creates a <code>MaskedField</code> with the specified
     * <code>AbstractFormatterFactory</code>, and no initial value.
     */
    public MaskedField( MaskedCellEditor cellEditor, AbstractFormatterFactory factory) {
    	super( factory);
    	
    	this.cellEditor = cellEditor;
    	
    	hintPopup = null;
	    hintPopup = new SchemaInfoPopup();
	  	addMouseListener( hintPopup);
    }

    /**
     * Creates a <code>MaskedField</code> with the specified
     * <code>AbstractFormatterFactory</code> and initial value.
     */
    public MaskedField( MaskedCellEditor cellEditor, AbstractFormatterFactory factory, Object value) {
    	super( factory, value);
    	
    	this.cellEditor = cellEditor;
    	
    	hintPopup = null;
	    hintPopup = new SchemaInfoPopup();
	  	addMouseListener( hintPopup);
    }
    
    /**
     * Tips are appended, so repeated calls add up.
     */
    public void setHelpText( String tip) {
      hintPopup.appendTip( tip);
    }
    
    /**
     * Toggles the popup: a call while it is open closes it. Otherwise it builds HTML from the
     * popup prefix, a rule, a table of facet rows and the suffix, and shows it just below the
     * field.
     */
    public void showHelp() {
    	if ( hintPopup.isExpanded()) {
		    hintPopup.setExpanded( false);
	      hintPopup.setVisible( false);
    	} else {
        try {
          StringBuffer infoBuffer = new StringBuffer();
      
          infoBuffer.append( hintPopup.htmlPrefix);
          infoBuffer.append( "<HR ALIGN='center' WIDTH='100%'>");
          infoBuffer.append( "<table ALIGN='left' CELLSPACING='2' CELLPADDING='0' WIDTH='100%'>");
        
          // APPEND THE FACET INFORMATION
          if ( facets != null) {
            infoBuffer.append( facets.toHtml());
          } else {
            // Without facets the popup still opens, with an empty table.
            System.out.println( "constraining facets is null");
          }
        
          infoBuffer.append( "</table>");
      
          hintPopup.setInfoText( infoBuffer.toString() + hintPopup.htmlSuffix);
   
		      hintPopup.setExpanded( true);	
		      hintPopup.show( this, 0, getHeight());
       } catch ( Exception e){
         e.printStackTrace();
       }
    	}
    }
    
    public void setFacets( SimpleTypeFacets facets) {
      this.facets = facets;
    }
    
    public SimpleTypeFacets getFacets() {
      return facets;
    }
  }
}
