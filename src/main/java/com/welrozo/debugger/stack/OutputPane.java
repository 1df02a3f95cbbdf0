package com.welrozo.debugger.stack;

import com.welrozo.xml.editor.XmlTextArea;
import com.welrozo.xngreditor.FileIcons;
import com.welrozo.xngreditor.FileNames;
import com.welrozo.xngreditor.config.ActionContext;
import com.welrozo.xngreditor.config.EditorConfig;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.OutputStream;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.JTextComponent;
import javax.swing.text.Element;

/**
 * One output tab: the text the transformation writes to one output file.
 */
public class OutputPane extends JPanel {
	private OutputTabsPanel parent = null;
	private String fileName = null;
	private XmlTextArea textArea = null;
	private OutputStream stream = null;

	public OutputPane( OutputTabsPanel parent, String fileName, ActionContext settings) {
		super( new BorderLayout());

		this.parent = parent;
		this.fileName = fileName;

		textArea = new XmlTextArea( false);
		textArea.setFont( EditorConfig.getEditorFont());
		textArea.setEditable( false);
		stream = new ContentView.TextOutputStream( textArea);

		add( new JScrollPane( textArea), BorderLayout.CENTER);
	}

	public XmlTextArea getTextArea() {
		return textArea;
	}

	public JTextComponent getActiveTextArea() {
		return textArea;
	}

	public Component getTextComponent() {
		return textArea;
	}

	public OutputStream getOutputStream() {
		return stream;
	}

	/**
	 * Lets the user edit the output text.
	 */
	public void setEnabledAll( boolean enabled) {
		textArea.setEditable( enabled);
	}

	public void setWrapLines( boolean wrap) {
		textArea.setWordWrap( wrap);
	}

	public void requestEditorFocus() {
		textArea.requestFocusInWindow();
	}

	public void reset() {
		textArea.setText( "");
	}

	public void clear() {
		reset();
	}

	public void dispose() {
		textArea.dispose();
	}

	public boolean hasFileName( String name) {
		return fileName.equals( name);
	}

	public Icon getIcon() {
		return FileIcons.getIconForExtension( FileNames.getIconKey( fileName));
	}

	public String getTitle() {
		return FileNames.getName( fileName);
	}

	/**
	 * Selects the given line (counted from 1); startTag selects from the column to the line end.
	 */
	public void selectLocation( int line, int column, boolean startTag) {
		Element root = textArea.getDocument().getDefaultRootElement();

		if ( line > 0 && line <= root.getElementCount()) {
			Element element = root.getElement( line - 1);
			int start = element.getStartOffset();

			if ( startTag && column > 0) {
				start = Math.min( start + column - 1, element.getEndOffset() - 1);
			}

			textArea.select( start, element.getEndOffset() - 1);
			parent.setSelectedPane( this);
		}
	}

	public void gotoLine( int line) {
		textArea.gotoLine( line);
	}

	public boolean search( String text, boolean backwards, boolean matchCase, boolean unixNewlines, boolean wholeWord, boolean useSelected) {
		return EditorPanel.find( textArea, text, backwards, matchCase, wholeWord, false, useSelected);
	}

	public boolean findText( String text, boolean wholeWords, boolean matchCase, boolean regex, boolean wrap, boolean backwards) {
		return EditorPanel.find( textArea, text, backwards, matchCase, wholeWords, regex, wrap);
	}
}
