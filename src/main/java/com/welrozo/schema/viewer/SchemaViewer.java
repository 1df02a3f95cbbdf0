package com.welrozo.schema.viewer;

import com.welrozo.schema.ModelGroup2;
import com.welrozo.schema.SchemaComponent2;
import com.welrozo.schema.SchemaElement;
import com.welrozo.schema.SchemaIndex;
import com.welrozo.xngreditor.EditorWindow;
import com.welrozo.xngreditor.FileNames;
import com.welrozo.xngreditor.config.EditorConfig;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import org.bounce.image.ImageUtilities;
import org.exolab.castor.xml.schema.Schema;

/**
 * Shows a schema as a tree, with the details of the selected node below it.
 */
public class SchemaViewer extends JPanel implements SchemaTreeListener {
	private static final int DIVIDER_LOCATION = 350;

	private static SchemaViewer instance = null;

	private EditorWindow parent = null;
	private SchemaIndex index = null;

	private SchemaTreePanel tree = null;
	private JPanel details = null;
	private CardLayout cards = null;
	private SchemaDetailsDialog detailsDialog = null;

	private SchemaInfoPanel infoPanel = null;
	private ElementPanel elementPanel = null;
	private AttributePanel attributePanel = null;
	private AnyElementPanel anyElementPanel = null;
	private AnyAttributePanel anyAttributePanel = null;
	private ParticlePanel sequencePanel = null;
	private ParticlePanel choicePanel = null;
	private AllPanel allPanel = null;

	public SchemaViewer( EditorWindow parent) {
		super( new BorderLayout());

		this.parent = parent;
		instance = this;

		tree = new SchemaTreePanel();
		tree.addListener( this);

		cards = new CardLayout();
		details = new JPanel( cards);
		details.add( new JPanel(), "none");

		infoPanel = new SchemaInfoPanel();
		details.add( infoPanel, "schema");
		elementPanel = new ElementPanel( this);
		details.add( elementPanel, "element");
		attributePanel = new AttributePanel( this);
		details.add( attributePanel, "attribute");
		anyElementPanel = new AnyElementPanel( this);
		details.add( anyElementPanel, "any");
		anyAttributePanel = new AnyAttributePanel( this);
		details.add( anyAttributePanel, "anyAttribute");
		sequencePanel = new ParticlePanel( this, "Sequence");
		details.add( sequencePanel, "sequence");
		choicePanel = new ParticlePanel( this, "Choice");
		details.add( choicePanel, "choice");
		allPanel = new AllPanel( this);
		details.add( allPanel, "all");

		JSplitPane split = new JSplitPane( JSplitPane.VERTICAL_SPLIT, tree, new JScrollPane( details));
		split.setDividerLocation( DIVIDER_LOCATION);
		split.setResizeWeight( 1);

		add( split, BorderLayout.CENTER);

		refreshFonts();
	}

	/**
	 * The viewer created last, it opens the schemas the detail forms link to.
	 */
	public static SchemaViewer getInstance() {
		return instance;
	}

	public void refreshFonts() {
		Font font = EditorConfig.getTextFont();

		tree.getTree().setFont( font);
		infoPanel.applyFont( font);
		elementPanel.applyFont( font);
		attributePanel.applyFont( font);
		anyElementPanel.applyFont( font);
		anyAttributePanel.applyFont( font);
		sequencePanel.applyFont( font);
		choicePanel.applyFont( font);
		allPanel.applyFont( font);

		if ( detailsDialog != null) {
			detailsDialog.applyFont( font);
		}
	}

	public SchemaTreePanel getTreePanel() {
		return tree;
	}

	/**
	 * Shows the global elements of the schema, sorted by name, under a row for the schema.
	 */
	public void showSchema( SchemaIndex index) {
		this.index = index;

		SchemaRootNode root = new SchemaRootNode( index.getSchema());
		Vector elements = index.getElements();

		while ( elements.size() > 0) {
			SchemaElement first = ( SchemaElement)elements.elementAt( 0);

			for ( int i = 1; i < elements.size(); i++) {
				SchemaElement element = ( SchemaElement)elements.elementAt( i);

				if ( element.getLocalName().compareTo( first.getLocalName()) < 0) {
					first = element;
				}
			}

			elements.removeElement( first);
			root.add( new ParticleNode( null, first));
		}

		tree.setRoot( root);
		tree.expandToLevel( 1);
		tree.setSelectedNode( root);
	}

