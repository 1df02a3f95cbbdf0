package com.welrozo.xngreditor;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.welrozo.xml.XmlDocument;
import com.welrozo.xngreditor.config.ActionContext;

/** The search dialogs, their options through the ActionContext, the progress bar, lowercasing. */
public class FindDialogTest {
	@TempDir File dir;

	/** Runs the job on the event thread once the window shows. */
	static void onShow( final Window window, final Runnable job) {
		new Thread() {
			public void run() {
				try {
					while ( !window.isShowing()) Thread.sleep( 20);
					SwingUtilities.invokeAndWait( job);
				} catch ( Exception e) { e.printStackTrace(); }
			}
		}.start();
	}

	static <T extends Component> T find( Container c, Class<T> type, String text) {
		for ( Component child : c.getComponents()) {
			if ( type.isInstance( child) && ( text == null || text.equals( ((AbstractButton)child).getText()))) return type.cast( child);
			if ( child instanceof Container) {
				T found = find( (Container)child, type, text);
				if ( found != null) return found;
			}
		}
		return null;
	}

	static void press( Window window, String button) {
		onShow( window, () -> find( window, AbstractButton.class, button).doClick());
	}

	/** The main window, behind the licence check, with the books the test writes open. */
	EditorWindow open() throws Exception {
		System.setProperty( "user.home", dir.getPath());
		File file = new File( dir, "books.xml");
		Files.writeString( file.toPath(), "<books>\n  <book>A1</book>\n  <book>B2</book>\n  <book>A1</book>\n</books>\n");
		EditorWindow[] window = { null };
		SwingUtilities.invokeAndWait( () -> window[ 0] = new EditorWindow());
		window[ 0].openUrl( file.toURI().toURL(), null, false);
		return window[ 0];
	}

	@Test
	void findDialogShowsItselfAndKeepsItsOptionsInTheContext() {
		ActionContext context = new ActionContext( new File( dir, "settings.xml"));
		context.setMatchCase( true);
		context.setBackwards( true);
		context.addToHistory( "old");

		FindDialog2 dialog = new FindDialog2( null, context, null);
		assertTrue( dialog.isMatchCase());
		assertTrue( dialog.isBackwards());
		assertFalse( dialog.isWholeWord());

		press( dialog, "Find");
		dialog.setSearchText( "abc"); // returns once Find is pressed
		assertFalse( dialog.isCancelled());
		assertEquals( "abc", dialog.getSearchText());
		assertTrue( context.isPlainSearch());

		// FindAction reads the dialog right after setStartNode: the dialog must have been shown
		XmlDocument doc = new XmlDocument( "<a><b name='x'/><c id='y'/></a>");
		press( dialog, "Cancel");
		dialog.setDocumentRoot( doc.getRootElement());
		dialog.setStartNode( doc.getRootElement().element( "c"));
		assertTrue( dialog.isCancelled());
		assertEquals( "id", dialog.getAttributeName());
	}

	@Test
	void replaceDialogStoresTextAndOptions() {
		ActionContext context = new ActionContext( new File( dir, "settings.xml"));
		ResultsSearchTest.Window window = new ResultsSearchTest.Window();
		ResultsSearchTest.View view = new ResultsSearchTest.View( window);
		window.view = view;
		ReplaceDialog dialog = new ReplaceDialog( window, context);
		dialog.init( "foo");
		((javax.swing.JComboBox)find( dialog, javax.swing.JComboBox.class, null).getParent().getComponent( 3)).setSelectedItem( "bar");
		find( dialog, JCheckBox.class, "Whole Word").setSelected( true);
		find( dialog, AbstractButton.class, "Replace").doClick();

		assertEquals( "foo -> bar words", view.searched);
		assertEquals( "bar", context.getReplaceStrings().elementAt( 0));
		assertEquals( "foo", context.getSearchStrings().elementAt( 0));
		assertTrue( context.isReplace());
		assertTrue( context.isWholeWords());
		assertFalse( context.isPlainSearch());
		assertTrue( find( new ReplaceDialog( window, context), JCheckBox.class, "Whole Word").isSelected());
		window.dispose();
	}

	@Test
	void gotoDialogReturnsTheLine() {
		GotoDialog dialog = new GotoDialog( null);
		onShow( dialog, () -> {
			find( dialog, JTextField.class, null).setText( "12");
			find( dialog, AbstractButton.class, "OK").doClick();
		});
		dialog.show();
		assertFalse( dialog.isCancelled());
		assertEquals( 12, dialog.getLineNumber());
	}

