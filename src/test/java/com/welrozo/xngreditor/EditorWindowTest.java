package com.welrozo.xngreditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.welrozo.xml.XmlDocument;
import com.welrozo.xml.grid.GridPanel;
import com.welrozo.xml.grid.editor.GridTable;
import com.welrozo.xngreditor.config.EditorConfig;
import com.welrozo.xngreditor.namespace.TypeManagerDialog;

/**
 * The file jobs of the main window, behind the licence check: the tests build the window directly.
 */
class EditorWindowTest {
	@TempDir
	File dir;

	private EditorWindow window;
	private File file;

	@BeforeEach
	void setUp() throws Exception {
		System.setProperty( "user.home", dir.getPath());
		file = new File( dir, "books.xml");
		Files.writeString( file.toPath(), "<books>\n  <book id=\"1\">XML</book>\n</books>\n");
		SwingUtilities.invokeAndWait( () -> window = new EditorWindow());
	}

	@AfterEach
	void tearDown() throws Exception {
		SwingUtilities.invokeAndWait( () -> window.dispose());
	}

	static JMenuItem item( EditorWindow window, String menu, String text) {
		for ( int i = 0; i < window.getJMenuBar().getMenuCount(); i++) {
			JMenu m = window.getJMenuBar().getMenu( i);
			for ( int j = 0; m.getText().equals( menu) && j < m.getItemCount(); j++) {
				if ( m.getItem( j) != null && m.getItem( j).getText().startsWith( text)) {
					return m.getItem( j);
				}
			}
		}
		return null;
	}

	private JList errors() {
		return FindDialogTest.find( window.getResultsPanel().getErrorPanel(), JList.class, null);
	}

	private static boolean shows( java.awt.Container c, String text) {
		for ( java.awt.Component child : c.getComponents()) {
			if ( child instanceof JLabel && text.equals( ((JLabel)child).getText()) || child instanceof java.awt.Container && shows( (java.awt.Container)child, text)) return true;
		}
		return false;
	}

	private int tabCount() {
		return ((JTabbedPane)window.currentView().getParent()).getTabCount();
	}

	@Test
	void openEditSaveAndClose() throws Exception {
		window.openUrl( file.toURI().toURL(), null, true);
		SwingUtilities.invokeAndWait( () -> {
			assertEquals( "books.xml", window.getDocument().getName());
			assertTrue( window.getCurrentEditor().getEditorComponent().getText().contains( "<book id=\"1\">"));

			window.getCurrentEditor().getEditorComponent().setCaretPosition( 0);
			window.getCurrentEditor().getEditorComponent().replaceSelection( "<!-- edited -->\n");
			item( window, "File", "Save").doClick();
		});
		assertTrue( Files.readString( file.toPath()).startsWith( "<!-- edited -->\n<books>"));

		// a second open of the same file selects its tab
		window.openUrl( file.toURI().toURL(), null, true);
		SwingUtilities.invokeAndWait( () -> {
			assertEquals( 1, tabCount());
			assertEquals( 1, ((JMenu)item( window, "File", "Recent")).getItemCount());
			item( window, "File", "Close").doClick();
			assertNull( window.getDocument());
		});
	}

	@Test
	void saveAsWritesTheChosenFileAndRetitlesTheTab() throws Exception {
		File other = new File( dir, "copy.xml");
		window.openUrl( file.toURI().toURL(), null, false);
		SwingUtilities.invokeAndWait( () -> {
			assertTrue( window.currentView().save( other));
			window.updateDocument();
			assertEquals( "copy.xml", window.getDocument().getName());
		});
		assertEquals( Files.readString( file.toPath()), Files.readString( other.toPath()));
	}

	@Test
	void newDocumentsAndAlt1SwitchesToThePreviousTab() throws Exception {
		SwingUtilities.invokeAndWait( () -> {
			item( window, "File", "New").doClick();
			item( window, "File", "New").doClick();
			assertEquals( 2, tabCount());
			assertFalse( window.getCurrentEditor().getEditorComponent().getText().isEmpty());
		});
		EditorView second = window.currentView();
		SwingUtilities.invokeLater( () -> window.getRootPane().getActionMap().get( "CHOOSE_DOCUMENT").actionPerformed( null));

		DocumentChooser chooser = null;
		for ( int i = 0; i < 50 && chooser == null; i++) {
			Thread.sleep( 100);
			for ( Window w : Window.getWindows()) {
				if ( w instanceof DocumentChooser && w.isVisible()) {
					chooser = (DocumentChooser)w;
				}
			}
		}
		final DocumentChooser shown = chooser;
		SwingUtilities.invokeAndWait( () -> shown.list.getActionMap().get( "SELECT").actionPerformed( null));
		SwingUtilities.invokeAndWait( () -> assertTrue( window.currentView() != second));
	}
	@Test
	void aGridEditShowsInTheTextViewAndUndoTakesItBack() throws Exception {
		window.openUrl( file.toURI().toURL(), null, false);
		SwingUtilities.invokeAndWait( () -> {
			item( window, "View", "Grid").doClick();
			GridPanel grid = (GridPanel)window.getCurrentView();
			grid.rootTable.setRowDetail( 0, true);
			GridTable books = grid.rootTable.getNodeModel().getCellTable( 0);
			for ( int c = 0; c < books.getColumnCount(); c++) {
				if ( "id".equals( books.getColumnName( c))) {
					books.setValueAt( "2", 0, c);
				}
			}
		});
		SwingUtilities.invokeAndWait( () -> {
			item( window, "View", "Editor").doClick();
			assertTrue( window.getCurrentEditor().getEditorComponent().getText().contains( "<book id=\"2\">"));

			item( window, "Edit", "Undo").doClick();
			item( window, "View", "Editor").doClick();
			assertTrue( window.getCurrentEditor().getEditorComponent().getText().contains( "<book id=\"1\">"));
		});
	}

