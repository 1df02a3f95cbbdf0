package com.welrozo.xngreditor.filetree;

import com.welrozo.xml.XmlDocument;
import com.welrozo.xml.settings.SettingsStore;
import com.welrozo.xngreditor.EditorWindow;
import com.welrozo.xngreditor.FileNames;
import com.welrozo.xngreditor.ResultsPanel;
import com.welrozo.xngreditor.SearchDialog;
import com.welrozo.xngreditor.config.ActionContext;
import com.welrozo.xngreditor.project.action.AddDirectoryAction;
import com.welrozo.xngreditor.project.action.AddFolderAction;
import com.welrozo.xngreditor.project.action.CheckWellFormednessAction;
import com.welrozo.xngreditor.project.action.DeleteAction;
import com.welrozo.xngreditor.project.action.FindInProjectsAction;
import com.welrozo.xngreditor.project.action.NewProjectAction;
import com.welrozo.xngreditor.project.action.ProjectPropertiesAction;
import com.welrozo.xngreditor.project.action.RefreshVirtualFolderAction;
import com.welrozo.xngreditor.project.action.RemoveFileAction;
import com.welrozo.xngreditor.project.action.RemoveFolderAction;
import com.welrozo.xngreditor.project.action.RemoveProjectAction;
import com.welrozo.xngreditor.project.action.RenameFolderAction;
import com.welrozo.xngreditor.project.action.RenameProjectAction;
import com.welrozo.xngreditor.project.action.ValidateAction;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.bounce.event.DoubleClickListener;

/**
 * The projects of the settings as a tree of projects, folders and documents, with the project
 * actions, enabled as the selection allows. A double-click opens a document.
 */
public class ProjectView extends JPanel {
	private EditorWindow parent = null;
	private ActionContext context = null;
	private String replaceText = null;

	private JTree tree = null;
	private DefaultTreeModel model = null;
	private DefaultMutableTreeNode root = null;

	private NewProjectAction newProjectAction = null;
	private AddFolderAction addFolderAction = null;
	private AddDirectoryAction addDirectoryAction = null;
	private RefreshVirtualFolderAction refreshVirtualFolderAction = null;
	private RenameFolderAction renameFolderAction = null;
	private RenameProjectAction renameProjectAction = null;
	private RemoveFileAction removeFileAction = null;
	private RemoveFolderAction removeFolderAction = null;
	private RemoveProjectAction removeProjectAction = null;
	private DeleteAction deleteAction = null;
	private CheckWellFormednessAction checkWellFormednessAction = null;
	private ValidateAction validateAction = null;
	private FindInProjectsAction findInProjectsAction = null;
	private ProjectPropertiesAction projectPropertiesAction = null;

