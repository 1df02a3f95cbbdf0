package com.welrozo.xngreditor;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.GraphicsDevice;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.PlainDocument;

import com.welrozo.schema.SchemaView;
import com.welrozo.xml.XmlDocument;
import com.welrozo.xml.XmlElement;
import com.welrozo.xml.designer.DividerSettings;
import com.welrozo.xml.designer.ElementInspector;
import com.welrozo.xml.grid.GridPanel;
import com.welrozo.xml.grid.GridPreferences;
import com.welrozo.xml.grid.GridTableNode;
import com.welrozo.xml.index.TreeDialog;
import com.welrozo.xml.tree.NavigatorPanel;
import com.welrozo.xml.XmlSupport;
import com.welrozo.xml.browser.XPathOptions;
import com.welrozo.xml.svgview.SvgBrowser;
import com.welrozo.xslt.debugger.ui.DebuggerFrame;
import com.welrozo.xml.editor.EditableNode;
import com.welrozo.xml.editor.XmlEditDocument;
import com.welrozo.xml.editor.XmlTextArea;
import com.welrozo.xml.settings.RecentItems;
import com.welrozo.xml.ParseError;
import com.welrozo.xngreditor.actions.CdataAction;
import com.welrozo.xngreditor.actions.CommentAction;
import com.welrozo.xngreditor.actions.ConvertEntitiesAction;
import com.welrozo.xngreditor.actions.ConvertSchemaAction;
import com.welrozo.xngreditor.actions.ConvertSvgAction;
import com.welrozo.xngreditor.actions.CopyAction;
import com.welrozo.xngreditor.actions.CutAction;
import com.welrozo.xngreditor.actions.ConvertToEntitiesAction;
import com.welrozo.xngreditor.actions.ExpandEmptyElementAction;
import com.welrozo.xngreditor.actions.CollapseAllAction;
import com.welrozo.xngreditor.actions.FindAction;
import com.welrozo.xngreditor.actions.FindNextAction;
import com.welrozo.xngreditor.actions.FullScreenAction;
import com.welrozo.xngreditor.actions.GotoAction;
import com.welrozo.xngreditor.actions.GotoNextAttributeValueAction;
import com.welrozo.xngreditor.actions.GotoPreviousAttributeValueAction;
import com.welrozo.xngreditor.actions.GotoStartTagAction;
import com.welrozo.xngreditor.actions.GraphSchemaAction;
import com.welrozo.xngreditor.actions.HighlightAction;
import com.welrozo.xngreditor.actions.IndentAction;
import com.welrozo.xngreditor.actions.ManageTypesAction;
import com.welrozo.xngreditor.actions.PageSetupAction;
import com.welrozo.xngreditor.actions.PasteAction;
import com.welrozo.xngreditor.actions.RecentFileAction;
import com.welrozo.xngreditor.actions.RedoAction;
import com.welrozo.xngreditor.actions.ReplaceAction;
import com.welrozo.xngreditor.actions.SaveAsAction;
import com.welrozo.xngreditor.actions.SelectAllAction;
import com.welrozo.xngreditor.actions.SelectElementContentAction;
import com.welrozo.xngreditor.actions.ToggleBookmarkAction;
import com.welrozo.xngreditor.actions.UndoAction;
import com.welrozo.xngreditor.actions.UnindentAction;
import com.welrozo.xngreditor.actions.UnsplitAction;
import com.welrozo.xngreditor.actions.table.AddAttributeAction;
import com.welrozo.xngreditor.actions.table.AddAttributeColumnAction;
import com.welrozo.xngreditor.actions.table.AddChildElementAction;
import com.welrozo.xngreditor.actions.table.AddElementAfterAction;
import com.welrozo.xngreditor.actions.table.AddElementBeforeAction;
import com.welrozo.xngreditor.actions.table.AddTextAction;
import com.welrozo.xngreditor.actions.table.AddTextColumnAction;
import com.welrozo.xngreditor.actions.table.CollapseRowAction;
import com.welrozo.xngreditor.actions.table.CollapseTableAction;
import com.welrozo.xngreditor.actions.table.CopyShallowAction;
import com.welrozo.xngreditor.actions.table.DeleteAction;
import com.welrozo.xngreditor.actions.table.DeleteAttributeAction;
import com.welrozo.xngreditor.actions.table.DeleteAttributesAndTextAction;
import com.welrozo.xngreditor.actions.table.DeleteChildrenAction;
import com.welrozo.xngreditor.actions.table.DeleteColumnAction;
import com.welrozo.xngreditor.actions.table.DeleteElementAction;
import com.welrozo.xngreditor.actions.table.DeleteTextAction;
import com.welrozo.xngreditor.actions.table.ExpandRowAction;
import com.welrozo.xngreditor.actions.table.GotoChildTableAction;
import com.welrozo.xngreditor.actions.table.GotoParentTableAction;
import com.welrozo.xngreditor.actions.table.MoveElementDownAction;
import com.welrozo.xngreditor.actions.table.MoveElementUpAction;
import com.welrozo.xngreditor.actions.table.PasteAfterAction;
import com.welrozo.xngreditor.actions.table.PasteAsChildAction;
import com.welrozo.xngreditor.actions.table.PasteBeforeAction;
import com.welrozo.xngreditor.actions.table.RenameAttributeAction;
import com.welrozo.xngreditor.actions.table.RenameAttributeColumnAction;
import com.welrozo.xngreditor.actions.table.SortAscendingAction;
import com.welrozo.xngreditor.actions.table.SortDescendingAction;
import com.welrozo.xngreditor.actions.table.UnsortAction;
import com.welrozo.xngreditor.config.ActionContext;
import com.welrozo.xngreditor.config.EditorConfig;
import com.welrozo.xngreditor.filetree.ProjectView;
import com.welrozo.xngreditor.template.Template;
import com.welrozo.xngreditor.types.TypeInfo;
import com.welrozo.xngreditor.ui.MenuAlignment;
import com.welrozo.xngreditor.ui.ConfigurableSplitPane;

/**
 * The main window of the editor: a tab for each open document, the menus and tool bar with the
 * actions, and the status bar.
 */
public class EditorWindow extends JFrame implements EditableNode.EditorListener {
	private static final int MAX_RECENT_FILES = 10;

	private ActionContext context = null;
	private JTabbedPane tabs = null;
	private StatusBar statusBar = null;
	private ResultsPanel resultsPanel = null;
	private ProjectView projectView = null;
	private ElementInspector inspector = null;
	private NavigatorPanel navigator = null;
	private GridPreferences gridPreferences = null;
	private LowercaseOptionsDialog lowercaseDialog = null;
	private DocumentChooser documentChooser = null;
	private RecentItems recentFiles = null;
	private JMenu recentMenu = null;
	private JPopupMenu popupMenu = null;