	@Test
	void tabAndCtrlEOfTheKeyMapReachTheTextViewAndAnIndentUndoesAtOnce() throws Exception {
		String text = "<books>\n<book/>\n<book/>\n</books>\n";
		Files.writeString( file.toPath(), text);
		window.openUrl( file.toURI().toURL(), null, false);
		SwingUtilities.invokeAndWait( () -> window.setVisible( true));
		SwingUtilities.invokeAndWait( () -> {
			JTextComponent area = window.getCurrentEditor().getEditorComponent();
			String indent = EditorConfig.getIndentString();
			area.select( 8, 23);
			area.dispatchEvent( new KeyEvent( area, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_TAB, KeyEvent.CHAR_UNDEFINED));
			assertEquals( "<books>\n" + indent + "<book/>\n" + indent + "<book/>\n</books>\n", area.getText());

			item( window, "Edit", "Undo").doClick();
			assertEquals( text, area.getText());
			area.setCaretPosition( 12);
			area.dispatchEvent( new KeyEvent( area, KeyEvent.KEY_PRESSED, 0, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_E, KeyEvent.CHAR_UNDEFINED));
			assertEquals( 8, area.getCaretPosition());

			// with no selection, the indent is typed at the caret and typing goes on after it
			area.dispatchEvent( new KeyEvent( area, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_TAB, KeyEvent.CHAR_UNDEFINED));
			assertEquals( "<books>\n" + indent + "<book/>\n<book/>\n</books>\n", area.getText());
			assertEquals( 8 + indent.length(), area.getCaretPosition());
			assertNull( area.getSelectedText());
		});
	}

	@Test
	void aNavigatorClickMovesTheCaretOfTheShownTextView() throws Exception {
		window.openUrl( file.toURI().toURL(), null, false);
		SwingUtilities.invokeAndWait( () -> window.setVisible( true));
		SwingUtilities.invokeAndWait( () -> {
			JTextComponent area = window.getCurrentEditor().getEditorComponent();
			assertTrue( window.getCurrentView() == window.getCurrentEditor());
			FindDialogTest.find( window.getNavigationPanel(), JTree.class, null).setSelectionRow( 1);
			assertEquals( 8, area.getCaretPosition());
		});
		SwingUtilities.invokeAndWait( () -> assertTrue( shows( window.getHelperPanel(), "book")));
	}