	public ProjectView( EditorWindow parent, ActionContext context) {
		super( new BorderLayout());
		
		this.parent = parent;
		this.context = context;
		
		root = new DefaultMutableTreeNode();
		model = new DefaultTreeModel( root);
		tree = new JTree( model);
		tree.setRootVisible( false);
		tree.setShowsRootHandles( true);
		tree.setCellRenderer( new DefaultTreeCellRenderer() {
			public Component getTreeCellRendererComponent( JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean focus) {
				super.getTreeCellRendererComponent( tree, value, selected, expanded, leaf, row, focus);

				if ( value instanceof TreeItem) {
					TreeItem item = (TreeItem)value;
					setText( item.getLabel());
					setIcon( expanded ? item.getSmallOpenIcon() : item.getSmallIcon());
					setToolTipText( item.getLocation());
				}
				
				return this;
			}
		});
		tree.addMouseListener( new DoubleClickListener() {
			public void doubleClicked( MouseEvent e) {
				if ( getSelectedItem() instanceof DocumentItem) {
					ProjectView.this.parent.openUrl( ((DocumentItem)getSelectedItem()).getDocument().getUrl(), null, true);
				}
			}
		});
		tree.addTreeSelectionListener( new TreeSelectionListener() {
			public void valueChanged( TreeSelectionEvent e) {
				updateActions();
			}
		});

		add( new JScrollPane( tree), BorderLayout.CENTER);

		newProjectAction = new NewProjectAction( this);
		addFolderAction = new AddFolderAction( this);
		addDirectoryAction = new AddDirectoryAction( parent, this);
		refreshVirtualFolderAction = new RefreshVirtualFolderAction( parent, this);
		renameFolderAction = new RenameFolderAction( this);
		renameProjectAction = new RenameProjectAction( this);
		removeFileAction = new RemoveFileAction( this);
		removeFolderAction = new RemoveFolderAction( this);
		removeProjectAction = new RemoveProjectAction( this);
		deleteAction = new DeleteAction( this, removeFolderAction, removeProjectAction, removeFileAction);
		checkWellFormednessAction = new CheckWellFormednessAction( this);
		validateAction = new ValidateAction( this);
		findInProjectsAction = new FindInProjectsAction( parent, context, this);
		projectPropertiesAction = new ProjectPropertiesAction( parent, this);

		Vector projects = context.getSettingsList( Project.PROJECT_ELEMENT);
		
		for ( int i = 0; i < projects.size(); i++) {
			root.add( createItem( new Project( (SettingsStore)projects.elementAt( i))));
		}
		
		sort( root);
		model.reload();
		updateActions();
	}

	/**
	 * The Project menu: the project actions.
	 */
	public JMenu getProjectMenu() {
		JMenu menu = new JMenu( "Project");
		menu.setMnemonic( 'P');
		menu.add( newProjectAction);
		menu.add( projectPropertiesAction);
		menu.add( renameProjectAction);
		menu.addSeparator();
		menu.add( addFolderAction);
		menu.add( addDirectoryAction);
		menu.add( refreshVirtualFolderAction);
		menu.add( renameFolderAction);
		menu.addSeparator();
		menu.add( checkWellFormednessAction);
		menu.add( validateAction);
		menu.add( findInProjectsAction);
		menu.addSeparator();
		menu.add( deleteAction);
		
		return menu;
	}

	public TreeItem getSelectedItem() {
		TreePath path = tree.getSelectionPath();
		
		return path != null && path.getLastPathComponent() instanceof TreeItem ? (TreeItem)path.getLastPathComponent() : null;
	}

	private void updateActions() {
		TreeItem item = getSelectedItem();
		boolean folder = item instanceof ProjectRoot || ( item instanceof FolderItem && !((FolderItem)item).isVirtual());

		addFolderAction.setEnabled( folder);
		addDirectoryAction.setEnabled( folder);
		refreshVirtualFolderAction.setEnabled( item instanceof FolderItem && ((FolderItem)item).isVirtual());
		renameFolderAction.setEnabled( item instanceof FolderItem);
		renameProjectAction.setEnabled( item instanceof ProjectRoot);
		projectPropertiesAction.setEnabled( item instanceof ProjectRoot);
		removeFileAction.setEnabled( item instanceof DocumentItem);
		removeFolderAction.setEnabled( item instanceof FolderItem);
		removeProjectAction.setEnabled( item instanceof ProjectRoot);
		checkWellFormednessAction.setEnabled( item != null);
		validateAction.setEnabled( item != null);
		findInProjectsAction.setEnabled( root.getChildCount() > 0);
	}

	/**
	 * Adds a project, named by the user, or "New Project" when quiet.
	 */
	public void addProject( boolean quiet) {
		String name = quiet ? "New Project" : JOptionPane.showInputDialog( parent, "Project Name:", "New Project");

		if ( name != null && name.trim().length() > 0) {
			Project project = new Project( name.trim());
			context.importFrom( project);
			addItem( root, createItem( project));
		}
	}

	/**
	 * Adds a folder, named by the user or "New Folder" when quiet, to the selected project or folder.
	 */
	public void addFolder( boolean quiet) {
		String name = quiet ? "New Folder" : JOptionPane.showInputDialog( parent, "Folder Name:", "New Folder");

		if ( name != null && name.trim().length() > 0) {
			addFolder( new Folder( name.trim()));
		}
	}

