/*
 * Reads and writes the grid view's options in an XmlElement through the SettingsStore base, one
 * string key per option. Boolean options go through getBooleanOrDefault and setBoolean, and the
 * two tooltip limits go through getIntOrDefault and setInt, with each getter passing its own
 * fallback. The five options at the end have getters only in this class. isLegacyGridMode and
 * isLegacyTooltips read no setting and return a constant.
 */
package com.welrozo.xml.grid;

import com.welrozo.xml.XmlElement;
import com.welrozo.xml.settings.SettingsStore;

public class GridPreferences extends SettingsStore {
	/**
	 * Fallback for getMaxLinesInTooltip. It is static and not final, so every instance shares it.
	 */
	private static int defaultMaxLinesInTooltip = 5;
	/**
	 * Fallback for getMaxColumnsInTooltip. It is shared by every instance in the same way as the
	 * line fallback.
	 */
	private static int defaultMaxColumnsInTooltip = 60;

	// Preference keys
	
	private static final String hideContainerTablesKey =
		"grid-hide-container-tables";
	
	/**
	 * Each getter and setter pair must use the same key constant, because the key alone picks the
	 * stored value. Two options given the same key would read and overwrite each other.
	 */
	private static final String supportMixedContentKey =
		"grid-support-mixed-content";
	
	private static final String maxLinesInTooltipKey =
		"grid-max-lines-in-tooltip";

	private static final String maxColumnsInTooltipKey =
		"grid-max-columns-in-tooltip";

	private static final String toolbarShowOnLeftKey =
		"grid-toolbar-show-on-left";

	private static final String toolbarShowOnTopKey =
		"grid-toolbar-show-on-top";
	
	private static final String toolbarHideKey =
		"grid-toolbar-hide";

	private static final String showUniquePathKey =
		"grid-show-unique-path";

	private static final String encodingDisabledKey =
		"grid-encoding-disabled";

	private static final String autoExpandKey =
		"grid-auto-expand";

	private static final String expandParentsKey =
		"grid-expand-parents";

	private static final String skipLockedKey =
		"grid-skip-locked";

	public GridPreferences(XmlElement settings) {
		super(settings);
	}
	
	public boolean isSupportMixedContent() {
        // false is the fallback handed to the base lookup, as it is for most boolean options here.
        return getBooleanOrDefault(supportMixedContentKey, false);
	}
	
	public void setSupportMixedContent(boolean support) {
		setBoolean(supportMixedContentKey, support);		
	}

	public boolean isHideContainerTables() {
        return getBooleanOrDefault(hideContainerTablesKey, false);
	}
	
	public void setHideContainerTables(boolean hide) {
		setBoolean(hideContainerTablesKey, hide);		
	}

	
	public int getMaxLinesInTooltip() {
	    // The static defaults give 5 lines and 60 columns unless a value was stored with setInt.
	    return getIntOrDefault(maxLinesInTooltipKey, defaultMaxLinesInTooltip);
	}

	public void setMaxLinesInTooltip(int val) {
		setInt(maxLinesInTooltipKey, val);
	}

	public int getMaxColumnsInTooltip() {
	    return getIntOrDefault(maxColumnsInTooltipKey, defaultMaxColumnsInTooltip);
	}	
	
	public void setMaxColumnsInTooltip(int val) {
		setInt(maxColumnsInTooltipKey, val);
	}
	
	public boolean isLegacyGridMode() {
	    // The result is fixed at false and never looks at the settings element.
	    return false;
	}
	public boolean isLegacyTooltips() {
        return false;
	}
	
	public boolean isToolbarShownOnLeft() {
        // This is the only boolean option whose fallback is true, so the toolbar sits on the left
        // until a false value is stored.
        return getBooleanOrDefault(toolbarShowOnLeftKey, true);
	}

	public void setToolbarShownOnLeft(boolean val) {
		setBoolean(toolbarShowOnLeftKey, val);
	}

	public boolean isToolbarShownOnTop()  {
        return getBooleanOrDefault(toolbarShowOnTopKey, false);
	}

	public void setToolbarShownOnTop(boolean val) {
		setBoolean(toolbarShowOnTopKey, val);
	}
	
	public boolean isToolbarHidden() {
        return getBooleanOrDefault(toolbarHideKey, false);
	}

	public void setToolbarHidden(boolean val) {
		setBoolean(toolbarHideKey, val);
	}

	/**
	 * The path above a child table is the unique path, with positions.
	 */
	public boolean isShowUniquePath() {
        // This class has no setter for this option or for the four below it, so their values can
        // change only through the settings element.
        return getBooleanOrDefault(showUniquePathKey, false);
	}

	/**
	 * Values of new attributes are not entity encoded.
	 */
	public boolean isEncodingDisabled() {
        return getBooleanOrDefault(encodingDisabledKey, false);
	}

	/**
	 * Going to a child table also opens the locked tables below it.
	 */
	public boolean isAutoExpand() {
        return getBooleanOrDefault(autoExpandKey, false);
	}

	/**
	 * Collapsing a table also collapses its locked parent tables.
	 */
	public boolean isExpandParents() {
        return getBooleanOrDefault(expandParentsKey, false);
	}

	/**
	 * Going to the parent table passes over locked tables.
	 */
	public boolean isSkipLocked() {
        return getBooleanOrDefault(skipLockedKey, false);
	}
}
