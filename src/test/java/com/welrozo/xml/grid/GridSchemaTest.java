package com.welrozo.xml.grid;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.undo.UndoManager;
import javax.swing.table.TableCellEditor;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.welrozo.xml.XmlDocument;
import com.welrozo.xml.XmlElement;
import com.welrozo.xml.celleditor.CalendarCellEditor;
import com.welrozo.xml.grid.editor.EnumerationComboBox;
import com.welrozo.xml.grid.editor.GridTable;
import com.welrozo.xml.grid.editor.HelpPanel;
import com.welrozo.xml.grid.node.LabelValueNode;
import com.welrozo.xml.grid.node.TextValueNode;
import com.welrozo.xml.settings.SettingsStore;
import com.welrozo.xngreditor.EditorWindow;
import com.welrozo.xngreditor.config.EditorConfig;

public class GridSchemaTest {
	private static final String XSD = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
		+ "<xs:element name='item'><xs:complexType><xs:sequence>"
		+ "<xs:element name='when' type='xs:date'/><xs:element name='ok' type='xs:boolean'/>"
		+ "<xs:element name='n'><xs:simpleType><xs:restriction base='xs:int'><xs:maxInclusive value='10'/>"
		+ "</xs:restriction></xs:simpleType></xs:element><xs:element name='tag' type='xs:string'/>"
		+ "</xs:sequence><xs:attribute name='kind'><xs:simpleType><xs:restriction base='xs:string'>"
		+ "<xs:enumeration value='a'/><xs:enumeration value='b'/></xs:restriction></xs:simpleType></xs:attribute>"
		+ "</xs:complexType></xs:element></xs:schema>";

	@TempDir
	File dir;

	private XmlDocument document;

	/** The item document under the schema, shown in the grid. */
	private GridPanel grid() throws Exception {
		return grid( "item.xsd", XSD, " kind='a'><when>2020-01-02</when><ok>true</ok><n>12</n><tag>t</tag></item>");
	}

	/** An item under the given schema, its attributes and content following the schema location. */
	private GridPanel grid( String name, String schema, String rest) throws Exception {
		File xsd = new File( dir, name);
		Files.write( xsd.toPath(), schema.getBytes( "UTF-8"));
		document = new XmlDocument( "<item xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xsi:noNamespaceSchemaLocation='"
			+ xsd.toURI() + "'" + rest);
		EditorConfig.setSettings( new SettingsStore( new XmlElement( "settings")));
		GridPanel[] grid = new GridPanel[1];

		SwingUtilities.invokeAndWait( () -> {
			grid[0] = new GridPanel( new EditorWindow() {
				public XmlDocument getDocument() {
					return document;
				}
			}, new GridPreferences( new XmlElement( "settings")));
			grid[0].setDocument( document);
		});
		return grid[0];
	}

	private static int column( GridTable table, String name) {
		for ( int i = 0; i < table.getColumnCount(); i++) {
			if ( name.equals( table.getColumnName( i))) {
				return i;
			}
		}
		return -1;
	}

	private static Component editor( GridTable table) {
		return ((HelpPanel)table.getEditorComponent()).getEditorComponent();
	}

	@Test
	void typedAndEmptyCellCommitsAreAppliedOnce() throws Exception {
		GridPanel grid = grid();
		UndoManager undo = new UndoManager();
		grid.getUndoSupport().addUndoableEditListener( undo);
		XmlDocument plain = new XmlDocument( "<r><i a='1'/><i/></r>");
		SwingUtilities.invokeAndWait( () -> {
			grid.rootTable.setRowDetail( 0, true);
			GridTable children = grid.rootTable.getNodeModel().getCellTable( 0);
			assertTrue( children.editCellAt( 1, children.getColumnCount() - 1));
			((JComboBox)editor( children)).setSelectedItem( Boolean.FALSE);
			children.getCellEditor().stopCellEditing();

			GridPanel other = new GridPanel( null, new GridPreferences( new XmlElement( "settings")));
			other.setDocument( plain);
			other.rootTable.setRowDetail( 0, true);
			GridTable rows = other.rootTable.getNodeModel().getCellTable( 0);
			assertTrue( rows.editCellAt( 1, column( rows, "a")));
			((JTextField)editor( rows)).setText( "2");
			rows.getCellEditor().stopCellEditing();
		});
		assertEquals( "false", document.getRootElement().element( "ok").getText());
		SwingUtilities.invokeAndWait( () -> undo.undo());
		assertEquals( "true", document.getRootElement().element( "ok").getText());
		assertFalse( undo.canUndo());
		assertEquals( "2", ((XmlElement)plain.getRootElement().elements().get( 1)).attributeValue( "a"));
	}