	private EditorView previousView = null;
	private EditorView selectedView = null;
	private Object selectedObject = null;
	private int editingMode = 0;
	private boolean fullScreen = false;

	private JMenuItem selectAllItem = null;
	private SaveAsAction saveAsAction = null;
	private CdataAction cdataAction = null;
	private CommentAction commentAction = null;
	private ConvertEntitiesAction convertEntitiesAction = null;
	private ConvertToEntitiesAction convertToEntitiesAction = null;
	private ExpandEmptyElementAction expandEmptyElementAction = null;
	private GotoNextAttributeValueAction gotoNextAttributeValueAction = null;
	private GotoPreviousAttributeValueAction gotoPreviousAttributeValueAction = null;
	private GotoStartTagAction gotoStartTagAction = null;
	private HighlightAction highlightAction = null;
	private IndentAction indentAction = null;
	private UnindentAction unindentAction = null;
	private SelectElementContentAction selectElementContentAction = null;
	private FindNextAction findNextAction = null;
	private ReplaceAction replaceAction = null;
	private GotoAction gotoAction = null;
	private ToggleBookmarkAction toggleBookmarkAction = null;
	private Action lowercaseAction = null;
	private UndoAction undoAction = null;
	private RedoAction redoAction = null;
	private CutAction cutAction = null;
	private CopyAction copyAction = null;
	private PasteAction pasteAction = null;
	private FindAction findAction = null;
	private CollapseAllAction collapseAllAction = null;
	private JMenuItem cutItem = null;
	private JMenuItem copyItem = null;
	private JMenuItem pasteItem = null;
	private Action createRequiredNodesAction = null;
	private AddAttributeAction addAttributeAction = null;
	private AddAttributeColumnAction addAttributeColumnAction = null;
	private AddChildElementAction addChildElementAction = null;
	private AddElementBeforeAction addElementBeforeAction = null;
	private AddTextAction addTextAction = null;
	private CollapseRowAction collapseRowAction = null;
	private DeleteAction deleteAction = null;
	private DeleteChildrenAction deleteChildrenAction = null;
	private DeleteElementAction deleteElementAction = null;
	private DeleteTextAction deleteTextAction = null;
	private ExpandRowAction expandRowAction = null;
	private GotoParentTableAction gotoParentTableAction = null;
	private MoveElementDownAction moveElementDownAction = null;
	private MoveElementUpAction moveElementUpAction = null;
	private PasteAfterAction pasteAfterAction = null;
	private UnsortAction unsortAction = null;
	private AddElementAfterAction addElementAfterAction = null;
	private AddTextColumnAction addTextColumnAction = null;
	private CollapseTableAction collapseTableAction = null;
	private CopyShallowAction copyShallowAction = null;
	private DeleteAttributeAction deleteAttributeAction = null;
	private DeleteAttributesAndTextAction deleteAttributesAndTextAction = null;
	private DeleteColumnAction deleteColumnAction = null;
	private GotoChildTableAction gotoChildTableAction = null;
	private PasteAsChildAction pasteAsChildAction = null;
	private PasteBeforeAction pasteBeforeAction = null;
	private RenameAttributeAction renameAttributeAction = null;
	private RenameAttributeColumnAction renameAttributeColumnAction = null;
	private SortAscendingAction sortAscendingAction = null;
	private SortDescendingAction sortDescendingAction = null;
	private JMenuItem addAttributeActionItem = null;
	private JMenuItem addAttributeColumnActionItem = null;
	private JMenuItem addChildElementActionItem = null;
	private JMenuItem addElementBeforeActionItem = null;
	private JMenuItem addTextActionItem = null;
	private JMenuItem collapseRowActionItem = null;
	private JMenuItem deleteActionItem = null;
	private JMenuItem deleteChildrenActionItem = null;
	private JMenuItem deleteElementActionItem = null;
	private JMenuItem deleteTextActionItem = null;
	private JMenuItem expandRowActionItem = null;
	private JMenuItem gotoParentTableActionItem = null;
	private JMenuItem moveElementDownActionItem = null;
	private JMenuItem moveElementUpActionItem = null;
	private JMenuItem pasteAfterActionItem = null;
	private JMenuItem unsortActionItem = null;
	private JMenuItem addElementAfterActionItem = null;
	private JMenuItem addTextColumnActionItem = null;
	private JMenuItem collapseTableActionItem = null;
	private JMenuItem copyShallowActionItem = null;
	private JMenuItem deleteAttributeActionItem = null;
	private JMenuItem deleteAttributesAndTextActionItem = null;
	private JMenuItem deleteColumnActionItem = null;
	private JMenuItem gotoChildTableActionItem = null;
	private JMenuItem pasteAsChildActionItem = null;
	private JMenuItem pasteBeforeActionItem = null;
	private JMenuItem renameAttributeActionItem = null;
	private JMenuItem renameAttributeColumnActionItem = null;
	private JMenuItem sortAscendingActionItem = null;
	private JMenuItem sortDescendingActionItem = null;

	private Vector documentActions = new Vector();
	private ConvertSvgAction convertSvgAction = null;
	private SvgBrowser svgBrowser = null;
	private XPathOptions xpathOptions = null;
	private Action validateAction = null;
	private GraphSchemaAction graphSchemaAction = null;

	public EditorWindow() {
		super( AppConfig.getInstance().getProductName());

		Dialogs.setParentFrame( this);

		context = new ActionContext();
		xpathOptions = new XPathOptions( context.getElement( "xpath-options"));
		gridPreferences = new GridPreferences( context.getRoot());
		recentFiles = context.getList( "recent-file", MAX_RECENT_FILES);

		tabs = new JTabbedPane();
		tabs.addChangeListener( new ChangeListener() {
			public void stateChanged( ChangeEvent e) {
				viewChanged();
			}
		});

		statusBar = new StatusBar( this);
		resultsPanel = new ResultsPanel( this, context);
		documentChooser = new DocumentChooser( this);

		JSplitPane split = new JSplitPane( JSplitPane.VERTICAL_SPLIT, tabs, resultsPanel);
		split.setResizeWeight( 0.8);
		split.setDividerLocation( 420);

		projectView = new ProjectView( this, context);
		ConfigurableSplitPane projectSplit = new ConfigurableSplitPane();
		projectSplit.setLeftComponent( projectView);
		JSplitPane side = new JSplitPane( JSplitPane.VERTICAL_SPLIT, getNavigationPanel(), getHelperPanel());
		side.setResizeWeight( 0.5);
		JSplitPane sideSplit = new JSplitPane( JSplitPane.HORIZONTAL_SPLIT, split, side);
		sideSplit.setResizeWeight( 1.0);
		projectSplit.setRightComponent( sideSplit);
		projectSplit.setDividerLocation( 180);

		getContentPane().setLayout( new BorderLayout());
		getContentPane().add( projectSplit, BorderLayout.CENTER);
		getContentPane().add( statusBar, BorderLayout.SOUTH);

		createActions();
		
		getRootPane().getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW).put( KeyStroke.getKeyStroke( KeyEvent.VK_1, InputEvent.ALT_DOWN_MASK), "CHOOSE_DOCUMENT");
		getRootPane().getActionMap().put( "CHOOSE_DOCUMENT", new AbstractAction() {
			public void actionPerformed( ActionEvent e) {
				chooseDocument();
			}
		});

