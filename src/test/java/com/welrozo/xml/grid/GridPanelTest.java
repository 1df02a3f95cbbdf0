package com.welrozo.xml.grid;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.undo.UndoManager;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.welrozo.xml.XmlDocument;
import com.welrozo.xml.XmlElement;
import com.welrozo.xml.grid.editor.GridTable;
import com.welrozo.xml.grid.editor.HelpPanel;
import com.welrozo.xml.grid.editor.NodeMatcher;
import com.welrozo.xml.settings.SettingsStore;
import com.welrozo.xngreditor.config.EditorConfig;

public class GridPanelTest {
	private static final String XML = "<root a=\"1\"><item id=\"x\">one</item><item id=\"y\">two</item><item id=\"z\">three</item><item/></root>";

	private GridPanel grid;
	private XmlDocument document;
	private UndoManager undo;

	@BeforeEach
	void setUp() throws Exception {
		EditorConfig.setSettings( new SettingsStore( new XmlElement( "settings")));
		document = new XmlDocument( XML);
		undo = new UndoManager();

		SwingUtilities.invokeAndWait( () -> {
			grid = new GridPanel( null, new GridPreferences( new XmlElement( "settings")));
			grid.getUndoSupport().addUndoableEditListener( undo);
			grid.setDocument( document);
		});
	}

	private XmlElement item( int i) {
		return (XmlElement)document.getRootElement().elements().get( i);
	}

	private javax.swing.JTextField field( GridTable table) {
		return (javax.swing.JTextField)((HelpPanel)table.getEditorComponent()).getEditorComponent();
	}

	private GridTable expandRoot() {
		grid.rootTable.setRowDetail( 0, true);
		return grid.rootTable.getNodeModel().getCellTable( 0);
	}

	private int column( GridTable table, String name) {
		for ( int i = 0; i < table.getNodeModel().getColumnCount(); i++) {
			NodeMatcher info = table.getNodeModel().getColumnInfo( i);

			if ( info.isText() ? name.equals( "text()") : info.isNamed() && name.equals( "@" + info.getName().getQualifiedName())) {
				return i;
			}
		}
		return -1;
	}

	private void flush() throws Exception {
		for ( int i = 0; i < 2; i++) SwingUtilities.invokeAndWait( () -> {});
	}

	@Test
	void showsTheRootAsARowAndExpandsItsChildren() throws Exception {
		SwingUtilities.invokeAndWait( () -> {
			GridTable root = grid.rootTable;
			assertEquals( 1, root.getNodeModel().getRowCount());
			assertEquals( "root", root.getNodeModel().getValueAt( 0, 0).toString());
			assertEquals( "1", root.getNodeModel().getValueAt( 0, column( root, "@a")).toString());

			GridTable items = expandRoot();
			assertTrue( root.isDetailShown( 0));
			assertEquals( 4, items.getNodeModel().getRowCount());
			assertEquals( "y", items.getNodeModel().getValueAt( 1, column( items, "@id")).toString());
			assertEquals( "two", items.getNodeModel().getValueAt( 1, column( items, "text()")).toString());
			assertSame( items, grid.findTableByPath( "/root"));

			root.setRowDetail( 0, false);
			assertFalse( root.isDetailShown( 0));
		});
	}

	@Test
	void editsReachTheDocumentAndUndo() throws Exception {
		SwingUtilities.invokeAndWait( () -> {
			assertTrue( grid.rootTable.editCellAt( 0, column( grid.rootTable, "@a")));
			field( grid.rootTable).setText( "2");
			grid.rootTable.getCellEditor().stopCellEditing();
			GridTable items = expandRoot();
			items.setValueAt( "uno", 0, column( items, "text()"));
			assertTrue( items.editCellAt( 1, 0));
			field( items).setText( "entry");
			items.getCellEditor().stopCellEditing();
			items.setValueAt( "new", 2, column( items, "@id"));
			items.setValueAt( "w", 3, column( items, "@id"));
			assertTrue( items.editCellAt( 3, column( items, "@id")));
			assertEquals( "w", field( items).getText());
			items.getCellEditor().cancelCellEditing();
		});
		flush();
		
		assertEquals( "w", item( 3).attributeValue( "id"));
		assertEquals( "2", document.getRootElement().attributeValue( "a"));
		assertEquals( "uno", item( 0).getText());
		assertEquals( "entry", item( 1).getName());
		assertEquals( "new", item( 2).attributeValue( "id"));
		
		SwingUtilities.invokeAndWait( () -> {
			undo.undo();
			undo.undo();
			undo.undo();
			undo.undo();
			undo.undo();
		});
		assertNull( item( 3).attribute( "id"));
		assertEquals( "one", item( 0).getText());
		assertEquals( "item", item( 1).getName());
		assertEquals( "z", item( 2).attributeValue( "id"));

		assertEquals( "1", document.getRootElement().attributeValue( "a"));

		SwingUtilities.invokeAndWait( () -> undo.redo());
		assertEquals( "2", document.getRootElement().attributeValue( "a"));
	}

