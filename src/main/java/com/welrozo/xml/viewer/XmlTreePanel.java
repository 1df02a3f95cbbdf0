/*
 * Shows a read-only tree of an XML document inside a scroll pane and keeps it in step with the
 * editor window. Selecting a row updates the editor's navigation and helper panels and reports how
 * far that row sits below the top of the viewport. selectNodeAt does the reverse, scrolling a
 * chosen element back to such an offset. The panel listens to its document, but an event only
 * marks the tree out of date, and onShow reloads it later. The show flags hold the settings the
 * current tree was built with, so refresh can choose between a full rebuild and a repaint.
 */
package com.welrozo.xml.viewer;

import com.welrozo.xml.XmlDocument;
import com.welrozo.xml.XmlElement;
import com.welrozo.xml.TreeEvent;
import com.welrozo.xml.XmlEventListener;
import com.welrozo.xngreditor.EditorView;
import com.welrozo.xngreditor.EditorWindow;
import com.welrozo.xngreditor.Document2;
import com.welrozo.xngreditor.config.EditorConfig;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import org.bounce.image.ImageLoader;
import org.dom4j.ProcessingInstruction;

//-------------------------------------------------------------------------------------
/**
 * Panel that shows an XML document as a tree.
 */
public class XmlTreePanel extends Document2
						   implements XmlEventListener {
	
	private final static boolean debugMode = false;
	
	/**
	 * Loaded once for the class and returned by getIcon for every panel.
	 */
	private final static ImageIcon viewerIcon = ImageLoader.get().getImage( "/com/welrozo/xml/viewer/icons/ViewerIcon.gif");
    
	private XmlTree tree = null;
	/**
	 * Package-visible; the selection listener reads its viewport to work out the row offset.
	 */
	JScrollPane scrollPane = null;
	
	private ComponentAdapter resizeListener = null;
	
	private JLabel titleLabel = null;
	private JLabel statusLabel = null;
	private JLabel infoLabel = null;
	private JLabel hintLabel = null;
	private JLabel messageLabel = null;

    private XmlDocument document = null;
	
    private ViewSettings viewSettings = null; 
    private EditorWindow editor = null;
    private EditorView host = null;

    /**
     * Snapshot of the view settings behind the current tree; settingsChanged compares against
     * these fields and updates them.
     */
    private boolean showNamespaces = false;
    private boolean showAttributes = false;
    private boolean showComments = false;
    private boolean showValues = false;
    private boolean showInline = false;
    private boolean showProcessingInstructions = false;
    
    /**
     * Becomes false after any document event and true again after setDocument; onShow uses it to
     * decide whether to reload.
     */
    private boolean documentLoaded = false;
    
    /**
     * Name of the hidden holder element used as tree root when processing instructions are shown,
     * so they and the document root hang under one invisible root.
     */
    public final static String DUMMY_ELEMENT_NAME = "xngr_dummy_element";

    /**
	 * Creates a tree panel for the specified editor window and view.
	 * @param editor the editor window
	 * @param viewSettings the view settings
	 * @param host the editor view that contains this panel
	 */
	public XmlTreePanel( final EditorWindow editor, final ViewSettings viewSettings, final EditorView host) {
		super( new BorderLayout());
		
        
		this.viewSettings = viewSettings;
		this.editor = editor;
		this.host = host;

		try {
			tree = new XmlTree();
		} catch( Exception e) {
			e.printStackTrace();
		}
		
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged( TreeSelectionEvent tse) {
				// Reads the selection from the tree rather than the event; a cleared selection
				// gives a null path and nothing is reported.
				TreePath tp = tree.getSelectionPath();
				
				if ( tp != null) {
					XmlTreeNode stn = (XmlTreeNode)tp.getLastPathComponent();
					XmlElement element = stn.getElement();
					
					// Rows whose node has no element are ignored.
					if ( element != null && tree != null) {
						XmlTreePanel.this.editor.getNavigationPanel().selectElement( element);
						
                        XmlTreePanel.this.editor.getHelperPanel().setSelectedElement( element);
                        
                        Rectangle rectangle = tree.getPathBounds( tp);
						
						if ( rectangle != null) {
							// Pixel distance from the top of the visible area to the selected row,
							// e.g. a row at y=240 with the view scrolled to y=200 gives 40.
							int offset = rectangle.y - scrollPane.getViewport().getViewRect().y;

							// isEndTag tells the editor whether the row stands for the element's
							// closing tag rather than its opening tag.
							XmlTreePanel.this.editor.nodeSelected( XmlTreePanel.this.host, element, stn.isEndTag(), offset);
						}	
					}
				}
			}
		});
		
		scrollPane = new JScrollPane( tree, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		
		// Lays the scroll pane out again whenever its viewport is resized; kept in a field so
		// onDispose can remove it.
		resizeListener = new ComponentAdapter() {
			public void componentResized( ComponentEvent e) {
				scrollPane.doLayout();
			}
		};
		
		scrollPane.getViewport().addComponentListener( resizeListener);
		
		setBorder( new EmptyBorder( 0, 0, 0, 0));
		
		add( scrollPane, BorderLayout.CENTER);
		
		// Records the settings the first tree is built with, so a later refresh rebuilds only if
		// they have changed since.
		showAttributes = this.viewSettings.isShowAttributes();
		showNamespaces = this.viewSettings.isShowNamespaces();
        showComments = this.viewSettings.isShowComments();
        showValues = this.viewSettings.isShowValues();
        showInline = this.viewSettings.isShowInline();
        showProcessingInstructions = this.viewSettings.isShowProcessingInstructions();
		
		( (NodeRenderer)tree.getCellRenderer()).setFont( EditorConfig.getTreeFont());
		
		// Tells the hosting view it has focus whenever the tree gains it; losing focus does
		// nothing.
		tree.addFocusListener( new FocusListener() {
			public void focusGained( FocusEvent e) {
				XmlTreePanel.this.host.viewFocused();
			}
			
			public void focusLost( FocusEvent e) {
			}
		});
	}
	
	
	
	/**
	 * Only the helper panel is updated here; the navigation panel and the editor are not told,
	 * unlike on a selection change.
	 */
	public void syncSelection() {
		TreePath tp = tree.getSelectionPath();
		if ( tp != null) {
			XmlTreeNode stn = (XmlTreeNode)tp.getLastPathComponent();
			
			if ( stn.getElement() != null) {
				editor.getHelperPanel().setSelectedElement( stn.getElement());
			}
		}
	}
	
	public XmlElement getSelectedNode() {
		return tree.getSelectedElement();
	}
	
	public void requestTreeFocus() {
		if ( !tree.hasFocus()) {
			tree.requestFocusInWindow();
		}
	}
	
	
	/**
	 * The renderer font is read again on every refresh, so a changed tree font shows even when no
	 * rebuild is needed.
	 */
	public void refresh() {
		( (NodeRenderer)tree.getCellRenderer()).setFont( EditorConfig.getTreeFont());
		
			// settingsChanged also stores the new values, so a second call right after returns
			// false.
			if ( settingsChanged()) {
				rebuildTree();
			} else {
				tree.updateUI();
			}
	}
	
	public void selectNode( XmlElement element) {
		tree.selectElement( element, false);
	}
	
	public void clearSelection() {
		tree.clearSelection();
	}
	
	public void onHide() {
	}
	
	/**
	 * The panel is built by its constructor.
	 */
	public void initPanel() {
	}
	
	public void onRefresh() {
		refresh();
	}
	
	/**
	 * Shows the document again when it changed while the view was hidden.
	 */
	public void onShow() {
		// Passes the same document again, rebuilding the tree after events that arrived while the
		// view was hidden.
		if ( !isDocumentLoaded()) {
			setDocument( document);
		}
	}
	
	public void onClose() {
	}
	
	public boolean isEditable() {
		return false;
	}
	
	
	/**
	 * Selects and scrolls to the specified element in the tree.
	 */
	public void selectNodeAt( XmlElement element, boolean openCollapsed, int offset) {
		// The old selection is cleared first, so a null element leaves nothing selected.
		tree.clearSelection();
		if ( element != null) {
            tree.selectElement( element, openCollapsed);
	
            
            // An offset of -1 means select only, without placing the row at a set position.
            if ( offset != -1 && tree.getSelectionPath() != null) {
                Rectangle bounds = tree.getVisibleRect();
                Rectangle pathBounds = tree.getPathBounds( tree.getSelectionPath());
                // Turns the row bounds into a window as tall as the visible area that starts
                // offset pixels above the row, e.g. row y=500, offset 40 and height 300 give y=460
                // to 760, putting the row 40 pixels below the top.
                pathBounds.height = bounds.height;
                pathBounds.y = pathBounds.y-offset;
                
                // Skipped when the offset does not fit in the visible area or the window would
                // start above the tree's top.
                if ( bounds.height > offset && pathBounds.y >= 0) {
					tree.scrollRectToVisible( pathBounds);
					
					tree.revalidate();
					tree.repaint();
				}
            }
		}
	}	
	
	/**
	 * Returns true when any of the six flags differs from the snapshot, and in that case copies
	 * all six from the settings.
	 */
	private boolean settingsChanged() {
		if ( (viewSettings.isShowAttributes() == showAttributes) &&
			 (viewSettings.isShowNamespaces() == showNamespaces) &&
     		 (viewSettings.isShowComments() == showComments) &&
			 (viewSettings.isShowValues() == showValues) &&
	         (viewSettings.isShowInline() == showInline) &&
             (viewSettings.isShowProcessingInstructions() == showProcessingInstructions)) {
			
			return false;
		} else {
			showAttributes = viewSettings.isShowAttributes();
			showNamespaces = viewSettings.isShowNamespaces();
	        showComments = viewSettings.isShowComments();
	        showValues = viewSettings.isShowValues();
	        showInline = viewSettings.isShowInline();
	        showProcessingInstructions = viewSettings.isShowProcessingInstructions();
	
			return true;
		}	
	}
		
	/**
	 * Unlike the snapshot fields, these getters read the live view settings.
	 */
	public boolean isShowNamespaces() {
		return viewSettings.isShowNamespaces();
	}
	
	public boolean isShowAttributes() {
		return viewSettings.isShowAttributes();
	}
	
	public boolean isShowValues() {
		return viewSettings.isShowValues();
	}
	
	public boolean isShowProcessingInstructions() {
		return viewSettings.isShowProcessingInstructions();
	}
	
	public boolean isShowInline() {
		return viewSettings.isShowInline();
	}
	
	public boolean isInlineMode() {
		return viewSettings.isShowInline();
	}
	
	/**
	 * Builds the same tree as setDocument but leaves the listeners and the loaded flag unchanged
	 * and does not consult isError.
	 */
	private void rebuildTree() {
		if ( tree != null && document != null) {
			if ( isShowProcessingInstructions()) {
			    XmlElement element = new XmlElement( DUMMY_ELEMENT_NAME);
			    
				// This XPath is evaluated against the document, so it selects only processing
				// instructions that are direct children of the document node.
				List processingInstructions = document.selectNodes( "processing-instruction()");
                
                // ensure we don't duplicate any processing instructions
                Vector pis = new Vector();
    			
    			for ( int i=0; i<processingInstructions.size(); i++) {
    				ProcessingInstruction instruction = (ProcessingInstruction)processingInstructions.get( i);
                    
                    // Target and text are joined into one key, and a later instruction with the
                    // same key is left out, e.g. two instructions with target a and text b give
                    // key ab twice and only the first is added.
                    if ( !containsText( pis, (instruction.getTarget() + instruction.getText()))) {
    				    element.addProcessingInstruction( instruction.getTarget(), instruction.getText());
                        pis.add( instruction.getTarget() + instruction.getText());
                    }
    			}
    			
                XmlTreeNode node = new XmlTreeNode( this, element);
    			
    			XmlElement root = document.getRoot();
    			node.add( new XmlTreeNode( this, root));
	
                tree.setRoot( node);
    			// The hidden holder root adds a level, so the tree expands one level deeper than
    			// it does without it.
    			tree.expand( 4);
                tree.setRootVisible( false);
            } else {
			    XmlElement root = document.getRoot();
                XmlTreeNode node = new XmlTreeNode( this, root);
	
                tree.setRoot( node);
                tree.expand( 3);
                tree.setRootVisible( true);
            }
		}
	}
	
	/**
	 * Compares each string with equals and returns true if any of them matches; an empty vector
	 * gives false.
	 */
	private boolean containsText( Vector vector, String text) {
        boolean contains = false;
        
        for ( int i=0; i<vector.size(); i++) {
            if ( ((String)vector.get(i)).equals( text)) {
                contains = true;
            }
        }
        
        return contains;
    }
	
	public boolean isShowComments() {
		return viewSettings.isShowComments();
	}
	
	
	/**
	 * Collapses the tree and expands it to the first level.
	 */
	public void expandToDepth() {
		// Collapses first so deeper levels opened earlier close; with the hidden holder root in
		// place, one extra level is expanded to reach the same visible depth.
		tree.collapseAll();
		
        if ( isShowProcessingInstructions()) {
			tree.expand( 2);
		} else {
			tree.expand( 1);
		}
	}
	
	
	public void collapseNode( XmlTreeNode node) {
		tree.collapseNode( node);
	}
	
	
	public void expandAll() {
		tree.expandAll();
	}
	
	
	public void expandNode( XmlTreeNode node) {
		tree.expandNode( node);
	}
	
	
	public ImageIcon getIcon() {
		return viewerIcon;
	}
	
	
	/**
	 * Sets the document to display.
	 * @param document the XML document to display
	 */
	public void setDocument( XmlDocument document) {
        // Stops listening to the previous document so its events no longer mark this panel as
        // unloaded.
        if ( this.document != null) {
            this.document.removeListener( this);
        }
		
        this.document = document;
		
        if ( document != null) {
            document.addListener( this);
        }
		
		// A null document or one that reports an error leaves the tree empty.
		if ( document != null && !document.isError()) {
            if ( isShowProcessingInstructions()) {
                XmlElement element = new XmlElement( DUMMY_ELEMENT_NAME);
                
                List processingInstructions = document.selectNodes( "processing-instruction()");
                Vector pis = new Vector();
                
                for ( int i=0; i<processingInstructions.size(); i++) {
                    ProcessingInstruction instruction = (ProcessingInstruction)processingInstructions.get( i);
                    
                    if ( !containsText( pis, (instruction.getTarget() + instruction.getText()))) {
                        element.addProcessingInstruction( instruction.getTarget(), instruction.getText());
                        pis.add( instruction.getTarget() + instruction.getText());
                    }
                }

                XmlTreeNode node = new XmlTreeNode( this, element);
                XmlElement root = document.getRoot();
                node.add( new XmlTreeNode( this, root));

                tree.setRoot( node);
                tree.expand( 4);
                tree.setRootVisible( false);

            } else {
                XmlElement root = document.getRoot();
                XmlTreeNode node = new XmlTreeNode( this, root);
            
                tree.setRoot( node);
                tree.expand( 3);
                tree.setRootVisible( true);
            }
		} else {
			tree.setRoot( null);
		}
        
        // Set even when the tree was cleared, so onShow does not reload until a new event arrives.
        documentLoaded = true;
	}
	
    
    public boolean isDocumentLoaded() {
        return documentLoaded;
    }
    
    
    /**
	 * Informs the panel that the underlying XML document has changed.
     * @param event the tree event
	 */
	public void onEvent( TreeEvent event) {
        // Any event marks the tree out of date; it is rebuilt only when onShow runs next.
        documentLoaded = false;
	}
	
	
	/**
	 * Called when the document has changed.
	 */
	public void onDocumentChanged( TreeEvent event) {
	}
	
	
	/**
	 * Disposes this component.
	 */
	public void onDispose() {
		// Listeners are removed before the references are dropped, so neither the viewport nor the
		// document calls back into this panel afterwards.
		tree.dispose();

		scrollPane.getViewport().removeComponentListener( resizeListener);
		
		if ( document != null) {
			document.removeListener( this);
		}
		
		// Detaches the scroll pane before the field references are released.
		removeAll();
		
		finalize();
	}


	/**
	 * Releases the references held by this panel.
	 */
	protected void finalize() {
		// After this runs, tree, scrollPane and viewSettings are null, so methods that use them
		// must not be called again.
		tree = null;
		scrollPane = null;
		titleLabel = null;
		statusLabel = null;
		infoLabel = null;
		hintLabel = null;
		messageLabel = null;
		document = null;
		viewSettings = null;
        editor = null;
	}
}