		setDefaultCloseOperation( JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener( new WindowAdapter() {
			public void windowClosing( WindowEvent e) {
				exit();
			}
		});

		setSize( 800, 600);
		setLocationRelativeTo( null);
		
		viewChanged();
	}

	private void createActions() {
		JMenuBar menuBar = new JMenuBar();
		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable( false);

		JMenu fileMenu = new JMenu( "File");
		fileMenu.setMnemonic( 'F');
		fileMenu.add( action( "New", KeyEvent.VK_N, new Runnable() {
			public void run() {
				XmlDocument document = new XmlDocument( "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
				document.setName( "Untitled");
				openDocument( document, null);
			}
		}));
		JMenu templateMenu = new JMenu( "New from Template");
		try {
			Vector templates = Template.getTemplates( Template.class.getResource( "templates.xml"));

			for ( int i = 0; i < templates.size(); i++) {
				final Template template = (Template)templates.elementAt( i);
				templateMenu.add( action( template.getName(), 0, new Runnable() {
					public void run() {
						newDocument( template);
					}
				}));
			}
		} catch ( Exception e) {
			e.printStackTrace();
		}
		fileMenu.add( templateMenu);
		fileMenu.add( action( "Open ...", KeyEvent.VK_O, new Runnable() {
			public void run() {
				open();
			}
		}));
		recentMenu = new JMenu( "Recent Files");
		fileMenu.add( recentMenu);
		updateRecentMenu();
		fileMenu.addSeparator();
		fileMenu.add( documentAction( "Save", KeyEvent.VK_S, new Runnable() {
			public void run() {
				save();
			}
		}));
		saveAsAction = new SaveAsAction( this, context);
		fileMenu.add( saveAsAction);
		fileMenu.add( documentAction( "Close", KeyEvent.VK_W, new Runnable() {
			public void run() {
				close( currentView());
			}
		}));
		fileMenu.addSeparator();
		fileMenu.add( new PageSetupAction());
		fileMenu.add( documentAction( "Print ...", KeyEvent.VK_P, new Runnable() {
			public void run() {
				print();
			}
		}));
		fileMenu.addSeparator();
		fileMenu.add( action( "Exit", 0, new Runnable() {
			public void run() {
				exit();
			}
		}));
		menuBar.add( fileMenu);

		commentAction = new CommentAction( this);
		cdataAction = new CdataAction( this);
		indentAction = new IndentAction();
		unindentAction = new UnindentAction();
		gotoStartTagAction = new GotoStartTagAction( this);
		gotoNextAttributeValueAction = new GotoNextAttributeValueAction( this);
		gotoPreviousAttributeValueAction = new GotoPreviousAttributeValueAction( this);
		selectElementContentAction = new SelectElementContentAction( this);
		expandEmptyElementAction = new ExpandEmptyElementAction( this);
		highlightAction = new HighlightAction( this);
		convertToEntitiesAction = new ConvertToEntitiesAction( this, context);
		convertEntitiesAction = new ConvertEntitiesAction( this, context);

		undoAction = new UndoAction( this);
		undoAction.putValue( Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke( KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK));
		redoAction = new RedoAction( this);
		redoAction.putValue( Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke( KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK));
		cutAction = new CutAction( this);
		copyAction = new CopyAction( this);
		pasteAction = new PasteAction( this);
		findAction = new FindAction( this, context);
		findAction.putValue( Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke( KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK));
		collapseAllAction = new CollapseAllAction();

		JMenu editMenu = new JMenu( "Edit");
		editMenu.setMnemonic( 'E');
		editMenu.add( undoAction);
		editMenu.add( redoAction);
		editMenu.addSeparator();
		cutItem = editMenu.add( cutAction);
		copyItem = editMenu.add( copyAction);
		pasteItem = editMenu.add( pasteAction);
		selectAllItem = new JMenuItem( "Select All");
		editMenu.add( selectAllItem);
		editMenu.addSeparator();
		editMenu.add( commentAction);
		editMenu.add( cdataAction);
		editMenu.add( indentAction);
		editMenu.add( unindentAction);
		editMenu.addSeparator();
		editMenu.add( gotoStartTagAction);
		editMenu.add( gotoNextAttributeValueAction);
		editMenu.add( gotoPreviousAttributeValueAction);
		editMenu.add( selectElementContentAction);
		editMenu.add( expandEmptyElementAction);
		editMenu.add( highlightAction);
		editMenu.addSeparator();
		editMenu.add( convertToEntitiesAction);
		editMenu.add( convertEntitiesAction);
		menuBar.add( editMenu);

		findNextAction = new FindNextAction( this, context);
		findNextAction.putValue( Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke( KeyEvent.VK_F3, 0));
		replaceAction = new ReplaceAction( this, context);
		replaceAction.putValue( Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke( KeyEvent.VK_H, InputEvent.CTRL_DOWN_MASK));
		gotoAction = new GotoAction( this);
		gotoAction.putValue( Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke( KeyEvent.VK_G, InputEvent.CTRL_DOWN_MASK));
		toggleBookmarkAction = new ToggleBookmarkAction( this);
		toggleBookmarkAction.putValue( Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke( KeyEvent.VK_F2, InputEvent.CTRL_DOWN_MASK));

		JMenu searchMenu = new JMenu( "Search");
		searchMenu.setMnemonic( 'S');
		searchMenu.add( findAction);
		searchMenu.add( findNextAction);
		searchMenu.add( replaceAction);
		searchMenu.add( gotoAction);
		searchMenu.add( toggleBookmarkAction);
		menuBar.add( searchMenu);

		JMenu viewMenu = new JMenu( "View");
		viewMenu.setMnemonic( 'V');
		viewMenu.add( viewAction( "Editor", KeyEvent.VK_1, new Runnable() {
			public void run() {
				showEditorView();
			}
		}));
		viewMenu.add( viewAction( "Grid", KeyEvent.VK_2, new Runnable() {
			public void run() {
				showGridView();
			}
		}));
		viewMenu.add( viewAction( "Tree", KeyEvent.VK_3, new Runnable() {
			public void run() {
				showViewerView();
			}
		}));
		viewMenu.add( viewAction( "Designer", KeyEvent.VK_4, new Runnable() {
			public void run() {
				showTreeView();
			}
		}));
		viewMenu.add( viewAction( "Schema", KeyEvent.VK_6, new Runnable() {
			public void run() {
				showSchemaView();
			}
		}));
		viewMenu.add( viewAction( "Browser", KeyEvent.VK_7, new Runnable() {
			public void run() {
				showView( currentView().getBrowserView( xpathOptions));
			}
		}));
		viewMenu.addSeparator();
		viewMenu.add( collapseAllAction);
		viewMenu.add( new UnsplitAction( this));
		viewMenu.add( new FullScreenAction( this));
		menuBar.add( viewMenu);

		lowercaseAction = action( "Lowercase Elements and Attributes ...", 0, new Runnable() {
			public void run() {
				lowercase();
			}
		});
		JMenu gridMenu = new JMenu( "Grid");
		gridMenu.setMnemonic( 'G');
		addAttributeAction = new AddAttributeAction();
		addAttributeActionItem = gridMenu.add( addAttributeAction);
		addAttributeColumnAction = new AddAttributeColumnAction();
		addAttributeColumnActionItem = gridMenu.add( addAttributeColumnAction);
		addChildElementAction = new AddChildElementAction();
		addChildElementActionItem = gridMenu.add( addChildElementAction);
		addElementBeforeAction = new AddElementBeforeAction();
		addElementBeforeActionItem = gridMenu.add( addElementBeforeAction);
		addElementAfterAction = new AddElementAfterAction();
		addElementAfterActionItem = gridMenu.add( addElementAfterAction);
		addTextAction = new AddTextAction();
		addTextActionItem = gridMenu.add( addTextAction);
		addTextColumnAction = new AddTextColumnAction();
		addTextColumnActionItem = gridMenu.add( addTextColumnAction);
		gridMenu.addSeparator();
		deleteAction = new DeleteAction();
		deleteActionItem = gridMenu.add( deleteAction);
		deleteAttributeAction = new DeleteAttributeAction();
		deleteAttributeActionItem = gridMenu.add( deleteAttributeAction);
		deleteElementAction = new DeleteElementAction();
		deleteElementActionItem = gridMenu.add( deleteElementAction);
		deleteChildrenAction = new DeleteChildrenAction();
		deleteChildrenActionItem = gridMenu.add( deleteChildrenAction);
		deleteTextAction = new DeleteTextAction();
		deleteTextActionItem = gridMenu.add( deleteTextAction);
		deleteAttributesAndTextAction = new DeleteAttributesAndTextAction();
		deleteAttributesAndTextActionItem = gridMenu.add( deleteAttributesAndTextAction);
		deleteColumnAction = new DeleteColumnAction();
		deleteColumnActionItem = gridMenu.add( deleteColumnAction);
		gridMenu.addSeparator();
		copyShallowAction = new CopyShallowAction();
		copyShallowActionItem = gridMenu.add( copyShallowAction);
		pasteBeforeAction = new PasteBeforeAction();
		pasteBeforeActionItem = gridMenu.add( pasteBeforeAction);
		pasteAfterAction = new PasteAfterAction();
		pasteAfterActionItem = gridMenu.add( pasteAfterAction);
		pasteAsChildAction = new PasteAsChildAction();
		pasteAsChildActionItem = gridMenu.add( pasteAsChildAction);
		gridMenu.addSeparator();
		moveElementUpAction = new MoveElementUpAction();
		moveElementUpActionItem = gridMenu.add( moveElementUpAction);
		moveElementDownAction = new MoveElementDownAction();
		moveElementDownActionItem = gridMenu.add( moveElementDownAction);
		renameAttributeAction = new RenameAttributeAction();
		renameAttributeActionItem = gridMenu.add( renameAttributeAction);
		renameAttributeColumnAction = new RenameAttributeColumnAction();
		renameAttributeColumnActionItem = gridMenu.add( renameAttributeColumnAction);
		gridMenu.addSeparator();
		expandRowAction = new ExpandRowAction();
		expandRowActionItem = gridMenu.add( expandRowAction);
		collapseRowAction = new CollapseRowAction();
		collapseRowActionItem = gridMenu.add( collapseRowAction);
		collapseTableAction = new CollapseTableAction();
		collapseTableActionItem = gridMenu.add( collapseTableAction);
		gotoChildTableAction = new GotoChildTableAction();
		gotoChildTableActionItem = gridMenu.add( gotoChildTableAction);
		gotoParentTableAction = new GotoParentTableAction();
		gotoParentTableActionItem = gridMenu.add( gotoParentTableAction);
		gridMenu.addSeparator();
		sortAscendingAction = new SortAscendingAction();
		sortAscendingActionItem = gridMenu.add( sortAscendingAction);
		sortDescendingAction = new SortDescendingAction();
		sortDescendingActionItem = gridMenu.add( sortDescendingAction);
		unsortAction = new UnsortAction();
		unsortActionItem = gridMenu.add( unsortAction);
		gridMenu.addSeparator();
		createRequiredNodesAction = action( "Create Required Nodes", 0, new Runnable() {
			public void run() {
				((GridPanel)getCurrentView()).getCreateRequiredNodesAction().createRequiredNodes();
			}
		});
		gridMenu.add( createRequiredNodesAction);
		menuBar.add( gridMenu);

		validateAction = documentAction( "Validate", 0, new Runnable() {
			public void run() {
				validateDocument();
			}
		});
		validateAction.putValue( Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke( KeyEvent.VK_F7, 0));
		graphSchemaAction = new GraphSchemaAction( this, context);

		JMenu schemaMenu = new JMenu( "Schema");
		schemaMenu.setMnemonic( 'c');
		schemaMenu.add( validateAction);
		schemaMenu.addSeparator();
		schemaMenu.add( graphSchemaAction);
		schemaMenu.add( new ConvertSchemaAction( this));
		schemaMenu.add( new ManageTypesAction( this, context));
		menuBar.add( schemaMenu);

		menuBar.add( projectView.getProjectMenu());

		JMenu toolsMenu = new JMenu( "Tools");
		toolsMenu.setMnemonic( 'T');
		toolsMenu.add( lowercaseAction);
		toolsMenu.add( documentAction( "Changes ...", 0, new Runnable() {
			public void run() {
				new TreeDialog( EditorWindow.this, getDocument()).setVisible( true);
			}
		}));
		toolsMenu.addSeparator();
		toolsMenu.add( documentAction( "View SVG", 0, new Runnable() {
			public void run() {
				if ( svgBrowser == null) {
					svgBrowser = new SvgBrowser();
				}
				
				currentView().getEditor().update();
				svgBrowser.open( getDocument());
			}
		}));
		convertSvgAction = new ConvertSvgAction( this);
		toolsMenu.add( convertSvgAction);
		toolsMenu.addSeparator();
		toolsMenu.add( action( "XSLT Debugger ...", 0, new Runnable() {
			public void run() {
				DebuggerFrame debugger = new DebuggerFrame( context);

				if ( getDocument() != null && getDocument().getURL() != null) {
					debugger.open( getDocument().getURL().toString());
				} else {
					debugger.setVisible( true);
				}
			}
		}));
		menuBar.add( toolsMenu);

		popupMenu = new JPopupMenu();
		popupMenu.add( cutAction);
		popupMenu.add( copyAction);
		popupMenu.add( pasteAction);
		popupMenu.addSeparator();
		popupMenu.add( commentAction);
		popupMenu.add( cdataAction);
		popupMenu.add( selectElementContentAction);
		popupMenu.add( highlightAction);

		toolBar.add( saveAsAction);
		toolBar.addSeparator();
		toolBar.add( undoAction);
		toolBar.add( redoAction);
		toolBar.addSeparator();
		toolBar.add( cutAction);
		toolBar.add( copyAction);
		toolBar.add( pasteAction);
		toolBar.addSeparator();
		toolBar.add( findAction);
		toolBar.add( findNextAction);
		toolBar.addSeparator();
		toolBar.add( commentAction);
		toolBar.add( cdataAction);
		toolBar.add( indentAction);
		toolBar.add( unindentAction);

		for ( int i = 0; i < menuBar.getMenuCount(); i++) {
			MenuAlignment.alignMenu( menuBar.getMenu( i));
		}
		MenuAlignment.alignPopupMenu( popupMenu);

		setJMenuBar( menuBar);
		getContentPane().add( toolBar, BorderLayout.NORTH);
	}

	/**
	 * An action that runs the job, with Ctrl and the key as its shortcut when the key is not 0.
	 */
	private Action action( String name, int key, final Runnable job) {
		Action action = new AbstractAction( name) {
			public void actionPerformed( ActionEvent e) {
				job.run();
			}
		};
		
		if ( key != 0) {
			action.putValue( Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke( key, InputEvent.CTRL_DOWN_MASK));
		}
		
		return action;
	}

	/**
	 * A view of the current tab, Ctrl+Shift and the key as its shortcut; enabled with a document.
	 */
	private Action viewAction( String name, int key, Runnable job) {
		Action action = documentAction( name, 0, job);
		action.putValue( Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke( key, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK));
		
		return action;
	}

	/**
	 * An action on the current document, enabled while a document is open.
	 */
	private Action documentAction( String name, int key, Runnable job) {
		Action action = action( name, key, job);
		documentActions.addElement( action);
		
		return action;
	}

	private void updateRecentMenu() {
		recentMenu.removeAll();
		Vector items = recentFiles.getItems();
		
		for ( int i = 0; i < items.size(); i++) {
			URL url = FileNames.toUrl( (String)items.elementAt( i));

			if ( url != null) {
				recentMenu.add( new JMenuItem( new RecentFileAction( this, url, i + 1)));
			}
		}
		
		recentMenu.setEnabled( recentMenu.getItemCount() > 0);
	}

	private void open() {
		JFileChooser chooser = FileChoosers.createFileChooser();

		if ( chooser.showOpenDialog( this) == JFileChooser.APPROVE_OPTION) {
			try {
				openUrl( chooser.getSelectedFile().toURI().toURL(), null, true);
			} catch ( Exception e) {
				Dialogs.showError( this, "Could not open the document.", e, "Open Error");
			}
		}
	}

	/**
	 * Opens the document at the URL in a new tab, or selects its tab when it is open already. May
	 * be called from any thread.
	 */
	public void openUrl( final URL url, final Object options, final boolean addToRecent) {
		if ( !SwingUtilities.isEventDispatchThread()) {
			try {
				SwingUtilities.invokeAndWait( new Runnable() {
					public void run() {
						openUrl( url, options, addToRecent);
					}
				});
			} catch ( Exception e) {
				e.printStackTrace();
			}
			return;
		}
		
		for ( int i = 0; i < tabs.getTabCount(); i++) {
			if ( url.equals( getView( i).getDocument().getURL())) {
				tabs.setSelectedIndex( i);
				return;
			}
		}

		XmlDocument document = new XmlDocument( url);

		try {
			document.load();
		} catch ( org.xml.sax.SAXParseException e) {
			// not well-formed: opened as it is, the errors show in the text view
		} catch ( Exception e) {
			Dialogs.showError( this, "Could not open " + url, e, "Open Error");
			return;
		}

		openDocument( document, options);

		if ( addToRecent) {
			recentFiles.push( url.toString());
			updateRecentMenu();
		}
	}

	/**
	 * Opens a new, untitled document with the text of the template.
	 */
	private void newDocument( Template template) {
		try {
			XmlDocument document = new XmlDocument( XmlSupport.readText( template.getUrl()));
			document.setName( "Untitled");
			openDocument( document, null);
		} catch ( Exception e) {
			Dialogs.showError( this, "Could not open the template " + template.getName(), e, "New Error");
		}
	}

	/**
	 * Opens the document in a new tab.
	 */
	public void openDocument( XmlDocument document, Object options) {
		if ( document.getName() == null) {
			document.setName( "Untitled");
		}

		setType( document);
		EditorView view = new EditorView( this, context, document);
		
		tabs.addTab( document.getName(), view.getIcon(), view);
		tabs.setSelectedComponent( view);
	}

	/**
	 * Saves the current document; one that has no file yet is saved as the file the user chooses.
	 */
	private void save() {
		EditorView view = currentView();

		if ( view.getDocument().getFile() == null) {
			saveAsAction.saveAs();
		} else if ( view.save()) {
			updateDocument();
		}
	}

	/**
	 * The current document was saved: its tab, the title and the recent files show its file.
	 */
	public void updateDocument() {
		EditorView view = currentView();
		
		tabs.setTitleAt( tabs.indexOfComponent( view), view.getDocument().getName());
		recentFiles.push( view.getDocument().getURL().toString());
		updateRecentMenu();
		viewChanged();
		setStatus( "Saved " + view.getDocument().getName());
	}

	private void close( EditorView view) {
		if ( view != null) {
			view.close();
			tabs.remove( view);
		}
	}

	private void exit() {
		graphSchemaAction.closeGraph();

		try {
			context.save();
		} catch ( Exception e) {
			e.printStackTrace();
		}

		System.exit( 0);
	}

	/**
	 * Alt+1: picks another open document in the document chooser.
	 */
	private void chooseDocument() {
		if ( tabs.getTabCount() > 1) {
			Vector views = new Vector();
			
			for ( int i = 0; i < tabs.getTabCount(); i++) {
				views.addElement( getView( i));
			}
			
			documentChooser.showDialog( views, currentView(), previousView);
			
			if ( !documentChooser.isCancelled() && documentChooser.getSelectedDocument() != null) {
				tabs.setSelectedComponent( documentChooser.getSelectedDocument());
			}
		}
	}

	/**
	 * Tells the actions the selected view and its document.
	 */
	private void updateActions() {
		Object node = getSelectedObject();
		XmlDocument document = getDocument();

		if ( node instanceof EditableNode) {
			selectAllItem.setAction( new SelectAllAction( (XmlTextArea)((EditableNode)node).getEditorComponent()));
		} else {
			selectAllItem.setAction( null);
			selectAllItem.setText( "Select All");
			selectAllItem.setEnabled( false);
		}
		selectAllItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_A, InputEvent.CTRL_DOWN_MASK));
		
