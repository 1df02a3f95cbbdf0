/*
 * Holds the editor's results area: a tabbed pane with Errors, XPath Results, Bookmarks and Find in
 * Files tabs at indexes 0 to 3. The constructor builds each tab through a create method that also
 * stores the inner panel in a field, and the public methods route messages, results and bookmarks
 * to those panels. The error, message and exception methods hand their work to the Swing event
 * thread when called from another thread. Methods that fill a tab may also select it, unless
 * suppressTabSwitch is set.
 */
package com.welrozo.xngreditor;

import com.welrozo.xngreditor.XPathSearchPanel;
import com.welrozo.xml.ParseError;
import com.welrozo.xml.editor.Bookmark;
import com.welrozo.xngreditor.config.ActionContext;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.io.IOException;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;

import org.bounce.image.ImageLoader;
import org.xml.sax.SAXParseException;

public class ResultsPanel extends JPanel {
    private static final ImageIcon bookmarksIcon   = ImageLoader.get().getImage( "/com/welrozo/xngreditor/icons/Bookmarks16.gif");
    private static final ImageIcon xpathIcon       = ImageLoader.get().getImage( "/com/welrozo/xngreditor/icons/XPathSearch16.gif");
    private static final ImageIcon errorIcon       = ImageLoader.get().getImage( "/com/welrozo/xngreditor/icons/Error16.gif");
    private static final ImageIcon findIcon        = ImageLoader.get().getImage( "/com/welrozo/xngreditor/icons/FindInFiles16.gif");
    private static final ImageIcon consoleIcon     = ImageLoader.get().getImage( "/com/welrozo/xngreditor/icons/JSConsole16.gif");

    private EditorWindow parent = null;
    private ErrorListPanel errorPanel = null;
    private BookmarksPanel bookmarksPanel = null;
    private XPathResultsPanel xpathResultsPanel = null;
    private XPathSearchPanel xpathSearchPanel = null;

    private JTabbedPane tabbedPane = null;
    private FindResultsPanel findPanel = null;

    /**
     * When true, every show*Tab method does nothing, so incoming results don't pull the user away
     * from the tab they are reading.
     */
    private boolean suppressTabSwitch = false;
    private ActionContext editorHandle = null;

    public ResultsPanel( EditorWindow parent, ActionContext editorHandle) {
        super( new BorderLayout());

        this.parent = parent;
        // editorHandle must be set before the tabs are built, because createBookmarksPanel reads
        // the bookmarks from it.
        this.editorHandle = editorHandle;

	    setBorder( new BevelBorder( BevelBorder.LOWERED, Color.white, UIManager.getColor( "control"), UIManager.getColor( "control"), UIManager.getColor( "controlDkShadow")));

        tabbedPane = new JTabbedPane();

        add( tabbedPane, BorderLayout.CENTER);

        // Tab order fixes the indexes used by the show*Tab methods: 0 errors, 1 XPath, 2
        // bookmarks, 3 find; adding or moving a tab means changing those numbers.
        tabbedPane.addTab( "Errors", errorIcon, createErrorsPanel());
        tabbedPane.addTab( "XPath Results", xpathIcon, createXPathPanel());
        tabbedPane.addTab( "Bookmarks", bookmarksIcon, createBookmarksPanel());
        tabbedPane.addTab( "Find in Files", findIcon, createFindPanel());

        // Lets a surrounding layout shrink the whole panel down to 30 pixels high.
        setMinimumSize( new Dimension( 0, 30));
    }

    public void addResult( Object result) {
        // The same result is given to both the error list and the XPath results panel.
        errorPanel.setSource( result);
        xpathResultsPanel.setSource( result);
    }

