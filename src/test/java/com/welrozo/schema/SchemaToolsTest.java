package com.welrozo.schema;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JLabel;
import javax.swing.JTree;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.welrozo.schema.output.SchemaConverter;
import com.welrozo.schema.resolve.GraphRenderer;
import com.welrozo.schema.viewer.BaseNode;
import com.welrozo.schema.viewer.SchemaTreeCellRenderer;
import com.welrozo.schema.viewer.SchemaViewer;
import com.welrozo.xml.XmlDocument;
import com.welrozo.xngreditor.OpenSchemaDialog;

/**
 * The schema graph, the conversion with trang and the schema viewer's tree.
 */
class SchemaToolsTest {
	@TempDir
	File dir;

	SchemaIndex index() throws Exception {
		File file = new File( dir, "t.xsd");
		Files.write( file.toPath(), SchemaModelTest.XSD.getBytes( "UTF-8"));
		return new SchemaIndex( file.toURI().toURL());
	}

	@Test
	void graphOfASchema() throws Exception {
		XmlDocument schema = new XmlDocument( new File( dir, "t.xsd").toURI().toURL());
		index();
		schema.load();
		SchemaIndex index = new SchemaIndex( schema);
		SchemaElement root = SchemaModelTest.find( index.getElements(), "root");
		BufferedImage image = new BufferedImage( 1, 1, BufferedImage.TYPE_INT_RGB);
		GraphRenderer renderer = new GraphRenderer( image.getGraphics().getFontMetrics( new Font( "Dialog", Font.BOLD, 12)));

		String svg = renderer.render( new XmlDocument(), index, root, true, true, true);
		XmlDocument graph = new XmlDocument( svg);
		assertFalse( graph.hasErrors());
		assertEquals( "svg", graph.getRoot().getName());
		assertTrue( svg.contains( ">choice [1..1]<"));
		assertTrue( svg.contains( ">@kind<") && svg.contains( ">@lang?<"));
		assertTrue( svg.contains( ">type: ItemT<"));
		// the recursive item is drawn once more, dashed, without its content
		assertEquals( 1, svg.split( "stroke-dasharray", -1).length-1);

		String plain = renderer.render( new XmlDocument(), index, root, false, false, false);
		assertFalse( plain.contains( "choice") || plain.contains( "@kind") || plain.contains( "type:"));
		assertTrue( plain.contains( ">item [1..1]<"));
	}

	@Test
	void convertsADtdToXmlSchema() throws Exception {
		File dtd = new File( dir, "t.dtd");
		Files.write( dtd.toPath(), "<!ELEMENT doc (p*)>\n<!ELEMENT p (#PCDATA)>\n<!ATTLIST p id ID #REQUIRED>\n".getBytes( "UTF-8"));

		String xsd = SchemaConverter.convert( dtd.toURI().toURL(), "dtd", "xsd");
		File out = new File( dir, "out.xsd");
		Files.write( out.toPath(), xsd.getBytes( "UTF-8"));
		SchemaIndex index = new SchemaIndex( out.toURI().toURL());
		assertEquals( "[doc, p]", SchemaModelTest.sorted( SchemaModelTest.names( index.getElements())).toString());
	}

	@Test
	void viewerShowsTheSchemaTree() throws Exception {
		SchemaViewer viewer = new SchemaViewer( null);
		viewer.showSchema( index());

		JTree tree = viewer.getTreePanel().getTree();
		BaseNode root = viewer.getTreePanel().getRoot();
		assertEquals( "t.xsd", root.getLabel());
		BaseNode item = (BaseNode)root.getChildAt( 0);
		assertEquals( "item", item.getLabel());
		// attributes, the any-attribute, then the two sequences
		assertEquals( "lang", ( (BaseNode)item.getChildAt( 0)).getLabel());
		assertEquals( "[any]", ( (BaseNode)item.getChildAt( 2)).getLabel());
		assertEquals( "[sequence]", ( (BaseNode)item.getChildAt( 3)).getLabel());

		// element rows are bold, attribute rows plain
		SchemaTreeCellRenderer renderer = new SchemaTreeCellRenderer();
		JLabel text = (JLabel)( (java.awt.Container)renderer.getTreeCellRendererComponent( tree, item, false, false, false, 0, false)).getComponent( 1);
		assertTrue( text.getFont().isBold());
		renderer.getTreeCellRendererComponent( tree, item.getChildAt( 0), false, false, true, 1, false);
		assertFalse( text.getFont().isBold());

		// the details of every kind of row: element, attributes, any-attribute, groups, wildcard
		viewer.getTreePanel().setSelectedNode( item);
		for ( int i = 0; i < item.getChildCount(); i++) {
			viewer.showNode( (BaseNode)item.getChildAt( i));
		}
		viewer.showNode( (BaseNode)item.getChildAt( 4).getChildAt( 2));
		viewer.getTreePanel().expandAll();
		viewer.getTreePanel().collapseAll();
	}

	static java.util.List<java.awt.Component> components( java.awt.Container container) {
		java.util.List<java.awt.Component> list = new java.util.ArrayList<java.awt.Component>();
		for ( java.awt.Component c : container.getComponents()) {
			list.add( c);
			if ( c instanceof java.awt.Container) {
				list.addAll( components( (java.awt.Container)c));
			}
		}
		return list;
	}

	@Test
	void openSchemaDialogGivesTheLocation() throws Exception {
		final OpenSchemaDialog dialog = new OpenSchemaDialog( null, "Open XML Schema", "Specify XML Schema location", null, false);
		// setVisible( false) must not open the dialog through show( boolean)
		dialog.setVisible( false);
		assertFalse( dialog.isVisible());

		final File schema = new File( dir, "t.xsd");
		schema.createNewFile();
		new javax.swing.Timer( 300, e -> {
			( (javax.swing.Timer)e.getSource()).stop();
			for ( java.awt.Component c : components( dialog.getContentPane())) {
				if ( c instanceof javax.swing.JTextField) {
					( (javax.swing.JTextField)c).setText( schema.getPath());
				}
			}
			dialog.getRootPane().getDefaultButton().doClick();
		}).start();
		dialog.show( true);

		assertFalse( dialog.isCancelled() || dialog.isFromDocument() || dialog.isSchemaEmpty());
		assertEquals( schema.toURI().toURL().toString(), dialog.getSchemaLocation());
	}
}