	public SchemaIndex getSchemaIndex() {
		return index;
	}

	/**
	 * Opens the details of a schema, the schema link of the detail forms.
	 */
	public void showSchema( Schema schema) {
		if ( schema != null) {
			if ( detailsDialog == null) {
				detailsDialog = new SchemaDetailsDialog( parent);
				detailsDialog.applyFont( EditorConfig.getTextFont());
				detailsDialog.setLocationRelativeTo( parent);
			}

			detailsDialog.showSchema( schema);
		}
	}

	/**
	 * Shows the details of the node, nothing for null.
	 */
	public void showNode( BaseNode node) {
		if ( node instanceof ParticleNode) {
			elementPanel.showElement( ( ( ParticleNode)node).getElement());
			cards.show( details, "element");
		} else if ( node instanceof AttributeNode) {
			attributePanel.update( ( ( AttributeNode)node).getAttribute());
			cards.show( details, "attribute");
		} else if ( node instanceof WildcardNode) {
			anyElementPanel.update( ( ( WildcardNode)node).getParticle());
			cards.show( details, "any");
		} else if ( node instanceof AnyAttributeNode) {
			anyAttributePanel.showComponent( ( ( AnyAttributeNode)node).getComponent());
			cards.show( details, "anyAttribute");
		} else if ( node instanceof GroupNode) {
			ModelGroup2 group = ( ( GroupNode)node).getParticle();
			String compositor = group.getCompositorName();
			ParticlePanel panel = compositor.equals( "choice") ? choicePanel : compositor.equals( "all") ? allPanel : sequencePanel;
			
			panel.update( group);
			cards.show( details, compositor);
		} else if ( node instanceof SchemaRootNode) {
			infoPanel.update( ( ( SchemaRootNode)node).getSchema());
			cards.show( details, "schema");
		} else {
			cards.show( details, "none");
		}
	}

	public void nodeSelected( BaseNode node) {
		showNode( node);
	}

	/**
	 * The popup of the tree.
	 */
	public void mouseClicked( MouseEvent e, final BaseNode node) {
		JPopupMenu popup = new JPopupMenu();

		JMenuItem expand = new JMenuItem( "Expand All");
		expand.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent event) {
				tree.expandNode( node);
			}
		});
		popup.add( expand);

		JMenuItem collapse = new JMenuItem( "Collapse All");
		collapse.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent event) {
				tree.collapseNode( node);
			}
		});
		popup.add( collapse);

		if ( index != null) {
			popup.addSeparator();

			JMenuItem schema = new JMenuItem( "Schema Details...");
			schema.addActionListener( new ActionListener() {
				public void actionPerformed( ActionEvent event) {
					showSchema( index.getSchema());
				}
			});
			popup.add( schema);
		}

		popup.show( e.getComponent(), e.getX(), e.getY());
	}

	/**
	 * A double click on a recursive element selects the element it repeats.
	 */
	public void mouseReleased( MouseEvent e, BaseNode node) {
		if ( node instanceof ParticleNode) {
			SchemaElement element = ( ( ParticleNode)node).getElement();

			if ( element.isRecursive()) {
				SchemaComponent2 declaration = element.getParent().findByStructure( element.getElementDecl());
				SchemaNode target = ( ( ParticleNode)node).findInAncestors( declaration);

				if ( target != null) {
					tree.setSelectedNode( target);
				}
			}
		}
	}

	/**
	 * The row of the schema itself.
	 */
	private static class SchemaRootNode extends BaseNode {
		private static final String ICON = "/com/welrozo/schema/viewer/icons/SchemaIcon.gif";

		private Schema schema = null;

		public SchemaRootNode( Schema schema) {
			this.schema = schema;
		}

		public Schema getSchema() {
			return schema;
		}

		public String getLabel() {
			return FileNames.getFileName( schema.getSchemaLocation());
		}

		public String getText() {
			return schema.getTargetNamespace();
		}

		public ImageIcon getIcon() {
			return loadIcon( ICON);
		}

		public ImageIcon getDarkIcon() {
			return ImageUtilities.createDarkerImage( getIcon());
		}
	}
}
