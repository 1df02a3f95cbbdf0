package com.welrozo.debugger.stack;

import com.welrozo.xngreditor.config.ActionContext;
import com.welrozo.xngreditor.config.EditorConfig;

import java.awt.BorderLayout;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import javax.swing.JScrollPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * The Messages tab: plain text written by the transformation (xsl:message, errors).
 */
public class ContentView extends JPanel {
	private JTextArea textArea = null;
	private OutputStream stream = null;

	public ContentView( ActionContext settings) {
		super( new BorderLayout());

		textArea = new JTextArea();
		textArea.setEditable( false);
		textArea.setFont( EditorConfig.getEditorFont());
		stream = new TextOutputStream( textArea);

		add( new JScrollPane( textArea), BorderLayout.CENTER);
	}

	public JTextArea getTextArea() {
		return textArea;
	}

	public Object getTextComponent() {
		return textArea;
	}

	public OutputStream getOutputStream() {
		return stream;
	}

	public void clear() {
		textArea.setText( "");
	}

	/**
	 * Collects UTF-8 bytes and appends them as text to a text area on the event thread, at
	 * every flush, line end or 8 KB.
	 */
	static class TextOutputStream extends OutputStream {
		private ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		private JTextComponent textArea = null;

		TextOutputStream( JTextComponent textArea) {
			this.textArea = textArea;
		}

		public synchronized void write( int b) {
			buffer.write( b);

			if ( b == '\n' || buffer.size() >= 8192 && b >= 0 && b < 0x80) {
				flush();
			}
		}

		public synchronized void flush() {
			if ( buffer.size() == 0) {
				return;
			}

			try {
				final String text = buffer.toString( "UTF-8");
				buffer.reset();

				SwingUtilities.invokeLater( new Runnable() {
					public void run() {
						Document document = textArea.getDocument();

						try {
							document.insertString( document.getLength(), text, null);
						} catch ( BadLocationException e) {
						}
					}
				});
			} catch ( UnsupportedEncodingException e) {
			}
		}
	}
}
