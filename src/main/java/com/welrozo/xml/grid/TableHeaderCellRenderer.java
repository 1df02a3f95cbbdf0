/*
 * Serves as the single header renderer for a GridTable. Each call restyles this same panel from
 * the table header and the column's NodeMatcher, then returns it. The left label shows an icon for
 * the column's kind, plus the name in bold for named columns. The right label shows a sort arrow
 * chosen by getIndex. With no table or no header, the colours and font come from UIManager
 * defaults. Fields such as columnInfo, header and font are overwritten on every call, so anything
 * a call does not reset keeps the value from the previous cell.
 */
package com.welrozo.xml.grid;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

import com.welrozo.xml.grid.editor.GridTable;
import com.welrozo.xml.grid.editor.NodeMatcher;

import org.bounce.image.ImageLoader;

public class TableHeaderCellRenderer extends JPanel implements TableCellRenderer{

	/**
	 * These are scratch state for the cell being rendered. They are replaced on each
	 * getTableCellRendererComponent call.
	 */
	NodeMatcher columnInfo=null;
   JTableHeader header=null;
   Font font=null;
	Font boldFont=null;
	private JButton sortButton = null;
	private JButton sortArrowButton = null;
	/**
	 * Both arrow icons are loaded once, when the class loads, from classpath resource paths and
	 * shared by every instance.
	 */
	private static final ImageIcon downIcon = ImageLoader.get().getImage("/com/welrozo/xngreditor/icons/Down8.gif");
	private static final ImageIcon upIcon = ImageLoader.get().getImage("/com/welrozo/xngreditor/icons/Up8.gif");
	private JPanel buttonPanel;
	private JLabel leftLabel = null;
	private JLabel rightLabel = null;

	public TableHeaderCellRenderer(){
	    super(new BorderLayout());
	    leftLabel = new JLabel();
	    rightLabel = new JLabel();

	    sortButton = new JButton();
	    sortButton.setOpaque(true);

	    sortArrowButton = new JButton();

	    buttonPanel = new JPanel(new BorderLayout());
	    buttonPanel.setOpaque(true);

	    sortArrowButton.setMargin(new Insets(0,0,0,0));
	    sortArrowButton.setBorderPainted(false);
	    sortArrowButton.setOpaque(true);
	    sortArrowButton.setSelected(true);

	    sortButton.setHorizontalAlignment(SwingConstants.LEFT);
	    sortButton.setBorderPainted(false);
	    sortButton.setMargin(new Insets(0,0,0,0));
	    sortButton.setSelected(true);

	    add(leftLabel,BorderLayout.WEST);
	    add(rightLabel,BorderLayout.EAST);

    	setOpaque(true);

    	// The border is set here and set again in updateUI, so it follows look-and-feel changes.
    	setBorder(UIManager.getBorder("TableHeader.cellBorder"));
	}


	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,int column){
	    // The text is cleared first because one panel renders every cell. Only the no-header
	    // branch writes text back.
	    sortButton.setText("");

		if(table!=null)header=table.getTableHeader();
		else header=null;

		if (header != null) {

		    setEnabled(header.isEnabled());
		    setComponentOrientation(header.getComponentOrientation());

		    setForeground(header.getForeground());
	        setBackground(header.getBackground());

	        buttonPanel.setBackground(header.getBackground());
	        buttonPanel.setForeground(header.getForeground());

		    sortArrowButton.setBackground(header.getBackground());
		    sortArrowButton.setForeground(header.getForeground());

		    sortButton.setBackground(header.getBackground());
		    sortButton.setForeground(header.getForeground());

		    font=header.getFont();
			boldFont=new Font(font.getName(),Font.BOLD,font.getSize());

			sortButton.setFont(boldFont);
		    // Column info is indexed by model column. After the user drags column headers, view
		    // column 0 may map to, for example, model column 2.
		    int columnmod=table.convertColumnIndexToModel(column);
		    // The cast requires a GridTable. Any other JTable with a header makes it throw
		    // ClassCastException.
		    columnInfo=((GridTable)table).getNodeModel().getColumnInfo(columnmod);

            // The text is reset so that only named columns show a name. Otherwise a name from an
            // earlier cell would remain.
            leftLabel.setText(null);

            // sort mode: 0 unsorted, 1 ascending (up arrow), 2 descending (down arrow)
            if(columnInfo.getIndex()==0){
                sortArrowButton.setIcon(null);
                rightLabel.setIcon(null);
            }
            else if(columnInfo.getIndex()==1){
              	sortArrowButton.setIcon(upIcon);
              	rightLabel.setIcon(upIcon);
            }
            else if(columnInfo.getIndex()==2){
              	sortArrowButton.setIcon(downIcon);
              	rightLabel.setIcon(downIcon);
            }

            // If none of the three kind tests match, the icons from the previous cell are kept.
            if(columnInfo.isAttribute()){
              	sortButton.setIcon(GridPanel.elementIcon);
                leftLabel.setIcon(GridPanel.elementIcon);
            }
           else if(columnInfo.isText()){
              	sortButton.setIcon(GridPanel.elementTextIcon);
              	leftLabel.setIcon(GridPanel.elementTextIcon);
        	}
        	else if(columnInfo.isNamed()){

        		sortButton.setIcon(GridPanel.attributeIcon);
        		leftLabel.setIcon(GridPanel.attributeIcon);
        		leftLabel.setFont(this.getFont().deriveFont(Font.BOLD));
	        	leftLabel.setText(columnInfo.toString());
	        	sortButton.revalidate();
        	}

        	// The height is fixed at 15 pixels, and the width is taken from each component's
        	// maximum size.
        	sortButton.setPreferredSize(new Dimension(sortButton.getMaximumSize().width,15));
        	leftLabel.setPreferredSize(new Dimension(leftLabel.getMaximumSize().width,15));

		}
		else {
		    // Without a header, UIManager's TableHeader defaults are used. The value goes to
		    // sortButton's text, so value must not be null here.
		    setEnabled(true);
		    setComponentOrientation(ComponentOrientation.UNKNOWN);

		    setForeground(UIManager.getColor("TableHeader.foreground"));
	        setBackground(UIManager.getColor("TableHeader.background"));
	        setFont(UIManager.getFont("TableHeader.font"));
        	sortButton.setText(value.toString());
		}

		return this;
	}

	public void updateUI() {
		// super.updateUI installs the new look and feel's delegate. The border is then fetched
		// again so the cells match that look and feel.
		super.updateUI();
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
	}

}
