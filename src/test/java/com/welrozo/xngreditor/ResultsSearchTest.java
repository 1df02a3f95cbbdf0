package com.welrozo.xngreditor;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.SAXParseException;

import com.welrozo.xml.ParseError;
import com.welrozo.xml.XmlDocument;
import com.welrozo.xml.XmlElement;
import com.welrozo.xml.editor.Bookmark;
import com.welrozo.xml.editor.EditableNode;
import com.welrozo.xml.settings.SettingsStore;
import com.welrozo.xngreditor.config.ActionContext;

/** The results panel's tabs: errors, XPath results, bookmarks; and the last tab. */
public class ResultsSearchTest {
	@TempDir File dir;

	static class Window extends EditorWindow {
		XmlDocument document = null;
		Document2 view = null;
		public XmlDocument getDocument() { return document; }
		public Document2 getCurrentView() { return view; }
	}

	/** A text view that records the line it is sent to and the search it runs. */
	static class View extends EditableNode {
		int line = -1;
		View( EditorWindow window) { super( window, null); }
		public void gotoLine( int line) { this.line = line; }
		String searched = null;
		public void search( String replace, String pattern, boolean regex, boolean words, boolean forward, boolean matchCase, boolean wrap) {
			searched = pattern + " -> " + replace + ( words ? " words" : "");
		}
	}

	static void doubleClick( JList list, int index) {
		list.setSelectedIndex( index);
		list.dispatchEvent( new MouseEvent( list, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false, MouseEvent.BUTTON1));
	}

	static JList list( java.awt.Container panel) {
		return FindDialogTest.find( panel, JList.class, null);
	}

	@Test
	void errorsAreListedAndADoubleClickGoesToTheirLine() throws Exception {
		Window window = new Window();
		ResultsPanel results = new ResultsPanel( window, new ActionContext( new File( dir, "s.xml")));
		JTabbedPane tabs = FindDialogTest.find( results, JTabbedPane.class, null);
		View view = new View( window);

		tabs.setSelectedIndex( 2);
		results.addResult( view);
		results.showMessage( "Check", "checked");
		SwingUtilities.invokeAndWait( () -> {}); // off the event thread the message is queued
		results.addXmlError( new ParseError( new SAXParseException( "bad", null, null, 3, 4), 1));
		assertEquals( 0, tabs.getSelectedIndex());

		JList errors = list( results.getErrorPanel());
		assertEquals( 2, errors.getModel().getSize());
		doubleClick( errors, 1);
		assertEquals( 3, view.line);

		// a new check lists the settings' errors in place of the old rows
		EditorSettings settings = new EditorSettings( new XmlElement( EditorSettings.ELEMENT_NAME));
		Vector found = new Vector();
		found.addElement( new ParseError( new SAXParseException( "worse", null, null, 7, 1), 1));
		settings.setErrors( found);
		results.addItem( settings);
		assertSame( found.elementAt( 0), errors.getModel().getElementAt( 0));
		assertEquals( 1, errors.getModel().getSize());

		results.showLastTab();
		assertEquals( 3, tabs.getSelectedIndex());
		window.dispose();
	}

	@Test
	void xpathSearchListsTheNodesAndADoubleClickGoesToOne() throws Exception {
		Window window = new Window();
		ResultsPanel results = new ResultsPanel( window, new ActionContext( new File( dir, "s.xml")));
		JTabbedPane tabs = FindDialogTest.find( results, JTabbedPane.class, null);
		window.document = new XmlDocument( "<a>\n<b/>\n<c>\n<b/>\n</c>\n</a>");
		View view = new View( window);
		window.view = view;

		JTextField field = FindDialogTest.find( results, JTextField.class, null);
		field.setText( "//b");
		field.postActionEvent();

		assertEquals( 1, tabs.getSelectedIndex());
		JList found = list( (java.awt.Container)tabs.getComponentAt( 1));
		assertEquals( 2, found.getModel().getSize());
		doubleClick( found, 1);
		assertEquals( 4, view.line);
		window.dispose();
	}

	@Test
	void bookmarksAreKeptInTheSettingsAndADoubleClickGoesToTheLine() {
		Window window = new Window();
		ActionContext context = new ActionContext( new File( dir, "s.xml"));
		ResultsPanel results = new ResultsPanel( window, context);
		SettingsStore store = new SettingsStore( new XmlElement( Bookmark.BOOKMARK_TYPE));
		store.setString( "url", "file:/tmp/a.xml");
		store.setInt( "line-number", 4);
		store.setString( "content", "<b/>");
		Bookmark bookmark = new Bookmark( store);

		results.addNode( bookmark);
		assertTrue( context.getBookmarks().contains( bookmark));
		JTabbedPane tabs = FindDialogTest.find( new ResultsPanel( window, context), JTabbedPane.class, null);
		JList bookmarks = list( (java.awt.Container)tabs.getComponentAt( 2));
		assertEquals( 1, bookmarks.getModel().getSize());

		// a bookmark of the current document takes its view to the line
		window.document = new XmlDocument( "<a/>");
		window.view = new View( window);
		bookmark.setLocation( window.document);
		doubleClick( bookmarks, 0);
		assertEquals( 5, ((View)window.view).line);
		results.removeNode( bookmark);
		assertFalse( context.getBookmarks().contains( bookmark));
		window.dispose();
	}

	@Test
	void xpathSearchListsAValueThatIsNotANodeSet() throws Exception {
		Window window = new Window();
		ResultsPanel results = new ResultsPanel( window, new ActionContext( new File( dir, "s.xml")));
		window.document = new XmlDocument( "<a>\n<b/>\n<c>\n<b/>\n</c>\n</a>");
		window.view = new View( window);

		JTextField field = FindDialogTest.find( results, JTextField.class, null);
		field.setText( "count(//b)");
		field.postActionEvent();

		JList found = list( (java.awt.Container)FindDialogTest.find( results, JTabbedPane.class, null).getComponentAt( 1));
		assertEquals( 1, found.getModel().getSize());
		assertEquals( "2", found.getModel().getElementAt( 0).toString());
		window.dispose();
	}
}
