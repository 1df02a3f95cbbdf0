package com.welrozo.xngreditor.dialog;

import com.welrozo.xngreditor.BaseDialog;
import com.welrozo.xngreditor.breakpoints.KeyValueRenderer;
import com.welrozo.xngreditor.breakpoints.Parameter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Modal dialog to edit the XSLT parameters (name = value) of a transformation.
 */
public class ParametersDialog extends BaseDialog {
	private DefaultListModel model = new DefaultListModel();
	private JList list = null;
	private JTextField nameField = new JTextField( 15);
	private JTextField valueField = new JTextField( 15);

	public ParametersDialog( JFrame parent) {
		super( parent, true);
		setTitle( "XSLT Parameters");

		list = new JList( model);
		list.setCellRenderer( new KeyValueRenderer());
		JScrollPane scroller = new JScrollPane( list);
		scroller.setPreferredSize( new Dimension( 300, 150));

		JPanel fields = new JPanel( new GridLayout( 2, 2, 5, 2));
		fields.add( new JLabel( "Name:"));
		fields.add( nameField);
		fields.add( new JLabel( "Value:"));
		fields.add( valueField);

		JButton addButton = new JButton( "Add");
		addButton.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e) {
				String name = nameField.getText().trim();

				if ( name.length() > 0) {
					model.addElement( new Parameter( name, valueField.getText()));
					nameField.setText( "");
					valueField.setText( "");
				}
			}
		});

		JButton removeButton = new JButton( "Remove");
		removeButton.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e) {
				if ( list.getSelectedIndex() != -1) {
					model.removeElementAt( list.getSelectedIndex());
				}
			}
		});

		JPanel editPanel = new JPanel( new BorderLayout( 5, 5));
		editPanel.add( fields, BorderLayout.CENTER);
		JPanel editButtons = new JPanel( new FlowLayout( FlowLayout.RIGHT));
		editButtons.add( addButton);
		editButtons.add( removeButton);
		editPanel.add( editButtons, BorderLayout.SOUTH);

		JButton okButton = new JButton( "OK");
		okButton.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e) {
				close();
			}
		});

		JButton cancelButton = new JButton( "Cancel");
		cancelButton.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e) {
				cancel();
			}
		});

		JPanel buttonPanel = new JPanel( new FlowLayout( FlowLayout.CENTER));
		buttonPanel.add( okButton);
		buttonPanel.add( cancelButton);

		JPanel main = new JPanel( new BorderLayout( 5, 5));
		main.setBorder( new EmptyBorder( 10, 10, 5, 10));
		main.add( scroller, BorderLayout.CENTER);
		main.add( editPanel, BorderLayout.NORTH);
		main.add( buttonPanel, BorderLayout.SOUTH);

		setContentPane( main);
		getRootPane().setDefaultButton( okButton);

		pack();
		setLocationRelativeTo( parent);
	}

	/**
	 * Shows copies of the parameters, so Cancel leaves the given ones unchanged.
	 */
	public void setParameters( Vector parameters) {
		model.clear();

		for ( int i = 0; i < parameters.size(); i++) {
			model.addElement( new Parameter( (Parameter)parameters.elementAt( i)));
		}
	}

	public Vector getParameters() {
		Vector parameters = new Vector();

		for ( int i = 0; i < model.size(); i++) {
			parameters.addElement( model.elementAt( i));
		}

		return parameters;
	}
}
