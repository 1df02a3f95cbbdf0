package com.welrozo.xngreditor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.text.JTextComponent;

import com.welrozo.xml.editor.EditableNode;
import com.welrozo.xngreditor.config.ActionContext;

/**
 * Converts the entity and character references of the selection, or of the whole text when
 * nothing is selected, to their characters, then asks whether to keep the result.
 */
public class ConvertEntitiesDialog extends BaseDialog {
	private static final Pattern REFERENCE = Pattern.compile( "&(lt|gt|amp|quot|apos|#[0-9]+|#x[0-9a-fA-F]+);");
	private static final String[] NAMES = { "lt", "gt", "amp", "quot", "apos"};
	private static final String CHARACTERS = "<>&\"'";

	private EditorWindow parent = null;
	private JLabel message = null;
	private boolean confirmed = false;

	public ConvertEntitiesDialog( EditorWindow parent, ActionContext context) {
		super( parent, true);
		this.parent = parent;
		
		setTitle( "Convert Entities to Characters");

		JPanel panel = new JPanel( new BorderLayout());
		panel.setBorder( new EmptyBorder( 10, 10, 5, 10));
		message = new JLabel();
		panel.add( message, BorderLayout.CENTER);

		JButton keepButton = new JButton( "Keep");
		keepButton.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e) {
				confirmed = true;
				close();
			}
		});

		JButton revertButton = new JButton( "Revert");
		revertButton.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e) {
				cancel();
			}
		});

		JPanel buttons = new JPanel( new FlowLayout( FlowLayout.CENTER));
		buttons.add( keepButton);
		buttons.add( revertButton);
		panel.add( buttons, BorderLayout.SOUTH);

		setContentPane( panel);
		getRootPane().setDefaultButton( keepButton);
	}

	/**
	 * Converts the references in the current text view, then asks whether to keep them.
	 */
	public void show() {
		confirmed = false;
		
		JTextComponent text = ((EditableNode)parent.getCurrentView()).getEditorComponent();
		
		if ( text.getSelectionStart() == text.getSelectionEnd()) {
			text.selectAll();
		}

		String selected = text.getSelectedText();
		Matcher matcher = REFERENCE.matcher( selected != null ? selected : "");
		StringBuffer result = new StringBuffer();
		int count = 0;
		
		while ( matcher.find()) {
			String name = matcher.group( 1);
			int index = java.util.Arrays.asList( NAMES).indexOf( name);
			String character;

			try {
				if ( index != -1) {
					character = CHARACTERS.substring( index, index + 1);
				} else if ( name.startsWith( "#x")) {
					character = new String( Character.toChars( Integer.parseInt( name.substring( 2), 16)));
				} else {
					character = new String( Character.toChars( Integer.parseInt( name.substring( 1))));
				}
			} catch ( IllegalArgumentException e) {
				// not a valid code point, leave the reference as it is
				continue;
			}
			
			matcher.appendReplacement( result, Matcher.quoteReplacement( character));
			count++;
		}
		matcher.appendTail( result);

		XmlUndoManager undoManager = parent.currentView().getUndoManager();
		undoManager.beginCompoundEdit( true);
		text.replaceSelection( result.toString());
		undoManager.endCompoundEdit();

		message.setText( count + " references converted to characters. Keep the changes?");
		pack();
		setLocationRelativeTo( parent);
		
		super.show();
	}

	public boolean isConfirmed() {
		return confirmed;
	}
}
