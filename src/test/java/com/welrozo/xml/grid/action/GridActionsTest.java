package com.welrozo.xml.grid.action;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.undo.UndoManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.welrozo.xml.XmlDocument;
import com.welrozo.xml.XmlElement;
import com.welrozo.xml.grid.GridPanel;
import com.welrozo.xml.grid.GridPreferences;
import com.welrozo.xml.grid.dialog.AddNodeDialog;
import com.welrozo.xml.grid.editor.GridTable;
import com.welrozo.xml.grid.editor.NodeMatcher;
import com.welrozo.xngreditor.AppConfig;
import com.welrozo.xngreditor.EditorWindow;
import com.welrozo.xngreditor.actions.table.*;

/**
 * The grid's editing actions, reached as the Grid menu entries and the table's keys reach them,
 * on a document the test writes: each edit reaches the document and undo restores it.
 */
class GridActionsTest {
	private static final String XML = "<root a=\"1\"><item id=\"x\">one</item><item id=\"y\">two</item><item id=\"z\">three</item></root>";

	@TempDir
	File dir;

	private EditorWindow window;
	private GridPanel grid;
	private XmlDocument document;
	private UndoManager undo = new UndoManager();
	private GridTable items;

	@BeforeEach
	void setUp() throws Exception {
		System.setProperty( "user.home", dir.getPath());
		document = new XmlDocument( XML);
		SwingUtilities.invokeAndWait( () -> {
			window = new EditorWindow();
			grid = new GridPanel( window, new GridPreferences( new XmlElement( "settings")));
			grid.getUndoSupport().addUndoableEditListener( undo);
			grid.setDocument( document);
			grid.rootTable.setRowDetail( 0, true);
			items = grid.rootTable.getNodeModel().getCellTable( 0);
		});
	}

	@AfterEach
	void tearDown() throws Exception {
		AppConfig.getInstance().setEdition( "");
		SwingUtilities.invokeAndWait( () -> window.dispose());
	}

	private XmlElement item( int i) {
		return (XmlElement)document.getRootElement().elements().get( i);
	}

	private String ids() {
		StringBuilder ids = new StringBuilder();
		for ( Object e : document.getRootElement().elements()) {
			ids.append( ((XmlElement)e).attributeValue( "id"));
		}
		return ids.toString();
	}

	private int column( GridTable table, String name) {
		for ( int i = 0; i < table.getNodeModel().getColumnCount(); i++) {
			NodeMatcher info = table.getNodeModel().getColumnInfo( i);
			if ( info.isText() ? name.equals( "text()") : info.isNamed() && name.equals( info.getName().getQualifiedName())) {
				return table.convertColumnIndexToView( i);
			}
		}
		return -1;
	}

	/** Selects the cell of the (current) table with the path, as a click does. */
	private void select( String path, int row, String col) throws Exception {
		SwingUtilities.invokeAndWait( () -> {
			GridTable table = grid.findTableByPath( path);
			grid.selectCell( table, row, col == null ? 0 : column( table, col));
		});
		SwingUtilities.invokeAndWait( () -> {});
	}

	/** Runs the menu entry as a click does: later, on the event thread, once the grid is its target. */
	private void click( AbstractAction entry, boolean target) throws Exception {
		String hook = target ? "setTarget" : "setSelection";
		entry.getClass().getMethod( hook, Object.class).invoke( entry, (Object)null);
		assertFalse( entry.isEnabled());
		entry.getClass().getMethod( hook, Object.class).invoke( entry, grid);
		assertTrue( entry.isEnabled());
		SwingUtilities.invokeLater( () -> entry.actionPerformed( null));
	}

	private void waitFor( BooleanSupplier done) throws Exception {
		for ( int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep( 50);
			SwingUtilities.invokeAndWait( () -> {});
		}
		assertTrue( done.getAsBoolean());
		Thread.sleep( 200);
		SwingUtilities.invokeAndWait( () -> {});
	}

	/** Answers the grid's name/value prompt and presses OK. */
	private void answer( String name, String value) throws Exception {
		AddNodeDialog[] dialog = new AddNodeDialog[1];
		waitFor( () -> {
			for ( Window w : Window.getWindows()) {
				if ( w instanceof AddNodeDialog && w.isShowing()) {
					dialog[0] = (AddNodeDialog)w;
				}
			}
			return dialog[0] != null;
		});
		SwingUtilities.invokeAndWait( () -> {
			List<JTextField> fields = new java.util.ArrayList<>();
			find( dialog[0].getContentPane(), fields, null);
			fields.get( 0).setText( name);
			if ( value != null) {
				fields.get( 1).setText( value);
			}
			find( dialog[0].getContentPane(), null, "OK");
		});
	}

