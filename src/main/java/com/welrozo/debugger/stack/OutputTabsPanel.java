/*
 * Manages the output area of the debugger: a bordered JTabbedPane with a fixed "Output" pane, a
 * "Messages" ContentView, and one OutputPane per output file, which is inserted just before
 * Messages. getOutputStream returns a StackedOutputStream built on the Output pane's stream.
 * getOrCreatePane pushes a file pane's stream onto it, and flushOutput pops one. Focus listeners
 * on the tabs and on the Output text switch the border and report focus gains to the DebugContext.
 * The wrap and enabled flags are applied to every existing pane and copied to each new one.
 */
package com.welrozo.debugger.stack;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.OutputStream;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.MatteBorder;

import com.welrozo.xngreditor.config.ActionContext;

public class OutputTabsPanel extends JPanel {
	/**
	 * Dark shadow on the top and left and white on the bottom and right. focusedBorder adds a
	 * one-pixel line in the focus colour inside this.
	 */
	private static final CompoundBorder normalBorder =
		 new CompoundBorder( new MatteBorder( 1, 1, 0, 0, UIManager.getColor( "controlDkShadow")),
							new MatteBorder( 0, 0, 1, 1, Color.white));

	private static final CompoundBorder focusedBorder =
		 new CompoundBorder( new CompoundBorder( new MatteBorder( 1, 1, 0, 0, UIManager.getColor( "controlDkShadow")),
							new MatteBorder( 0, 0, 1, 1, Color.white)),
							new MatteBorder( 1, 1, 1, 1, UIManager.getColor( "TabbedPane.focus")));

	private static final boolean verbose = false;
	
	private DebugContext parent = null;
	
	private JTabbedPane tabs = null;

	/**
	 * Holds only the per-file panes; Output and Messages are never in it, so each loop below
	 * handles outputPane separately.
	 */
	private Vector paneList = null;

	private boolean focused = false;
	
	private StackedOutputStream outputStream = null;
	private OutputPane outputPane = null;
	private ContentView messagePane = null;

	/**
	 * Kept so that panes created later in getOrCreatePane start with the current settings.
	 */
	private boolean wrapLines = true;
	private boolean enabled = false;
	private ActionContext settings;
		
	public OutputTabsPanel( DebugContext parent, ActionContext settings) {
		super( new BorderLayout());

		this.parent = parent;
		this.settings = settings;
		
		setBorder( normalBorder);
		
		paneList = new Vector();

		tabs = new JTabbedPane();
        tabs.setTabLayoutPolicy( JTabbedPane.SCROLL_TAB_LAYOUT);
        tabs.setFont( tabs.getFont().deriveFont( Font.PLAIN));
        
	    tabs.addFocusListener( new FocusListener() {
	    	public void focusGained( FocusEvent e) {
	    		updateFocus( true);
	    	}	    	
	    	public void focusLost( FocusEvent e) {
	    		updateFocus( false);
	    	}	    	
	    });
		
		outputPane = new OutputPane( this, "Output" , settings);
		// Focus listeners on the JTabbedPane do not hear focus moving to components inside it, so
		// the Output text gets its own listener.
		outputPane.getTextComponent().addFocusListener( new FocusListener() {
	    	public void focusGained( FocusEvent e) {
	    		updateFocus( true);
	    	}	    	
	    	public void focusLost( FocusEvent e) {
	    		updateFocus( false);
	    	}	    	
	    });
		
		tabs.add( outputPane, "Output");
		
		messagePane = new ContentView( settings);
		tabs.add( messagePane, "Messages");

		// The Output pane's stream is the base of the stack, below any file pane that is pushed
		// later.
		outputStream = new StackedOutputStream( outputPane.getOutputStream());
		
		add( tabs, BorderLayout.CENTER);

		resetPanes();
	}
	
	public void setEnabledAll( boolean flag) {
		this.enabled = flag;		
		
		outputPane.setEnabledAll( flag);
	
		for ( int i = 0; i < paneList.size(); i++) {
			((OutputPane)paneList.elementAt( i)).setEnabledAll( flag);
		}
	}

	public boolean isEnabledAll() {
		return enabled;
	}

	public void setWrapLines( boolean flag) {
		this.wrapLines = flag;		
		
		outputPane.setWrapLines( flag);
	
		for ( int i = 0; i < paneList.size(); i++) {
			((OutputPane)paneList.elementAt( i)).setWrapLines( flag);
		}
	}

	public boolean isWrapLines() {
		return wrapLines;
	}
	
	public boolean isFocused() {
		return focused;
	}
	
	public OutputStream getOutputStream() {
		return outputStream;
	}
	
	public OutputStream getMessageStream() {
		return messagePane.getOutputStream();
	}
	
	public void setFocused( boolean flag) {
		boolean oldValue = focused;
		
		this.focused = flag;
		
		if ( flag) {
			setBorder( focusedBorder);
		}
		else {
			setBorder( normalBorder);
		}
		
		if ( flag) {
			// Editor focus is requested only on a change from unfocused to focused, while the
			// parent is told on every gain.
			if ( getSelectedOutputPane() != null && oldValue != flag) {
				getSelectedOutputPane().requestEditorFocus();
			}
	
			parent.outputPanelFocused( this);
		}
	}

