package com.welrozo.schema.viewer;

import com.welrozo.schema.SchemaIndex;
import com.welrozo.xngreditor.FileNames;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.exolab.castor.xml.schema.Form;
import org.exolab.castor.xml.schema.Schema;

/**
 * Shows the schema-level properties of a schema.
 */
public class SchemaInfoPanel extends TitledFormPanel {
	private JTextField locationField = null;
	private JTextField namespaceField = null;
	private JLabel idLabel = null;
	private JLabel versionLabel = null;
	private JLabel attributeFormLabel = null;
	private JLabel elementFormLabel = null;
	private JLabel blockLabel = null;
	private JLabel finalLabel = null;

	public SchemaInfoPanel() {
		super( "Schema");

		locationField = createTextField();
		addRow( "location", locationField);

		namespaceField = createTextField();
		addRow( "targetNamespace", namespaceField);

		addSpacer();

		idLabel = createValueLabel();
		addRow( "id", idLabel);

		versionLabel = createValueLabel();
		addRow( "version", versionLabel);

		addSpacer();

		attributeFormLabel = createValueLabel();
		addRow( "attributeFormDefault", attributeFormLabel);

		elementFormLabel = createValueLabel();
		addRow( "elementFormDefault", elementFormLabel);

		blockLabel = createValueLabel();
		addRow( "blockDefault", blockLabel);

		finalLabel = createValueLabel();
		addRow( "finalDefault", finalLabel);
	}

	public void applyFont( Font font) {
		super.applyFont( font);

		locationField.setFont( font);
		namespaceField.setFont( font);
		idLabel.setFont( font);
		versionLabel.setFont( font);
		attributeFormLabel.setFont( font);
		elementFormLabel.setFont( font);
		blockLabel.setFont( font);
		finalLabel.setFont( font);
	}

	public void update( Schema schema) {
		setName( FileNames.getFileName( schema.getSchemaLocation()));

		locationField.setText( FileNames.getDisplayLocation( schema.getSchemaLocation()));
		locationField.setCaretPosition( 0);
		namespaceField.setText( schema.getTargetNamespace());
		namespaceField.setCaretPosition( 0);

		idLabel.setText( toText( schema.getId()));
		versionLabel.setText( toText( schema.getVersion()));
		attributeFormLabel.setText( toFormText( schema.getAttributeFormDefault()));
		elementFormLabel.setText( toFormText( schema.getElementFormDefault()));
		blockLabel.setText( toText( schema.getBlockDefault()));
		finalLabel.setText( toText( schema.getFinalDefault()));
	}

	private static String toFormText( Form form) {
		return form == Form.Qualified ? SchemaIndex.QUALIFIED : SchemaIndex.UNQUALIFIED;
	}
}
