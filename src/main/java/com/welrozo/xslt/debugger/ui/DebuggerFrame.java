package com.welrozo.xslt.debugger.ui;

import com.welrozo.debugger.actions.CloseAction;
import com.welrozo.debugger.actions.CollapseAllAction;
import com.welrozo.debugger.actions.CopyAction;
import com.welrozo.debugger.actions.CutAction;
import com.welrozo.debugger.actions.DisableAllBreakpointsAction;
import com.welrozo.debugger.actions.ExpandAllAction;
import com.welrozo.debugger.actions.FindAction;
import com.welrozo.debugger.actions.FindNextAction;
import com.welrozo.debugger.actions.GotoAction;
import com.welrozo.debugger.actions.ManageScenariosAction;
import com.welrozo.debugger.actions.OpenInputAction;
import com.welrozo.debugger.actions.OpenStylesheetAction;
import com.welrozo.debugger.actions.PasteAction;
import com.welrozo.debugger.actions.PauseAction;
import com.welrozo.debugger.actions.RemoveAllBreakpointsAction;
import com.welrozo.debugger.actions.RunToEndAction;
import com.welrozo.debugger.actions.SaveAsScenarioAction;
import com.welrozo.debugger.actions.SetParametersAction;
import com.welrozo.debugger.actions.StepAction;
import com.welrozo.debugger.actions.StepIntoAction;
import com.welrozo.debugger.actions.StepOutAction;
import com.welrozo.debugger.actions.StepOverAction;
import com.welrozo.debugger.actions.StopAction;
import com.welrozo.debugger.stack.BreakpointView;
import com.welrozo.debugger.stack.ContentView;
import com.welrozo.debugger.stack.EditorPanel;
import com.welrozo.debugger.stack.EngineSelectorPanel;
import com.welrozo.debugger.stack.OutputPane;
import com.welrozo.debugger.stack.OutputTabsPanel;
import com.welrozo.debugger.stack.StackEntry;
import com.welrozo.debugger.stack.StackView;
import com.welrozo.debugger.stack.DebugContext;
import com.welrozo.debugger.stack.TracePanel;
import com.welrozo.debugger.stack.VariablesPanel;
import com.welrozo.xml.XmlSupport;
import com.welrozo.xngreditor.FileChoosers;
import com.welrozo.xngreditor.FileNames;
import com.welrozo.xngreditor.breakpoints.EditorProperties;
import com.welrozo.xngreditor.breakpoints.Parameter;
import com.welrozo.xngreditor.config.ActionContext;
import com.welrozo.xslt.Breakpoint;
import com.welrozo.xslt.BreakpointList;
import com.welrozo.xslt.ElementInfo;
import com.welrozo.xslt.LocationInfo;
import com.welrozo.xslt.TraceBase;
import com.welrozo.xslt.XsltTransformer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.xml.transform.TransformerException;

/**
 * The XSLT debugger window: the input and stylesheet documents with their breakpoints, the
 * stacks, variables, trace and output of the transformation, which runs on its own thread under
 * the chosen engine.
 */
public class DebuggerFrame extends JFrame implements DebugContext {
	private static final String[] ENGINES = { XsltTransformer.SAXON1_NAME, XsltTransformer.XALAN_NAME, XsltTransformer.SAXON2_NAME };
	private static final String[] ENGINE_TITLES = { "Saxon 6.5.3", "Xalan 2.7", "Saxon 8.7"};
	private static final String[] ENGINE_NAMES = { EngineSelectorPanel.SAXON_1_NAME, EngineSelectorPanel.XALAN_NAME, EngineSelectorPanel.SAXON_2_NAME};
	private static final int[] ENGINE_CODES = { EngineSelectorPanel.ENGINE_SAXON, EngineSelectorPanel.ENGINE_XALAN, EngineSelectorPanel.ENGINE_SAXON};

	private ActionContext context = null;
	private StackEntry entry = null;
	private String engineName = XsltTransformer.SAXON1_NAME;
	private String outputPath = null;
	private DebugTransformer transformer = null;
	private boolean running = false;

	private BreakpointView inputView = null;
	private BreakpointView stylesheetView = null;
	private BreakpointView currentView = null;
	private JPanel selectedView = null;
	private StackView stackView = null;
	private VariablesPanel variablesPanel = null;
	private TracePanel tracePanel = null;
	private OutputTabsPanel outputPanel = null;
	private EngineSelectorPanel enginePanel = null;