    public void showError( String title, final String error) {
        // Off the event thread the add is queued with invokeLater, so it happens after this method
        // returns; on the event thread it happens at once.
        if ( SwingUtilities.isEventDispatchThread()) {
            errorPanel.addError( error);
        } else {
            javax.swing.SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    ResultsPanel.this.errorPanel.addError( error);
                }
            });
        }
    }

    public void showMessage( String title, final String message) {
        if ( SwingUtilities.isEventDispatchThread()) {
            errorPanel.addMessage( message);
        } else {
            javax.swing.SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    ResultsPanel.this.errorPanel.addMessage( message);
                }
            });
        }
    }

    public void showException( String title, final ParseError error) {
        if ( SwingUtilities.isEventDispatchThread()) {
            errorPanel.addException( error);
        } else {
            javax.swing.SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    ResultsPanel.this.errorPanel.addException( error);
                }
            });
        }
    }

    public void addItem( EditorSettings settings) {
        errorPanel.updateSettings( settings);
    }

    public void showIOException( String title, IOException exception) {
        // Wraps the exception in a ParseError and takes the same thread-aware path as
        // showException.
        showException( title, new ParseError( exception));
    }

    public void addXmlError( ParseError error) {
        // Unlike showError, this switches to the Errors tab and then adds directly, without
        // checking the current thread.
        showErrorsTab();
        errorPanel.addError( error);
    }

    public void showParseError( String title, SAXParseException exception) {
        showException( title, new ParseError( exception, 1));
    }

    public void clearAll() {
        // Find results and bookmarks are left as they are.
        errorPanel.clear();
        xpathResultsPanel.clear();
    }

    public void clearErrors() {
        errorPanel.clearErrors();
    }

    public void setXPathResults( Vector xpathResults) {
        xpathResultsPanel.setResults( xpathResults);
    }

    public void addXPathResult( XPathResult result) {
        xpathResultsPanel.addResult( result);
    }

    public void setSuppressTabSwitch( boolean suppress) {
        this.suppressTabSwitch = suppress;
    }

    public boolean isSuppressTabSwitch() {
        return suppressTabSwitch;
    }

    public void addFindFile( String file) {
        // Each find method switches to the Find in Files tab afterwards, subject to
        // suppressTabSwitch.
        findPanel.addFile( file);
        showFindTab();
    }

    public void clearFindResults() {
        findPanel.clear();
        showFindTab();
    }

    public void setFindResults( Vector results) {
        findPanel.setResults( results);
        showFindTab();
    }

    public void showXPathTab() {
        if ( !suppressTabSwitch) {
            tabbedPane.setSelectedIndex( 1);
        }
    }

    public void showFindTab() {
        if ( !suppressTabSwitch) {
            tabbedPane.setSelectedIndex( 3);
        }
    }

    public void showLastTab() {
        if ( !suppressTabSwitch) {
            // Index 3 is both the last tab and the find tab, so this behaves like showFindTab.
            tabbedPane.setSelectedIndex( 3);
        }
    }

    public void removeNode( Bookmark node) {
        // Updates both the panel on screen and the bookmarks held by editorHandle, keeping the two
        // in step; addNode does the same for additions.
        bookmarksPanel.removeBookmark( node);
        editorHandle.removeBookmark( node);
    }

    public void addNode( Bookmark node) {
        bookmarksPanel.addBookmark( node);
        editorHandle.addBookmark( node);
    }

    public void showErrorsTab() {
        if ( !suppressTabSwitch) {
            tabbedPane.setSelectedIndex( 0);
        }
    }

    private JPanel createErrorsPanel() {
        JPanel errorsPanel = new JPanel( new BorderLayout());
	    // Stored in the field that the show, add and clear methods use.
	    errorPanel = new ErrorListPanel( parent);

        errorsPanel.add( errorPanel, BorderLayout.CENTER);

        // A zero minimum size lets each tab's content shrink with the panel; the other create
        // methods do the same.
        errorsPanel.setMinimumSize( new Dimension( 0, 0));

        return errorsPanel;
    }

    private JPanel createXPathPanel() {
        xpathResultsPanel = new XPathResultsPanel();

        xpathResultsPanel.setMinimumSize( new Dimension( 0, 0));
        // The search field sits above the results it fills.
        xpathResultsPanel.add( createXPathSearchPanel(), BorderLayout.NORTH);

        return xpathResultsPanel;
    }

    private JPanel createFindPanel() {
        JPanel findResultsPanel = new JPanel( new BorderLayout());

        findPanel = new FindResultsPanel( parent);

		JScrollPane pane = new JScrollPane(findPanel);
		// The viewport takes the list's background so any space below the entries matches them.
		pane.getViewport().setBackground(this.findPanel.getBackground());

        findResultsPanel.add( pane, BorderLayout.CENTER);

        findResultsPanel.setMinimumSize(new Dimension( 0, 0));

        return findResultsPanel;
    }

    private JPanel createBookmarksPanel() { 
        // Starts out showing the bookmarks editorHandle already holds.
        bookmarksPanel = new BookmarksPanel( parent, editorHandle.getBookmarks());

        bookmarksPanel.setMinimumSize( new Dimension( 0, 0));

        return bookmarksPanel;
    }

    // Creates the XPath search panel, shown above the XPath results
    private JPanel createXPathSearchPanel() {
        xpathSearchPanel = new XPathSearchPanel( parent);

        xpathSearchPanel.setMinimumSize( new Dimension( 0, 0));

        return xpathSearchPanel;
    }

    public ErrorListPanel getErrorPanel() {
		return errorPanel;
	}

	public void setErrorPanel(ErrorListPanel errorPanel) {
		// Only the field changes; the Errors tab keeps showing the panel built by
		// createErrorsPanel, while later calls go to the new one.
		this.errorPanel = errorPanel;
	}
}
