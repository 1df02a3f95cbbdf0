/*
 * Metal tree look and feel that swaps in TreeLayoutCache as the row layout; createUI returns a new
 * instance for every component.
 */
package com.welrozo.xml.tree2;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalTreeUI;
import javax.swing.tree.AbstractLayoutCache;

public class DesignerTreeUI extends MetalTreeUI {
	public DesignerTreeUI() {
		super();
		
		System.out.println( "DesignerTreeUI()");
	}
	
	public static ComponentUI createUI( JComponent c) {
		return new DesignerTreeUI();
	}
	
	/**
	 * Row sizes and positions come from TreeLayoutCache.
	 */
	protected AbstractLayoutCache createLayoutCache() {
		return new TreeLayoutCache();	
	}
}
