package com.welrozo.debugger;

import static org.junit.jupiter.api.Assertions.*;

import com.welrozo.debugger.actions.FindNextAction;
import com.welrozo.debugger.actions.PauseAction;
import com.welrozo.debugger.actions.SetParametersAction;
import com.welrozo.debugger.stack.BreakpointView;
import com.welrozo.debugger.stack.EditorPanel;
import com.welrozo.debugger.stack.EngineSelectorPanel;
import com.welrozo.debugger.stack.ElementNode;
import com.welrozo.debugger.stack.StackEntry;
import com.welrozo.debugger.stack.TracePanel;
import com.welrozo.xngreditor.breakpoints.EditorBreakpoint;
import com.welrozo.xngreditor.breakpoints.EditorProperties;
import com.welrozo.xngreditor.breakpoints.Parameter;
import com.welrozo.xngreditor.config.ActionContext;
import com.welrozo.xngreditor.dialog.ParametersDialog;
import com.welrozo.xngreditor.dialog.ScenariosDialog;
import com.welrozo.xngreditor.scenario.ScenarioDialog;
import com.welrozo.xslt.Breakpoint;
import com.welrozo.xslt.LocationInfo;
import com.welrozo.xslt.VariableInfo;
import com.welrozo.xslt.debugger.ui.DebuggerFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.tree.DefaultTreeModel;

import org.bounce.QButton;
import org.bounce.QTree;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * The debugger window on a small input and stylesheet, with each of the three engines.
 */
class DebuggerTest {
	static final String STYLESHEET = "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">\n"
		+ "<xsl:param name=\"p\" select=\"'P'\"/>\n"
		+ "<xsl:template match=\"/\">\n"
		+ "<out p=\"{$p}\"><xsl:apply-templates select=\"a/b\"/></out>\n"
		+ "</xsl:template>\n"
		+ "<xsl:template match=\"b\">\n"
		+ "<xsl:variable name=\"v\" select=\"string(.)\"/>\n"
		+ "<i><xsl:value-of select=\"$v\"/></i>\n"
		+ "</xsl:template>\n"
		+ "</xsl:stylesheet>\n";

	@TempDir
	Path dir;
	DebuggerFrame frame;
	ActionContext context;
	String input, stylesheet;

	@BeforeEach
	void open() throws Exception {
		input = write( "in.xml", "<a>\n<b>x</b>\n<b>y</b>\n<b>z</b>\n</a>\n");
		stylesheet = write( "s.xsl", STYLESHEET);
		onEdt( () -> {
			context = new ActionContext( dir.resolve( "settings.xml").toFile());
			frame = new DebuggerFrame( context);
			frame.open( stylesheet);
			frame.setInputUrl( input);
		});
	}

	@AfterEach
	void close() throws Exception {
		onEdt( () -> frame.closeCurrentWindow());
	}

	@ParameterizedTest
	@ValueSource( strings = { "saxon1", "xalan", "saxon2"})
	void runToEndGivesTheOutputWithTheParameters( String engine) throws Exception {
		onEdt( () -> {
			frame.setEngine( engine);
			frame.getCurrentEntry().getItems().add( new Parameter( "p", "Q"));
			click( "Debug", "Run to End");
		});
		awaitEnd();
		String output = frame.getOutputView().getSelectedOutputPane().getTextArea().getText();
		assertTrue( output.contains( "<out p=\"Q\"><i>x</i><i>y</i><i>z</i></out>"), output);
	}

