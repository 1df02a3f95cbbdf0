/*
 * Non-modal, fixed-size dialog that wraps a SchemaInfoPanel above a centred OK button. showSchema
 * refreshes the panel for a given schema and then displays the dialog. OK, Enter through the
 * default button, and the window close control all only hide it, so the same dialog is reused.
 */
package com.welrozo.schema.viewer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import org.exolab.castor.xml.schema.Schema;

public class SchemaDetailsDialog extends JDialog {
	private static final Dimension DEFAULT_SIZE = new Dimension( 350, 300);
	private SchemaInfoPanel panel = null;
	
	public SchemaDetailsDialog( JFrame owner) {
		// false makes the dialog non-modal, so the main window stays usable while it is open.
		super( owner, false);
		
		setResizable( false);
		setTitle( "Schema Details");

		panel = new SchemaInfoPanel();

		JButton ok = new JButton( "OK");
		ok.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e) {
				close();
			}
		});
		
		JPanel buttonPanel = new JPanel( new FlowLayout( FlowLayout.CENTER, 0, 0));
		buttonPanel.setBorder( new EmptyBorder( 5, 0, 3, 0));
		buttonPanel.add( ok);
		
		JPanel content = new JPanel( new BorderLayout());
		
		content.add( panel, BorderLayout.CENTER);
		content.add( buttonPanel, BorderLayout.SOUTH);
		 
		setContentPane( content);
		
		getRootPane().setDefaultButton( ok);
		
		// Packing first gives the natural size, which the next line then widens to at least 350
		// pixels while keeping the packed height; a packed 280x240 becomes 350x240.
		pack();
		
		setSize( new Dimension( Math.max( DEFAULT_SIZE.width, getSize().width), getSize().height));
		
		// Hiding instead of disposing keeps the dialog and its panel ready for the next showSchema
		// call.
		setDefaultCloseOperation( JDialog.HIDE_ON_CLOSE);
	}
	
	public void applyFont( Font font) {
		panel.applyFont( font);
	}
	
	public void showSchema( Schema schema) {
		// The panel is updated before the dialog is shown, so it never appears with the previous
		// schema's details.
		panel.update( schema);
		
		show();
	}
	
	private void close() {
		hide();
	}
}
