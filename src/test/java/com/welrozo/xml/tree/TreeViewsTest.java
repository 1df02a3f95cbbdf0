package com.welrozo.xml.tree;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.welrozo.xml.XmlDocument;
import com.welrozo.xml.XmlElement;
import com.welrozo.xml.designer.AttributeList;
import com.welrozo.xml.designer.ElementInspector;
import com.welrozo.xml.designer.ElementList;
import com.welrozo.xml.index.TreeDialog;
import com.welrozo.xml.tree2.DesignerSettings;
import com.welrozo.xml.tree2.DesignerTest;
import com.welrozo.xml.tree2.ElementNode;
import com.welrozo.xml.tree2.TreeEditor;
import com.welrozo.xml.viewer.NodeStyle;
import com.welrozo.xml.viewer.Segment2;
import com.welrozo.xml.viewer.ViewSettings;
import com.welrozo.xml.viewer.XmlTreeNode;
import com.welrozo.xml.viewer.XmlTreePanel;
import com.welrozo.xml.viewer.actions.CollapseAllAction;
import com.welrozo.xml.viewer.actions.ExpandAllAction;
import com.welrozo.xngreditor.EditorWindow;

/**
 * The tree viewer, the outline navigator, the element inspector and the change dialog on
 * documents written here.
 */
class TreeViewsTest {
	@TempDir
	File dir;

	private EditorWindow window;

	@BeforeEach
	void setUp() throws Exception {
		System.setProperty( "user.home", dir.getPath());
		SwingUtilities.invokeAndWait( () -> window = new EditorWindow());
		// shown, so the text view laid out follows the selections
		SwingUtilities.invokeAndWait( () -> window.setVisible( true));
	}

	@AfterEach
	void tearDown() throws Exception {
		SwingUtilities.invokeAndWait( () -> window.dispose());
	}

	private XmlDocument open( String name, String text) throws Exception {
		File file = new File( dir, name);
		Files.writeString( file.toPath(), text);
		XmlDocument document = new XmlDocument( file.toURI().toURL());
		document.load();
		SwingUtilities.invokeAndWait( () -> window.openDocument( document, null));
		return document;
	}

	private static String rows( JTree tree) {
		StringBuffer rows = new StringBuffer();
		for ( int i = 0; i < tree.getRowCount(); i++) {
			Segment2[] lines = ((XmlTreeNode)tree.getPathForRow( i).getLastPathComponent()).getSegments();
			for ( int j = 0; j < lines.length; j++) {
				for ( NodeStyle style : lines[j].getStyles()) {
					rows.append( style.getText());
				}
			}
			rows.append( "|");
		}
		return rows.toString();
	}

	private static <T> T find( Container container, Class<T> type) {
		for ( Component c : container.getComponents()) {
			if ( type.isInstance( c)) return type.cast( c);
			T found = c instanceof Container ? find( (Container)c, type) : null;
			if ( found != null) return found;
		}
		return null;
	}

	private static String items( JList list) {
		ListModel model = list.getModel();
		StringBuffer text = new StringBuffer();
		for ( int i = 0; i < model.getSize(); i++) {
			Object item = model.getElementAt( i);
			text.append( item instanceof XmlElement ? "<" + ((XmlElement)item).getName() + ">" : item instanceof ElementList.Item ? ((ElementList.Item)item).getName() : item.toString()).append( "|");
		}
		return text.toString();
	}

	@Test
	void viewerShowsTheFlagsSelectsAndFolds() throws Exception {
		XmlDocument document = open( "v.xml", "<?s a?><?s a?><r xmlns:p=\"urn:p\" a=\"1\"><!--c--><p:b>t</p:b><e><f/></e></r>");
		ViewSettings settings = new ViewSettings( new XmlElement( "view"));
		settings.setShowProcessingInstructions( true);
		SwingUtilities.invokeAndWait( () -> {
			XmlTreePanel panel = new XmlTreePanel( window, settings, window.getCurrent());
			JTree tree = (JTree)((JScrollPane)panel.getComponent( 0)).getViewport().getView();
			panel.setDocument( document);
			new ExpandAllAction( panel).actionPerformed( null);
			assertEquals( 3, document.content().size());
			// the duplicate instruction shows once
			assertTrue( DesignerTest.paint( tree) > 0);
			assertEquals( "<?s a?>|<r xmlns:p=\"urn:p\" a=\"1\">|<!--c-->|<p:b>|t|</p:b>|<e>|<f/>|</e>|</r>|", rows( tree));

			settings.setShowComments( false);
			settings.setShowNamespaces( false);
			settings.setShowInline( true);
			panel.refresh();
			panel.expandAll();
			assertEquals( "<?s a?>|<r a=\"1\">|<p:b>t</p:b>|<e>|<f/>|</e>|</r>|", rows( tree));

			XmlElement b = (XmlElement)document.getRoot().elements().get( 0);
			NavigatorPanel navigator = window.getNavigationPanel();
			navigator.setDocument( document);
			panel.selectNodeAt( b, false, -1);
			assertSame( b, panel.getSelectedNode());
			assertSame( b, navigator.getSelectedElement());

			CollapseAllAction collapse = new CollapseAllAction( panel);
			assertNotEquals( KeyStroke.getKeyStroke( "ctrl C"), collapse.getValue( Action.ACCELERATOR_KEY));
			collapse.actionPerformed( null);
			assertEquals( "<?s a?>|<r a=\"1\">|<p:b>t</p:b>|<e>|</r>|", rows( tree));
		});
	}

