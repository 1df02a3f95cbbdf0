/*
 * Adds a new child element under the element of the grid's selected cell, working on a background
 * thread and handing all table refreshes and selection to the Swing event thread. addChildTable
 * asks for a name and text through a reusable AddNodeDialog, while addChildElement takes the name
 * from its caller. Both methods copy the table root's nodes before and after the change to post a
 * GridCellEdit for undo. They then rebuild the affected rows, restore the rows that were expanded
 * and select the new element. The editor's busy flag and status are set before the thread starts
 * and reset in its finally block; the newName and childChooser fields are shared between calls.
 */
package com.welrozo.xml.grid.action;

import com.welrozo.xml.XmlElement;
import com.welrozo.xml.grid.GridCellEdit;
import com.welrozo.xml.grid.GridPanel;
import com.welrozo.xml.grid.GridTableNode;
import com.welrozo.xml.grid.dialog.AddNodeDialog;
import com.welrozo.xml.grid.editor.GridTable;
import com.welrozo.xngreditor.Dialogs;
import com.welrozo.xngreditor.EditorWindow;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import org.bounce.image.ImageLoader;
import org.dom4j.Namespace;
import org.dom4j.Node;
import org.dom4j.QName;

/**
 * Swing action for adding a child element to the grid's selected element, also used through
 * addChildElement with a known name.
 */
public class AddChildAction extends AbstractAction {
	GridPanel grid = null;
	EditorWindow editor = null;
	
	/**
	 * Loaded once when the class initialises, from a resource path on the classpath.
	 */
	public static final ImageIcon addChildIcon = ImageLoader.get().getImage( "/com/welrozo/xml/grid/icons/GridAddChildIcon.gif");
	public static final String addChildLabel   = "Add Child Element";
	public static final Integer mnemonicKey    = new Integer( KeyEvent.VK_A);
	
	/**
	 * Created on the first addChildTable call and reused afterwards, so later calls show the same
	 * dialog instance.
	 */
	AddNodeDialog childChooser = null;
	/**
	 * Shared by both add methods and written from their background threads; the last value set is
	 * the name of the element being added.
	 */
	QName newName;
	
	public AddChildAction( EditorWindow editor, GridPanel grid) {
		super( addChildLabel);
		
		this.editor = editor;
		this.grid = grid;
		
		// The mnemonic, icon and tooltip are stored under the standard Action keys, so buttons and
		// menu items built from this action pick them up.
		this.putValue( MNEMONIC_KEY, mnemonicKey);

		this.putValue( SMALL_ICON, addChildIcon);
		this.putValue( SHORT_DESCRIPTION, addChildLabel);
	}
	
	/**
	 *	Also enables or disables the editor's child button.
	 */
	public void setEnabled( boolean enabled) {
		super.setEnabled( enabled);
		// Keeps the editor's child button in step with the action; editor must already be set when
		// this is called.
		editor.getChildButton().setEnabled( enabled);
	}

	/**
	 * Invoked when an action occurs.
	 */
	public void actionPerformed( ActionEvent e) {
		// Every action event takes the dialog-driven path; addChildElement is only reached by
		// direct calls.
		this.addChildTable();
	}

