package com.welrozo.xngreditor.namespace;

import com.welrozo.xngreditor.Dialogs;
import com.welrozo.xngreditor.EditorWindow;
import com.welrozo.xngreditor.config.ActionContext;
import com.welrozo.xngreditor.types.TypeInfo;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Adds, changes and removes the document types kept in the settings: a name, the file
 * extensions and the grammar of the type's documents. Modal; the settings are saved on close.
 */
public class TypeManagerDialog extends JDialog {
	private ActionContext context = null;

	private DefaultListModel types = null;
	private JList typeList = null;
	private JTextField nameField = null;
	private JTextField extensionsField = null;
	private JTextField schemaField = null;
	private TypeInfo selected = null;

	public TypeManagerDialog( EditorWindow parent, ActionContext context) {
		super( parent, "Manage Types", true);

		this.context = context;

		types = new DefaultListModel();
		typeList = new JList( types);
		typeList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION);
		typeList.addListSelectionListener( new ListSelectionListener() {
			public void valueChanged( ListSelectionEvent e) {
				select( ( TypeInfo)typeList.getSelectedValue());
			}
		});

		nameField = new JTextField( 20);
		extensionsField = new JTextField( 20);
		schemaField = new JTextField( 20);

		JPanel fields = new JPanel( new GridLayout( 6, 1));
		fields.add( new JLabel( "Name:"));
		fields.add( nameField);
		fields.add( new JLabel( "Extensions:"));
		fields.add( extensionsField);
		fields.add( new JLabel( "Schema (URL):"));
		fields.add( schemaField);

		JButton add = new JButton( "Add");
		add.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e) {
				store();

				TypeInfo type = new TypeInfo();
				type.setType( "New Type");
				TypeManagerDialog.this.context.importFrom( type);

				types.addElement( type);
				typeList.setSelectedValue( type, true);
			}
		});

		JButton remove = new JButton( "Remove");
		remove.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e) {
				if ( selected != null) {
					TypeManagerDialog.this.context.removeSettings( selected);
					types.removeElement( selected);
					selected = null;
					select( null);
				}
			}
		});

		JButton close = new JButton( "Close");
		close.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e) {
				close();
			}
		});

		JPanel buttons = new JPanel( new FlowLayout( FlowLayout.RIGHT));
		buttons.add( add);
		buttons.add( remove);
		buttons.add( close);

		JPanel content = new JPanel( new BorderLayout( 10, 10));
		content.setBorder( new EmptyBorder( 10, 10, 5, 10));
		content.add( new JScrollPane( typeList), BorderLayout.CENTER);
		content.add( fields, BorderLayout.EAST);
		content.add( buttons, BorderLayout.SOUTH);
		setContentPane( content);

		setDefaultCloseOperation( DO_NOTHING_ON_CLOSE);
		addWindowListener( new java.awt.event.WindowAdapter() {
			public void windowClosing( java.awt.event.WindowEvent e) {
				close();
			}
		});

		pack();
		setLocationRelativeTo( parent);
	}

	/**
	 * Lists the types of the settings.
	 */
	public void show() {
		types.removeAllElements();
		selected = null;

		Vector list = TypeInfo.getTypes( context);

		for ( int i = 0; i < list.size(); i++) {
			types.addElement( list.elementAt( i));
		}

		select( null);

		super.show();
	}

	private void select( TypeInfo type) {
		store();

		selected = type;

		nameField.setEnabled( type != null);
		extensionsField.setEnabled( type != null);
		schemaField.setEnabled( type != null);

		nameField.setText( type != null ? type.getType() : "");
		extensionsField.setText( type != null ? type.getExtensions() : "");
		schemaField.setText( type != null ? type.getSchemaLocation() : "");
	}

	/**
	 * Keeps the fields in the selected type.
	 */
	private void store() {
		if ( selected != null) {
			selected.setType( nameField.getText().trim());
			selected.setExtensions( extensionsField.getText().trim());
			selected.setSchemaLocation( schemaField.getText().trim());
			typeList.repaint();
		}
	}

	private void close() {
		store();

		try {
			context.save();
		} catch ( IOException e) {
			Dialogs.showError( "Could not save the types.", e, "Manage Types");
		}

		setVisible( false);
	}
}
