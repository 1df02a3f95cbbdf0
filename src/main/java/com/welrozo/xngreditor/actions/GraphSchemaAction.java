/*
 * Action that builds a graph document from an XML Schema and opens it in the editor. A run stops
 * any editing and asks the open dialog for a schema, taken either from a document or from a URL
 * that is loaded here. It then indexes the schema with SchemaIndex and picks a root element,
 * automatically when the index holds exactly one element and otherwise through a GraphViewer
 * chooser. Display options come from GraphOptionsDialog, and the graph is then rendered to a
 * string and opened as a new document. The open dialog, chooser and options dialog are created
 * once and reused.
 */
package com.welrozo.xngreditor.actions;

import com.welrozo.schema.SchemaElement;
import com.welrozo.schema.SchemaIndex;
import com.welrozo.schema.resolve.GraphOptionsDialog;
import com.welrozo.schema.resolve.GraphRenderer;
import com.welrozo.schema.viewer.GraphViewer;
import com.welrozo.xml.XmlElement;
import com.welrozo.xml.XmlDocument;
import com.welrozo.xml.editor.EditableNode;
import com.welrozo.xngreditor.Dialogs;
import com.welrozo.xngreditor.EditorView;
import com.welrozo.xngreditor.EditorWindow;
import com.welrozo.xngreditor.OpenSchemaDialog;
import com.welrozo.xngreditor.config.ActionContext;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.Vector;

import javax.swing.AbstractAction;

import org.xml.sax.SAXParseException;

public class GraphSchemaAction extends AbstractAction {
	private final static boolean VERBOSE = false;
	
	/**
	 * Shared configuration handed to the options dialog when it is created.
	 */
	private ActionContext options = null;
	private GraphOptionsDialog graphOptionsDialog = null;
	private OpenSchemaDialog openDialog = null;
	private EditorWindow editor = null;
	private XmlDocument document = null;
	private EditableNode selectedEditor = null;
	private XmlDocument backupDocument = null;
	private int voidLevel = 0;
	private int intLevel = 0;
	private XmlElement xmlSource = null;
	private int gotoLevel = 0;
	private int doLevel = 0;
	private GraphViewer graphView = null;
	private SchemaIndex schemaGenerator = null;

	/**
	 * Root-element chooser, created on first need and reused across runs.
	 */
	private GraphViewer graphFrame = null;
	
	public static void main(String [] string) {
        
    }
    public GraphSchemaAction( EditorWindow editor, ActionContext options) {
		super( "Graphical Schema Generation");

		putValue( MNEMONIC_KEY, new Integer( KeyEvent.VK_I));
		putValue( SHORT_DESCRIPTION, "Generate graph from XML Schema.");
		
		
		this.editor = editor;
		this.options = options;
	} 

	/**
	 * Closes the options dialog only if it has already been created.
	 */
	public void closeGraph() {
		if ( graphOptionsDialog != null) {
			graphOptionsDialog.close();
		}
	}

