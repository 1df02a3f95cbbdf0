/*
 * Pastes the system clipboard into the selected grid cell. What gets written depends on two
 * things: the kind of cell (text, attribute or element) and what the clipboard holds (plain text,
 * a text node, an attribute or an element). paste runs on the calling thread. It clones the table
 * root's content before and after the change and posts both snapshots as one GridCellEdit. It then
 * reloads the affected table or grid and selects the resulting cell through queued invokeLater
 * calls. getClipboardNode turns the clipboard string into a detached dom4j node where its format
 * allows. Failures are thrown as exceptions whose message is shown in a dialog, and the busy flag
 * is cleared in the finally block.
 */
package com.welrozo.xml.grid.action;

import com.welrozo.xml.XmlAttribute;
import com.welrozo.xml.XmlDocument;
import com.welrozo.xml.XmlElement;
import com.welrozo.xml.grid.GridCellEdit;
import com.welrozo.xml.grid.GridPanel;
import com.welrozo.xml.grid.GridTableNode;
import com.welrozo.xml.grid.editor.GridTable;
import com.welrozo.xml.grid.editor.NodeMatcher;
import com.welrozo.xngreditor.Dialogs;
import com.welrozo.xngreditor.EditorWindow;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import org.bounce.image.ImageLoader;
import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.QName;
import org.dom4j.tree.FlyweightText;

/**
 * The paste implementation.
 */
public class PasteAction extends AbstractAction {
	private GridPanel gridView = null;
	private EditorWindow editor = null;
	private static final ImageIcon pasteIcon = ImageLoader.get().getImage("/com/welrozo/xngreditor/icons/Paste16.gif");
	public static final String pasteLabel = "Paste";
	public static Integer mnemonicKey = new Integer('P');
	private Node pendingNode = null;
	/**
	 * Holds the selected cell at the start of paste. It is then replaced by the node in column 0
	 * of the selected row, and that node is used for the undo edit and for finding nested tables.
	 */
	private GridTableNode selectedNode;
	private Vector savedRows;

	public PasteAction(GridPanel gridView, EditorWindow editor) {
		super(pasteLabel);

		this.gridView = gridView;
		this.editor = editor;

		putValue(MNEMONIC_KEY, mnemonicKey);
		putValue(SMALL_ICON, pasteIcon);
		putValue(SHORT_DESCRIPTION, pasteLabel);
	}

	public void setEnabled(boolean flag) {
		super.setEnabled(flag);

		// Keeps the editor's Paste menu item in step with this action.
		editor.getPasteItem().setEnabled(flag);
	}

	/**
	 * Is called when the item is selected.
	 */
	public void actionPerformed(ActionEvent e) {
		paste();
	}

