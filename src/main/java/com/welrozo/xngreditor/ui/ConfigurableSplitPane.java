/*
 * Declares a split pane type that adds nothing to JSplitPane and behaves exactly like it.
 */
package com.welrozo.xngreditor.ui;

import javax.swing.JSplitPane;

public class ConfigurableSplitPane extends JSplitPane
{
}