	public void actionPerformed( ActionEvent event) {
		if ( openDialog == null) {
			openDialog = new OpenSchemaDialog( editor, "Open XML Schema", "Specify XML Schema location", editor, false);
		}
		EditorView xmlEditor = editor.getEditorView();
		XmlElement node = null;
		
		// stop any editing that may be in progress now...
		if ( xmlEditor != null) {
			xmlEditor.stopEditing();
		} 
			 
	
		// load from current document
			
		XmlDocument document = editor.getDocument();
		
		
		if ( document != null) {
			// show is told whether the current document is empty; with no document it receives
			// false.
			openDialog.show( document.isEmpty());
		} else {
			openDialog.show( false);
		}
		
		// Cancelling the open dialog ends the run with no further steps.
		if ( !openDialog.isCancelled()) {
			try { 
				if ( openDialog.isFromDocument()) {
					document = openDialog.getDocument();									
				} else {
					// When the location is empty, document keeps the editor's current document.
					if ( !openDialog.isSchemaEmpty()) {
						System.out.println("**input location"+openDialog.getSchemaLocation() );
						URL url = new URL( openDialog.getSchemaLocation());
	
					// Each load failure shows an error dialog and returns before indexing; an
					// unsupported encoding gets its own message carrying the exception text.
					try {
						document = new XmlDocument( url);
						document.load();
					} catch ( SAXParseException ex) {
						Dialogs.showError( "Could not parse " + url.getFile(), ex, "Document Creation Error");
						return;
					} catch ( IOException ex) {
						if ( ex instanceof UnsupportedEncodingException) {
							Dialogs.showError( "Could not open " + url.getFile() 
											   + "\nUnsupported Encoding: " + ex.getMessage(), 
											   "Document Creation Error");
						} else {
							Dialogs.showError( "Could not open " + url.getFile(), ex, "Document Creation Error");
						}
						return;
					} catch ( Exception ex) {
						Dialogs.showError( "Could not open Document.", ex, "Document Creation Error");
						ex.printStackTrace();
						return;
					} 
				}
			}			

				try{
					System.out.println("**create schema");
					// An indexing failure shows an error and ends the run.
					this.schemaGenerator = new SchemaIndex(document);
					System.out.println("**create schema done");
				}catch (Exception ex){
					Dialogs.showError(editor,"Cannot Generate Graph from Schema", "Generate Schema Graph Error");
					System.err.println("exception thrown:"+ex.toString()+"..."+ex.getMessage());
					return;
				}
				SchemaElement root = null;
				if (schemaGenerator != null){
					if (document != null) {
						Vector elements = schemaGenerator.getElements();
						// With exactly one element it becomes the root without asking; zero or
						// several open the chooser.
						if (elements.size() == 1)
							root = (SchemaElement) elements.elementAt(0);  //only use if there is a single root element

					} 
					if (root == null) {
						//use a graphical approach to select root element//
						if (graphFrame == null) {
							this.graphFrame = new GraphViewer(editor);
							graphFrame.setSchema(schemaGenerator);
							graphFrame.setLocationRelativeTo(editor);
						}
						// The schema is set again on every run so a reused chooser shows the newly
						// indexed schema.
						this.graphFrame.setSchema(schemaGenerator);
						graphFrame.setVisible(true);
						// Cancelling the chooser ends the run.
						if (graphFrame.isCancelled()) return;
						root = graphFrame.getSelectedElement();
					}
				}
		
				if ( graphOptionsDialog == null) {
					graphOptionsDialog = new GraphOptionsDialog( editor, options);
				}
							
				graphOptionsDialog.setDocument( document);
				graphOptionsDialog.setVisible( true);
			   
				if ( !graphOptionsDialog.isCancelled() ) {
					boolean showAttributes = graphOptionsDialog.isShowAttributes();
					boolean showTypes = graphOptionsDialog.isShowTypes();
					boolean hasGroup = graphOptionsDialog.isShowGroups();
					
					// A null root ends the run without rendering.
					if ( root != null ){
						
						Font font = new Font("Tahoma", Font.BOLD, 12);
						FontMetrics fm = editor.getFontMetrics(font );
						// The renderer measures text with the editor window's metrics for a
						// 12-point bold font.
						GraphRenderer gr = new GraphRenderer(fm);
					
						try{
							// Clearing busy and setting the status to Done sit in finally, so both
							// happen even when rendering or opening fails.
							editor.setBusy(true);
							String graphDocument = gr.render(document,this.schemaGenerator,root,showAttributes,showTypes,hasGroup);
							XmlDocument doc = new XmlDocument(graphDocument);
							editor.openDocument( doc, null);

						}catch (Exception ex){
							Dialogs.showError(editor,"Cannot Generate Graph from Scehma", "Generate Schema Graph Error");
						}finally{
							editor.setStatus("Done");
							editor.setBusy(false);
						}
					} else {
						return;
					}
				} 
			
			} catch ( IOException ex) {
				Dialogs.showError( "Could not create the Document:\n" + openDialog.getSchemaLocation(), "Document Error");
			} 
		} 
	}
	

	public void setEditor( Object editor) {
		if ( editor instanceof EditableNode) {
			selectedEditor = ( EditableNode)editor;
		} else {
			selectedEditor = null;
		}
		
		// The enabled state is recomputed against the window's document each time the selection
		// changes.
		updateEnabled( this.editor.getDocument());
	}	

	/**
	 * Update the enabled state of the Action.
	 *
	 * @param document the current document.
	 */
	public void updateEnabled( XmlDocument document) {
		// Enabled only when a document is loaded and the last object given to setEditor was an
		// EditableNode.
		if ( document != null && document.isLoaded()) {
			setEnabled( selectedEditor != null);
		} else {
			setEnabled( false);
		}
	}
}
