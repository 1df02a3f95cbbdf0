/*
 * Header strip showing the XPath of a cell node's element in bold on the grid selection colour,
 * with a dark line border. It shows "/" when parentIsRoot is true. Otherwise it shows either
 * dom4j's unique path, which carries position indexes, or the plain path, depending on the grid
 * settings.
 */
package com.welrozo.xml.grid.editor;

import com.welrozo.xml.grid.GridConstants;
import com.welrozo.xml.grid.GridPanel;
import com.welrozo.xml.grid.GridTableNode;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;

import org.bounce.QPanel;

public class PathLabelPanel extends QPanel {

  public PathLabelPanel( GridPanel gridPanel, GridTableNode cellNode, GridTable panel, boolean parentIsRoot) {
    super( new BorderLayout());

    setBackground( GridConstants.SELECTION_COLOR);
    setOpaque( true);

    JLabel label = new JLabel();

    if ( !parentIsRoot) {
	    if (gridPanel.getSettings().isShowUniquePath()) {
		    label = new JLabel( cellNode.getElement().getUniquePath());
		} else {
		    label = new JLabel( cellNode.getElement().getPath());
	    }//if
    } else {
		    label = new JLabel( "/");
    }//if

    label.setFont( label.getFont().deriveFont( Font.BOLD));

    label.setAlignmentY( 0.0f);
    label.setForeground( GridConstants.TEXT_COLOR);

    add( label, BorderLayout.WEST);
    setBorder( new LineBorder( UIManager.getColor( "controlDkShadow")));
  }
}