	@Test
	void attributeEditsThroughTheEnumerationAreAppliedAndUndone() throws Exception {
		GridPanel grid = grid();
		UndoManager undo = new UndoManager();
		grid.getUndoSupport().addUndoableEditListener( undo);
		SwingUtilities.invokeAndWait( () -> {
			assertTrue( grid.rootTable.editCellAt( 0, column( grid.rootTable, "kind")));
			((JComboBox)editor( grid.rootTable)).setSelectedItem( "b");
			grid.rootTable.getCellEditor().stopCellEditing();
		});
		assertEquals( "b", document.getRootElement().attributeValue( "kind"));

		SwingUtilities.invokeAndWait( () -> undo.undo());
		assertEquals( "a", document.getRootElement().attributeValue( "kind"));
	}

	@Test
	void typedCellsGetTheirEditorsAndInvalidValuesAreMarked() throws Exception {
		File xsd = new File( dir, "item.xsd");
		Files.write( xsd.toPath(), XSD.getBytes( "UTF-8"));
		XmlDocument document = new XmlDocument( "<item xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xsi:noNamespaceSchemaLocation='"
			+ xsd.toURI() + "'><when>2020-01-02</when><ok>true</ok><n>12</n></item>");
		EditorConfig.setSettings( new SettingsStore( new XmlElement( "settings")));

		SwingUtilities.invokeAndWait( () -> {
			EditorWindow window = new EditorWindow() {
				public XmlDocument getDocument() {
					return document;
				}
			};
			GridPanel grid = new GridPanel( window, new GridPreferences( new XmlElement( "settings")));
			grid.setDocument( document);
			assertTrue( grid.isGridShown());

			grid.rootTable.setRowDetail( 0, true);
			GridTable children = grid.rootTable.getNodeModel().getCellTable( 0);
			int text = children.getNodeModel().getColumnCount() - 1;
			assertTrue( children.getNodeModel().getColumnInfo( text).isText());

			GridTableNode date = (GridTableNode)children.getNodeModel().getValueAt( 0, text);
			assertTrue( date instanceof TextValueNode);
			assertEquals( "2020-01-02", date.toString());
			TableCellEditor editor = children.getCellEditor( 0, text);
			assertTrue( editor instanceof CalendarCellEditor);
			assertNotNull( editor.getTableCellEditorComponent( children, date, true, 0, text));
			assertEquals( "2020-01-02", editor.getCellEditorValue());
			assertTrue( children.getNodeModel().getValueAt( 1, text) instanceof LabelValueNode);

			assertTrue( date.isVisible());
			assertFalse( ((GridTableNode)children.getNodeModel().getValueAt( 2, text)).isVisible());
		});
	}

	@Test
	void createRequiredNodesKeepsTheDeclarationOrder() throws Exception {
		GridPanel grid = grid();
		UndoManager undo = new UndoManager();
		grid.getUndoSupport().addUndoableEditListener( undo);
		SwingUtilities.invokeAndWait( () -> {
			grid.selectCell( grid.rootTable, 0, 0);
			grid.getCreateRequiredNodesAction().createRequiredNodes();
		});
		for ( int i = 0; i < 100 && !undo.canUndo(); i++) {
			Thread.sleep( 50);
		}
		StringBuilder names = new StringBuilder();
		for ( Object e : document.getRootElement().elements()) {
			names.append( ((XmlElement)e).getName()).append( ' ');
		}
		assertEquals( "when ok n tag ", names.toString());
	}