	@Test
	void navigatorShowsTheOutlineWholeAndFiltered() throws Exception {
		XmlDocument document = open( "n.xml", "<r><a><b/></a><c><b/></c></r>");
		SwingUtilities.invokeAndWait( () -> {
			NavigatorPanel navigator = new NavigatorPanel( window);
			navigator.setDocument( document);
			JTree tree = find( navigator, ElementTree.class);
			TreeNode root = (TreeNode)tree.getModel().getRoot();
			assertEquals( "r", ((NavigatorNode)root.getChildAt( 0)).getName());
			assertEquals( 2, root.getChildAt( 0).getChildCount());
			assertTrue( ((NavigatorNode)root).getTooltip().endsWith( "</html>"));
			assertTrue( DesignerTest.paint( tree) > 0);

			navigator.setFilter( "//b");
			root = (TreeNode)tree.getModel().getRoot();
			assertEquals( 2, root.getChildCount());
			assertEquals( "b", ((NavigatorNode)root.getChildAt( 1)).getName());
			assertEquals( 0, root.getChildAt( 1).getChildCount());
		});
	}

	@Test
	void inspectorShowsDeclaredAndActualContent() throws Exception {
		Files.writeString( new File( dir, "s.xsd").toPath(), "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">"
			+ "<xs:element name=\"r\"><xs:complexType><xs:sequence><xs:element name=\"a\"/><xs:element name=\"b\" minOccurs=\"0\"/></xs:sequence>"
			+ "<xs:attribute name=\"id\"/></xs:complexType></xs:element></xs:schema>");
		XmlDocument document = open( "i.xml", "<r xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"s.xsd\" x=\"1\"><b/></r>");
		SwingUtilities.invokeAndWait( () -> {
			ElementInspector inspector = window.getHelperPanel();
			inspector.setSelectedElement( document.getRoot());
			assertEquals( "xsi:noNamespaceSchemaLocation=\"s.xsd\"|x=\"1\"|id|", items( find( inspector, AttributeList.class)));
			assertEquals( "<b>|a|", items( find( inspector, ElementList.class)));
			assertEquals( 2, inspector.getQualifiedNames( document.getRoot()).size());

			TreeEditor designer = new TreeEditor( window, new DesignerSettings( new XmlElement( "d")), null);
			designer.initPanel();
			designer.setDocument( document);
			designer.selectNode( (ElementNode)find( designer, JTree.class).getModel().getRoot());
			assertEquals( "id|x|noNamespaceSchemaLocation|", items( find( inspector, AttributeList.class)));
			assertEquals( "a|b|", items( find( inspector, ElementList.class)));
		});
	}

	@Test
	void inspectorFollowsTheCaretInTheTextView() throws Exception {
		Files.writeString( new File( dir, "t.xsd").toPath(), "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">"
			+ "<xs:element name=\"r\"><xs:complexType><xs:sequence><xs:element name=\"a\"/><xs:element name=\"b\" minOccurs=\"0\"/></xs:sequence>"
			+ "</xs:complexType></xs:element></xs:schema>");
		open( "t.xml", "<r xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"t.xsd\"><b/></r>");
		SwingUtilities.invokeAndWait( () -> {
			window.getCurrentEditor().getEditorComponent().setCaretPosition( 1);
			window.getCurrentEditor().updateDisplay();
		});
		SwingUtilities.invokeAndWait( () -> assertEquals( "a|b|", items( find( window.getHelperPanel(), ElementList.class))));
	}

	@Test
	void caretMovesLeaveTheXmlModelInstructionAlone() throws Exception {
		Files.writeString( new File( dir, "m.rng").toPath(), "<element name=\"r\" xmlns=\"http://relaxng.org/ns/structure/1.0\"><empty/></element>");
		open( "m.xml", "<?xml-model href=\"m.rng\"?>\n<r/>");
		SwingUtilities.invokeAndWait( () -> {
			for ( int i = 28; i < 31; i++) {
				window.getCurrentEditor().getEditorComponent().setCaretPosition( i);
				window.getCurrentEditor().updateDisplay();
			}
		});
		SwingUtilities.invokeAndWait( () -> assertEquals( 2, window.getDocument().content().size()));
	}

	@Test
	void changeDialogListsTheRecordedChanges() throws Exception {
		XmlDocument document = open( "c.xml", "<r><a><?UPDATE FROM \"old\"?>new</a><?INSERT ?>added<b><?DELETE \"gone\"?></b></r>");
		SwingUtilities.invokeAndWait( () -> {
			TreeDialog dialog = new TreeDialog( window, document);
			JTree tree = find( dialog.getContentPane(), JTree.class);
			StringBuffer text = new StringBuffer();
			for ( int i = 0; i < tree.getRowCount(); i++) {
				text.append( ((com.welrozo.xml.index.TreeDialogNode)tree.getPathForRow( i).getLastPathComponent()).getLabel().replaceAll( "<[^>]*>", "")).append( "|");
			}
			assertEquals( "r|a|new was old|added|b|gone|", text.toString());
			dialog.dispose();
		});
	}
}