	public void addChildTable() {
		// Set on the calling thread before the worker starts, so the editor shows busy at once;
		// the finally block in the worker clears it.
		editor.setBusy( true);
		editor.setStatus( "Adding Child Table ...");

		Runnable runnable = new Runnable() {
    		public void run() {
        		try {
        			grid.setLocked( true);

        			if( childChooser==null)
        				childChooser = new AddNodeDialog( grid, editor, 23);
        				
		    		// A null selection throws inside the try, and the outer catch reports "Cannot
		    		// Add Child Table".
		    		GridTableNode node = grid.getSelectedCell();
		    		GridTable table = node.getTable();

        			XmlElement element;
					element = node.getElement();
        			
        			newName = null;
    	  			// A malformed document is not edited at all: only the error is shown and the
    	  			// finally block resets the status.
    	  			if( grid.getDocument().isMalformed()) {
        				Dialogs.showError( editor, "The xml document is not well-formed", "Grid Add Element Error");
    	  			} else {
	    				boolean finished = false;
	    				
	    				while( !finished) {
	    					// A free default name is computed from the selected element before the
	    					// dialog is shown; the dialog's answer below replaces it.
	    					newName = generateElementName( element);
	    					
	    					childChooser.show();
				
	    	    			String chosenName = childChooser.getNodeName();
	    					
	    					// A name with a colon is split at the first colon, e.g. "xs:item"
	    					// gives prefix "xs" and local name "item". The prefix is looked up on
	    					// the selected element, and if it is unbound the element gets the bare
	    					// local name in no namespace.
	    					if( chosenName.indexOf( ':')!=-1) {
	    						String prefix = chosenName.substring( 0, chosenName.indexOf( ':'));
	    						String localname = chosenName.substring( chosenName.indexOf( ':')+1, chosenName.length());
	    						
	    						Namespace namespace = node.getElement().getNamespaceForPrefix( prefix);
	    						
	    						if( namespace!=null) {
	    							newName = new QName( localname, namespace);
	    						} else {
	    							newName = new QName( localname);
	    						}
	    					} else {
	    						newName = new QName( chosenName);
	    					}
		
	    	  				finished = true;

	    					if( !childChooser.isCancelled()) {
	    	    				finished = true;
	    					}
	    				}
    					            			    	    			
	        			// On cancel nothing is changed and no undo edit is posted.
	        			if( !childChooser.isCancelled()) {
		        			// Each node is replaced in the vector by its clone, so this "before"
		        			// snapshot does not change when the live tree is edited below.
		        			Vector oldNodes = table.getRootNode().getElement().getAllNodes();

		        			for( int i=0; i < oldNodes.size(); i++) {
		        				oldNodes.set( i, ((Node)oldNodes.get( i)).clone());
		        			}
		        			
		        			// cell[0] is the row of the selected node; it is captured as final so
		        			// the event-thread runnables can use it.
		        			final int[] cell = table.findCell( node);
		        			
	            			table.setRowDetail( cell[0], false);

	        				final XmlElement childElement = new XmlElement( newName);
	
	        				// The text typed in the dialog becomes the new element's content.
	        				childElement.setText( childChooser.getNodeValue());
	
	        				node.getElement().addChildElement( childElement);
	            			
	            			try {
	    	        			// The rebuild and the filling of required defaults only happen
	    	        			// when the grid is visible. They are queued because this code runs
	    	        			// off the event thread.
	    	        			if( grid.isGridShown()) {
		    		  	  			SwingUtilities.invokeLater( new Runnable() {
		    		            		public void run() {
		    		            			
				            				GridTable childTable = null;
		    		            			// In a nested table, the row's detail is collapsed and
		    		            			// reopened so that its sub-table is rebuilt with the
		    		            			// new child. At the top level, the whole grid is
		    		            			// rebuilt and row 0's table is used.
		    		            			if( table.getParentTable()!=null) {
		    		            				table.setRowDetail( cell[0], false);
			
		    		            				table.collapseRow( cell[0]);
		    		            				table.setRowDetail( cell[0], true);
					            				childTable = table.getNodeModel().getCellTable( cell[0]);
		    		            			} else {
		    		            				grid.rebuildTable( true);
		    		            				grid.rootTable.collapseRow( 0);
		    		            				childTable = grid.rootTable.getNodeModel().getCellTable( 0);
		    		            			}
		    		            			
			        	        			if( childTable!=null) {
												// Defaults are applied only when the new row has a
												// binding with a node behind it. A failure is
												// reported without undoing the added element.
												GridTableNode newNode = childTable.findRowForElement( childElement);
												
												// does this node have any required attributes???
					        	        		if( newNode!=null && newNode.getBinding()!=null && newNode.getBinding().getNode()!=null) {
						        	        		try {
							        	        		grid.getUndoHandler().applyDefaults( newNode);
						        	        		} catch ( Exception e) {
							        					Dialogs.showError( editor, "Cannot Add Required Nodes", "Grid Error");
						           						e.printStackTrace();
						        	        		}
					        	        		}
			        	        			}
	    		  	            		}
		    	       	  		});	    			
	    	        			}
	            			} catch( Exception e) {
	        					Dialogs.showError( editor, "Cannot Add Required Nodes", "Grid Error");
	           					e.printStackTrace();
	            			}
	            			
		        			// The "after" snapshot is cloned the same way, giving the edit two
		        			// independent node lists to swap between.
		        			Vector newNodes = table.getRootNode().getElement().getAllNodes();
	
		        			for( int i=0; i < newNodes.size(); i++) {
		        				newNodes.set( i, ((Node)newNodes.get( i)).clone());
		        			}
		
		        			// Posting the edit gives the undo support the before and after lists
		        			// of the table's root element.
		        			GridCellEdit undo = new GridCellEdit( grid, node, oldNodes, newNodes, addChildLabel);
		        			grid.getUndoSupport().postEdit( undo);
		
				    		// The expanded rows are captured before the rebuild so that expandRows
				    		// can reopen them afterwards.
				    		final Vector expandedRows = grid.getExpandedRows( table);
		  	  				SwingUtilities.invokeLater( new Runnable() {
		  	            		public void run() {
		  	            			// need to select the inserted table
				    				GridTable parentTable = node.getTable().getParentTable();
				    			
				    				if( parentTable!=null) {
				    					int[] parentCell = parentTable.findCell( node.getTable().getRootNode());
				    					
					  	    			if( parentCell!=null) {
				        					parentTable.setRowDetail( parentCell[ 0], false);
	
				    						parentTable.collapseRow( parentCell[ 0]);
				        					parentTable.setRowDetail( parentCell[ 0], true);
							    			
				        					final GridTable childTable = parentTable.getNodeModel().getCellTable( parentCell[ 0]);
				        					
				        					if( childTable!=null) {
												final int[] childCell = childTable.findCell( node);
												
												childTable.setRowDetail( childCell[ 0], true);
												grid.expandRows( expandedRows);
				        					
												// The selection is queued once more so it runs after
												// the detail row opened above has created its
												// sub-table. If the new element cannot be found, the
												// node's own row is selected instead.
												SwingUtilities.invokeLater( new Runnable() {
													public void run() {
					        							final GridTable	subTable = childTable.getNodeModel().getCellTable( childCell[ 0]);
					        							
					        							if( subTable!=null) {
															int[] subCell = subTable.findCellByNode( (Node)childElement);
															
															if( subCell!=null) {
																grid.selectCell( subTable, subCell[ 0], subCell[ 1]);
															} else {
																grid.selectCell( subTable, childCell[ 0], 0);
															}
					        							} else {
															grid.selectCell( childTable, childCell[ 0], 0);
					        							}
					        	            		}
					        	  	            });
				        					} else {
												grid.expandRows( expandedRows);

	  	  	  	  				              		SwingUtilities.invokeLater( new Runnable() {
	        	  							            	public void run() {
																grid.selectCell( parentTable, parentCell[ 0], 0);
	        	        	  						        }
	        	  							       	});
				        					}
					  	    			}
				    				} else {
										// When the node's table has no parent, the whole grid is
										// rebuilt and the first row's detail is opened. The new
										// element is then searched for in that detail table.
										grid.rebuildTable( true);
	  				  	            	grid.revalidate();
	  				  	            	grid.repaint();
	
	  				  	            	grid.rootTable.setRowDetail( 0, true);
	        					
	        							final GridTable	subTable = grid.rootTable.getNodeModel().getCellTable( 0);
	        							
	        							if( subTable!=null) {
					  	  				  	    SwingUtilities.invokeLater( new Runnable() {
					  	  				  	    	public void run() {
															int[] subCell = subTable.findCellByNode( (Node)childElement);
															
															if( subCell!=null) {
																grid.selectCell( subTable, subCell[ 0], subCell[ 1]);
															} else {
																grid.selectCell( subTable, 0, 0);
															}
					        							}
	        	  				        	 	 });					
	        							} else {
												grid.selectCell( grid.rootTable, 0, 0);
	        							}
				    				}
		              }
		       	  		});
	        			}
        			}
        		} catch ( Exception e) {
					// Any exception from the lookup, the dialog or the edit ends up here. The
					// finally block still resets the busy state and status.
					Dialogs.showError( editor, "Cannot Add Child Table", "Grid Error");
       				e.printStackTrace();
				} finally {
    				editor.setStatus( "Done");
    				editor.setBusy( false);
    			}
		    }
    	};

    	// The work runs on a plain new thread, so actionPerformed returns at once.
    	Thread addThread = new Thread( runnable);

        addThread.start();
	}