		saveAsAction.documentChanged( document);
		commentAction.setTarget( node);
		commentAction.updateEnabled( document);
		cdataAction.setSelection( node);
		cdataAction.setCdataMode( isCdataMode());
		indentAction.setTarget( node);
		unindentAction.setEditor( node);
		gotoStartTagAction.selectionChanged( node);
		gotoStartTagAction.updateEnabled( document);
		gotoNextAttributeValueAction.selectionChanged( node);
		gotoNextAttributeValueAction.documentChanged( document);
		gotoPreviousAttributeValueAction.setTarget( node);
		gotoPreviousAttributeValueAction.updateEnabled( document);
		selectElementContentAction.selectionChanged( node);
		selectElementContentAction.updateEnabled( document);
		expandEmptyElementAction.setSelectedNode( node);
		expandEmptyElementAction.updateEnabled( document);
		highlightAction.setElement( node);
		highlightAction.updateEnabled( document);
		convertToEntitiesAction.setTarget( node);
		convertToEntitiesAction.updateEnabled( document);
		convertEntitiesAction.selectionChanged( node);
		convertEntitiesAction.documentChanged( document);
		findNextAction.updateEnabled( node);
		replaceAction.selectionChanged( node);
		gotoAction.updateSelection( node);
		toggleBookmarkAction.selectionChanged( node);
		lowercaseAction.setEnabled( document != null && !document.hasErrors());
		findAction.updateEnabled( node);
		collapseAllAction.setTarget( node);
		cutAction.setCurrent( node);
		copyAction.setCurrent( node);
		pasteAction.setTarget( node);
		undoAction.setUndoManager( currentView() != null ? currentView().getUndoManager() : null);
		redoAction.setUndoManager( currentView() != null ? currentView().getUndoManager() : null);