	@Test
	void searchProgressShowsOnTheVisibleBar() {
		SearchDialog dialog = new SearchDialog( null, false);
		dialog.setProgressRange( 0, 10);
		dialog.progressBar.setValue( 4);
		assertTrue( SwingUtilities.isDescendingFrom( dialog.progressBar, dialog));
		assertEquals( 0.4, dialog.progressBar.getPercentComplete(), 0.001);

		dialog.setVisible( true);
		find( dialog, AbstractButton.class, "Cancel").doClick();
		assertTrue( dialog.isCancelled());
		assertFalse( dialog.isVisible());
	}

	@Test
	void lowercaseAppliesTheChoicesThroughTheXPathFilter() {
		ActionContext context = new ActionContext( new File( dir, "settings.xml"));
		XmlDocument doc = new XmlDocument( "<Root Id=\"1\"><Child Name=\"a\"><Sub/></Child></Root>");
		LowercaseOptionsDialog dialog = new LowercaseOptionsDialog( null, context);
		onShow( dialog, () -> {
			dialog.lowercaseElementsButton.setSelected( true);
			dialog.xpathInputPanel.useXPathFilter.setSelected( true);
			dialog.xpathInputPanel.xpathCombo.setSelectedItem( "//Child");
			find( dialog, AbstractButton.class, "OK").doClick();
		});
		dialog.showWithText( "");
		assertFalse( dialog.isCancelled());
		assertEquals( "//Child", context.getXPaths().elementAt( 0));

		dialog.lowercase( doc);
		assertTrue( doc.getText().contains( "<Root Id=\"1\"><child Name=\"a\"><Sub/></child></Root>"), doc.getText());

		dialog.xpathInputPanel.useXPathFilter.setSelected( false);
		dialog.lowercaseBothButton.setSelected( true);
		dialog.lowercase( doc);
		assertTrue( doc.getText().contains( "<root id=\"1\"><child name=\"a\"><sub/></child></root>"), doc.getText());
	}

	@Test
	void replaceReplacesTheSelectedMatchThenSelectsTheNext() throws Exception {
		EditorWindow window = open();
		SwingUtilities.invokeAndWait( () -> {
			JTextComponent text = window.getCurrentEditor().getEditorComponent();
			text.select( text.getText().indexOf( "A1"), text.getText().indexOf( "A1") + 2);
			EditorWindowTest.item( window, "Search", "Replace").doClick();
			ReplaceDialog dialog = null;
			for ( Window w : window.getOwnedWindows()) {
				if ( w instanceof ReplaceDialog) dialog = (ReplaceDialog)w;
			}
			((JComboBox)find( dialog, JComboBox.class, null).getParent().getComponent( 3)).setSelectedItem( "C3");
			find( dialog, AbstractButton.class, "Replace").doClick();

			assertTrue( text.getText().contains( "<book>C3</book>\n  <book>B2</book>\n  <book>A1</book>"), text.getText());
			assertEquals( text.getText().lastIndexOf( "A1"), text.getSelectionStart());
			window.dispose();
		});
	}

	@Test
	void findNextGoesOnWithTheRegularExpression() throws Exception {
		EditorWindow window = open();
		SwingUtilities.invokeLater( () -> EditorWindowTest.item( window, "Search", "Find").doClick());
		FindDialog2 dialog = null;
		while ( dialog == null) {
			Thread.sleep( 50);
			for ( Window w : window.getOwnedWindows()) {
				if ( w instanceof FindDialog2 && w.isShowing()) dialog = (FindDialog2)w;
			}
		}
		final FindDialog2 shown = dialog;
		SwingUtilities.invokeAndWait( () -> {
			find( shown, JComboBox.class, null).setSelectedItem( "[A-Z]2");
			find( shown, JCheckBox.class, "Regular Expression").setSelected( true);
			find( shown, AbstractButton.class, "Find").doClick();
		});
		SwingUtilities.invokeAndWait( () -> {
			JTextComponent text = window.getCurrentEditor().getEditorComponent();
			assertEquals( "B2", text.getSelectedText());
			text.setCaretPosition( 0);
			EditorWindowTest.item( window, "Search", "Find Next").doClick();
			assertEquals( "B2", text.getSelectedText());
			window.dispose();
		});
	}
}