	@Test
	void validateTakesTheRelaxNgGrammarTheDocumentNamesAndTheDtdOfItsType() throws Exception {
		Files.writeString( new File( dir, "books.rng").toPath(), "<element name=\"books\" xmlns=\"http://relaxng.org/ns/structure/1.0\">"
			+ "<zeroOrMore><element name=\"book\"><text/></element></zeroOrMore></element>");
		Files.writeString( new File( dir, "books.dtd").toPath(), "<!ELEMENT books (book*)><!ELEMENT book (#PCDATA)>");
		Files.writeString( file.toPath(), "<?xml-model href=\"books.rng\"?>\n<books>\n  <book id=\"1\">XML</book>\n</books>\n");
		window.openUrl( file.toURI().toURL(), null, false);
		SwingUtilities.invokeAndWait( () -> {
			item( window, "Schema", "Validate").doClick();
			assertEquals( 1, errors().getModel().getSize());
			assertTrue( errors().getModel().getElementAt( 0).toString().contains( "found attribute \"id\""));
		});

		// a malformed document naming the grammar has its well-formedness error alone
		File bad = new File( dir, "bad.xml");
		Files.writeString( bad.toPath(), "<?xml-model href=\"books.rng\"?>\n<books>\n  <book>\n</books>\n");
		window.openUrl( bad.toURI().toURL(), null, false);
		SwingUtilities.invokeAndWait( () -> {
			item( window, "Schema", "Validate").doClick();
			assertEquals( 1, errors().getModel().getSize());
			assertFalse( errors().getModel().getElementAt( 0).toString().contains( "cvc-elt"));
			item( window, "File", "Close").doClick();
		});

		// Schema > Manage Types: a type of .xml documents with the DTD
		SwingUtilities.invokeLater( () -> item( window, "Schema", "Manage Types").doClick());
		Window types = null;
		for ( int i = 0; i < 50 && types == null; i++) {
			Thread.sleep( 100);
			for ( Window w : Window.getWindows()) {
				types = ( w instanceof TypeManagerDialog && w.isShowing()) ? w : types;
			}
		}
		final Window dialog = types;
		SwingUtilities.invokeAndWait( () -> {
			FindDialogTest.find( dialog, JButton.class, "Add").doClick();
			JTextField name = FindDialogTest.find( dialog, JTextField.class, null);
			((JTextField)name.getParent().getComponent( 3)).setText( "xml");
			((JTextField)name.getParent().getComponent( 5)).setText( new File( dir, "books.dtd").toURI().toString());
			FindDialogTest.find( dialog, JButton.class, "Close").doClick();
		});
		SwingUtilities.invokeAndWait( () -> {}); // the window takes the types once the dialog is closed
		SwingUtilities.invokeAndWait( () -> {
			item( window, "Schema", "Validate").doClick();
			assertEquals( 1, errors().getModel().getSize());
			assertTrue( errors().getModel().getElementAt( 0).toString().contains( "Attribute \"id\" must be declared"));
		});
	}

	@Test
	void theErrorsTabDropsTheMessagesOfTheDocumentBefore() throws Exception {
		Files.writeString( file.toPath(), "<?xml-model href=\"none.rng\"?>\n<books/>\n");
		window.openUrl( file.toURI().toURL(), null, false);
		SwingUtilities.invokeAndWait( () -> {
			item( window, "Schema", "Validate").doClick();
			assertTrue( errors().getModel().getElementAt( 0) instanceof String);
			assertFalse( shows( window, "Document is valid"));

			item( window, "File", "New").doClick();
			item( window, "Schema", "Validate").doClick();
			for ( int i = 0; i < errors().getModel().getSize(); i++) {
				assertFalse( errors().getModel().getElementAt( i) instanceof String);
			}
		});
	}

	@Test
	void convertSchemaOpensOneSchemaInANewTab() throws Exception {
		Files.writeString( file.toPath(), "<books xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"books.xsd\">\n  <book id=\"1\">XML</book>\n</books>\n");
		window.openUrl( file.toURI().toURL(), null, false);
		SwingUtilities.invokeLater( () -> item( window, "Schema", "Convert Schema").doClick());

		// "Convert to:" XML Schema, or the error dialog
		Window dialog = null;
		while ( dialog == null) {
			Thread.sleep( 50);
			for ( Window w : Window.getWindows()) {
				if ( w instanceof javax.swing.JDialog && w.isShowing() && ((javax.swing.JDialog)w).getTitle().startsWith( "Convert Schema")) {
					dialog = w;
				}
			}
		}
		final Window shown = dialog;
		SwingUtilities.invokeAndWait( () -> FindDialogTest.find( shown, AbstractButton.class, "OK").doClick());
		SwingUtilities.invokeAndWait( () -> {
			assertEquals( 2, tabCount());
			assertEquals( "Untitled", window.getDocument().getName());
			String text = window.getCurrentEditor().getEditorComponent().getText();
			assertEquals( 2, text.split( "<xs:schema").length, text);
			assertFalse( new XmlDocument( text).hasErrors(), text);
		});
	}

	@Test
	void convertEntitiesLeavesAReferenceBeyondTheLastCharacterAndTakesAnEmptyText() throws Exception {
		window.openUrl( file.toURI().toURL(), null, false);
		JTextComponent text = window.getCurrentEditor().getEditorComponent();
		for ( String before : new String[] { "<a>&#x110000;&amp;</a>", ""}) {
			SwingUtilities.invokeAndWait( () -> text.setText( before));
			SwingUtilities.invokeLater( () -> item( window, "Edit", "Convert Entities").doClick());
			Window dialog = null;
			for ( int i = 0; i < 50 && dialog == null; i++) {
				Thread.sleep( 100);
				for ( Window w : Window.getWindows()) {
					dialog = ( w instanceof ConvertEntitiesDialog && w.isShowing()) ? w : dialog;
				}
			}
			final Window shown = dialog;
			SwingUtilities.invokeAndWait( () -> FindDialogTest.find( shown, JButton.class, "Keep").doClick());
			SwingUtilities.invokeAndWait( () -> assertEquals( before.replace( "&amp;", "&"), text.getText()));
		}
	}
}