	@ParameterizedTest
	@ValueSource( strings = { "saxon1", "xalan", "saxon2"})
	void stopsAtBreakpointAndSteps( String engine) throws Exception {
		onEdt( () -> {
			frame.setEngine( engine);
			stylesheetEditor().toggleBreakpointAtLine( 7);
			click( "Debug", "Run");
		});
		awaitPause();
		assertEquals( 8, caretLine());
		assertEquals( "v=x", variables( frame.getTransformer().getLocalVariables()));
		assertEquals( "p=P", variables( frame.getTransformer().getGlobalVariables()));
		Vector nodes = frame.getTransformer().getNodes();
		assertEquals( 2, ((LocationInfo)nodes.lastElement()).getLine());
		int depth = frame.getTransformer().getTemplates().size();

		onEdt( () -> click( "Debug", "Step Into"));
		awaitPause();
		assertEquals( 8, caretLine());
		assertEquals( depth + 1, frame.getTransformer().getTemplates().size());

		onEdt( () -> click( "Debug", "Step Out"));
		awaitPause();
		assertEquals( 6, caretLine());

		// over the template body, up to the breakpoint in it
		onEdt( () -> click( "Debug", "Step Over"));
		awaitPause();
		assertEquals( 8, caretLine());
		assertEquals( "v=y", variables( frame.getTransformer().getLocalVariables()));

		// pausing does not wait for the end of the transformation
		PauseAction pause = new PauseAction();
		pause.setDebugger( frame.getTransformer());
		assertTimeoutPreemptively( Duration.ofSeconds( 5), () -> pause.actionPerformed( null));
		awaitPause();
		assertEquals( 6, caretLine());

		onEdt( () -> click( "Debug", "Stop"));
		awaitEnd();
		assertFalse( frame.getOutputView().getSelectedOutputPane().getTextArea().getText().contains( "<i>z</i>"));
	}

	@ParameterizedTest
	@ValueSource( strings = { "saxon1", "xalan", "saxon2"})
	void terminatingMessageEndsTheRun( String engine) throws Exception {
		write( "s.xsl", STYLESHEET.replace( "<i>", "<xsl:message terminate=\"yes\">stop</xsl:message><i>"));
		onEdt( () -> {
			frame.setEngine( engine);
			click( "Debug", "Run to End");
		});
		awaitEnd();
		assertTrue( frame.getTransformer().hasErrors());
		assertFalse( frame.getOutputView().getSelectedOutputPane().getTextArea().getText().contains( "<i>"));
	}

	@ParameterizedTest
	@ValueSource( strings = { "saxon1", "xalan", "saxon2"})
	void outputStackAndTraceShowTheOutputElements( String engine) throws Exception {
		onEdt( () -> {
			frame.setEngine( engine);
			stylesheetEditor().toggleBreakpointAtLine( 7);
			click( "Debug", "Run");
		});
		awaitPause();
		onEdt( () -> click( "Debug", "Run"));
		awaitPause();
		Vector outputs = frame.getTransformer().getOutputs();
		assertEquals( "out 4", ((LocationInfo)outputs.lastElement()).getName() + " " + ((LocationInfo)outputs.lastElement()).getLine());
		String trace = "";
		for ( Object item : frame.getTransformer().getLines()) {
			int code = ((LocationInfo)item).getOffset();
			trace += code == 5 ? "<" + ((LocationInfo)item).getName() + ">" : code == 6 ? "/" : "";
		}
		assertEquals( "<out><i>/", trace);
		onEdt( () -> click( "Debug", "Stop"));
		awaitEnd();
	}

	@ParameterizedTest
	@ValueSource( strings = { "saxon1", "xalan", "saxon2"})
	void outputStackAndTraceShowCopiedAndComputedElements( String engine) throws Exception {
		write( "s.xsl", "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">\n"
			+ "<xsl:template match=\"/ | a\">\n"
			+ "<xsl:copy><xsl:apply-templates select=\"a | b\"/></xsl:copy>\n"
			+ "</xsl:template>\n"
			+ "<xsl:template match=\"b\">\n"
			+ "<xsl:element name=\"e{position()}\">\n"
			+ "<xsl:value-of select=\".\"/>\n"
			+ "</xsl:element>\n"
			+ "</xsl:template>\n"
			+ "</xsl:stylesheet>\n");
		onEdt( () -> {
			frame.setEngine( engine);
			stylesheetEditor().toggleBreakpointAtLine( 6);
			click( "Debug", "Run");
		});
		awaitPause();
		String outputs = "";
		for ( Object item : frame.getTransformer().getOutputs()) {
			outputs += ((LocationInfo)item).getName() + " " + ((LocationInfo)item).getLine() + " ";
		}
		assertEquals( "a 3 e1 6 ", outputs);
		String trace = "";
		for ( Object item : frame.getTransformer().getLines()) {
			int code = ((LocationInfo)item).getOffset();
			trace += code == 5 ? "<" + ((LocationInfo)item).getName() + ">" : code == 6 ? "/" : "";
		}
		assertEquals( "<a><e1>", trace);
		onEdt( () -> click( "Debug", "Stop"));
		awaitEnd();
	}