	/**
	 * Adds the directory to the selected project or folder: as a virtual folder that can be
	 * refreshed from the directory, or as a copy of its files.
	 */
	public void addDirectory( File directory, boolean copy) {
		addFolder( copy ? new Folder( directory) : new VirtualFolder( directory));
	}

	private void addFolder( Folder folder) {
		TreeItem item = getSelectedItem();
		Folder parentFolder = getFolder( item);

		if ( folder instanceof VirtualFolder) {
			parentFolder.addVirtualFolder( (VirtualFolder)folder);
		} else {
			parentFolder.addFolder( folder);
		}
		
		// a folder of the same name was replaced
		for ( int i = item.getChildCount() - 1; i >= 0; i--) {
			TreeItem child = (TreeItem)item.getChildAt( i);

			if ( child instanceof FolderItem && ((FolderItem)child).isVirtual() == folder instanceof VirtualFolder && child.getLabel().equals( folder.getName())) {
				model.removeNodeFromParent( child);
			}
		}

		addItem( item, createItem( folder));
	}

	public void refreshVirtualFolder() {
		FolderItem item = (FolderItem)getSelectedItem();
		((VirtualFolder)item.getFolder()).refresh();

		item.removeAllChildren();
		addChildren( item, item.getFolder());
		model.nodeStructureChanged( item);
	}

	public void renameFolder() {
		rename( ((FolderItem)getSelectedItem()).getFolder(), "Folder Name:");
	}

	public void renameProject() {
		rename( ((ProjectRoot)getSelectedItem()).getProject(), "Project Name:");
	}