	public void paste() {
		try {
			gridView.setLocked(true);
			editor.setBusy(true);
			editor.setStatus("Pasting ...");
			selectedNode = gridView.getSelectedCell();
			GridTable gridTable = null;
			// When no cell node is selected, for example an empty cell, the selected table is used
			// instead.
			if(selectedNode!=null){
				gridTable = selectedNode.getTable();
			}else{
				gridTable = gridView.getSelectedTable();	
			}
			if (gridTable == null) {
				throw new Exception("Error reading selected table");
			}
			// The view column is converted to a model index before the column's matcher is looked
			// up, because the two can differ when columns are moved.
			NodeMatcher nodeMatcher = gridTable.getNodeModel().getColumnInfo(gridTable.convertColumnIndexToModel(gridTable.getSelectedColumn()));
			final int[] origCell = new int[2];
			origCell[0] = gridTable.getSelectedRow();
			origCell[1] = gridTable.getSelectedColumn();
			// 0 = text, 1 = attribute, 2 = element
			int editType = -1;
			// For a selected node, 2 and 1 are the DOM attribute and element node types. For an
			// empty cell the column matcher decides instead. If none of its tests match, editType
			// stays -1, and none of the branches below changes the document.
			if(selectedNode!=null){
				if (selectedNode.isTextOnly()) {
					editType = 0;
				} else if (selectedNode.getNodeType() == 2) {
					editType = 1;
				} else if (selectedNode.getNodeType() == 1) {
					editType = 2;
				} else {
					throw new Exception("Unrecognised node type");
				}
			}else{
				if(nodeMatcher==null){
					throw new Exception("Error reading selected cell");	
				}
				if(nodeMatcher.isText()){
					editType = 0;
				} else if(nodeMatcher.isNamed()){
					editType = 1;
				} else if(nodeMatcher.isWildcard()){
					editType = 2;
				}				
			}
			
			Object clipboardNode = getClipboardNode();
			Node undoPendingNode = null;
			XmlElement selectedElement = null;
			if(selectedNode!=null){
				selectedElement = selectedNode.getElement();
			}else{
				// With no cell node, the target element is the one in column 0 of the selected
				// row.
				selectedElement = ((GridTableNode)gridTable.getNodeModel().getValueAt(gridTable.getSelectedRow(), 0)).getElement();	
			}
			if (clipboardNode == null) {
				throw new Exception("The system clipboard is empty");
			} else if (selectedElement==null) {
				throw new Exception("Cannot find the parent element");
			}			
			// Each node is cloned so the undo snapshot does not change with the edits below.
			Vector undoNodes = gridTable.getRootNode().getElement().getContentNodes();
			for (int i = 0; i < undoNodes.size(); i++) {
				undoNodes.set(i, ((Node) undoNodes.get(i)).clone());
			}
			if(gridTable.getSelectedRow()>-1){
				selectedNode = (GridTableNode)gridTable.getNodeModel().getValueAt(gridTable.getSelectedRow(), 0);
			}
			if (editType == 0) {
				// Text cell: a string or text node replaces the element's text, a pasted attribute
				// contributes its value, and a pasted element its name. For example, clipboard
				// id="7" parses as an attribute, so the cell text becomes 7.
				if (clipboardNode instanceof String || (clipboardNode instanceof Node && clipboardNode instanceof FlyweightText) ) {
					selectedElement.setText("");
					
					if(clipboardNode instanceof Node){
						selectedElement.add((Node)clipboardNode);
					}else{
						selectedElement.setText((String) clipboardNode);
					}
				} else if (clipboardNode instanceof Node && clipboardNode instanceof Attribute) {
 					selectedElement.setText(((Node) clipboardNode).getText());
				} else if (clipboardNode instanceof Node && clipboardNode instanceof Element) {
 					selectedElement.setText(((Node) clipboardNode).getName());
				} else {
					throw new Exception("Unrecognised data on system clipboard");
				}				
				gridTable.reloadDetails();
				// reloadDetails rebuilds the table, so the current table instance is fetched again
				// by its XPath before the selection is queued.
				gridTable = gridView.findTableByPath(gridTable.getXPath());
				final GridTable finalTable = gridTable;
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						gridView.selectCell(finalTable, origCell[0],origCell[1]);
					}					
				});				
				
			} else if (editType == 1) {
				XmlAttribute newAtt = null;
				final int[] cell = new int[2];	
				final String attXPath;
				
				// Attribute column: the attribute named by the column matcher is updated if
				// present, otherwise created. For example, column lang with clipboard en gives
				// lang="en" on the row's element.
				if (clipboardNode instanceof String || (clipboardNode instanceof Node && clipboardNode instanceof FlyweightText) ) {
					newAtt = (XmlAttribute)selectedElement.attribute(nodeMatcher.getName());
					if(newAtt!=null){
						if(clipboardNode instanceof Node){
							newAtt.setText(((Node)clipboardNode).getText());
						}else{
							newAtt.setText((String) clipboardNode);
						}
						cell[0] = origCell[0];
						cell[1] = origCell[1];
					}else{
						newAtt = new XmlAttribute(nodeMatcher.getName(), clipboardNode instanceof Node ? ((Node) clipboardNode).getText() : (String) clipboardNode);
						selectedElement.add(newAtt);
						cell[0] = origCell[0];
						cell[1] = origCell[1];
					}
				} else if (clipboardNode instanceof Node && clipboardNode instanceof Attribute) {
					newAtt = (XmlAttribute)selectedElement.attribute(nodeMatcher.getName());
					if(newAtt!=null){
						newAtt.setText(((Node)clipboardNode).getText());					
					}else{
						newAtt = new XmlAttribute(nodeMatcher.getName(),((Node) clipboardNode).getText());
						selectedElement.add(newAtt);
					}
				} else if (clipboardNode instanceof Node && clipboardNode instanceof Element) {
					newAtt = (XmlAttribute)selectedElement.attribute(nodeMatcher.getName());
					if(newAtt!=null){						
						newAtt.setText(((Node)clipboardNode).getName());
					}else{
						newAtt = new XmlAttribute(nodeMatcher.getName(),((Node) clipboardNode).getName());
						selectedElement.add(newAtt);
					}
				} else {
					throw new Exception("Unrecognised data on system clipboard");
				}				
				final GridTable fTable = gridTable;
				// The attribute's unique path is taken now so its cell can be found after the
				// reload; if it is not found, cell 0,0 is selected.
				attXPath = newAtt.getUniquePath();
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						GridTable tmpTable2 = gridView.findTableByPath(fTable.getXPath());
						tmpTable2.reloadDetails();
						final GridTable tmpTable = gridView.findTableByPath(tmpTable2.getXPath());
						int[] cell2 = tmpTable.findCellByPath(attXPath);
						if(cell2==null){
							cell2 = new int[2];
							cell2[0] = 0;
							cell2[1] = 0;
						}
						
						final int[] cellCopy = cell2;
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {	
								gridView.selectCell(tmpTable, cellCopy[0],cellCopy[1]);
							}					
						});				
					}					
				});				
			} else if (editType == 2) {
				boolean root = false;
				// Element cell with text: a text node is appended to the element, while a plain
				// string replaces the element's text.
				if (clipboardNode instanceof String || (clipboardNode instanceof Node && clipboardNode instanceof FlyweightText) ) {
					
					if(clipboardNode instanceof Node){
						selectedElement.add((Node)clipboardNode);
					}else{
						selectedElement.setText((String) clipboardNode);
					}
					if (gridTable == gridView.rootTable) {
						gridView.rebuildTable(true);
						gridView.revalidate();
						gridView.repaint();
					} else {
						gridTable.reloadDetails();
					}
				} else if (clipboardNode instanceof Node && clipboardNode instanceof Attribute) {
 					Attribute attribute = null;
 					final GridTable attTable;
 					final int[] cell;
 					// A pasted attribute is added only if the element has none with the same
 					// qualified name; otherwise the exception message names the clash.
 					XmlAttribute pAtt = (XmlAttribute)selectedElement.attribute(((Attribute)clipboardNode).getQName());
 					if(pAtt==null){
 						attribute = (Attribute)clipboardNode;
						selectedElement.add(attribute);	
 					}else{
 						throw new Exception("Cannot Paste. An attribute with the name " + ((Attribute)clipboardNode).getQName().getQualifiedName() + " already exists");
 					}
					if (gridTable == gridView.rootTable) {
						gridView.rebuildTable(true);
						gridView.revalidate();
						gridView.repaint();
						// findCellByNode locates the newly added attribute after the rebuild; if
						// it is missing, the original cell is reselected.
						cell = gridView.rootTable.findCellByNode(attribute);
						if(cell!=null){
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									gridView.selectCell(gridView.rootTable, cell[0],cell[1]);
								}					
							});							
						}else{
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									gridView.selectCell(gridView.rootTable, origCell[0],origCell[1]);
								}					
							});							
						}
					} else {
						gridTable.reloadDetails();
						gridTable = gridView.findTableByPath(gridTable.getXPath());
						attTable = gridTable;
						cell = gridTable.findCellByNode(attribute);
						if(cell!=null){
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									gridView.selectCell(attTable, cell[0],cell[1]);
								}					
							});								
						}else{
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									gridView.selectCell(attTable, origCell[0],origCell[1]);
								}					
							});								
						}
					}
				} else if (clipboardNode instanceof Node && clipboardNode instanceof Element) {
					// A pasted element is appended as a child of the row's element, which changes
					// the nested structure rather than a single cell.
					Element element = (Element)clipboardNode;
					selectedElement.add(element);
					root = true;
					GridTable pTable = (GridTable)selectedNode.getTable().getParentTable();
					if(pTable!=null){
						GridTable tt = pTable;
						tt.removeAllDetails();
						
						final int[] cell = selectedNode.getTable().findCell(selectedNode);	
						if(cell!=null){
							// The parent table's row for this table's root is reopened, and this
							// table is fetched again by path, because removeAllDetails discarded
							// the nested tables.
							pTable.setRowDetail(pTable.findCell(((GridTableNode)selectedNode).getTable().getRootNode())[0],true);
							final GridTable tmpTable = gridView.findTableByPath(((GridTableNode)selectedNode).getTable().getXPath());
							// The row detail is closed here and reopened on a later event cycle so
							// the nested table is recreated with the new child; the selection
							// waits one further cycle.
							tmpTable.setRowDetail(cell[0],false);
							tmpTable.collapseRow(cell[0]);
							final Node newChild = (Node)clipboardNode;
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {								
									tmpTable.setRowDetail(cell[0],true);								
									final GridTable tempTable = (tmpTable.getNodeModel()).getCellTable(cell[0]);
									final int[] newCell = tempTable != null ? tempTable.findCellByNode((Node)newChild) : null;
									SwingUtilities.invokeLater(new Runnable() {
										public void run() {
											if (newCell != null) gridView.selectCell(tempTable, newCell[0], newCell[1]);
										}
									});															
								}					
							});	
						}else{
							System.out.println("cell is null");
						}
					}else{
						// At top level the grid is collapsed, rebuilt and the detail of row 0
						// opened. The pasted element must then be found in that child table, or an
						// exception is thrown after the document has already changed.
						gridView.collapseAll();
						gridView.rebuildTable(true);
						gridView.revalidate();
						gridView.repaint();
						gridView.rootTable.setRowDetail(0,true);
						final GridTable t2 = (GridTable)(gridView.rootTable.getNodeModel()).getCellTable(0);
						if(t2!=null){
							final int[] cell = t2.findCellByNode((Element)clipboardNode);
							if(cell!=null){
								SwingUtilities.invokeLater(new Runnable() {
									public void run() {
										gridView.selectCell(t2, cell[0],cell[1]);
									}					
								});									
							}else{
								throw new Exception("Error expanding root table");
							}
						}else{
							throw new Exception("Error expanding root table");
						}
					}
				}else {
					throw new Exception("Unrecognised data on system clipboard");
				}
			} 			
			Vector redoNodes;
			// The redo snapshot is read from gridTable, which earlier branches may have replaced
			// with the table fetched by path.
			redoNodes = gridTable.getRootNode().getElement().getContentNodes();
			
			for (int i = 0; i < redoNodes.size(); i++) {
				redoNodes.set(i, ((Node) redoNodes.get(i)).clone());
			}

			GridCellEdit ce = new GridCellEdit(gridView, selectedNode, undoNodes, redoNodes, pasteLabel);
			gridView.getUndoSupport().postEdit(ce);
								
		} catch(ArrayIndexOutOfBoundsException ae) {
			// An index error, such as from a row or column of -1, gets its own message asking the
			// user to retry.
			Dialogs.showError(editor, "Cannot find selected cell, Please retry", "Grid Error");
			ae.printStackTrace();									
		} catch(Exception ee) {
			String mssge = ee.getMessage();
			// Exceptions without a message fall back to a generic one, so the dialog is never
			// blank.
			if(mssge == null || mssge.length()<1){ mssge =  "There was an error pasting to the selected cell"; }
			Dialogs.showError(editor, mssge, "Grid Error");
			ee.printStackTrace();	
		} finally {
			editor.setStatus("Done");
			editor.setBusy(false);
		}
	}	

	/**
	 * Reads the system clipboard as the grid's copy left it: an element as XML, an 
	 * attribute as name="value", text as [Text: "..."]. Returns a detached node 
	 * (XmlElement, XmlAttribute or Text), any other text as a String, or null when 
	 * the clipboard holds no text.
	 */
	public static Object getClipboardNode() {
		String text = null;

		try {
			// Any failure to read a string, such as a clipboard holding no text flavor, returns
			// null, and paste reports that as an empty clipboard.
			text = (String)Toolkit.getDefaultToolkit().getSystemClipboard().getData( DataFlavor.stringFlavor);
		} catch ( Exception e) {
			return null;
		}

		// The whole string must be [Text: "..."]; (?s) lets the body span lines. For example,
		// [Text: "a &lt; b"] becomes the text a < b.
		Matcher text2 = Pattern.compile( "(?s)\\[Text: \"(.*)\"\\]").matcher( text);
		// A name without whitespace, =, <, > or quotes, then ="value", with surrounding whitespace
		// allowed. For example, ' id="7" ' gives attribute id with value 7. The text form is
		// tested first, so it takes precedence.
		Matcher attribute = Pattern.compile( "(?s)\\s*([^\\s=<>\"]+)=\"(.*)\"\\s*").matcher( text);

		if ( text2.matches()) {
			return DocumentHelper.createText( unescape( text2.group( 1)));
		} else if ( attribute.matches()) {
			return new XmlAttribute( new QName( attribute.group( 1)), unescape( attribute.group( 2)));
		} else if ( text.trim().startsWith( "<")) {
			// Trimmed text starting with < is parsed as XML, and the root is detached so it can be
			// added to another element; a null root falls through to returning the raw string.
			Element root = new XmlDocument( text.trim()).getRootElement();

			if ( root != null) {
				return root.detach();
			}
		}

		return text;
	}

	private static String unescape( String text) {
		// &amp; is replaced last so that escaped entities are decoded only once. For example,
		// &amp;lt; becomes &lt; rather than <.
		return text.replaceAll( "&quot;", "\"").replaceAll( "&lt;", "<").replaceAll( "&gt;", ">").replaceAll( "&amp;", "&");
	}
}
