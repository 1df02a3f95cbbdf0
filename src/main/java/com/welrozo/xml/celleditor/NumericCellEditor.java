/*
 * Edits numeric cells with a HelpSpinner whose NumericSpinnerModel is built for a schema type
 * name. When the cell holds a DefaultValueNode, its default value is taken as the type name and
 * the spinner is rebuilt for it. The cell text is then parsed into the Java number class matching
 * that type and set on the spinner; empty text starts from the type's zero value, and null or
 * unparsable input gives Integer 0. getCellEditorValue returns the spinner value from the
 * HelpPanel created at the last edit start.
 */
package com.welrozo.xml.celleditor;

import java.awt.Component;
import java.math.BigInteger;

import javax.swing.JSpinner;
import javax.swing.JTable;

import com.welrozo.xml.grid.GridPanel;
import com.welrozo.xml.grid.editor.HelpPanel;
import com.welrozo.xml.grid.editor.HelpSpinner;
import com.welrozo.xml.grid.editor.NumericSpinnerModel;
import com.welrozo.xml.schema.SchemaUtils;
import com.welrozo.xml.grid.node.DefaultValueNode;

/**
 * This can be used for numeric editors
 * by simply setting the schema type String.
 * 
 */
public class NumericCellEditor extends BaseCellEditor {
  /**
   * Persists between edits: a value that is not a DefaultValueNode is parsed with the last type
   * seen.
   */
  private String typeName = "schema_int_type";
  
	private HelpSpinner numberSpinner = null;
	private JSpinner.NumberEditor numberEditor = null;
	NumericSpinnerModel numberModel = null;
  private HelpPanel editorComponent;
	
	/**
	 * The schema type defaults to schema_int_type.
	 */
	public NumericCellEditor( GridPanel context) {
		super( context);

		setSchemaType( "schema_int_type");
	}
	
	public void setSchemaType( String schemaType) {
	  // Each call replaces both model and spinner, so the listeners below must be registered again
	  // on the new text field.
	  numberModel = new NumericSpinnerModel( schemaType);
	  numberSpinner = new HelpSpinner( numberModel);
	  
	  ((JSpinner.NumberEditor)numberSpinner.getEditor()).getTextField().addActionListener( this);
	  ((JSpinner.NumberEditor)numberSpinner.getEditor()).getTextField().addKeyListener( this);
	}
	
	public Component getTableCellEditorComponent( JTable table, Object value, boolean isSelected, int row, int column) {
	  
	  if ( value != null) {
      if ( value instanceof DefaultValueNode) {
        // The node's default value is read as the schema type name, not as a number.
        typeName = ((DefaultValueNode)value).getDefaultValue();
        
      	setSchemaType( typeName);
      	
      	try {
      	  // A node without a binding or facets leaves the new spinner without facets.
      	  numberSpinner.setFacets( ((DefaultValueNode)value).getBinding().getFacets());
      	} catch ( NullPointerException e) {
      	}
      }
		
  		// Empty text starts from the type's zero value from SchemaUtils instead of failing to
  		// parse.
  		if ( value.toString().length() == 0) {
  		  value = SchemaUtils.zeroValue( typeName);
  		}
  
  		try {
    		// Maps the type name to a number class: for example, "schema_long_type" with "42"
    		// gives Long 42, and the unsigned int and long types use BigInteger. The decimal,
    		// double and float types all become Double.
    		if ( typeName.equals( "schema_integer_type"))
          numberSpinner.setValue( new BigInteger( value.toString()));
        else if ( typeName.equals( "schema_int_type"))
          numberSpinner.setValue( new Integer( value.toString()));
        else if ( typeName.equals( "schema_decimal_type"))
          numberSpinner.setValue( new Double( value.toString()));
        else if ( typeName.equals( "schema_double_type"))
          numberSpinner.setValue( new Double( value.toString()));
        else if ( typeName.equals( "schema_float_type"))
          numberSpinner.setValue( new Double( value.toString()));
        else if ( typeName.equals( "schema_long_type"))
          numberSpinner.setValue( new Long( value.toString()));
        else if ( typeName.equals( "schema_negative_integer_type"))
          numberSpinner.setValue( new Integer( value.toString()));
        else if ( typeName.equals( "schema_non_negative_integer_type"))
          numberSpinner.setValue( new Integer( value.toString()));
        else if ( typeName.equals( "schema_positive_integer_type"))
          numberSpinner.setValue( new Integer( value.toString()));
        else if ( typeName.equals( "schema_non_positive_integer_type"))
          numberSpinner.setValue( new Integer( value.toString()));
        else if ( typeName.equals( "schema_short_type"))
          numberSpinner.setValue( new Short( value.toString()));
        else if ( typeName.equals( "schema_unsigned_byte_type"))
          numberSpinner.setValue( new Integer( value.toString()));
        else if ( typeName.equals( "schema_unsigned_int_type"))
          numberSpinner.setValue( new BigInteger( value.toString()));
        else if ( typeName.equals( "schema_unsigned_long_type"))
          numberSpinner.setValue( new BigInteger( value.toString()));
        else if ( typeName.equals( "schema_unsigned_short_type"))
          numberSpinner.setValue( new Integer( value.toString()));
        else {
          // Type names not listed above are parsed as int.
          int intValue = Integer.parseInt( value.toString());
    			  
    			numberSpinner.setValue( new Integer( intValue));
    		}
    	} catch( NumberFormatException e) {
    	  // Text the chosen class cannot parse, such as "1.5" under "schema_int_type", falls back
    	  // to Integer 0.
    	  e.printStackTrace();
    	  numberSpinner.setValue( new Integer( 0));
    	}
		
		} else {
      // A null cell also starts at Integer 0.
      numberSpinner.setValue( new Integer( 0));
    }
  	
  	editorComponent = new HelpPanel( context, numberSpinner);
  	
		return editorComponent;
	}
	
	public Object getCellEditorValue() {
    JSpinner spinner = (JSpinner)editorComponent.getEditorComponent();
  	
  	// The result is whatever Number the spinner holds, so its class depends on the model.
  	return spinner.getValue();
	}
}
