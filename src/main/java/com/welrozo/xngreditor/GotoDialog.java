package com.welrozo.xngreditor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Modal dialog asking for a line number. OK with a number that is not a positive whole number 
 * shows an error and keeps the dialog open.
 */
public class GotoDialog extends BaseDialog {
	private JFrame parent = null;
	private JTextField lineField = null;
	private int line = -1;

	public GotoDialog( JFrame parent) {
		super( parent, true);
		setTitle( "Goto Line");
		
		this.parent = parent;
		
		lineField = new JTextField( 10);

		JPanel linePanel = new JPanel( new BorderLayout( 5, 0));
		linePanel.add( new JLabel( "Line Number:"), BorderLayout.WEST);
		linePanel.add( lineField, BorderLayout.CENTER);
		linePanel.setBorder( new EmptyBorder( 10, 10, 5, 10));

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
		main.add( linePanel, BorderLayout.CENTER);
		main.add( buttonPanel, BorderLayout.SOUTH);

		setContentPane( main);
		getRootPane().setDefaultButton( okButton);

		pack();
		setResizable( false);
		setLocationRelativeTo( parent);
	}
	
	/**
	 * The field keeps the last line and is selected, so a new number overtypes it.
	 */
	public void show() {
		lineField.selectAll();
		super.show();
	}

	private void okButtonPressed() {
		try {
			line = Integer.parseInt( lineField.getText().trim());
		} catch ( NumberFormatException e) {
			line = -1;
		}

		if ( line < 1) {
			Dialogs.showError( parent, "Please enter a valid line number", "Goto Line");
		} else {
			close();
		}
	}

	public int getLine() {
		return line;
	}

	public int getLineNumber() {
		return getLine();
	}
}
