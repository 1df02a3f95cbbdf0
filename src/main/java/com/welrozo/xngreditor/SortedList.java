/*
 * Shows a list of location strings sorted alphabetically without regard to case, and opens the
 * selected one in the editor on double-click. setItems wraps the given Vector in a
 * SortedListModel, which copies and orders the strings once, when it is built.
 */
package com.welrozo.xngreditor;

import com.welrozo.xngreditor.config.EditorConfig;

import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.JList;

import org.bounce.event.DoubleClickListener;

public class SortedList extends JList {
    private Object owner = null;
    private Vector items = null;

    private EditorWindow parent = null; 

    public SortedList( EditorWindow parent) {
        this.parent = parent;

        // Uses the editor text font at 12 points; refreshFont repeats this so the list can follow
        // a changed font.
        setFont( EditorConfig.getTextFont().deriveFont( 12.0f));
        addMouseListener( new DoubleClickListener() {
            public void doubleClicked(MouseEvent e) {
                // A double-click that leaves no row selected is ignored.
                if ( getSelectedIndex() != -1) {
                    onDoubleClick();
                }
            }
        });

        setVisibleRowCount( 4);
        setFixedCellHeight( 18);
    }

    public void refreshFont() {
        setFont( EditorConfig.getTextFont().deriveFont( 12.0f));
    }

    public void setOwner( Object owner) {
        this.owner = owner;
    }

    public void setItems( Vector items) {
        this.items = items;
        setModel( new SortedListModel( this, items));
    }

    /**
     * Opens the document at the selected location in the editor.
     */
    final void onDoubleClick() {
        // The selected string is turned into a URL by FileNames before the editor opens it.
        parent.openUrl( FileNames.toUrl( (String)getSelectedValue()), null, true);
    }

	/*
	* List model that keeps the items sorted alphabetically, ignoring case.
    */

    static class SortedListModel extends AbstractListModel {
        Vector items;
        private final SortedList list;

        public SortedListModel( SortedList list, Vector original) {
            this.list = list;
		    items = null;
		    items = new Vector();

            // A null Vector gives an empty model; the original is read, never changed.
            if ( original != null) {
                for ( int i = 0; i < original.size(); i++) {
                    // Every element must be a String, or the cast throws.
                    String item = (String)original.elementAt( i);
                    int index = -1;

                    // Insertion sort: each item goes before the first entry it is less than or
                    // equal to, ignoring case, or at the end. For input b, A, a: [b], then [A, b],
                    // then a ties with A and goes first, giving [a, A, b].
                    for ( int j = 0; j < items.size() && index == -1; j++) {
                        if ( item.compareToIgnoreCase( (String)items.elementAt( j)) <= 0) {
                            index = j;
                        }
                    }

                    if ( index != -1) {
                        items.insertElementAt( item, index);
                    } else {   
                        items.addElement( item);
                    }
                }
            }
        }
        
        public int getSize() {
		    if ( items != null) {
			    return items.size();
		    } else {
			    return 0;
		    }
        }

        public Object getElementAt( int index) { 
            return items.elementAt( index);
        }

        public String getItemAt( int index) { 
            return (String)items.elementAt( index);
        }
    }
}
