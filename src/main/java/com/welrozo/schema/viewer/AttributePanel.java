/*
 * Shows the details of an attribute definition in a titled form: a link to its schema file, its
 * namespace in a selectable text field, and its id, type, use, default, fixed and form values. The
 * constructor builds the rows once; update refills them from an AttributeDefinition and stores its
 * schema for the link, which opens that schema in the shared SchemaViewer. applyFont restyles
 * every value widget after the inherited fonts.
 */
package com.welrozo.schema.viewer;

import com.welrozo.schema.AttributeDefinition;
import com.welrozo.xngreditor.FileNames;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.bounce.LinkButton;
import org.exolab.castor.xml.schema.Schema;

public class AttributePanel extends TitledFormPanel {
 
	private SchemaViewer particle = null;
	private Schema schema = null;
	
	private LinkButton schemaLink = null;
	private JTextField namespaceField = null;
	private JLabel idLabel = null;
	private JLabel defaultLabel = null;
	private JLabel fixedLabel = null;
	private JLabel formLabel = null;
	private JLabel useLabel = null;
	private JLabel typeLabel = null;
	
	public AttributePanel( SchemaViewer particle) {
		super( "Attribute");

		this.particle = particle;
		
		schemaLink = new LinkButton( );		
		// The listener reads the schema field when clicked, so it follows whichever attribute was
		// shown last.
		schemaLink.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e) {
				SchemaViewer.getInstance().showSchema( schema);
			}
		});
		
		addRow( "schema", schemaLink);
		
		namespaceField = createTextField();		
		addRow( "xmlns", namespaceField);

		addSpacer();

		idLabel = createValueLabel();
		addRow( "id", idLabel);

		typeLabel = createValueLabel();
		addRow( "type", typeLabel);

		useLabel = createValueLabel();
		addRow( "use", useLabel);

		addSpacer();
		
		defaultLabel = createValueLabel();
		addRow( "default", defaultLabel);

		fixedLabel = createValueLabel();
		addRow( "fixed", fixedLabel);

		formLabel = createValueLabel();
		addRow( "form", formLabel);
	}
	
	public void applyFont( Font font) {
		super.applyFont( font);
		
		schemaLink.setFont( font);
		namespaceField.setFont( font);
		idLabel.setFont( font);
		defaultLabel.setFont( font);
		fixedLabel.setFont( font);
		formLabel.setFont( font);
		useLabel.setFont( font);
		typeLabel.setFont( font);
	}
	
	public void update( AttributeDefinition particle) {
		schema = particle.getSchema();

		String temp = FileNames.getFileName( schema.getSchemaLocation());

		schemaLink.setText( temp);
		// The attribute's local name is passed to setName on each update.
		setName( particle.getLocalName());
		
		namespaceField.setText( particle.getTargetNamespace());
		// Moving the caret to the start keeps the beginning of a long namespace in view instead of
		// its end.
		namespaceField.setCaretPosition( 0);
		
		temp = particle.getIdAttribute();
		
		// A present id is wrapped, so "a1" becomes "(id: a1)"; a null id leaves the label empty.
		if ( temp != null) {		
			temp = "(id: " + temp + ")"; 
		} else {
			temp = "";
		}
		
		idLabel.setText( temp);
		
		temp = particle.getDefaultValue();
			
		defaultLabel.setText( temp);
		
		temp = particle.getFixedValue();

		fixedLabel.setText( temp);
		
		temp = particle.getFormName();

		formLabel.setText( temp);
		
		temp = particle.getUseName();

		useLabel.setText( temp);
		
		// The attribute must have a type definition here, since its name is read without a null
		// check.
		temp = particle.getTypeDefinition().getName();

		typeLabel.setText( temp);
	}
}
