package com.welrozo.xml.grid;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.welrozo.schema.NamedNode;
import com.welrozo.xml.XmlAttribute;
import com.welrozo.xml.XmlDocument;
import com.welrozo.xml.XmlElement;
import com.welrozo.xml.grid.editor.FacetDocument;
import com.welrozo.xml.grid.editor.GridTable;
import com.welrozo.xml.grid.editor.SchemaInfoPopup;
import com.welrozo.xml.grid.node.TextValueNode;
import com.welrozo.xml.grid2.GridSchemaNodeInfo;
import com.welrozo.xml.grid2.SimpleTypeFacets;
import com.welrozo.xml.settings.SettingsStore;
import com.welrozo.xngreditor.config.EditorConfig;

public class GridCellTest {

	private GridTable table() throws Exception {
		EditorConfig.setSettings( new SettingsStore( new XmlElement( "settings")));
		GridPanel[] grid = new GridPanel[1];

		SwingUtilities.invokeAndWait( () -> {
			grid[0] = new GridPanel( null, new GridPreferences( new XmlElement( "settings")));
			grid[0].setDocument( new XmlDocument( "<d a=\"ab\">2020-01-02</d>"));
		});
		return grid[0].rootTable;
	}

	@Test
	void dateCellShowsItsValueAndKeepsItsPattern() throws Exception {
		XmlElement d = new XmlElement( "d");
		d.setText( "2020-01-02");
		TextValueNode node = new TextValueNode( d, table(), "yyyy-MM-dd");

		assertEquals( "2020-01-02", node.toString());
		assertEquals( "yyyy-MM-dd", node.getText2());
	}

	@Test
	void attributeValueIsCheckedAgainstTheFacetsOfItsType() throws Exception {
		GridTable table = table();
		XmlElement d = (XmlElement)table.getRootNode().getElement();
		GridTableNode node = new GridTableNode( (XmlAttribute)d.attribute( "a"), table);
		GridSchemaNodeInfo binding = new GridSchemaNodeInfo( (NamedNode)null);
		binding.facets = new SimpleTypeFacets( new com.welrozo.dtd.ElementDecl2( "d"));
		binding.facets.setMaxLengthFacet( true);
		binding.facets.setMaxLength( 2);
		node.setBinding( binding);

		assertTrue( node.setValue( "abc"));
		assertEquals( "abc", d.attributeValue( "a"));
		assertFalse( node.isVisible());
		assertTrue( node.setValue( "ok"));
		assertTrue( node.isVisible());
	}

	@Test
	void exclusiveBoundsCheckTheText() {
		SimpleTypeFacets facets = new SimpleTypeFacets( new com.welrozo.dtd.ElementDecl2( "d"));
		facets.setMinExclusiveFacet( true);
		facets.setMinExclusive( 0);
		facets.setMaxExclusiveFacet( true);
		facets.setMaxExclusive( 10);

		assertTrue( facets.isValid( "5"));
		assertFalse( facets.isValid( "10"));
		assertFalse( facets.isValid( "0"));
	}

	@Test
	void textIsTypedWithoutFacets() throws Exception {
		FacetDocument document = new FacetDocument( (SimpleTypeFacets)null);
		document.insertString( 0, "abc", null);

		assertEquals( "abc", document.getText( 0, document.getLength()));
	}

	@Test
	void helpTextAddsTipsToTheInfo() throws Exception {
		SwingUtilities.invokeAndWait( () -> {
			SchemaInfoPopup popup = new SchemaInfoPopup();
			popup.setInfoText( SchemaInfoPopup.htmlPrefix + "Base type: int" + SchemaInfoPopup.htmlSuffix);
			popup.appendTip( " Tip one");
			popup.appendTip( " Tip two");

			JTextPane pane = (JTextPane)((JScrollPane)popup.getComponent( 0)).getViewport().getView();
			try {
				String text = pane.getDocument().getText( 0, pane.getDocument().getLength()).trim();
				assertEquals( "Schema Info Base type: int Tip one Tip two", text.replaceAll( "\\s+", " "));
			} catch ( Exception e) {
				fail( e);
			}
		});
	}
}
