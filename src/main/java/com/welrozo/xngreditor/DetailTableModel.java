package com.welrozo.xngreditor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import com.welrozo.xngreditor.config.ActionContext;

/**
 * Asks before the characters of the selection that the document's encoding cannot hold are
 * converted to character references.
 */
public class DetailTableModel extends BaseDialog {

	public DetailTableModel( EditorWindow parent, ActionContext context) {
		super( parent, true);
		
		setTitle( "Convert Characters to Entities");

		JPanel panel = new JPanel( new BorderLayout());
		panel.setBorder( new EmptyBorder( 10, 10, 5, 10));
		panel.add( new JLabel( "Convert the special characters of the selection to character entities?"), BorderLayout.CENTER);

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

		JPanel buttons = new JPanel( new FlowLayout( FlowLayout.CENTER));
		buttons.add( okButton);
		buttons.add( cancelButton);
		panel.add( buttons, BorderLayout.SOUTH);

		setContentPane( panel);
		getRootPane().setDefaultButton( okButton);
		pack();
		setLocationRelativeTo( parent);
	}
}
