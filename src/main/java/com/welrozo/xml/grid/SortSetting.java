package com.welrozo.xml.grid;

// Sort state of a column, identified by its path, in a named table.
public class SortSetting {
	/**
	 * A setting is applied to a column only when table name, xpath and text flag all match it.
	 */
	String xpath = null;
	String tableName = null;
	boolean text = false;
	
	/**
	 * 0 means unsorted; 1 and 2 are the two directions cycled by NodeTableModel.sortByColumn.
	 */
	int sorting = -1;
	
	public SortSetting( String xpath, String tableName, int sorting, boolean text) {
		this.xpath = xpath;
		this.tableName = tableName;
		this.sorting = sorting;
		this.text = text;
	}

	public String toString() {
		return "XPath: " + this.xpath + ", TableName: " + this.tableName + ", Sorting: " + this.sorting + ", isText: " + this.text;
	}
	
	/**
	 * @return Returns the sorting.
	 */
	public int getSorting() {
		return sorting;
	}
	
	/**
	 * @param sorting
	 *            The sorting to set.
	 */
	public void setSorting( int sorting) {
		this.sorting = sorting;
	}
	
	/**
	 * @return Returns the tableName.
	 */
	public String getTableName() {
		return tableName;
	}
	
	/**
	 * @param tableName
	 *            The tableName to set.
	 */
	public void setTableName( String tableName) {
		this.tableName = tableName;
	}
	
	/**
	 * @return Returns the xpath.
	 */
	public String getXPath() {
		return xpath;
	}
	
	/**
	 * @param xpath
	 *            The xpath to set.
	 */
	public void setXPath( String xpath) {
		this.xpath = xpath;
	}

	/**
	 * @return Returns the text.
	 */
	public boolean isText() {
		return text;
	}
	
	/**
	 * @param text
	 *            The text to set.
	 */
	public void setText( boolean text) {
		this.text = text;
	}
}