	@Test
	void runWritesTheChosenOutputFileThatTheButtonOpens() throws Exception {
		File file = dir.resolve( "out.xml").toFile();
		onEdt( () -> {
			whenShown( JDialog.class, dialog -> {
				find( dialog, JFileChooser.class).setSelectedFile( file);
				find( dialog, JFileChooser.class).approveSelection();
			});
			click( "File", "Output File ...");
			click( "Debug", "Run to End");
		});
		awaitEnd();
		assertTrue( Files.readString( file.toPath()).contains( "<out p=\"P\"><i>x</i><i>y</i><i>z</i></out>"));
		onEdt( () -> {
			// the source button, the output button and the status
			QButton button = (QButton)find( find( frame, EngineSelectorPanel.class), QButton.class).getParent().getComponent( 1);
			assertEquals( "out.xml", button.getText());
			frame.getOutputView().openOutput( null);
			button.dispatchEvent( new MouseEvent( button, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false));
			assertTrue( frame.getOutputView().getSelectedOutputPane().hasFileName( file.getAbsolutePath()));
		});
	}

	@Test
	void saxon2NamesFramesByTheirTemplateAndShowsTheStylesheetVariablesOnly() throws Exception {
		// current() makes Saxon add a variable of its own
		write( "s.xsl", STYLESHEET.replace( "string(.)", "string(../b[. = current()])"));
		onEdt( () -> {
			frame.setEngine( "saxon2");
			stylesheetEditor().toggleBreakpointAtLine( 7);
			click( "Debug", "Run");
		});
		awaitPause();
		assertEquals( "v=x", variables( frame.getTransformer().getLocalVariables()));
		String names = "";
		for ( Object item : frame.getTransformer().getTemplates()) {
			names += ((LocationInfo)item).getName() + " ";
		}
		assertEquals( "xsl:template out xsl:apply-templates xsl:template b i ", names);
		onEdt( () -> click( "Debug", "Stop"));
		awaitEnd();
	}

	@Test
	void breakpointsAreAddedToggledAndRemoved() throws Exception {
		onEdt( () -> {
			EditorPanel editor = stylesheetEditor();
			editor.toggleBreakpointAtLine( 1);
			editor.toggleBreakpointAtLine( 2);
			editor.toggleBreakpointAtLine( 3);
			editor.toggleBreakpointAtLine( 1);
			assertFalse( editor.getBreakpointAtLine( 1).isEnabled());
			editor.toggleBreakpointAtLine( 1);
			assertTrue( editor.getBreakpointAtLine( 1).isEnabled());
			frame.getInputView().getSelectedEditor().toggleBreakpointAtLine( 0);

			click( "Debug", "Disable All Breakpoints");
			assertFalse( editor.hasEnabledBreakpoint());
			assertFalse( frame.getInputView().getSelectedEditor().hasEnabledBreakpoint());

			editor.removeBreakpointAtLine( 2);
			assertEquals( 2, editor.getBreakpointsForDocument().size());

			editor.toggleBreakpointAtLine( 5);
			BreakpointView current = frame.getBreakpointView();
			click( "Debug", "Remove All Breakpoints");
			assertEquals( 0, frame.getStylesheetView().getBreakpointList().getBreakpoints().size());
			assertEquals( 0, frame.getInputView().getBreakpointList().getBreakpoints().size());
			assertSame( current, frame.getBreakpointView());
			// the editors' key maps leave the bindings that other text components share
			assertEquals( "select-all", new JEditorPane().getInputMap().get( KeyStroke.getKeyStroke( "ctrl A")));
		});
	}

