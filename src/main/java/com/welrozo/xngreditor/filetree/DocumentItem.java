/*
 * Shows one Document2 as a node of a Swing tree, turning its stored check state, type, extension
 * and remote or read-only flags into a label and icons. The state comes from two sources: an
 * attached XmlDocument checker whose events update it, and checkWellFormed or validate, which
 * parse the document's URL afresh. Each state change is written into the Document2 and followed by
 * nodeChanged on the shared tree model on the event dispatch thread, so the tree repaints.
 * setChecker must be given a non-null checker before events can arrive, because updateState reads
 * the checker without a null test.
 */
package com.welrozo.xngreditor.filetree;

import com.welrozo.xml.TreeEvent;
import com.welrozo.xml.XmlDocument;
import com.welrozo.xml.XmlEventListener;
import com.welrozo.xngreditor.FileIcons;
import com.welrozo.xngreditor.FileNames;
import com.welrozo.xngreditor.types.TypeInfo;

import javax.swing.Icon;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class DocumentItem extends TreeItem implements XmlEventListener {

	/**
	 * Shared by every item: when true, labels show the full path from the URL instead of the
	 * stored name.
	 */
	private static boolean useFullPath = false;
	
	private Document2 document = null;
	private XmlDocument checker = null;
	/**
	 * The model that owns this node; it is told of each state change so the tree redraws the label
	 * and icon.
	 */
	private DefaultTreeModel treeModel = null;

	public DocumentItem( DefaultTreeModel treeModel, Document2 document) {
		this.document = document;
		this.treeModel = treeModel;
	}

	/**
	 * A null type info is ignored, keeping the type already stored.
	 */
	public void setType( TypeInfo info) {
      if ( info != null) {
			document.setType( info.getType());
      }
   }

	public void setChecker( XmlDocument checker) {
		// Detach from the previous checker first, so its events no longer change this item's
		// state.
		if ( this.checker != null) {
			this.checker.removeListener( this);
		}
		
		this.checker = checker;
		if ( this.checker != null) {
			this.checker.addListener( this);
				
			// A state already set to error, well-formed or valid is kept; only a normal state is
			// recomputed from the checker.
			if ( document.getState() == Document2.STATE_NORMAL) {
				updateState();
			}
			// The checker's read-only flag is copied, but a remote document still reports
			// read-only even if this is false.
			document.setReadOnly( checker.isReadOnly());
			
			// On the event dispatch thread the model is notified at once; from any other thread
			// the call is queued there, since Swing models must only be touched on that thread.
			if ( SwingUtilities.isEventDispatchThread()) {
				treeModel.nodeChanged( this);
			} else {
				SwingUtilities.invokeLater( new Runnable() {
					public void run() {
						treeModel.nodeChanged( DocumentItem.this);
					}
				});
			}
		}
	}
	
	public void onEvent( TreeEvent event) {
		// Only events of type 3 recompute the state; the notification is always queued, even when
		// the event arrives on the dispatch thread.
		if ( event.getEventType() == 3) {
			updateState();
			
			SwingUtilities.invokeLater( new Runnable() {
				public void run() {
					treeModel.nodeChanged( DocumentItem.this);
				}
			});
		}
	}
	
	private void updateState() {
		// Errors only count once the checker has checked the document; an unchecked one falls back
		// to normal, and this path never sets STATE_VALID.
		if ( checker.hasErrors() && checker.isChecked()) {
			document.setState( Document2.STATE_ERROR);
		} else if ( checker.isChecked()) {
			document.setState( Document2.STATE_WELLFORMED);
		} else {
			document.setState( Document2.STATE_NORMAL);
		}
	}
	
	public Document2 getDocument() {
		return document;
	}

	/**
	 * Parses the file at the document URL on the calling thread. Exceptions from check are
	 * ignored, and the result comes only from hasErrors and isChecked, so a file that cannot be
	 * read stays normal.
	 */
	public void checkWellFormed() {
		boolean warnings = false;
		XmlDocument doc = new XmlDocument( document.getUrl());
		
		try {
			doc.check();
		} catch ( Exception e) {
		} 
		
		if ( doc.hasErrors() && doc.isChecked()) {
			document.setState( Document2.STATE_ERROR);
		} else if ( doc.isChecked()) {
			document.setState( Document2.STATE_WELLFORMED);
		} else {
			document.setState( Document2.STATE_NORMAL);
		}
		
		SwingUtilities.invokeLater( new Runnable() {
			public void run() {
				treeModel.nodeChanged( DocumentItem.this);
			}
		});
	}
	
	/**
	 * Parses the document URL afresh on the calling thread and, if it is well-formed, validates it
	 * too. A file that parses but fails validation ends in STATE_WELLFORMED, one that parses and
	 * validates ends in STATE_VALID, and one with parse errors ends in STATE_ERROR or, if never
	 * checked, STATE_NORMAL.
	 */
	public void validate() {
		boolean warnings = false;
		XmlDocument doc = new XmlDocument( document.getUrl());
		
		try {
			doc.check();
		} catch ( Exception e) {
		} 
		
		if ( doc.hasErrors() && doc.isChecked()) {
			document.setState( Document2.STATE_ERROR);
		} else if ( doc.isChecked()) {
			boolean valid = true;
			
			try {
				// Warnings are ignored, while errors and fatal errors are rethrown, so the first
				// one aborts validation and lands in the catch below.
				doc.validate( new ErrorHandler() {
					public void warning( SAXParseException e) throws SAXException {}
					public void error( SAXParseException e) throws SAXException { throw e;}
					public void fatalError( SAXParseException e) throws SAXException { throw e;}
				});
			} catch ( Exception e) {
				e.printStackTrace();
				valid = false;
			} 
			
			
			if ( !valid) {
				document.setState( Document2.STATE_WELLFORMED);
			} else {
				document.setState( Document2.STATE_VALID);
			}
		} else {
			document.setState( Document2.STATE_NORMAL);
		}
		
		SwingUtilities.invokeLater( new Runnable() {
			public void run() {
				treeModel.nodeChanged( DocumentItem.this);
			}
		});
	}
	
	/**
	 * The returned text also sets sort order, since TreeItem compares items by label ignoring
	 * case.
	 */
	public String getLabel() {
		if ( useFullPath) {
			return FileNames.getPath( document.getUrl());
		} else {
			return document.getName();
		}
	}
	
	public String getLocation() {
		return FileNames.getPath( document.getUrl());
	}

	/**
	 * Open and closed icons are the same, so a document node looks unchanged when expanded.
	 */
	public Icon getLargeOpenIcon() {
		return getLargeIcon();
	}
	
	public Icon getSmallOpenIcon() {
		return getSmallIcon();
	}

	/**
	 * Icons are looked up by three keys: the stored type or, failing that, the file extension; the
	 * access kind, where remote takes precedence over read-only; and the check state.
	 */
	public Icon getLargeIcon() {
		Icon icon = null;
		
		String type = document.getType();
		int state = document.getState();
		
		if ( type != null && type.length() > 0) {
			
			// A state outside the four constants leaves the icon null in this branch.
			if ( document.isRemote()) {
				if ( state == Document2.STATE_ERROR) {
					icon = FileIcons.getLargeTypeIcon( type, "Remote", "Error");
				} else if ( state == Document2.STATE_WELLFORMED) {
					icon = FileIcons.getLargeTypeIcon( type, "Remote", "Wellformed");
				} else if ( state == Document2.STATE_VALID) {
					icon = FileIcons.getLargeTypeIcon( type, "Remote", "Valid");
				} else if ( state == Document2.STATE_NORMAL) {
					icon = FileIcons.getLargeTypeIcon( type, "Remote", "Normal");
				}
			} else if ( document.isReadOnly()) {
				if ( state == Document2.STATE_ERROR) {
					icon = FileIcons.getLargeTypeIcon( type, "Read Only", "Error");
				} else if ( state == Document2.STATE_WELLFORMED) {
					icon = FileIcons.getLargeTypeIcon( type, "Read Only", "Wellformed");
				} else if ( state == Document2.STATE_VALID) {
					icon = FileIcons.getLargeTypeIcon( type, "Read Only", "Valid");
				} else if ( state == Document2.STATE_NORMAL) {
					icon = FileIcons.getLargeTypeIcon( type, "Read Only", "Normal");
				}
			} else {
				if ( state == Document2.STATE_ERROR) {
					icon = FileIcons.getLargeTypeIcon( type, "Normal", "Error");
				} else if ( state == Document2.STATE_WELLFORMED) {
					icon = FileIcons.getLargeTypeIcon( type, "Normal", "Wellformed");
				} else if ( state == Document2.STATE_VALID) {
					icon = FileIcons.getLargeTypeIcon( type, "Normal", "Valid");
				} else if ( state == Document2.STATE_NORMAL) {
					icon = FileIcons.getLargeTypeIcon( type, "Normal", "Normal");
				}
			}
		} else {
			// With no type, the extension is the text after the last dot of the whole URL string;
			// for "file:/a/b.xml" it is "xml", and for a URL with no dot or ending in one it stays
			// empty.
			String urlName = document.getUrl().toString();

			String extension = "";
			int pos = urlName.lastIndexOf( ".");

			if(pos != -1 && pos+1 < urlName.length()) {
				extension = urlName.substring( pos+1, urlName.length());
			}

			// Unlike the typed branch, an unknown state falls back to "Normal" here.
			String state2 = "Normal";
			if ( state == Document2.STATE_ERROR) {
				state2 = "Error";
			} else if ( state == Document2.STATE_WELLFORMED) {
				state2 = "Wellformed";
			} else if ( state == Document2.STATE_VALID) {
				state2 = "Valid";
			} else if ( state == Document2.STATE_NORMAL) {
				state2 = "Normal";
			}
			
			if ( document.isRemote()) {
				icon = FileIcons.getLargeExtensionIcon( extension, "Remote", state2);
			} else if ( document.isReadOnly()) {
				icon = FileIcons.getLargeExtensionIcon( extension, "Read Only", state2);
			} else {
				icon = FileIcons.getLargeExtensionIcon( extension, "Normal", state2);
			}
		}	
	
		return icon;
	}

	/**
	 * Mirrors getLargeIcon with the small icon set; the same key choices and fallbacks apply, so a
	 * change to one should be made to both.
	 */
	public Icon getSmallIcon() {
		Icon icon = null;
		
		String type = document.getType();
		int state = document.getState();
		
		if ( type != null && type.length() > 0) {
			
			if ( document.isRemote()) {
				if ( state == Document2.STATE_ERROR) {
					icon = FileIcons.getSmallTypeIcon( type, "Remote", "Error");
				} else if ( state == Document2.STATE_WELLFORMED) {
					icon = FileIcons.getSmallTypeIcon( type, "Remote", "Wellformed");
				} else if ( state == Document2.STATE_VALID) {
					icon = FileIcons.getSmallTypeIcon( type, "Remote", "Valid");
				} else if ( state == Document2.STATE_NORMAL) {
					icon = FileIcons.getSmallTypeIcon( type, "Remote", "Normal");
				}
			} else if ( document.isReadOnly()) {
				if ( state == Document2.STATE_ERROR) {
					icon = FileIcons.getSmallTypeIcon( type, "Read Only", "Error");
				} else if ( state == Document2.STATE_WELLFORMED) {
					icon = FileIcons.getSmallTypeIcon( type, "Read Only", "Wellformed");
				} else if ( state == Document2.STATE_VALID) {
					icon = FileIcons.getSmallTypeIcon( type, "Read Only", "Valid");
				} else if ( state == Document2.STATE_NORMAL) {
					icon = FileIcons.getSmallTypeIcon( type, "Read Only", "Normal");
				}
			} else {
				if ( state == Document2.STATE_ERROR) {
					icon = FileIcons.getSmallTypeIcon( type, "Normal", "Error");
				} else if ( state == Document2.STATE_WELLFORMED) {
					icon = FileIcons.getSmallTypeIcon( type, "Normal", "Wellformed");
				} else if ( state == Document2.STATE_VALID) {
					icon = FileIcons.getSmallTypeIcon( type, "Normal", "Valid");
				} else if ( state == Document2.STATE_NORMAL) {
					icon = FileIcons.getSmallTypeIcon( type, "Normal", "Normal");
				}
			}
		} else {
			String urlName = document.getUrl().toString();

			String extension = "";
			int pos = urlName.lastIndexOf( ".");

			if(pos != -1 && pos+1 < urlName.length()) {
				extension = urlName.substring( pos+1, urlName.length());
			}

			String state2 = "Normal";
			if ( state == Document2.STATE_ERROR) {
				state2 = "Error";
			} else if ( state == Document2.STATE_WELLFORMED) {
				state2 = "Wellformed";
			} else if ( state == Document2.STATE_VALID) {
				state2 = "Valid";
			} else if ( state == Document2.STATE_NORMAL) {
				state2 = "Normal";
			}

			if ( document.isRemote()) {
				icon = FileIcons.getSmallExtensionIcon( extension, "Remote", state2);
			} else if ( document.isReadOnly()) {
				icon = FileIcons.getSmallExtensionIcon( extension, "Read Only", state2);
			} else {
				icon = FileIcons.getSmallExtensionIcon( extension, "Normal", state2);
			}
		}	
	
		return icon;
	}
   
	/**
	 * Affects the labels of all items, existing ones included, as soon as the tree repaints them.
	 */
	public static void setUseFullPath( boolean useFullPath) {
		DocumentItem.useFullPath = useFullPath;
	}
	
	public static boolean isUseFullPath() {
		return DocumentItem.useFullPath;
	}
}
