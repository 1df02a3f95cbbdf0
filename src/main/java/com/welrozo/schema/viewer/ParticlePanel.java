/*
 * Shows a model group's schema link, id and occurrence range in a titled form, and also serves as
 * the base for compositor-specific panels such as the "All" one. The constructor builds the rows;
 * update refills them from a ModelGroup2 and stores its schema for the link, which opens it in the
 * shared SchemaViewer. applyFont restyles the three value widgets.
 */
package com.welrozo.schema.viewer;

import com.welrozo.schema.ModelGroup2;
import com.welrozo.xngreditor.FileNames;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;

import org.bounce.LinkButton;
import org.exolab.castor.xml.schema.Schema;

public class ParticlePanel extends TitledFormPanel {
 
	private SchemaViewer particle = null;
	private Schema schema = null;
	
	private LinkButton schemaLink = null;
	private JLabel idLabel = null;
	private JLabel occursLabel = null;
	
	public ParticlePanel( SchemaViewer particle, String title) {
		super( title);

		this.particle = particle;
		
		schemaLink = new LinkButton( );		
		// Reads the schema field at click time, so it always follows the most recent update.
		schemaLink.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e) {
				SchemaViewer.getInstance().showSchema( schema);
			}
		});
		
		addRow( "schema", schemaLink);
		addSpacer();

		idLabel = createValueLabel();
		addRow( "id", idLabel);

		occursLabel = createValueLabel();
		addRow( "occurs", occursLabel);
	}
	
	public void applyFont( Font font) {
		super.applyFont( font);
		schemaLink.setFont( font);
		idLabel.setFont( font);
		occursLabel.setFont( font);
	}
	
	public void update( ModelGroup2 particle) {
		schema = particle.getSchema();
		
		String temp = FileNames.getFileName( schema.getSchemaLocation());

		// The compositor name is passed to setName on each update.
		setName( particle.getCompositorName());
		idLabel.setText( particle.getIdAttribute());
		schemaLink.setText( temp);
		
		int maxOccurs = particle.getMaxOccurs();
		int minOccurs = particle.getMinOccurs();

		// Formats the range as "[min..max]", with -1 shown as "*"; for example, 0 and -1 give
		// "[0..*]".
		temp = "["+ minOccurs +"..";
		if ( maxOccurs != -1) {
			temp += maxOccurs;
		} else {
			temp += "*";
		}
		temp += "]"; 

		occursLabel.setText( temp);
	}
}