	/**
	 * Adds an empty element named childName under the selected cell's element, without a dialog or
	 * default filling. The undo snapshots and the refresh and selection steps are the same as in
	 * addChildTable.
	 */
	public void addChildElement( String childName) {
		editor.setBusy( true);
		editor.setStatus( "Adding Child Element ...");

		Runnable runnable = new Runnable() {
    		public void run() {
        		try {
					grid.setLocked( true);

		    		final GridTableNode selectedCell = grid.getSelectedCell();
		    		GridTable table = selectedCell.getTable();

        			XmlElement element = selectedCell.getElement();
        			// The name is used whole, in no namespace, so a prefix such as "a:b" is not
        			// resolved here.
        			newName = new QName( childName);
					
    	  			if( grid.getDocument().isMalformed()) {
        				Dialogs.showError( editor, "The xml document is not well-formed", "Grid Add Element Error");
    	  			} else {
	        			Vector oldNodes = table.getRootNode().getElement().getAllNodes();

	        			for( int i=0; i < oldNodes.size(); i++) {
	        				oldNodes.set( i, ((Node)oldNodes.get( i)).clone());
	        			}
	        			
	        			int cell[] = table.findCell( selectedCell);
	        			
            			table.setRowDetail( cell[0], false);

        				final XmlElement newElement = new XmlElement( newName);

        				// The element is added before the "after" snapshot, so the undo edit
        				// includes it.
        				element.addChildElement( newElement);

	        			Vector newNodes = table.getRootNode().getElement().getAllNodes();

	        			for( int i=0; i < newNodes.size(); i++) {
	        				newNodes.set( i, ((Node)newNodes.get( i)).clone());
	        			}
	        			
	        			GridCellEdit undo = new GridCellEdit( grid, selectedCell, oldNodes, newNodes, addChildLabel);
	        			grid.getUndoSupport().postEdit( undo);
	        			
	    	    		final Vector expandedRows = grid.getExpandedRows( table);
	  	  	  	  	    SwingUtilities.invokeLater( new Runnable() {
	  	  	            	public void run() {
								GridTable parentTable = selectedCell.getTable().getParentTable();
	    				
								if( parentTable!=null) {
									int[] parentCell = parentTable.findCell( selectedCell.getTable().getRootNode());
									
						  	    	if( parentCell!=null) {
										parentTable.setRowDetail( parentCell[0], false);
	
										parentTable.collapseRow( parentCell[0]);
	            						parentTable.setRowDetail( parentCell[0], true);
	  	    			
	            						final GridTable childTable = parentTable.getNodeModel().getCellTable( parentCell[0]);
	            					
		  	        					if( childTable!=null) {
											// Locates the originally selected node's row in the
											// rebuilt table, whose detail is reopened to show the
											// new child.
											int[] childCell = childTable.findCell( selectedCell);
											
											childTable.setRowDetail( childCell[0], true);
											grid.expandRows( expandedRows);
		  	 	        					
											SwingUtilities.invokeLater( new Runnable() {
												public void run() {
		  	 		        						GridTable subTable = childTable.getNodeModel().getCellTable( childCell[0]);
		  	 					        			
		  	 		        						if( subTable!=null) {
														int[] subCell = subTable.findCellByNode( (Node)newElement);
														
														if( subCell!=null) {
															grid.selectCell( subTable, subCell[0], subCell[1]);
														} else {
															grid.selectCell( subTable, childCell[0], 0);
														}
		  	  	 					        		} else {
														grid.selectCell( childTable, childCell[0], 0);
		  	  	 					        		}
		  	  	  					        }
		  	  	 					      });
		  	        						
		  	        					} else {
											grid.expandRows( expandedRows);
	
	  	  	  	  						SwingUtilities.invokeLater( new Runnable() {
	  	 	  	  					            public void run() {
														grid.selectCell( parentTable, parentCell[0], 0);
	  	 	 	 	  					          }
	  	 	  	 					      });
		  	        					}
		  	    					}
								} else {
									// For a top-level table, the grid is rebuilt and repainted
									// before row 0's detail is opened and searched for the new
									// element.
									grid.rebuildTable( true);
	  	  	        				grid.revalidate();
	  	  	        				grid.repaint();
	
	  	  	        				grid.rootTable.setRowDetail( 0, true);
        					
	  	        					final GridTable childTable = grid.rootTable.getNodeModel().getCellTable( 0);
        							
	  	        					if( childTable!=null) {
	  	  	  				    		SwingUtilities.invokeLater( new Runnable() {
	  	  	  		  	  			        public void run() {
														int[] subCell = childTable.findCellByNode( (Node)newElement);
														
														if( subCell!=null) {
															grid.selectCell( childTable, subCell[0], subCell[1]);
														} else {
															grid.selectCell( childTable, 0, 0);
														}
	  	  	  				    	      }
	  	         			     		});					
	  	        					} else {
											grid.selectCell( grid.rootTable, 0, 0);
	  	        					}
								}
	                		}
      	    	  		});    			
	        		}
				} catch ( Exception e) {
					Dialogs.showError( editor, "Cannot Add Child Table", "Grid Error");
       				e.printStackTrace();
				} finally {
    				editor.setStatus( "Done");
    				editor.setBusy( false);
    			}
		    }
		};

		Thread addThread = new Thread( runnable);

		addThread.start();
	}

	/**
	 * Tries "newElement_1", "newElement_2" and so on in the element's own namespace until no child
	 * of that element has the name. For example, with children newElement_1 and newElement_2 it
	 * returns newElement_3. The loop ends because the element has finitely many children.
	 */
	public QName generateElementName( XmlElement element) {
		boolean finished = false;
		int counter = 1;
		QName name = null;
		
		while( !finished) {
			String newName = "newElement_" + counter;
			
			name = new QName( newName, element.getNamespace());
			
			if( element.element( name)==null) {
		        finished = true;
	        } else {
	        	counter++;
	        }
		}

		return name;
	}
	
	/**
	 * Returns true when the element has no child with exactly this qualified name.
	 */
	public boolean isNameAvailable( XmlElement element, QName name) {
		return ( element.element( name)==null);
	}
}