	@Test
	void sortsCycleAndAreRememberedPerTable() throws Exception {
		SwingUtilities.invokeAndWait( () -> {
			GridTable items = expandRoot();
			int text = column( items, "text()");

			items.getNodeModel().sortByColumn( text, 10);
			assertEquals( 1, items.getNodeModel().getColumnInfo( text).getIndex());
			assertEquals( "one", items.getNodeModel().getValueAt( 1, text).toString());
			assertEquals( "two", items.getNodeModel().getValueAt( 3, text).toString());

			items.getNodeModel().sortByColumn( text, 10);
			assertEquals( 2, items.getNodeModel().getColumnInfo( text).getIndex());
			assertEquals( "two", items.getNodeModel().getValueAt( 0, text).toString());

			grid.rebuildTable( true);
			GridTable again = grid.rootTable.getNodeModel().getCellTable( 0);
			assertEquals( 2, again.getNodeModel().getColumnInfo( column( again, "text()")).getIndex());

			again.getNodeModel().sortByColumn( text, 10);
			assertEquals( 0, again.getNodeModel().getColumnInfo( text).getIndex());
		});
	}

	/** The Show/Hide columns entry of the column, as the table's popup builds it. */
	private JCheckBoxMenuItem columnItem( GridTable table, String text) {
		for ( java.awt.Component c : table.buildColumnsMenu().getMenuComponents()) {
			if ( ((JCheckBoxMenuItem)c).getText().equals( text)) {
				return (JCheckBoxMenuItem)c;
			}
		}
		return null;
	}

	@Test
	void hidesAColumnAndUnhidesAll() throws Exception {
		SwingUtilities.invokeAndWait( () -> {
			GridTable items = expandRoot();
			grid.selectCell( items, 0, 0);
			assertTrue( columnItem( items, "@id").isSelected());

			columnItem( items, "@id").doClick();
			assertEquals( -1, items.convertColumnIndexToView( column( items, "@id")));
			assertFalse( columnItem( items, "@id").isSelected());

			columnItem( items, "@id").doClick();
		});
		flush();
		SwingUtilities.invokeAndWait( () -> {
			GridTable items = grid.rootTable.getNodeModel().getCellTable( 0);
			assertTrue( items.convertColumnIndexToView( column( items, "@id")) > -1);
		});
	}

	@Test
	void showHideColumnsWorksFromAnEmptyCell() throws Exception {
		JFrame frame = new JFrame();
		SwingUtilities.invokeAndWait( () -> {
			frame.add( grid);
			frame.setSize( 600, 400);
			frame.setVisible( true);
			GridTable items = expandRoot();
			frame.validate();
			// the last item has no id
			Rectangle r = items.getCellRect( 3, items.convertColumnIndexToView( column( items, "@id")), false);
			items.dispatchEvent( new MouseEvent( items, MouseEvent.MOUSE_PRESSED, 0, 0, r.x + 2, r.y + 2, 1, true, MouseEvent.BUTTON3));
			assertNull( grid.getSelectedCell());
			columnItem( items, "@id").doClick();
			assertEquals( -1, items.convertColumnIndexToView( column( items, "@id")));
			columnItem( items, "@id").doClick();
		});
		flush();
		SwingUtilities.invokeAndWait( () -> {
			GridTable items = grid.rootTable.getNodeModel().getCellTable( 0);
			assertTrue( items.convertColumnIndexToView( column( items, "@id")) > -1);
			items.popupMenu.setVisible( false);
			frame.dispose();
		});
	}

