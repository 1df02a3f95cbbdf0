package com.welrozo.debugger.stack;

import com.welrozo.xngreditor.breakpoints.EditorProperties;

import javax.swing.JPanel;

/**
 * What the debugger window offers its actions and panels.
 */
public interface DebugContext {

	/** The panel that last had the focus: a BreakpointView or the OutputTabsPanel. */
	public JPanel getSelectedView();

	public JPanel getCurrentPanel();

	/** The editor of the current document view. */
	public EditorPanel getEditorPanel();

	public EditorPanel getEditor();

	public OutputPane getOutputPane();

	public ContentView getContentView();

	/** Starts the transformation; it runs until a breakpoint. */
	public void start();

	public void stop();

	public void stepInto();

	public void runToEnd();

	public BreakpointView getInputBreakpointView();

	public BreakpointView getStylesheetBreakpointView();

	/** The current document view and the other one. */
	public BreakpointView getBreakpointView();

	public BreakpointView getOtherBreakpointView();

	public void setBreakpointView( BreakpointView view);

	public void updateBreakpoints( BreakpointView view);

	public void openStylesheet( String url);

	public void setInputUrl( String url);

	/** Sets the debugger up with the input, stylesheet, parameters and breakpoints of the scenario. */
	public void openScenario( EditorProperties scenario);

	public StackEntry getCurrentEntry();

	public void refreshDebugView();

	public void closeCurrentWindow();

	public void outputPanelFocused( OutputTabsPanel panel);

	public BreakpointView getStylesheetView();

	public BreakpointView getInputView();

	public BreakpointView getSourceView();

	public OutputTabsPanel getOutputView();
}
