/*
 * Form panel that shows the properties of one schema element: its schema link, namespace, id,
 * type, occurrence range and the XML Schema flags block, default, final, fixed, form, nillable and
 * abstract. The constructor lays out the rows in a fixed order. showElement then fills every row
 * from a SchemaElement, puts the element name in the header and remembers the schema for the link.
 * applyFont restyles the header and each value widget.
 */
package com.welrozo.schema.viewer;

import com.welrozo.schema.SchemaElement;
import com.welrozo.xngreditor.FileNames;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.bounce.LinkButton;
import org.exolab.castor.xml.schema.Schema;

public class ElementPanel extends TitledFormPanel {
	private SchemaViewer viewer = null;
	
	private Schema schema = null;
	private LinkButton schemaLink = null;
	
	private JTextField xmlnsField = null;
	private JLabel idLabel = null;
	private JLabel abstractLabel = null;
	private JLabel blockLabel = null;
	private JLabel defaultLabel = null;
	private JLabel finalLabel = null;
	private JLabel fixedLabel = null;
	private JLabel formLabel = null;
	private JLabel occursLabel = null;
	private JLabel nillableLabel = null;
	private JLabel typeLabel = null;
	
	public ElementPanel( SchemaViewer viewer) {
		super( "Element");
		
		this.viewer = viewer;
		
		schemaLink = new LinkButton();
		schemaLink.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent event) {
				// Uses whichever schema the latest showElement stored, not the one current when
				// the listener was added.
				SchemaViewer.getInstance().showSchema( schema);
			}
		});
		addRow( "schema", schemaLink);
		
		xmlnsField = createTextField();
		addRow( "xmlns", xmlnsField);
		
		addSpacer();
		
		idLabel = 		createValueLabel();
		addRow( "id", idLabel);

		typeLabel = 	createValueLabel();
		addRow( "type", typeLabel);
		
		occursLabel = createValueLabel();
		addRow( "occurs", occursLabel);
		
		abstractLabel = createValueLabel();
		addRow( "abstract", abstractLabel);
		
		addSpacer();

		blockLabel = 	createValueLabel();
		addRow( "block", blockLabel);
		
		defaultLabel = 	createValueLabel();
		addRow( "default", defaultLabel);
		
		finalLabel = 	createValueLabel();
		addRow( "final", finalLabel);
		
		fixedLabel = 	createValueLabel();
		addRow( "fixed", fixedLabel);
		
		formLabel = 	createValueLabel();
		addRow( "form", formLabel);

		nillableLabel = 	createValueLabel();
		addRow( "nillable", nillableLabel);
	}
	
	public void applyFont(Font font) {
		// The header value label gets a bold 14-point form of the font, while the rows below keep
		// the font exactly as passed in.
		super.applyFont( font.deriveFont( Font.BOLD, 14.0f));
		
		schemaLink.setFont(font);
		xmlnsField.setFont(font);
		idLabel.setFont(font);
		abstractLabel.setFont(font);
		blockLabel.setFont(font);
		defaultLabel.setFont(font);
		finalLabel.setFont(font);
		fixedLabel.setFont(font);
		formLabel.setFont(font);
		occursLabel.setFont(font);
		nillableLabel.setFont(font);
		typeLabel.setFont(font);
	}
	
	public void showElement( SchemaElement element) {
		// The element's schema must be non-null, because its location is read on the next line.
		schema = element.getSchema();
		
		String location = FileNames.getDisplayLocation( schema.getSchemaLocation());
		
		setName( element.getName());
		schemaLink.setText( location);
		xmlnsField.setText( element.getNamespace());
		// Moves the caret back to the start so a long namespace shows its beginning. Otherwise the
		// field would show the end, where setText leaves the caret.
		xmlnsField.setCaretPosition( 0);
		
		// A missing id is shown as an empty string rather than passed on as null.
		idLabel.setText(		( element.getId() != null) ? element.getId() : "");
		
		blockLabel.setText( 	( element.getBlock()));
		defaultLabel.setText( 	( element.getDefault()));
		finalLabel.setText( 	( element.getFinal()));
		fixedLabel.setText( 	( element.getFixed()));
		formLabel.setText( 		( element.getForm()));
		
		int maxOccurs =	element.getMaxOccurs();
		int	minOccurs =	element.getMinOccurs();
		
			// A maxOccurs of -1 means unbounded and is shown as "*". For example, min 0 and max -1
			// give "[0..*]", and min 1 and max 1 give "[1..1]".
			occursLabel.setText( "["	+ 
				minOccurs + ".."		+ 
				(( maxOccurs != -1) ? ( "" + maxOccurs) : "*") + "]"
			);
		
		// Concatenating the boolean with an empty string yields the text "true" or "false".
		nillableLabel.setText( ""+element.isNillable());
		
		// Shows the type's name, or an empty label when the element has no type.
		String type = ( element.getType() != null) ? element.getType().getName() : null;

		if (type != null) {
			typeLabel.setText( type);
		} else {
			typeLabel.setText( "");
		}
		
		abstractLabel.setText( ""+element.isAbstract());
	}
}