	@Test
	void scenarioIsSavedWithBreakpointsAndParameters() throws Exception {
		onEdt( () -> {
			stylesheetEditor().toggleBreakpointAtLine( 7);
			stylesheetEditor().toggleBreakpointAtLine( 3);
			stylesheetEditor().toggleBreakpointAtLine( 3);
			frame.getCurrentEntry().getItems().add( new Parameter( "p", "Z"));
			whenShown( ScenarioDialog.class, dialog -> {
				find( dialog, JTextField.class).setText( "test");
				dialog.getRootPane().getDefaultButton().doClick();
			});
			click( "File", "Save As Scenario ...");
			// the saved scenario follows later breakpoint changes
			frame.getInputView().getSelectedEditor().toggleBreakpointAtLine( 1);
		});
		context.save();

		EditorProperties loaded = (EditorProperties)new ActionContext( dir.resolve( "settings.xml").toFile()).getEntries().elementAt( 0);
		StackEntry read = new StackEntry( loaded);
		assertEquals( "test", loaded.getName());
		assertEquals( stylesheet, read.getLocation());
		assertEquals( input, read.getSource());
		assertEquals( "p=Z", ((Parameter)read.getItems().elementAt( 0)).getName() + "=" + ((Parameter)read.getItems().elementAt( 0)).getValue());
		assertEquals( "8 true, 4 false", breakpoints( read.getOutputStack().getBreakpoints()));
		assertEquals( "2 true", breakpoints( read.getInputStack().getBreakpoints()));
		assertFalse( new EditorBreakpoint( new EditorBreakpoint( "u", 1, false)).isEnabled());
	}

	@Test
	void loadedScenarioSetsTheDebuggerUpAsSaved() throws Exception {
		onEdt( () -> {
			stylesheetEditor().toggleBreakpointAtLine( 7);
			frame.getCurrentEntry().getItems().add( new Parameter( "p", "Z"));
			whenShown( ScenarioDialog.class, dialog -> {
				find( dialog, JTextField.class).setText( "test");
				dialog.getRootPane().getDefaultButton().doClick();
			});
			click( "File", "Save As Scenario ...");
			frame.closeCurrentWindow();

			frame = new DebuggerFrame( context);
			whenShown( ScenariosDialog.class, dialog -> {
				find( dialog, JList.class).setSelectedIndex( 0);
				for ( Component button : ((Container)dialog.getContentPane().getComponent( 1)).getComponents()) {
					if ( ((JButton)button).getText().equals( "Load")) {
						((JButton)button).doClick();
					}
				}
				dialog.setVisible( false);
			});
			click( "File", "Manage Scenarios");
			assertEquals( stylesheet, frame.getCurrentEntry().getLocation());
			assertEquals( input, frame.getCurrentEntry().getSource());
			assertEquals( "Z", ((Parameter)frame.getCurrentEntry().getItems().elementAt( 0)).getValue());
			assertTrue( stylesheetEditor().getBreakpointAtLine( 7).isEnabled());
		});
	}

	@Test
	void parametersChangeOnlyWhenTheDialogIsConfirmed() throws Exception {
		onEdt( () -> {
			Vector items = frame.getCurrentEntry().getItems();
			items.add( new Parameter( "p", "A"));
			SetParametersAction action = new SetParametersAction( frame, frame);
			whenShown( ParametersDialog.class, dialog -> {
				((ParametersDialog)dialog).setParameters( new Vector());
				((ParametersDialog)dialog).cancel();
			});
			action.actionPerformed( null);
			assertEquals( 1, frame.getCurrentEntry().getItems().size());
			whenShown( ParametersDialog.class, dialog -> {
				((ParametersDialog)dialog).setParameters( new Vector());
				((ParametersDialog)dialog).close();
			});
			action.actionPerformed( null);
			assertEquals( 0, frame.getCurrentEntry().getItems().size());
		});
	}

	@Test
	void findNextSearchesTheEditorWithTheLastSearch() throws Exception {
		onEdt( () -> {
			context.setLastSearch( "VALUE-OF");
			context.setMatchCase( false);
			EditorPanel editor = stylesheetEditor();
			frame.setBreakpointView( frame.getStylesheetView());
			editor.getTextArea().setCaretPosition( 0);
			new FindNextAction( frame, context).actionPerformed( null);
			assertEquals( "value-of", editor.getTextArea().getSelectedText());
			assertEquals( 7, editor.getCaretLine());
		});
	}

	@Test
	void copyAndPasteInTheCurrentEditor() throws Exception {
		onEdt( () -> {
			EditorPanel editor = frame.getInputView().getSelectedEditor();
			editor.getTextArea().select( 0, 3);
			click( "Edit", "Copy");
			editor.getTextArea().setCaretPosition( editor.getTextArea().getDocument().getLength());
			click( "Edit", "Paste");
			assertTrue( editor.getTextArea().getText().endsWith( "</a>\n<a>"));
		});
	}