	private void rename( Folder folder, String message) {
		String name = (String)JOptionPane.showInputDialog( parent, message, "Rename", JOptionPane.QUESTION_MESSAGE, null, null, folder.getName());

		if ( name != null && name.trim().length() > 0) {
			folder.setName( name.trim());

			TreeItem item = getSelectedItem();
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)item.getParent();
			sort( node);
			model.nodeStructureChanged( node);
			select( item);
		}
	}

	public void removeFile() {
		DocumentItem item = (DocumentItem)getSelectedItem();
		getFolder( (TreeItem)item.getParent()).removeDocument( item.getDocument());
		model.removeNodeFromParent( item);
	}

	public void removeFolder() {
		FolderItem item = (FolderItem)getSelectedItem();
		getFolder( (TreeItem)item.getParent()).removeSettings( item.getFolder());
		model.removeNodeFromParent( item);
	}

	public void removeProject() {
		ProjectRoot item = (ProjectRoot)getSelectedItem();
		context.removeSettings( item.getProject());
		model.removeNodeFromParent( item);
		updateActions();
	}

	/**
	 * Checks the selected document, or every document of the selected folder or project; the
	 * icons show the result.
	 */
	public void checkWellFormedness() {
		Vector documents = getDocuments( getSelectedItem());

		for ( int i = 0; i < documents.size(); i++) {
			((DocumentItem)documents.elementAt( i)).checkWellFormed();
		}
	}

	/**
	 * Validates the selected document, or every document of the selected folder or project.
	 * Named so that it does not override Component.validate.
	 */
	public void validateDocuments() {
		Vector documents = getDocuments( getSelectedItem());

		for ( int i = 0; i < documents.size(); i++) {
			((DocumentItem)documents.elementAt( i)).validate();
		}
	}

	public void setReplaceText( String replaceText) {
		this.replaceText = replaceText;
	}

	/**
	 * Searches the documents of all projects and lists those with a hit in the Find in Files tab;
	 * with a replace text set, the hits are replaced and the documents saved.
	 */
	public void findInProjects( String text, boolean wholeWord, boolean caseSensitive, boolean regex) {
		String expression = regex ? text : Pattern.quote( text);
		final Pattern pattern = Pattern.compile( wholeWord ? "\\b(?:" + expression + ")\\b" : expression, caseSensitive ? 0 : Pattern.CASE_INSENSITIVE);
		final boolean replaceRegex = regex;
		final Vector documents = getDocuments( root);
		final ResultsPanel results = parent.getResultsPanel();
		final SearchDialog progress = new SearchDialog( parent, true);
		progress.setProgressRange( 0, documents.size());
		results.clearFindResults();
		
		// the files are searched on a thread of their own while the progress dialog is shown
		new Thread() {
			public void run() {
				for ( int i = 0; i < documents.size() && !progress.isCancelled(); i++) {
					final URL url = ((DocumentItem)documents.elementAt( i)).getDocument().getUrl();
					XmlDocument document = new XmlDocument( url);

					try {
						document.check();
						Matcher matcher = pattern.matcher( document.getText());

						if ( matcher.find()) {
							if ( replaceText != null) {
								document.setContent( matcher.replaceAll( replaceRegex ? replaceText : Matcher.quoteReplacement( replaceText)));
								document.save();
							}

							SwingUtilities.invokeLater( new Runnable() {
								public void run() {
									results.addFindFile( FileNames.getPath( url));
								}
							});
						}
					} catch ( Exception e) {
						// a document that cannot be read or written is left out
					}
					
					final int done = i + 1;
					SwingUtilities.invokeLater( new Runnable() {
						public void run() {
							progress.progressBar.setValue( done);
						}
					});
				}

				SwingUtilities.invokeLater( new Runnable() {
					public void run() {
						progress.setVisible( false);
						results.showFindTab();
					}
				});
			}
		}.start();
		
		progress.setVisible( true);
	}

	/**
	 * The documents of the item and below it, the item itself when it is a document.
	 */
	public Vector getDocuments( DefaultMutableTreeNode item) {
		Vector documents = new Vector();
		
		for ( Enumeration e = item.depthFirstEnumeration(); e.hasMoreElements(); ) {
			Object node = e.nextElement();

			if ( node instanceof DocumentItem) {
				documents.addElement( node);
			}
		}
		
		return documents;
	}

	private static Folder getFolder( TreeItem item) {
		return item instanceof ProjectRoot ? (Folder)((ProjectRoot)item).getProject() : ((FolderItem)item).getFolder();
	}

	private TreeItem createItem( Folder folder) {
		TreeItem item = folder instanceof Project ? (TreeItem)new ProjectRoot( (Project)folder) : new FolderItem( folder);
		addChildren( item, folder);
		
		return item;
	}

	/**
	 * The folders and virtual folders first, then the documents, each sorted by label.
	 */
	private void addChildren( TreeItem item, Folder folder) {
		Vector folders = folder.getFolders();
		folders.addAll( folder.getVirtualFolders());
		Vector documents = folder.getDocuments();

		for ( int i = 0; i < folders.size(); i++) {
			item.add( createItem( (Folder)folders.elementAt( i)));
		}

		for ( int i = 0; i < documents.size(); i++) {
			item.add( new DocumentItem( model, (Document2)documents.elementAt( i)));
		}
		
		sort( item);
	}

	private void sort( DefaultMutableTreeNode node) {
		Vector folders = new Vector();
		Vector documents = new Vector();

		for ( int i = 0; i < node.getChildCount(); i++) {
			(node.getChildAt( i) instanceof DocumentItem ? documents : folders).addElement( node.getChildAt( i));
		}

		Collections.sort( folders);
		Collections.sort( documents);
		folders.addAll( documents);
		node.removeAllChildren();

		for ( int i = 0; i < folders.size(); i++) {
			node.add( (DefaultMutableTreeNode)folders.elementAt( i));
		}
	}

	private void addItem( DefaultMutableTreeNode node, TreeItem item) {
		node.add( item);
		sort( node);
		model.nodeStructureChanged( node);
		select( item);
		updateActions();
	}

	private void select( TreeItem item) {
		TreePath path = new TreePath( item.getPath());
		tree.setSelectionPath( path);
		tree.scrollPathToVisible( path);
	}
}