		Object grid = node instanceof GridPanel ? node : null;
		addAttributeAction.setTarget( grid);
		addAttributeColumnAction.setTarget( grid);
		addChildElementAction.setTarget( grid);
		addElementBeforeAction.setTarget( grid);
		addTextAction.setTarget( grid);
		collapseRowAction.setTarget( grid);
		deleteAction.setTarget( grid);
		deleteChildrenAction.setTarget( grid);
		deleteElementAction.setTarget( grid);
		deleteTextAction.setTarget( grid);
		expandRowAction.setTarget( grid);
		gotoParentTableAction.setTarget( grid);
		moveElementDownAction.setTarget( grid);
		moveElementUpAction.setTarget( grid);
		pasteAfterAction.setTarget( grid);
		unsortAction.setTarget( grid);
		addElementAfterAction.setSelection( grid);
		addTextColumnAction.setSelection( grid);
		collapseTableAction.setSelection( grid);
		copyShallowAction.setSelection( grid);
		deleteAttributeAction.setSelection( grid);
		deleteAttributesAndTextAction.setSelection( grid);
		deleteColumnAction.setSelection( grid);
		gotoChildTableAction.setSelection( grid);
		pasteAsChildAction.setSelection( grid);
		pasteBeforeAction.setSelection( grid);
		renameAttributeAction.setSelection( grid);
		renameAttributeColumnAction.setSelection( grid);
		sortAscendingAction.setSelection( grid);
		sortDescendingAction.setSelection( grid);
		createRequiredNodesAction.setEnabled( grid != null);
		getNavigationPanel().setDocument( document);

