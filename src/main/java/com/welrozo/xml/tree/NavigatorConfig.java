package com.welrozo.xml.tree;

/**
 * What the navigator shows: the owner of the ElementTree answers for its nodes and renderer.
 */
public interface NavigatorConfig {
	public boolean isShowAttributes();
	
	public boolean isFilterAttributes();
	
	public boolean isShowText();
	
	public boolean isFilterText();
	
	public boolean isEditable();
	
	public boolean isRemovable();
}