	@Test
	void traceItemsShowTheirLocationInTheirOwnDocument() throws Exception {
		onEdt( () -> {
			TracePanel trace = new TracePanel( frame);
			ElementNode node = new ElementNode( new LocationInfo( "b", input, 3, -1, 3));
			QTree tree = new QTree( new DefaultTreeModel( node));
			tree.setSelectedNode( node);
			trace.onItemDoubleClicked( new MouseEvent( tree, 0, 0, 0, 0, 0, 2, false));
			assertEquals( 2, frame.getInputView().getSelectedEditor().getCaretLine());

			node.setUserObject( new LocationInfo( "xsl:value-of", stylesheet, 8, -1, 1));
			trace.onItemDoubleClicked( new MouseEvent( tree, 0, 0, 0, 0, 0, 2, false));
			assertTrue( stylesheetEditor().getTextArea().getSelectedText().startsWith( "<xsl:value-of"));
		});
	}

	EditorPanel stylesheetEditor() {
		return frame.getStylesheetView().getSelectedEditor();
	}

	int caretLine() throws Exception {
		int[] line = new int[1];
		onEdt( () -> line[0] = stylesheetEditor().getCaretLine() + 1);
		return line[0];
	}

	void click( String menuName, String itemName) {
		JMenuBar bar = frame.getJMenuBar();

		for ( int i = 0; i < bar.getMenuCount(); i++) {
			JMenu menu = bar.getMenu( i);

			for ( int j = 0; menu.getText().equals( menuName) && j < menu.getItemCount(); j++) {
				if ( menu.getItem( j) != null && menu.getItem( j).getText().equals( itemName)) {
					menu.getItem( j).doClick( 0);
					return;
				}
			}
		}
		fail( "no menu item " + itemName);
	}

	static void whenShown( Class type, Consumer<JDialog> job) {
		Timer timer = new Timer( 100, null);
		timer.addActionListener( e -> {
			for ( Window window : Window.getWindows()) {
				if ( type.isInstance( window) && window.isShowing()) {
					timer.stop();
					job.accept( (JDialog)window);
				}
			}
		});
		timer.start();
	}

	static <T> T find( Container container, Class<T> type) {
		for ( Component component : container.getComponents()) {
			if ( type.isInstance( component)) {
				return type.cast( component);
			} else if ( component instanceof Container && find( (Container)component, type) != null) {
				return find( (Container)component, type);
			}
		}
		return null;
	}

	void awaitPause() throws Exception {
		for ( int i = 0; i < 200 && !frame.getTransformer().isReady(); i++) {
			Thread.sleep( 50);
		}
		assertTrue( frame.getTransformer().isReady());
		onEdt( () -> {});
	}

	void awaitEnd() throws Exception {
		AtomicBoolean running = new AtomicBoolean( true);

		for ( int i = 0; i < 200 && running.get(); i++) {
			Thread.sleep( 50);
			onEdt( () -> running.set( frame.isRunning()));
		}
		assertFalse( running.get());
		onEdt( () -> {});
	}

	static String variables( Vector variables) {
		String result = "";

		for ( int i = 0; i < variables.size(); i++) {
			VariableInfo info = (VariableInfo)variables.elementAt( i);
			result += ( i > 0 ? ", " : "") + info.getName() + "=" + info.getValue();
		}
		return result;
	}

	static String breakpoints( Vector breakpoints) {
		String result = "";

		for ( int i = 0; i < breakpoints.size(); i++) {
			Breakpoint breakpoint = (Breakpoint)breakpoints.elementAt( i);
			result += ( i > 0 ? ", " : "") + breakpoint.getLine() + " " + breakpoint.isEnabled();
		}
		return result;
	}

	String write( String name, String text) throws Exception {
		File file = dir.resolve( name).toFile();
		Files.writeString( file.toPath(), text);
		return file.toURI().toString();
	}

	interface Task {
		void run() throws Exception;
	}

	static void onEdt( Task task) throws Exception {
		Throwable[] error = new Throwable[1];
		SwingUtilities.invokeAndWait( () -> {
			try {
				task.run();
			} catch ( Throwable e) {
				error[0] = e;
			}
		});
		if ( error[0] instanceof Error) {
			throw (Error)error[0];
		} else if ( error[0] != null) {
			throw (Exception)error[0];
		}
	}
}
