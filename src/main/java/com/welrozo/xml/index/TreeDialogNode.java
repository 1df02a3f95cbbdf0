package com.welrozo.xml.index;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A row of the change tree: an IndexNode.
 */
public class TreeDialogNode extends DefaultMutableTreeNode {
	public TreeDialogNode( IndexNode node) {
		super( node);
	}
	
	public IndexNode getIndexNode() {
		return (IndexNode)getUserObject();
	}
	
	/**
	 * The label: the element name, or the lines of the change in their colours.
	 */
	public String getLabel() {
		ChangeNode change = getIndexNode().asChangeNode();
		
		if ( change == null) {
			return getIndexNode().toString();
		}
		
		StringBuffer html = new StringBuffer( "<html>");
		Segment[] lines = change.getNodes();
		
		for ( int i = 0; lines != null && i < lines.length; i++) {
			TextStyle[] styles = lines[i].getStyles();
			
			for ( int j = 0; j < styles.length; j++) {
				String color = Integer.toHexString( styles[j].getColor().getRGB() & 0xFFFFFF);
				html.append( "<font color=\"#" + "000000".substring( color.length()) + color + "\">" + escape( styles[j].getName()) + "</font>");
			}
			
			html.append( i + 1 < lines.length ? "<br>" : "");
		}
		
		return html.append( "</html>").toString();
	}
	
	private static String escape( String text) {
		return text.replaceAll( "&", "&amp;").replaceAll( "<", "&lt;");
	}
}