	/** Right-clicks the header of the items' column and runs the header popup's Sort Descending. */
	private void sortDescendingFromHeader( String name) throws Exception {
		SwingUtilities.invokeAndWait( () -> {
			GridTable items = grid.rootTable.getNodeModel().getCellTable( 0);
			JTableHeader header = items.getTableHeader();
			Rectangle r = header.getHeaderRect( items.convertColumnIndexToView( column( items, name)));
			header.dispatchEvent( new MouseEvent( header, MouseEvent.MOUSE_PRESSED, 0, 0, r.x + 2, r.y + 2, 1, true, MouseEvent.BUTTON3));
		});
		flush();
		SwingUtilities.invokeAndWait( () -> {
			for ( java.awt.Component c : grid.rootTable.getNodeModel().getCellTable( 0).popupMenu.getComponents()) {
				if ( c instanceof JMenuItem && ((JMenuItem)c).getText().equals( "Sort Descending")) {
					((JMenuItem)c).doClick();
				}
			}
		});
	}

	@Test
	void theHeaderPopupSortsItsColumn() throws Exception {
		JFrame frame = new JFrame();
		SwingUtilities.invokeAndWait( () -> {
			frame.add( grid);
			frame.setSize( 600, 400);
			frame.setVisible( true);
			expandRoot();
			frame.validate();
		});
		sortDescendingFromHeader( "@id");
		SwingUtilities.invokeAndWait( () -> {
			GridTable items = grid.rootTable.getNodeModel().getCellTable( 0);
			int id = column( items, "@id");
			assertEquals( "z", items.getNodeModel().getValueAt( 0, id).toString());
			assertEquals( "x", items.getNodeModel().getValueAt( 2, id).toString());
			items.popupMenu.setVisible( false);
			frame.dispose();
		});
	}

	@Test
	void copiesTheSelectedCellAsXml() throws Exception {
		SwingUtilities.invokeAndWait( () -> {
			GridTable items = expandRoot();
			grid.selectCell( items, 1, column( items, "@id"));
		});
		flush();
		assertSame( grid.getSelectedTable(), grid.findTableByPath( "/root"));

		SwingUtilities.invokeAndWait( () -> grid.copy());
		assertEquals( "id=\"y\"", Toolkit.getDefaultToolkit().getSystemClipboard().getData( DataFlavor.stringFlavor));
	}

	@Test
	void withAColumnHiddenTheCellClickedIsCopiedAndSorted() throws Exception {
		SwingUtilities.invokeAndWait( () -> {
			GridTable items = expandRoot();
			columnItem( items, "@id").doClick();
			grid.selectCell( items, 1, items.convertColumnIndexToView( column( items, "text()")));
		});
		flush();

		SwingUtilities.invokeAndWait( () -> grid.copy());
		assertEquals( "[Text: \"two\"]", Toolkit.getDefaultToolkit().getSystemClipboard().getData( DataFlavor.stringFlavor));
		SwingUtilities.invokeAndWait( () -> {
			grid.getSortDescendingAction().actionPerformed( null);
			GridTable items = grid.getSelectedTable();
			assertEquals( "two", items.getNodeModel().getValueAt( 0, column( items, "text()")).toString());
		});
	}

	@Test
	void hidingOrShowingAColumnLeftOfTheClickedCellKeepsThatCellSelected() throws Exception {
		SwingUtilities.invokeAndWait( () -> {
			GridTable items = expandRoot();
			grid.selectCell( items, 1, items.convertColumnIndexToView( column( items, "text()")));
		});
		flush();
		SwingUtilities.invokeAndWait( () -> columnItem( grid.getSelectedTable(), "@id").doClick());
		flush();
		SwingUtilities.invokeAndWait( () -> grid.copy());
		assertEquals( "[Text: \"two\"]", Toolkit.getDefaultToolkit().getSystemClipboard().getData( DataFlavor.stringFlavor));
		assertEquals( "two", grid.getSelectedCell().toString());

		SwingUtilities.invokeAndWait( () -> columnItem( grid.getSelectedTable(), "@id").doClick());
		flush();
		SwingUtilities.invokeAndWait( () -> grid.copy());
		assertEquals( "[Text: \"two\"]", Toolkit.getDefaultToolkit().getSystemClipboard().getData( DataFlavor.stringFlavor));
	}

