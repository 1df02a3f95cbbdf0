package com.welrozo.xngreditor.scenario;

import com.welrozo.xngreditor.BaseDialog;
import com.welrozo.xngreditor.Dialogs;
import com.welrozo.xngreditor.breakpoints.EditorProperties;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Modal dialog to name a scenario and set its input and stylesheet.
 */
public class ScenarioDialog extends BaseDialog {
	private JFrame parent = null;
	private JTextField nameField = new JTextField( 30);
	private JTextField sourceField = new JTextField( 30);
	private JTextField locationField = new JTextField( 30);
	private EditorProperties entry = null;
	private Vector names = null;

	public ScenarioDialog( JFrame parent) {
		super( parent, true);

		this.parent = parent;

		JPanel labels = new JPanel( new GridLayout( 3, 1, 0, 2));
		labels.add( new JLabel( "Name:"));
		labels.add( new JLabel( "Input:"));
		labels.add( new JLabel( "Stylesheet:"));

		JPanel fields = new JPanel( new GridLayout( 3, 1, 0, 2));
		fields.add( nameField);
		fields.add( sourceField);
		fields.add( locationField);

		JPanel form = new JPanel( new BorderLayout( 5, 0));
		form.setBorder( new EmptyBorder( 10, 10, 5, 10));
		form.add( labels, BorderLayout.WEST);
		form.add( fields, BorderLayout.CENTER);

		JButton okButton = new JButton( "OK");
		okButton.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e) {
				okButtonPressed();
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

		JPanel main = new JPanel( new BorderLayout());
		main.add( form, BorderLayout.CENTER);
		main.add( buttonPanel, BorderLayout.SOUTH);

		setContentPane( main);
		getRootPane().setDefaultButton( okButton);

		pack();
		setLocationRelativeTo( parent);
	}

	/**
	 * Edits the scenario; names holds the names of the other scenarios, which this one may not
	 * take. The title defaults to "Scenario".
	 */
	public void show( EditorProperties entry, String title, Vector names) {
		this.entry = entry;
		this.names = names;

		setTitle( title != null ? title : "Scenario");
		nameField.setText( entry.getName());
		sourceField.setText( entry.getSource());
		locationField.setText( entry.getLocation());

		super.show();
	}

	private void okButtonPressed() {
		String name = nameField.getText().trim();

		if ( name.length() == 0) {
			Dialogs.showError( parent, "Please enter a name for the scenario", "Scenario");
		} else if ( names.contains( name)) {
			Dialogs.showError( parent, "A scenario named \"" + name + "\" exists already", "Scenario");
		} else {
			entry.setName( name);
			entry.setSource( sourceField.getText().trim());
			entry.setLocation( locationField.getText().trim());
			close();
		}
	}
}