	private static void find( Container c, List<JTextField> fields, String button) {
		for ( Component child : c.getComponents()) {
			if ( fields != null && child instanceof JTextField) {
				fields.add( (JTextField)child);
			} else if ( button != null && child instanceof JButton && ((JButton)child).getText().equals( button)) {
				((JButton)child).doClick();
			} else if ( child instanceof Container) {
				find( (Container)child, fields, button);
			}
		}
	}

	private void undo() throws Exception {
		SwingUtilities.invokeAndWait( () -> undo.undo());
		SwingUtilities.invokeAndWait( () -> {});
	}

	@Test
	void addsAttributeChildAndSiblingsAndUndoes() throws Exception {
		select( "/root", 0, null);
		click( new com.welrozo.xngreditor.actions.table.AddAttributeAction(), true);
		answer( "lang", "en");
		waitFor( () -> "en".equals( item( 0).attributeValue( "lang")));

		select( "/root", 0, null);
		click( new AddChildElementAction(), true);
		answer( "note", "hi");
		waitFor( () -> item( 0).element( "note") != null);
		assertEquals( "hi", item( 0).element( "note").getText());

		select( "/root", 1, null);
		click( new com.welrozo.xngreditor.actions.table.AddElementAfterAction(), false);
		answer( "after", "");
		waitFor( () -> document.getRootElement().elements().size() == 4);
		assertEquals( "after", item( 2).getName());

		select( "/root", 2, null);
		click( new AddTextColumnAction(), false);
		answer( "after", "t");
		waitFor( () -> "t".equals( item( 2).getText()));
		assertEquals( "two", item( 1).getText());

		undo();
		undo();
		undo();
		undo();
		assertEquals( 3, document.getRootElement().elements().size());
		assertNull( item( 0).element( "note"));
		assertNull( item( 0).attribute( "lang"));
		assertEquals( "one", item( 0).getText());
	}

	@Test
	void deleteKeyRemovesAttributeOrElementAndUndoes() throws Exception {
		select( "/root", 1, "id");
		click( new com.welrozo.xngreditor.actions.table.DeleteAction(), true);
		waitFor( () -> item( 1).attribute( "id") == null);

		select( "/root", 2, null);
		SwingUtilities.invokeLater( () -> grid.findTableByPath( "/root").getActionMap().get( "Delete").actionPerformed( null));
		waitFor( () -> document.getRootElement().elements().size() == 2);
		assertEquals( "xnull", ids());

		select( "/root", 0, null);
		click( new DeleteAttributesAndTextAction(), false);
		waitFor( () -> item( 0).attributeCount() == 0 && item( 0).getText().isEmpty());

		undo();
		undo();
		undo();
		assertEquals( "xyz", ids());
		assertEquals( "one", item( 0).getText());
	}

	@Test
	void copiesAndPastesAfterAndUndoes() throws Exception {
		select( "/root", 0, null);
		SwingUtilities.invokeAndWait( () -> grid.getCopyAction().copy());
		select( "/root", 2, null);
		click( new PasteAfterAction(), true);
		waitFor( () -> document.getRootElement().elements().size() == 4);
		assertEquals( "xyzx", ids());
		assertEquals( "one", item( 3).getText());

		undo();
		assertEquals( "xyz", ids());
	}

	@Test
	void pastesACopiedAttributeAsChildOfTheRootRow() throws Exception {
		select( "/root", 1, "id");
		ctrl( KeyEvent.VK_C);
		SwingUtilities.invokeAndWait( () -> grid.selectCell( grid.rootTable, 0, 0));
		SwingUtilities.invokeAndWait( () -> new PasteAsChildWorker( grid.getPasteAsChildAction()).run());
		assertEquals( "y", document.getRootElement().attributeValue( "id"));
	}

	/** Presses Ctrl with the key on the focused table of the items. */
	private void ctrl( int key) throws Exception {
		SwingUtilities.invokeAndWait( () -> {
			GridTable table = grid.findTableByPath( "/root");
			SwingUtilities.processKeyBindings( new KeyEvent( table, KeyEvent.KEY_PRESSED, 0, KeyEvent.CTRL_DOWN_MASK, key, KeyEvent.CHAR_UNDEFINED));
		});
	}

