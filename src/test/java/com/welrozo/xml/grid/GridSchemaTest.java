package com.welrozo.xml.grid;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.welrozo.xml.XmlDocument;
import com.welrozo.xml.XmlElement;
import com.welrozo.xml.celleditor.CalendarCellEditor;
import com.welrozo.xml.grid.editor.GridTable;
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
		+ "</xs:restriction></xs:simpleType></xs:element>"
		+ "</xs:sequence></xs:complexType></xs:element></xs:schema>";

	@TempDir
	File dir;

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
}
