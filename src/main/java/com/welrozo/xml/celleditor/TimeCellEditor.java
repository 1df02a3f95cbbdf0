/*
 * Edits time-of-day cells with a HelpSpinner over a SpinnerDateModel shown as "HH:mm:ss". Each
 * edit start resets the spinner to the current time and clears facets, then for non-empty node
 * text sets hour, minute and second from the text and attaches the node's facets.
 * getCellEditorValue formats the spinner's date back to "HH:mm:ss", or returns "" when it holds no
 * value.
 */
package com.welrozo.xml.celleditor;

import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerDateModel;

import com.welrozo.xml.grid.GridPanel;
import com.welrozo.xml.grid.editor.HelpPanel;
import com.welrozo.xml.grid.editor.HelpSpinner;
import com.welrozo.xml.grid.node.NamedNode;

public class TimeCellEditor extends BaseCellEditor {
  private String timeText;
  private HelpSpinner timeSpinner;
  private JSpinner.DateEditor timeEditor;
  private HelpPanel editorComponent;
  
  public TimeCellEditor( GridPanel context) {
    super( context);
    
    SpinnerDateModel model = new SpinnerDateModel();
    // The arrow buttons step by hours.
    model.setCalendarField( Calendar.HOUR);
    
    timeSpinner = new HelpSpinner( model);
    timeEditor = new JSpinner.DateEditor( timeSpinner, "HH:mm:ss");
    timeSpinner.setEditor( timeEditor);
    
    ((JSpinner.DateEditor)timeSpinner.getEditor()).getTextField().addActionListener( this);
    ((JSpinner.DateEditor)timeSpinner.getEditor()).getTextField().addKeyListener( this);
  }
  
  public Component getTableCellEditorComponent( JTable table, Object value, boolean isSelected, int row, int column) {
    // The reset means a null or empty cell opens at the current time with no facets left from an
    // earlier cell.
    timeSpinner.setValue( new Date());
    timeSpinner.setFacets( null);
    
    if ( value != null) {
      NamedNode node = (NamedNode)value;
      
      if ( node.toString().length() > 0) {
        // the value is held as "HH:mm:ss"
        StringTokenizer  tokenizer = new StringTokenizer( node.toString(),":");
      
        // Starts from now, so the date part is today's.
        Calendar calendar = Calendar.getInstance();
      
        // Exactly three colon-separated parts are expected: a fourth throws
        // ArrayIndexOutOfBoundsException, and with fewer a null part makes parseInt throw. For
        // example, "07:30:15" gives hour 7, minute 30, second 15.
        String []timePart = new String[3];
       
        int i = 0;
        
      	while ( tokenizer.hasMoreTokens()) {
      	  timePart[i] = tokenizer.nextToken();
      	  i++;
      	}
      	
      	// HOUR_OF_DAY takes 24-hour values, so "13" means one in the afternoon.
      	calendar.set( Calendar.HOUR_OF_DAY, Integer.parseInt( timePart[0]));
      	calendar.set( Calendar.MINUTE, Integer.parseInt( timePart[1]));
      	calendar.set( Calendar.SECOND, Integer.parseInt( timePart[2]));
      	
      	timeSpinner.setValue( calendar.getTime());
      	
      	try {
      	  timeSpinner.setFacets( ((NamedNode)value).getBinding().getFacets());
      	} catch ( NullPointerException e) {
      	}
      }
    }
    
  	editorComponent = new HelpPanel( context, timeSpinner);
  	
    return editorComponent;
  }
 
  public Object getCellEditorValue() {
    JSpinner spinner = (JSpinner)editorComponent.getEditorComponent();
    Object value = spinner.getValue();
    
  	// The spinner value is cast to Date, which holds for its SpinnerDateModel.
  	if ( value != null) {
  	  Date date = (Date)value;
  	  SimpleDateFormat timePattern = new SimpleDateFormat("HH:mm:ss"); 
  	  
  	  return timePattern.format( date);
  	} else {
  	  return "";
  	}
  }
}
