package com.welrozo.xml.tree2;

import javax.swing.tree.VariableHeightLayoutCache;

/**
 * The row layout of the designer tree: every row takes the height of its renderer.
 */
public class TreeLayoutCache extends VariableHeightLayoutCache {
}