		if ( document != null) {
			getHelperPanel().showDefaultPanel( node);
			getHelperPanel().updateFromSelection();
		} else {
			getHelperPanel().clearDisplay();
		}
		convertSvgAction.setEnabled( document != null);
		for ( int i = 0; i < documentActions.size(); i++) {
			((Action)documentActions.elementAt( i)).setEnabled( document != null);
		}
		graphSchemaAction.setEditor( getCurrentView());
		graphSchemaAction.updateEnabled( document);
		resultsPanel.addResult( getCurrentView());
	}

	/**
	 * Tools, Lowercase: lowercases the element and attribute names of the document, or of a copy
	 * that opens in a new tab.
	 */
	private void lowercase() {
		if ( lowercaseDialog == null) {
			lowercaseDialog = new LowercaseOptionsDialog( this, context);
		}
		
		currentView().getEditor().update();
		lowercaseDialog.showWithText( "");
		
		if ( !lowercaseDialog.isCancelled()) {
			XmlDocument document = getDocument();

			if ( lowercaseDialog.toNewDocumentButton.isSelected()) {
				document = new XmlDocument( document.getText());
				lowercaseDialog.lowercase( document);
				openDocument( document, null);
			} else {
				lowercaseDialog.lowercase( document);
				currentView().getEditor().setDocument( document);
			}
		}
	}

	/**
	 * Validates the current document against its grammar: the errors go to the Errors tab and
	 * the status bar.
	 */
	private void validateDocument() {
		final Vector errors = new Vector();
		String failure = null;
		currentView().getEditor().update();
		resultsPanel.clearErrors();

		try {
			getDocument().validate( new org.xml.sax.helpers.DefaultHandler() {
				public void warning( org.xml.sax.SAXParseException e) {
					errors.addElement( e);
				}

				public void error( org.xml.sax.SAXParseException e) {
					errors.addElement( e);
				}

				public void fatalError( org.xml.sax.SAXParseException e) {
					errors.addElement( e);
				}
			});
		} catch ( org.xml.sax.SAXParseException e) {
			// reported to the handler
		} catch ( Exception e) {
			failure = e.getMessage();
			resultsPanel.showError( "Validation", failure);
		}
		
		for ( int i = 0; i < errors.size(); i++) {
			resultsPanel.addXmlError( new ParseError( (org.xml.sax.SAXParseException)errors.elementAt( i), ParseError.TYPE_SAX));
		}

		if ( failure != null) {
			statusBar.setValidationStatus( StatusBar.errorType);
			statusBar.setMessageText( "Could not validate: " + failure);
		} else if ( errors.isEmpty()) {
			statusBar.setValidationStatus( StatusBar.validType);
			statusBar.setMessageText( "Document is valid");
		} else {
			statusBar.setValidationStatus( StatusBar.errorType);
			statusBar.setMessageText( errors.size() + " validation errors");
		}
	}

	/**
	 * The document types changed: each open document takes the grammar of its type.
	 */
	public void updateTypes() {
		for ( int i = 0; i < tabs.getTabCount(); i++) {
			setType( getView( i).getDocument());
		}
	}

	private void setType( XmlDocument document) {
		TypeInfo type = TypeInfo.getType( context, document.getUrl());

		if ( type != null && type.getSchema() != null) {
			document.setSchema( type.getSchema());
		}
	}

	/**
	 * The grammar of the current document, null when it has none.
	 */
	public SchemaView getActiveSchema() {
		return getDocument() != null ? getDocument().getSchemaManager().getActiveSchema() : null;
	}

	public void showGridView() {
		showView( currentView().getGridView( gridPreferences));
	}

	public void switchToGrid() {
		showGridView();
	}

	/**
	 * Shows the designer, the tree view whose edits are structural.
	 */
	public void showTreeView() {
		showView( currentView().getDesignerView());
	}

	public void switchToTree() {
		showTreeView();
	}

	public void showViewerView() {
		showView( currentView().getTreeView());
	}

	/**
	 * The grid announced its selection: the grid actions and the inspector follow it.
	 */
	public void gridSelectionChanged( GridPanel grid, Object cell) {
		selectedObject = grid;
		updateActions();

		if ( cell instanceof GridTableNode) {
			getHelperPanel().setSelectedEntity( (GridTableNode)cell);
		}
	}

	/**
	 * An element was selected in a tree view, the navigator or the change dialog: the other views
	 * of the tab show it.
	 */
	public void nodeSelected( EditorView view, XmlElement element, boolean endTag, int offset) {
		getHelperPanel().setSelectedElement( element);
		getNavigationPanel().selectElement( element);

		if ( view.getTreeView() != getCurrentView() && view.getTreeView().getSelectedNode() != element) {
			view.getTreeView().selectNodeAt( element, false, offset);
		}

		if ( element.getStartLine() > 0) {
			int line = endTag ? element.getEndLine() : element.getStartLine();

			// the caret's move leaves the inspector on the element
			view.getEditor().setUpdating( true);
			view.getEditor().gotoLine( line);
			view.getEditor().setUpdating( false);
			statusBar.setCursorPosition( line, 1);
		}
	}

	/**
	 * The element inspector.
	 */
	public ElementInspector getHelperPanel() {
		if ( inspector == null) {
			inspector = new ElementInspector( this, new DividerSettings( context.getElement( "inspector")));
		}

		return inspector;
	}

	/**
	 * The outline navigator.
	 */
	public NavigatorPanel getNavigationPanel() {
		if ( navigator == null) {
			navigator = new NavigatorPanel( this);
		}

		return navigator;
	}

	/**
	 * Finds the node of a unique path in a document.
	 */
	public PathResolver getPathResolver() {
		return new PathResolver();
	}

	public static class PathResolver {
		/**
		 * The unique path of the first node that the path selects in the document.
		 */
		public String resolve( XmlDocument document, String path) {
			return ((org.dom4j.Node)document.findNodes( path).get( 0)).getUniquePath();
		}
	}

	public JMenuItem getCopyButton() {
		return copyItem;
	}

	public JMenuItem getCutItem() {
		return cutItem;
	}

	public JMenuItem getPasteItem() {
		return pasteItem;
	}

	public JMenuItem getAddAfterMenuItem() {
		return addElementAfterActionItem;
	}

	public JMenuItem getAddAttributeItem() {
		return addAttributeActionItem;
	}

	public JMenuItem getAddBeforeMenuItem() {
		return addElementBeforeActionItem;
	}

	public JMenuItem getAddTextControl() {
		return addTextActionItem;
	}

	public JMenuItem getChildButton() {
		return addChildElementActionItem;
	}

	public JMenuItem getCollapseMenuItem() {
		return collapseTableActionItem;
	}

	public JMenuItem getCollapseRowItem() {
		return collapseRowActionItem;
	}

	public JMenuItem getDeleteButton() {
		return deleteActionItem;
	}

	public JMenuItem getDeleteColumnControl() {
		return deleteColumnActionItem;
	}

	public JMenuItem getDeleteElementButton() {
		return deleteElementActionItem;
	}

	public JMenuItem getDeleteMenuItem() {
		return deleteAttributeActionItem;
	}

	public JMenuItem getDeleteTextItem() {
		return deleteTextActionItem;
	}

	public JMenuItem getExpandMenuItem() {
		return expandRowActionItem;
	}

	public JMenuItem getGotoChildItem() {
		return gotoChildTableActionItem;
	}

	public JMenuItem getGotoParentItem() {
		return gotoParentTableActionItem;
	}

	public JMenuItem getMoveDownItem() {
		return moveElementDownActionItem;
	}

	public JMenuItem getMoveUpControl() {
		return moveElementUpActionItem;
	}

	public JMenuItem getPasteAsChildItem() {
		return pasteAsChildActionItem;
	}

	public JMenuItem getPasteBeforeMenuItem() {
		return pasteBeforeActionItem;
	}

	public JMenuItem getRenameMenuItem() {
		return renameAttributeActionItem;
	}

	public JMenuItem getSortDescendingMenuItem() {
		return sortDescendingActionItem;
	}

	public JMenuItem getUnsortItem() {
		return unsortActionItem;
	}

	public ResultsPanel getResultsPanel() {
		return resultsPanel;
	}

	/**
	 * The markup at the caret of the text view, null when there is none.
	 */
	private XmlEditDocument getTextDocument() {
		if ( getSelectedObject() instanceof EditableNode) {
			return (XmlEditDocument)((EditableNode)getSelectedObject()).getEditorComponent().getDocument();
		}
		
		return null;
	}

	private int getCaretPosition() {
		return ((EditableNode)getSelectedObject()).getEditorComponent().getCaretPosition();
	}

	/**
	 * True when the caret of the text view is in a comment.
	 */
	public boolean isUncommentMode() {
		return getTextDocument() != null && getTextDocument().isInComment( getCaretPosition());
	}

	private boolean isCdataMode() {
		return getTextDocument() != null && getTextDocument().isInCData( getCaretPosition());
	}

	private void print() {
		EditorView view = currentView();

		if ( view != null) {
			TextPrinter printer = TextPrinter.getInstance();
			printer.setPreferences( context.getPrintPreferences());

			try {
				printer.printDocument( (PlainDocument)view.getTextPane().getEditorComponent().getDocument(), view.getDocument().getName(), EditorConfig.getTabSize());
			} catch ( Exception e) {
				Dialogs.showError( this, "Could not print the document.", e, "Print Error");
			}
		}
	}

	public void caretMoved( EditableNode view, int line, int column) {
		statusBar.setCursorPosition( line, column);
		getHelperPanel().setSelectedComponent( getTextDocument() != null ? getTextDocument().getMarkupAt( getCaretPosition()) : null);
		commentAction.setTarget( view);
		cdataAction.setCdataMode( isCdataMode());
	}

	public void documentEdited( EditableNode view) {
	}

	/**
	 * The well-formedness check of the text view: the status bar shows the result and the first
	 * error.
	 */
	public void documentChecked( EditableNode view, Vector errors) {
		resultsPanel.clearErrors();
		for ( int i = 0; i < errors.size(); i++) {
			resultsPanel.addXmlError( (ParseError)errors.elementAt( i));
		}
		
		if ( errors.size() > 0) {
			ParseError error = (ParseError)errors.elementAt( 0);
			statusBar.setValidationStatus( StatusBar.errorType);
			statusBar.setMessageText( "Line " + error.getLine() + ": " + error.getMessage());
		} else {
			statusBar.setValidationStatus( StatusBar.wellFormedType);
			statusBar.setMessageText( "Document is well-formed");
		}
		
		for ( int i = 0; i < tabs.getTabCount(); i++) {
			if ( getView( i).getEditor() == view) {
				tabs.setIconAt( i, getView( i).getIcon());
			}
		}
	}

	public void errorSelected( EditableNode view, ParseError error) {
		statusBar.setMessageText( "Line " + error.getLine() + ": " + error.getMessage());
	}

	private EditorView getView( int index) {
		return (EditorView)tabs.getComponentAt( index);
	}

	/**
	 * The selected tab or view changed: the actions and the status bar follow it.
	 */
	private void viewChanged() {
		EditorView view = currentView();

		if ( view != selectedView) {
			previousView = selectedView;
			selectedView = view;
		}

		selectedObject = getCurrentView();
		updateActions();
		
		if ( view != null) {
			statusBar.setPathText( view.getDocument().getPathString());
			setTitle( AppConfig.getInstance().getProductName() + " - " + view.getDocument().getName());
		} else {
			statusBar.setPathText( "");
			statusBar.clearCursorPosition();
			setTitle( AppConfig.getInstance().getProductName());
		}
	}

	/**
	 * The tab of the current document, null when no document is open.
	 */
	public EditorView currentView() {
		return (EditorView)tabs.getSelectedComponent();
	}

	public EditorView getEditorView() {
		return currentView();
	}

	public EditorView getActiveTab() {
		return currentView();
	}

	public EditorView getCurrent() {
		return currentView();
	}

	/**
	 * The document of the current tab, null when no document is open.
	 */
	public XmlDocument getDocument() {
		return currentView() != null ? currentView().getDocument() : null;
	}

	/**
	 * The view shown in the current tab, null when no document is open.
	 */
	public Document2 getCurrentView() {
		return currentView() != null ? currentView().getCurrentView() : null;
	}

	/**
	 * The tab whose views Undo and Redo work on.
	 */
	public EditorView getViewContainer() {
		return currentView();
	}

	public EditorView getViewPanel() {
		return currentView();
	}

	/**
	 * Shows the view in the current tab; the actions follow it.
	 */
	private void showView( Document2 view) {
		currentView().showView( view);
		viewChanged();
	}

	public void showEditorView() {
		showView( currentView().getEditor());
	}

	public void switchToEditor() {
		showEditorView();
	}

	public void showSchemaView() {
		showView( currentView().getSchemaView());
	}

	/**
	 * The actions that depend on the selection follow the current view.
	 */
	public void updateState() {
		updateActions();
	}

	/**
	 * The text view of the current document, null when no document is open.
	 */
	public EditableNode getCurrentEditor() {
		return currentView() != null ? currentView().getEditor() : null;
	}

	public void unsplit() {
		getCurrentEditor().unsplit();
	}

	/**
	 * The view whose selection was announced last.
	 */
	public Object getSelectedObject() {
		return selectedObject;
	}

	// members used by the text view

	/**
	 * The editing mode of the text views: 0 free, 1 markup protected, 2 markup read-only.
	 */
	public int getEditingMode() {
		return editingMode;
	}

	public boolean isAutoCloseTags() {
		return context.getEditorSettings().isAutoCloseTags();
	}

	/**
	 * Ctrl+X on the status bar: the next editing mode.
	 */
	public void switchMode() {
		editingMode = ( editingMode + 1) % 3;
		statusBar.setInfoText( editingMode == 0 ? "" : editingMode == 1 ? "PRT" : "RO");
	}

	public JPopupMenu getPopupMenu() {
		return popupMenu;
	}

	public void setStatus( final String text) {
		SwingUtilities.invokeLater( new Runnable() {
			public void run() {
				statusBar.setMessageText( text);
			}
		});
	}

	public void setStatusMessage( String text) {
		setStatus( text);
	}

	public void setStatusText( String text) {
		setStatus( text);
	}

	/**
	 * Shows the wait cursor and blocks input while busy. May be called from any thread.
	 */
	public void setBusy( final boolean busy) {
		SwingUtilities.invokeLater( new Runnable() {
			public void run() {
				getGlassPane().setCursor( Cursor.getPredefinedCursor( busy ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
				getGlassPane().setVisible( busy);
			}
		});
	}

	public void setWait( boolean busy) {
		setBusy( busy);
	}

	public void setWorking( boolean busy) {
		setBusy( busy);
	}

	public void toggleFullScreen() {
		GraphicsDevice device = getGraphicsConfiguration().getDevice();
		fullScreen = !fullScreen;
		
		dispose();
		setUndecorated( fullScreen);
		device.setFullScreenWindow( fullScreen ? this : null);
		setVisible( true);
	}
}