	@Test
	void theHeaderPopupSortsAColumnRightOfAHiddenOneThatEndsEmpty() throws Exception {
		JFrame frame = new JFrame();
		document = new XmlDocument( "<root><item id=\"x\" lang=\"en\"/><item id=\"y\" lang=\"fr\"/><item id=\"z\"/></root>");
		SwingUtilities.invokeAndWait( () -> {
			grid.setDocument( document);
			frame.add( grid);
			frame.setSize( 600, 400);
			frame.setVisible( true);
			columnItem( expandRoot(), "@id").doClick();
			frame.validate();
		});
		sortDescendingFromHeader( "@lang");
		SwingUtilities.invokeAndWait( () -> {
			GridTable items = grid.rootTable.getNodeModel().getCellTable( 0);
			assertEquals( "fr", items.getNodeModel().getValueAt( 0, column( items, "@lang")).toString());
			items.popupMenu.setVisible( false);
			frame.dispose();
		});
	}

	@Test
	void movesARowAndCommitsTheOrder() throws Exception {
		SwingUtilities.invokeAndWait( () -> {
			GridTable items = expandRoot();
			assertTrue( items.moveRowDown( 0));
			assertFalse( items.moveRowDown( 3));
			items.commitChanges( 0);
		});
		assertEquals( "y", item( 0).attributeValue( "id"));
		assertEquals( "x", item( 1).attributeValue( "id"));

		SwingUtilities.invokeAndWait( () -> {
			GridTable items = grid.rootTable.getNodeModel().getCellTable( 0);
			assertTrue( items.moveRowUp( 2));
			items.commitChanges( 0);
		});
		assertEquals( "z", item( 1).attributeValue( "id"));
	}

	@Test
	void locatesANodeAndShowsTheRowTooltip() throws Exception {
		SwingUtilities.invokeAndWait( () -> {
			GridTable table = XmlGridBuilder.locateNode( item( 2), grid.rootTable);
			assertSame( grid.findTableByPath( "/root"), table);
			assertEquals( 2, table.getSelectedRow());

			grid.selectCell( table, 1, 0);
			grid.selectAttributeAction( "id");
			assertEquals( "y", grid.getSelectedCell().toString());

			java.awt.Component c = table.prepareRenderer( table.getCellRenderer( 1, 0), 1, 0);
			assertTrue( ((javax.swing.JComponent)c).getToolTipText().contains( "Preview Element: item"));
		});
	}

	@Test
	void editsMixedContent() throws Exception {
		XmlElement settings = new XmlElement( "settings");
		document = new XmlDocument( "<p>a <b>bold</b> c</p>");
		SwingUtilities.invokeAndWait( () -> {
			grid = new GridPanel( null, new GridPreferences( settings));
			new GridPreferences( settings).setSupportMixedContent( true);
			grid.setDocument( document);
			int text = column( grid.rootTable, "text()");
			assertEquals( "a <b>bold</b> c", grid.rootTable.getNodeModel().getValueAt( 0, text).toString());

			grid.rootTable.setValueAt( "x <i>y</i>", 0, text);
		});
		flush();
		assertEquals( "<p>x <i>y</i></p>", document.getRootElement().asXML());
	}

	@Test
	void mixedContentWithAnAmpersandKeepsItsElementsWhenSavedBack() throws Exception {
		XmlElement settings = new XmlElement( "settings");
		document = new XmlDocument( "<p>a &amp; <b>bold</b> c</p>");
		SwingUtilities.invokeAndWait( () -> {
			grid = new GridPanel( null, new GridPreferences( settings));
			new GridPreferences( settings).setSupportMixedContent( true);
			grid.setDocument( document);
			int text = column( grid.rootTable, "text()");

			grid.rootTable.setValueAt( grid.rootTable.getNodeModel().getValueAt( 0, text).toString(), 0, text);
		});
		flush();
		assertEquals( "<p>a &amp; <b>bold</b> c</p>", document.getRootElement().asXML());
	}

	@Test
	void renamingTheRootThrowsNothing() throws Exception {
		Throwable[] thrown = new Throwable[1];
		SwingUtilities.invokeAndWait( () -> {
			Thread.currentThread().setUncaughtExceptionHandler( ( t, e) -> thrown[0] = e);
			grid.rootTable.setValueAt( "top", 0, 0);
		});
		flush();
		SwingUtilities.invokeAndWait( () -> Thread.currentThread().setUncaughtExceptionHandler( null));
		assertEquals( "top", document.getRootElement().getName());
		assertNull( thrown[0]);
	}

	@Test
	void anAmpersandBeforeSpaceAndSemicolonIsEncoded() throws Exception {
		assertEquals( "a&amp;b ;", XmlGridBuilder.encodeEntities( "a&b ;", true));
	}
}
