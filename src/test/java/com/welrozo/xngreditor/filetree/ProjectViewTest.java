package com.welrozo.xngreditor.filetree;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.welrozo.xngreditor.EditorWindow;
import com.welrozo.xngreditor.FindDialog;
import com.welrozo.xngreditor.FindResultsPanel;
import com.welrozo.xngreditor.config.ActionContext;

/** The project view: projects kept in the settings, checks, find and replace in projects. */
class ProjectViewTest {
	@TempDir File dir;
	File docs, settings;
	ActionContext context;
	EditorWindow window;
	ProjectView view;

	@BeforeEach
	void setUp() throws Exception {
		System.setProperty( "user.home", dir.getPath());
		docs = new File( dir, "docs");
		new File( docs, "sub").mkdirs();
		write( "a.xml", "<a>apple pie</a>");
		write( "b.xml", "<b>pineapple");
		write( "sub/c.xml", "<c>pear</c>");
		settings = new File( dir, "settings.xml");
		SwingUtilities.invokeAndWait( () -> {
			window = new EditorWindow();
			view = new ProjectView( window, context = new ActionContext( settings));
			view.addProject( true);
			view.addDirectory( docs, false);
		});
	}

	void write( String name, String text) throws Exception {
		Files.writeString( new File( docs, name).toPath(), text);
	}

	static DefaultMutableTreeNode root( ProjectView view) {
		return (DefaultMutableTreeNode)tree( view).getModel().getRoot();
	}

	static JTree tree( ProjectView view) {
		return (JTree)((JScrollPane)view.getComponent( 0)).getViewport().getView();
	}

	static TreeItem select( ProjectView view, String label) {
		for ( Enumeration e = root( view).depthFirstEnumeration(); e.hasMoreElements(); ) {
			Object node = e.nextElement();
			if ( node instanceof TreeItem && ((TreeItem)node).getLabel().equals( label)) {
				tree( view).setSelectionPath( new TreePath( ((TreeItem)node).getPath()));
				return (TreeItem)node;
			}
		}
		return null;
	}

	static String labels( Vector items) {
		String text = "";
		for ( Object item : items) text += ((TreeItem)item).getLabel() + " ";
		return text.trim();
	}

	static <T> T find( Container c, Class<T> type) {
		for ( Component child : c.getComponents()) {
			if ( type.isInstance( child)) return type.cast( child);
			T found = child instanceof Container ? find( (Container)child, type) : null;
			if ( found != null) return found;
		}
		return null;
	}

	@Test
	void projectsFoldersAndDirectoriesAreKeptInTheSettings() throws Exception {
		write( "d.xml", "<d/>");
		SwingUtilities.invokeAndWait( () -> {
			select( view, "a.xml"); // a double-click opens the document
			tree( view).dispatchEvent( new MouseEvent( tree( view), MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false));
			assertEquals( "a.xml", window.getDocument().getName());

			select( view, "New Project");
			view.addFolder( true);
			assertTrue( view.getSelectedItem() instanceof FolderItem);
			assertFalse( view.getProjectMenu().getItem( 2).isEnabled()); // Rename Project
			try { context.save(); } catch ( Exception e) { fail( e); }

			ActionContext reread = new ActionContext( settings);
			ProjectView reloaded = new ProjectView( window, reread);
			assertEquals( "c.xml a.xml b.xml", labels( reloaded.getDocuments( root( reloaded))));

			// a virtual folder reads its directory again
			select( reloaded, "docs");
			reloaded.refreshVirtualFolder();
			assertEquals( "c.xml a.xml b.xml d.xml", labels( reloaded.getDocuments( root( reloaded))));

			select( reloaded, "New Folder");
			reloaded.removeFolder();
			assertNull( select( reloaded, "New Folder"));
			select( reloaded, "New Project");
			reloaded.removeProject();
			assertNull( select( new ProjectView( window, reread), "New Project"));
		});
		// an unreadable directory adds nothing
		assertEquals( 0, new Folder( new File( dir, "none")).getDocuments().size());
	}

	@Test
	void checkAndValidateMarkTheDocuments() throws Exception {
		write( "v.xml", "<!DOCTYPE v [<!ELEMENT v EMPTY>]><v/>");
		SwingUtilities.invokeAndWait( () -> {
			select( view, "docs");
			view.refreshVirtualFolder();
			select( view, "New Project");
			view.checkWellFormedness();
			DocumentItem a = (DocumentItem)select( view, "a.xml"), b = (DocumentItem)select( view, "b.xml");
			assertEquals( Document2.STATE_WELLFORMED, a.getDocument().getState());
			assertEquals( Document2.STATE_ERROR, b.getDocument().getState());
			assertNotSame( a.getSmallIcon(), b.getSmallIcon());

			select( view, "v.xml");
			view.validateDocuments();
			assertEquals( Document2.STATE_VALID, ((DocumentItem)view.getSelectedItem()).getDocument().getState());
			select( view, "a.xml");
			view.validateDocuments(); // no grammar
			assertEquals( Document2.STATE_WELLFORMED, a.getDocument().getState());

			new File( docs, "a.xml").delete();
			view.checkWellFormedness(); // a file that cannot be read stays normal
			assertEquals( Document2.STATE_NORMAL, a.getDocument().getState());
		});
	}

	@Test
	void findInProjectsListsTheHitsAndReplaces() throws Exception {
		new Thread( () -> {
			try {
				FindDialog dialog = null;
				while ( dialog == null) {
					Thread.sleep( 20);
					for ( Window w : Window.getWindows()) if ( w instanceof FindDialog && w.isShowing()) dialog = (FindDialog)w;
				}
				Container pane = dialog.getContentPane();
				SwingUtilities.invokeAndWait( () -> {
					Container fields = (Container)pane.getComponent( 0), options = (Container)pane.getComponent( 1);
					((JComboBox)fields.getComponent( 1)).getEditor().setItem( "APPLE");
					((AbstractButton)fields.getComponent( 2)).doClick();
					((JComboBox)fields.getComponent( 3)).getEditor().setItem( "plum");
					((AbstractButton)options.getComponent( 1)).doClick(); // whole word: not "pineapple"
					((AbstractButton)((Container)pane.getComponent( 2)).getComponent( 0)).doClick();
				});
			} catch ( Exception e) { e.printStackTrace(); }
		}).start();
		SwingUtilities.invokeAndWait( () -> {
			view.getProjectMenu().getItem( 11).doClick(); // Find in Projects ...
			JList list = find( find( window.getResultsPanel(), FindResultsPanel.class), JList.class);
			assertEquals( 1, list.getModel().getSize());
			assertTrue( list.getModel().getElementAt( 0).toString().endsWith( "a.xml"));
		});
		assertEquals( "<a>plum pie</a>", Files.readString( new File( docs, "a.xml").toPath()));
		assertEquals( "<b>pineapple", Files.readString( new File( docs, "b.xml").toPath()));
	}
}