	@Test
	void ctrlKeysCopyCutAndPaste() throws Exception {
		select( "/root", 1, "id");
		ctrl( KeyEvent.VK_C);
		assertEquals( "id=\"y\"", Toolkit.getDefaultToolkit().getSystemClipboard().getData( DataFlavor.stringFlavor));

		select( "/root", 0, "text()");
		ctrl( KeyEvent.VK_V);
		waitFor( () -> "y".equals( item( 0).getText()));

		select( "/root", 2, "id");
		ctrl( KeyEvent.VK_X);
		waitFor( () -> item( 2).attribute( "id") == null);
	}

	@Test
	void movesRowsDownAndUpAndUndoes() throws Exception {
		select( "/root", 0, null);
		click( new MoveElementDownAction(), true);
		waitFor( () -> ids().equals( "yxz"));

		select( "/root", 2, null);
		click( new com.welrozo.xngreditor.actions.table.MoveElementUpAction(), true);
		waitFor( () -> ids().equals( "yzx"));

		undo();
		undo();
		assertEquals( "xyz", ids());
	}

	@Test
	void renamesAttributeAndUndoes() throws Exception {
		select( "/root", 0, "id");
		click( new com.welrozo.xngreditor.actions.table.RenameAttributeAction(), false);
		answer( "key", null);
		waitFor( () -> "x".equals( item( 0).attributeValue( "key")));
		assertNull( item( 0).attribute( "id"));

		undo();
		assertEquals( "x", item( 0).attributeValue( "id"));
		assertNull( item( 0).attribute( "key"));
	}

	@Test
	void sortsTheTableWithoutChangingTheDocument() throws Exception {
		select( "/root", 0, "text()");
		click( new com.welrozo.xngreditor.actions.table.SortAscendingAction(), false);
		waitFor( () -> "one three two".equals( texts()));
		click( new com.welrozo.xngreditor.actions.table.SortDescendingAction(), false);
		waitFor( () -> "two three one".equals( texts()));
		click( new com.welrozo.xngreditor.actions.table.UnsortAction(), true);
		waitFor( () -> "one two three".equals( texts()));
		assertEquals( "xyz", ids());
	}

	private String texts() {
		GridTable table = grid.findTableByPath( "/root");
		int col = column( table, "text()");
		StringBuilder s = new StringBuilder();
		for ( int i = 0; i < table.getRowCount(); i++) {
			s.append( i > 0 ? " " : "").append( table.getValueAt( i, col));
		}
		return s.toString();
	}

	@Test
	void hidesAndUnhidesColumns() throws Exception {
		select( "/root", 0, "id");
		int columns = items.getColumnCount();
		SwingUtilities.invokeAndWait( () -> grid.getHideSelectedColumnAction().hideSelectedColumn());
		waitFor( () -> items.getColumnCount() == columns - 1);
		assertEquals( -1, column( items, "id"));

		SwingUtilities.invokeAndWait( () -> grid.getUnhideAllColumnsAction().unhideAll());
		waitFor( () -> items.getColumnCount() == columns);
		assertTrue( column( items, "id") > -1);
	}

	@Test
	void deletesTheClickedColumnRightOfAHiddenOne() throws Exception {
		select( "/root", 0, "id");
		SwingUtilities.invokeAndWait( () -> grid.getHideSelectedColumnAction().hideSelectedColumn());
		waitFor( () -> column( items, "id") == -1);

		select( "/root", 1, "text()");
		click( new com.welrozo.xngreditor.actions.table.DeleteColumnAction(), false);
		waitFor( () -> item( 0).getText().isEmpty() && item( 2).getText().isEmpty());
		assertEquals( "xyz", ids());
	}

	@Test
	void liteEditionDisablesEveryEntryButDelete() {
		AppConfig.getInstance().setEdition( "Lite");
		com.welrozo.xngreditor.actions.table.DeleteAction delete = new com.welrozo.xngreditor.actions.table.DeleteAction();
		delete.setTarget( grid);
		assertTrue( delete.isEnabled());

		com.welrozo.xngreditor.actions.table.UnsortAction unsort = new com.welrozo.xngreditor.actions.table.UnsortAction();
		unsort.setTarget( grid);
		assertFalse( unsort.isEnabled());
		com.welrozo.xngreditor.actions.table.DeleteColumnAction column = new com.welrozo.xngreditor.actions.table.DeleteColumnAction();
		column.setSelection( grid);
		assertFalse( column.isEnabled());
	}
}