	private Action runAction = null;
	private StepIntoAction stepIntoAction = null;
	private StepOverAction stepOverAction = null;
	private StepOutAction stepOutAction = null;
	private StepAction stepAction = null;
	private RunToEndAction runToEndAction = null;
	private PauseAction pauseAction = null;
	private StopAction stopAction = null;
	private ExpandAllAction expandAllAction = null;
	private CollapseAllAction collapseAllAction = null;

	public DebuggerFrame( ActionContext context) {
		super( "XSLT Debugger");

		this.context = context;
		this.entry = new StackEntry();

		setDefaultCloseOperation( WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener( new WindowAdapter() {
			public void windowClosing( WindowEvent e) {
				closeCurrentWindow();
			}
		});

		inputView = new BreakpointView( this, entry.getInputStack(), context);
		stylesheetView = new BreakpointView( this, entry.getOutputStack(), context);
		currentView = stylesheetView;
		selectedView = stylesheetView;

		stackView = new StackView( this);
		variablesPanel = new VariablesPanel( this);
		tracePanel = new TracePanel( this);
		outputPanel = new OutputTabsPanel( this, context);
		enginePanel = new EngineSelectorPanel( this);

		JSplitPane documents = new JSplitPane( JSplitPane.HORIZONTAL_SPLIT, titled( "Input", inputView), titled( "Stylesheet", stylesheetView));
		documents.setResizeWeight( 0.5);

		JSplitPane info = new JSplitPane( JSplitPane.HORIZONTAL_SPLIT, stackView, new JSplitPane( JSplitPane.HORIZONTAL_SPLIT, variablesPanel, tracePanel));
		info.setResizeWeight( 0.33);

		JSplitPane bottom = new JSplitPane( JSplitPane.HORIZONTAL_SPLIT, info, outputPanel);
		bottom.setResizeWeight( 0.6);

		JSplitPane main = new JSplitPane( JSplitPane.VERTICAL_SPLIT, documents, bottom);
		main.setResizeWeight( 0.6);

		createActions();

		JPanel content = new JPanel( new BorderLayout());
		content.add( createToolBar(), BorderLayout.NORTH);
		content.add( main, BorderLayout.CENTER);
		content.add( enginePanel, BorderLayout.SOUTH);

		setContentPane( content);
		setJMenuBar( createMenuBar());
		setEngine( engineName);
		updateActions();

		setSize( new Dimension( 1000, 750));
		setLocationRelativeTo( null);
	}

	/**
	 * Opens the window with the document: a stylesheet goes to the stylesheet side, any other
	 * document to the input side.
	 */
	public void open( String url) {
		boolean stylesheet = false;

		try {
			stylesheet = XmlSupport.readText( FileNames.toUrl( url)).indexOf( "http://www.w3.org/1999/XSL/Transform") != -1;
		} catch ( IOException e) {
		}

		if ( stylesheet) {
			openStylesheet( url);
		} else {
			setInputUrl( url);
		}

		setVisible( true);
	}

	private static JPanel titled( String title, JPanel view) {
		JTabbedPane pane = new JTabbedPane();
		pane.addTab( title, view);

		JPanel panel = new JPanel( new BorderLayout());
		panel.add( pane, BorderLayout.CENTER);
		return panel;
	}

	private void createActions() {
		runAction = new AbstractAction( "Run") {
			public void actionPerformed( ActionEvent e) {
				start();
			}
		};
		runAction.putValue( Action.MNEMONIC_KEY, new Integer( KeyEvent.VK_R));
		runAction.putValue( Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke( KeyEvent.VK_F5, 0, false));
		runAction.putValue( Action.SHORT_DESCRIPTION, "Run to the next Breakpoint");

		stepIntoAction = new StepIntoAction( this);
		stepOverAction = new StepOverAction();
		stepOutAction = new StepOutAction();
		stepAction = new StepAction();
		runToEndAction = new RunToEndAction( this);
		pauseAction = new PauseAction();
		stopAction = new StopAction( this);
		expandAllAction = new ExpandAllAction( this);
		collapseAllAction = new CollapseAllAction( this);
	}

	private JToolBar createToolBar() {
		JToolBar toolbar = new JToolBar();
		toolbar.setFloatable( false);
		toolbar.add( runAction);
		toolbar.add( stepIntoAction);
		toolbar.add( stepOverAction);
		toolbar.add( stepOutAction);
		toolbar.add( stepAction);
		toolbar.add( runToEndAction);
		toolbar.add( pauseAction);
		toolbar.add( stopAction);
		return toolbar;
	}

	private JMenuBar createMenuBar() {
		JMenuBar bar = new JMenuBar();

		JMenu file = new JMenu( "File");
		file.setMnemonic( 'F');
		JMenu open = new JMenu( "Open");
		open.add( new OpenInputAction( this, this, context));
		open.add( new OpenStylesheetAction( this, this, context));
		file.add( open);
		file.add( new AbstractAction( "Output File ...") {
			public void actionPerformed( ActionEvent e) {
				File output = FileChoosers.showSaveDialog( outputPath != null ? new File( outputPath) : null, DebuggerFrame.this);

				if ( output != null) {
					setOutputPath( output.getAbsolutePath());
				}
			}
		});
		file.addSeparator();
		file.add( new SaveAsScenarioAction( this, this, context));
		file.add( new ManageScenariosAction( this, this, context));
		file.addSeparator();
		file.add( new CloseAction( this));
		bar.add( file);

		JMenu edit = new JMenu( "Edit");
		edit.setMnemonic( 'E');
		edit.add( new CutAction( this, this));
		edit.add( new CopyAction( this, this));
		edit.add( new PasteAction( this, this));
		edit.addSeparator();
		edit.add( new FindAction( this, context, this));
		edit.add( new FindNextAction( this, context));
		edit.add( new GotoAction( this, this));
		edit.addSeparator();
		edit.add( expandAllAction);
		edit.add( collapseAllAction);
		bar.add( edit);

		JMenu debug = new JMenu( "Debug");
		debug.setMnemonic( 'D');
		debug.add( runAction);
		debug.add( stepIntoAction);
		debug.add( stepOverAction);
		debug.add( stepOutAction);
		debug.add( stepAction);
		debug.add( runToEndAction);
		debug.add( pauseAction);
		debug.add( stopAction);
		debug.addSeparator();
		debug.add( new SetParametersAction( this, this));
		debug.addSeparator();
		debug.add( new DisableAllBreakpointsAction( this));
		debug.add( new RemoveAllBreakpointsAction( this));
		bar.add( debug);

		JMenu engines = new JMenu( "Engine");
		engines.setMnemonic( 'n');
		ButtonGroup group = new ButtonGroup();

		for ( int i = 0; i < ENGINES.length; i++) {
			final String name = ENGINES[i];
			JRadioButtonMenuItem item = new JRadioButtonMenuItem( new AbstractAction( ENGINE_TITLES[i]) {
				public void actionPerformed( ActionEvent e) {
					setEngine( name);
				}
			});
			item.setSelected( name.equals( engineName));
			group.add( item);
			engines.add( item);
		}
		bar.add( engines);

		return bar;
	}

	/**
	 * Chooses the engine for the next run: "saxon1", "xalan" or "saxon2".
	 */
	public void setEngine( String name) {
		for ( int i = 0; i < ENGINES.length; i++) {
			if ( ENGINES[i].equals( name)) {
				engineName = name;
				enginePanel.setEngine( ENGINE_CODES[i], ENGINE_NAMES[i]);
			}
		}
	}

	/**
	 * The file the next run writes its output to, shown in a pane of its own.
	 */
	public void setOutputPath( String path) {
		outputPath = path;
		enginePanel.setOutputPath( path);
	}

	public XsltTransformer getTransformer() {
		return transformer;
	}

	public boolean isRunning() {
		return running;
	}

	private void updateActions() {
		boolean paused = running && transformer.isReady();
		boolean hasEditor = getEditorPanel() != null;

		stepIntoAction.setRunning( running);
		runToEndAction.setRunning( running);
		runAction.setEnabled( !running || paused);
		stepOverAction.setEnabled( paused);
		stepOutAction.setEnabled( paused);
		stepAction.setEnabled( paused);
		pauseAction.setEnabled( running && !paused);
		stopAction.setEnabled( running);
		expandAllAction.setEnabled( hasEditor);
		collapseAllAction.setEnabled( hasEditor);
	}

	/**
	 * Starts the transformation, which stops at the first breakpoint, or lets a stopped one go
	 * on to the next. The engine thread starts once the calling event is done, so a step asked
	 * for right after this call applies from the first instruction.
	 */
	public void start() {
		if ( running) {
			transformer.setState( TraceBase.STATE_RUN);
			return;
		}

		if ( entry.getSource() == null || entry.getLocation() == null) {
			enginePanel.setStatus( "Open an input and a stylesheet");
			return;
		}

		stackView.clearItems();
		variablesPanel.clearVariables();
		tracePanel.clearTrees();
		outputPanel.clearPanes();

		transformer = new DebugTransformer( entry.getOutputStack(), entry.getInputStack());
		transformer.setEngineName( engineName);
		transformer.setStylesheet( entry.getLocation());
		transformer.setSource( entry.getSource());
		transformer.setOutput( outputPath);
		transformer.setOutputStream( outputPanel.getOutputStream());

		if ( outputPath != null) {
			// the output file's own pane shows the output; flushOutput pops the stream that
			// getOrCreatePane pushed on the panel's stream
			transformer.setOutputStream( outputPanel.getOrCreatePane( outputPath).getOutputStream());
			outputPanel.flushOutput();
		}

		transformer.setErrorStream( outputPanel.getMessageStream());

		Vector parameters = entry.getItems();

		for ( int i = 0; i < parameters.size(); i++) {
			Parameter parameter = (Parameter)parameters.elementAt( i);
			transformer.setProperty( parameter.getName(), parameter.getValue());
		}

		transformer.setup();
		transformer.setState( TraceBase.STATE_RUN);

		stepAction.setDebugger( transformer);
		stepOverAction.setEngine( transformer);
		stepOutAction.setDebugger( transformer);
		pauseAction.setDebugger( transformer);

		running = true;
		updateActions();
		enginePanel.setStatus( "Running");

		final XsltTransformer starting = transformer;
		SwingUtilities.invokeLater( new Runnable() {
			public void run() {
				starting.start();
			}
		});
	}

	public void stop() {
		if ( running) {
			transformer.abort();
		}
	}

	public void stepInto() {
		if ( running) {
			transformer.setState( TraceBase.STATE_STEP);
		}
	}

	public void runToEnd() {
		if ( running) {
			transformer.setState( TraceBase.STATE_RUN_TO_END);
		}
	}

	public JPanel getSelectedView() {
		return selectedView;
	}

	public JPanel getCurrentPanel() {
		return getSelectedView();
	}

	public EditorPanel getEditorPanel() {
		return currentView.getSelectedEditor();
	}

	public EditorPanel getEditor() {
		return getEditorPanel();
	}

	public OutputPane getOutputPane() {
		return outputPanel.getSelectedOutputPane();
	}

	public ContentView getContentView() {
		return outputPanel.getSelectedMessagePane();
	}

	public BreakpointView getInputBreakpointView() {
		return inputView;
	}

	public BreakpointView getStylesheetBreakpointView() {
		return stylesheetView;
	}

	public BreakpointView getBreakpointView() {
		return currentView;
	}

	public BreakpointView getOtherBreakpointView() {
		return currentView == inputView ? stylesheetView : inputView;
	}

	public void setBreakpointView( BreakpointView view) {
		currentView = view;
		selectedView = view;
		updateActions();
	}

	/**
	 * The engine reads the views' lists as they are; a scenario linked to this transformation
	 * gets the changed breakpoints.
	 */
	public void updateBreakpoints( BreakpointView view) {
		entry.updateEditor();
	}

	public void openStylesheet( String url) {
		if ( stylesheetView.openDocument( url) != null) {
			entry.setLocation( FileNames.toUrl( url).toString());
			setBreakpointView( stylesheetView);
			refreshDebugView();
		}
	}

	public void setInputUrl( String url) {
		if ( inputView.openDocument( url) != null) {
			entry.setSource( FileNames.toUrl( url).toString());
			enginePanel.setSourcePath( entry.getSource());
			setBreakpointView( inputView);
			refreshDebugView();
		}
	}

	/**
	 * The scenario's breakpoints replace those of the views' lists, and later changes go to the
	 * scenario.
	 */
	public void openScenario( EditorProperties scenario) {
		StackEntry loaded = new StackEntry( scenario);

		setBreakpoints( entry.getInputStack(), loaded.getInputStack());
		setBreakpoints( entry.getOutputStack(), loaded.getOutputStack());
		entry.setItems( loaded.getItems());
		entry.setDepth( loaded.getDepth());
		entry.setEditor( scenario);

		if ( loaded.getLocation() != null) {
			openStylesheet( loaded.getLocation());
		}

		if ( loaded.getSource() != null) {
			setInputUrl( loaded.getSource());
		}

		inputView.refresh();
		stylesheetView.refresh();
	}

	private static void setBreakpoints( BreakpointList list, BreakpointList breakpoints) {
		Vector old = list.getBreakpoints();

		for ( int i = 0; i < old.size(); i++) {
			list.removeBreakpoint( (Breakpoint)old.elementAt( i));
		}

		Vector added = breakpoints.getBreakpoints();

		for ( int i = 0; i < added.size(); i++) {
			list.addBreakpoint( (Breakpoint)added.elementAt( i));
		}
	}

	public StackEntry getCurrentEntry() {
		return entry;
	}

	public void refreshDebugView() {
		if ( entry.getSource() != null && entry.getLocation() != null) {
			setTitle( "XSLT Debugger - " + entry.getTitle());
		}
		
		updateActions();
	}

	public void closeCurrentWindow() {
		stop();
		dispose();
	}

	public void outputPanelFocused( OutputTabsPanel panel) {
		selectedView = panel;
	}

	public BreakpointView getStylesheetView() {
		return stylesheetView;
	}

	public BreakpointView getInputView() {
		return inputView;
	}

	public BreakpointView getSourceView() {
		return inputView;
	}

	public OutputTabsPanel getOutputView() {
		return outputPanel;
	}

	private static Vector filter( Vector items, int start, int end) {
		Vector result = new Vector();

		for ( int i = 0; i < items.size(); i++) {
			int code = ((LocationInfo)items.elementAt( i)).getOffset();

			if ( code == start || code == end) {
				result.addElement( items.elementAt( i));
			}
		}

		return result;
	}

	private static void write( OutputStream stream, String text) {
		try {
			stream.write( ( text + "\n").getBytes( "UTF-8"));
			stream.flush();
		} catch ( IOException e) {
		}
	}

	/**
	 * Receives the engine's callbacks on the engine thread and shows them in the window.
	 */
	private class DebugTransformer extends XsltTransformer {

		DebugTransformer( com.welrozo.xslt.BreakpointList stylesheetBreakpoints, com.welrozo.xslt.BreakpointList inputBreakpoints) {
			super( stylesheetBreakpoints, inputBreakpoints);
		}

		/**
		 * The run stopped at an instruction (1) or input node (3): shows where, with the stacks,
		 * trace and variables at that point.
		 */
		public void dispatch( final int event, final ElementInfo info) {
			final Vector templates = getTemplates();
			final Vector nodes = getNodes();
			final Vector mixed = getElements();
			final Vector outputs = getOutputs();
			final Vector lines = getLines();
			final Vector globals = getGlobalVariables();
			final Vector locals = getLocalVariables();

			SwingUtilities.invokeLater( new Runnable() {
				public void run() {
					stackView.setTemplateItems( templates);
					stackView.setInputItems( nodes);
					stackView.setOutputItems( outputs);
					stackView.setMixedItems( mixed);
					tracePanel.setStyleItems( filter( lines, 1, 2));
					tracePanel.setInputItems( filter( lines, 3, 4));
					tracePanel.setOutputItems( filter( lines, 5, 6));
					tracePanel.setMixedItems( lines);
					variablesPanel.setGlobalVariables( globals);
					variablesPanel.setLocalVariables( locals);

					BreakpointView view = event == 1 ? stylesheetView : inputView;
					view.showLocation( info.getSystemId(), info.getLine(), info.getColumn(), info.getQName(), true);
				}
			});
		}

		public void setMode( final int mode) {
			SwingUtilities.invokeLater( new Runnable() {
				public void run() {
					if ( transformer != DebugTransformer.this) {
						return;
					}

					if ( mode == TraceBase.MODE_ENDED) {
						running = false;
						enginePanel.setStatus( hasErrors() ? "Failed" : "Finished");
					} else {
						enginePanel.setStatus( mode == TraceBase.MODE_PAUSED ? "Paused" : "Running");
					}

					updateActions();
				}
			});
		}

		public void emitMessage( String message) {
			write( outputPanel.getMessageStream(), message);
		}

		public void handleException( Exception e) {
			String message = e instanceof TransformerException ? ((TransformerException)e).getMessageAndLocation() : e.toString();
			write( outputPanel.getMessageStream(), message);
		}

		public void reportError( String message, int line, String file, int column) {
			write( outputPanel.getMessageStream(), file + ":" + line + ":" + column + ": " + message);
		}

		public void flush() {
			try {
				outputPanel.getOutputStream().flush();
				outputPanel.getMessageStream().flush();
			} catch ( IOException e) {
			}
		}

		public void finishDocument() {
			flush();
		}

		// the tracing engines report through dispatch and the streams
		public void startElement( String name, int location) {
		}

		public void endElement( String name, int location) {
		}

		public void processText( String text, int location) {
		}

		public void handleAttribute( String name, int location) {
		}

		public void emitText( String text) {
		}
	}
}