	/** An item with a decimal price and an undeclared child, shown in the grid with the item expanded. */
	private GridPanel priceGrid() throws Exception {
		GridPanel grid = grid( "price.xsd", "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
			+ "<xs:element name='item'><xs:complexType><xs:sequence><xs:element name='price'><xs:simpleType>"
			+ "<xs:restriction base='xs:decimal'><xs:maxInclusive value='10'/><xs:fractionDigits value='2'/>"
			+ "</xs:restriction></xs:simpleType></xs:element><xs:any processContents='skip' minOccurs='0'/>"
			+ "</xs:sequence></xs:complexType></xs:element></xs:schema>", "><price>2.5</price><extra><a/></extra></item>");
		SwingUtilities.invokeAndWait( () -> grid.rootTable.setRowDetail( 0, true));
		return grid;
	}

	@Test
	void decimalValuesWithinTheirFacetsAreValid() throws Exception {
		GridPanel grid = priceGrid();
		SwingUtilities.invokeAndWait( () -> {
			GridTable children = grid.rootTable.getNodeModel().getCellTable( 0);
			int text = children.getNodeModel().getColumnCount() - 1;
			assertTrue( ((GridTableNode)children.getNodeModel().getValueAt( 0, text)).isVisible());
		});
	}

	@Test
	void createRequiredNodesKeepsTheChildrenOfAnUndeclaredElement() throws Exception {
		GridPanel grid = priceGrid();
		UndoManager undo = new UndoManager();
		grid.getUndoSupport().addUndoableEditListener( undo);
		SwingUtilities.invokeAndWait( () -> {
			grid.selectCell( grid.rootTable.getNodeModel().getCellTable( 0), 1, 0);
			grid.getCreateRequiredNodesAction().createRequiredNodes();
		});
		for ( int i = 0; i < 100 && !undo.canUndo(); i++) {
			Thread.sleep( 50);
		}
		assertNotNull( document.getRootElement().element( "extra").element( "a"));
	}

	@Test
	void movingARowWithAColumnHiddenKeepsTheAttributesOfLaterColumns() throws Exception {
		XmlDocument plain = new XmlDocument( "<r><i a='1' b='2'/><i a='3' b='4'/></r>");
		EditorConfig.setSettings( new SettingsStore( new XmlElement( "settings")));
		SwingUtilities.invokeAndWait( () -> {
			GridPanel grid = new GridPanel( null, new GridPreferences( new XmlElement( "settings")));
			grid.setDocument( plain);
			grid.rootTable.setRowDetail( 0, true);
			GridTable rows = grid.rootTable.getNodeModel().getCellTable( 0);
			for ( Component c : rows.buildColumnsMenu().getMenuComponents()) {
				if ( ((JCheckBoxMenuItem)c).getText().equals( "@a")) {
					((JCheckBoxMenuItem)c).doClick();
				}
			}
			assertEquals( -1, column( rows, "a"));
			assertTrue( rows.moveRowDown( 0));
			rows.commitChanges( 0);
		});
		XmlElement first = (XmlElement)plain.getRootElement().elements().get( 0);
		assertEquals( "3", first.attributeValue( "a"));
		assertEquals( "4", first.attributeValue( "b"));
	}

	@Test
	void pickingAShortItemAfterTypingALongTextSelectsIt() throws Exception {
		GridPanel grid = grid();
		SwingUtilities.invokeAndWait( () -> {
			assertTrue( grid.rootTable.editCellAt( 0, column( grid.rootTable, "kind")));
			EnumerationComboBox combo = (EnumerationComboBox)editor( grid.rootTable);
			combo.textField.setText( "zzzzzzzz");
			KeyboardFocusManager.getCurrentKeyboardFocusManager().redispatchEvent( combo.textField,
				new KeyEvent( combo.textField, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_Z, 'z'));
			combo.setSelectedIndex( 1);
			grid.rootTable.getCellEditor().stopCellEditing();
		});
		assertEquals( "b", document.getRootElement().attributeValue( "kind"));
	}
}
