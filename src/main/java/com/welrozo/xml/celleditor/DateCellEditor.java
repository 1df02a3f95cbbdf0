/*
 * Edits date and time cells with a DateField chooser, using the node's label as the
 * SimpleDateFormat pattern both to parse the stored text and to format the result. Each edit start
 * builds a fresh DateField, loads the parsed date, attaches the node's facets and wraps the field
 * in a HelpPanel. getCellEditorValue formats the chooser's date with the same pattern, so it
 * depends on pattern and editorComponent set by the last edit start. DateField adds a hint popup
 * that lists the facets as HTML.
 */
package com.welrozo.xml.celleditor;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTable;

import com.welrozo.xml.grid.GridPanel;
import com.welrozo.xml.grid.editor.GridModifiedDateTimeChooser;
import com.welrozo.xml.grid.editor.HelpEditor;
import com.welrozo.xml.grid.editor.HelpPanel;
import com.welrozo.xml.grid.editor.SchemaInfoPopup;
import com.welrozo.xml.grid2.SimpleTypeFacets;
import com.welrozo.xml.grid.node.LabelNode;

/**
 * Supplies the CellEditor for time based nodes.
 *
 * The date pattern is defined by the label of the LabelNode.
 * @see LabelNode
 *
 */
public class DateCellEditor extends BaseCellEditor {

	/**
	 * Set on every edit start and reused by getCellEditorValue, so parsing and formatting always
	 * share one pattern.
	 */
	String pattern = null;
	
	private GridPanel owner;
	
	private Component component = null;
 	private DateField dateField = null;
	
	private HelpPanel editorComponent;
	
	public DateCellEditor( GridPanel context) {
		super( context);
		owner = context;
		
		// Only gives the editor a field before its first edit; each edit start replaces it.
		initDateField();
	}
	
	public Component getTableCellEditorComponent( JTable table, Object value, boolean isSelected, int row, int column) {
	
		LabelNode vnode = (LabelNode)value;
		pattern = vnode.getLabel();

              Date d = null;  
              
                // An empty cell opens at the current date and time instead of failing to parse.
                if ( vnode.toString().length() == 0) {
                  d = new Date();
                } else {
                  SimpleDateFormat formatter = new SimpleDateFormat( vnode.getLabel());
                  try {
                    d = formatter.parse(vnode.toString());
                  } catch ( ParseException ex) {
                    // Text that does not match the pattern also falls back to the current date and
                    // time.
                    ex.printStackTrace();
                    d = new Date();
                  }
                }
                // A fresh field per edit keeps no date, facets or popup state from the previous
                // cell.
                initDateField(); 
                dateField.setDateAndTime( d);
                
                // A node without a binding or facets leaves the field with no facets; the
                // NullPointerException is dropped.
                try {
                  dateField.setFacets( ((LabelNode)value).getBinding().getFacets());
                } catch ( NullPointerException e) {
                }
                dateField.setDateFormat( pattern);
                
                editorComponent = new HelpPanel( owner, dateField); 
                this.component = editorComponent;
			
		return component;
	}
	
	private void initDateField(){ 
		dateField = new DateField( this);
		// Action and key events from the text field reach this editor, so typing and Enter act on
		// the cell.
		dateField.dateEditor.getTextField().addActionListener( this);
  	dateField.dateEditor.getTextField().addKeyListener( this);
	}
				
	public Object getCellEditorValue() {
		Date date = new Date();

	  SimpleDateFormat df1 = new SimpleDateFormat( pattern);
		
		return df1.format( ((DateField)editorComponent.getEditorComponent()).getSelectedDate());
	}
	
  /**
   * Date chooser with a schema hint popup; the facets it shows come from setFacets.
   */
  public static class DateField extends GridModifiedDateTimeChooser implements HelpEditor {
    private SchemaInfoPopup hintPopup;
    private SimpleTypeFacets facets;
    private final DateCellEditor cellEditor;
    
    /**
     * Creates a <code>DateField</code> for the given cell editor.
     */
    public DateField( DateCellEditor cellEditor) {
    	this.cellEditor = cellEditor;
    	
    	hintPopup = null;
	    hintPopup = new SchemaInfoPopup();
	  	addMouseListener( hintPopup);
    }

    /*
     * (non-Javadoc)
     * @see com.welrozo.xml.grid.editor.HelpEditor#setHelpText(java.lang.String)
     */
	public void setHelpText( String tip) {
      hintPopup.appendTip( tip);
    }
    
	/*
	 * (non-Javadoc)
	 * @see com.welrozo.xml.grid.editor.HelpEditor#showHelp()
	 */
    public void showHelp() {
    	// Acts as a toggle: a second call closes a popup the first call opened.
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
    
    /*
     * Forwards key events to the text field of the date editor.
     */
    protected void processKeyEvent( KeyEvent evt) {
      // Keys arriving at the chooser itself are redirected so they edit the date text.
      dateEditor.getTextField().requestFocus();
      dateEditor.getTextField().dispatchEvent( evt);
    }
    
    public void setFacets( SimpleTypeFacets facets) {
      this.facets = facets;
    }

    public SimpleTypeFacets getFacets() {
      return facets;
    }
  }
}