	public void resetPanes() {
		outputPane.reset();
		
		for ( int i = 0; i < paneList.size(); i++) {
			((OutputPane)paneList.elementAt( i)).reset();
		}
	}
	
	/**
	 * The first pane whose file name matches is reused. Found or new, each call selects the pane
	 * and pushes its stream once, and flushOutput pops one stream.
	 */
	public OutputPane getOrCreatePane( String fileName) {
		OutputPane pane = null;
		
		for ( int i = 0; i < paneList.size(); i++) {
			pane = (OutputPane)paneList.elementAt( i);
			
			if ( pane.hasFileName( fileName)) {
				tabs.setSelectedComponent( pane);
				
				outputStream.pushStream( pane.getOutputStream());
				
				return pane;
			}
		}

		// create a new one...
		pane = new OutputPane( this, fileName, settings);
		pane.setEnabledAll( this.enabled);
		pane.setWrapLines( this.wrapLines);
		
		// The stream is pushed before addPane, which also selects the new tab.
		outputStream.pushStream( pane.getOutputStream());

		addPane( pane);
		
		return pane;
	}
	
	public OutputPane getSelectedOutputPane() {
		// Returns null while Messages is selected.
		if ( tabs.getSelectedComponent() instanceof OutputPane) {
			return (OutputPane)tabs.getSelectedComponent();
		} else {
			return null;
		}
	}
	
	public ContentView getSelectedMessagePane() {
		if ( tabs.getSelectedComponent() instanceof ContentView) {
			return (ContentView)tabs.getSelectedComponent();
		} else {
			return null;
		}
	}

	public void flushOutput() {
		outputStream.popStream();
	}
	
	public void updateTabIcon( OutputPane pane) {
		int ix = tabs.indexOfComponent( pane);
		
		tabs.setIconAt( ix, pane.getIcon());
	}
	
	public void updateFocus( boolean flag) {
		int ix = tabs.getSelectedIndex();
		
		// Gaining focus counts only while a component inside this panel owns it.
		if ( !flag || hasFocus()) {
			setFocused( flag);
		}
	}
	
	public boolean hasFocus() {
		return containsFocus( getComponents());
	}
	
	/**
	 * Depth-first search through nested containers that stops at the first focus owner.
	 */
	private boolean containsFocus( Component[] components) {
		for ( int i = 0; i< components.length; i++) {
			if ( components[ i].isFocusOwner()) {
				return true;
			} else if ( components[ i] instanceof Container) {
				if ( containsFocus( ((Container)components[i]).getComponents())) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	public void selectPaneAndFocus( OutputPane pane, boolean focus) {
		int ix = tabs.indexOfComponent( pane);
		tabs.setSelectedIndex( ix);
		// Focus true takes effect only if a component inside this panel already owns focus (see
		// updateFocus).
		updateFocus( focus);
	}
		
	/**
	 * Shows the pane of the given output file, or the Output pane when there is none.
	 */
	public void openOutput( String fileName) {
		for ( int i = 0; i < paneList.size(); i++) {
			OutputPane pane = (OutputPane)paneList.elementAt( i);

			if ( pane.hasFileName( fileName)) {
				tabs.setSelectedComponent( pane);
				return;
			}
		}

		tabs.setSelectedComponent( outputPane);
	}

	public void setSelectedPane( OutputPane pane) {
		tabs.setSelectedComponent( pane);
	}
	
	protected void addPane( OutputPane pane) {
		// Inserting at the index of Messages keeps file tabs between Output and Messages. For
		// example, [Output, a.xml, Messages] gives topIx 2, so the new tab goes to 2 and Messages
		// moves to 3.
		int topIx = tabs.indexOfComponent( messagePane);
		
		tabs.add( pane, pane.getTitle(), topIx);
		
		int ix = tabs.indexOfComponent( pane);
		
		tabs.setIconAt( ix, pane.getIcon());
		
		paneList.addElement( pane);		
		
		tabs.setSelectedComponent( pane);
	}
	
	public void clearPanes() {
		outputPane.clear();
		messagePane.clear();

		for ( int i = 0; i < tabs.getTabCount(); i++) {
			Component c = tabs.getComponentAt( i);
			
			if ( c != messagePane && c != outputPane) {
				// After a removal the next tab moves into index i, so i-- makes the loop look at
				// it again.
				tabs.removeTabAt( i);
				if ( c instanceof OutputPane) {
					((OutputPane)c).dispose();
				}
				paneList.removeElement( c);
				i--;
			}
		}
	}

	public void highlightLocation( String fileName, final int lineNumber, final int columnNumber, final boolean startTag) {
		// This runs at once on the calling thread, so it selects the pane and pushes its stream;
		// only the selection of the location is queued below.
		final OutputPane pane = getOrCreatePane( fileName);
				
		// highlight the location later on the event dispatch thread...
		SwingUtilities.invokeLater( new Runnable() {
			public void run() {
				pane.selectLocation( lineNumber, columnNumber, startTag);
			}
		});
	}	
}
