/*
 * Operations a text view offers: line mark queries, layout refresh, bookmark toggling, and model
 * refresh.
 */
package com.welrozo.xml.editor;

import javax.swing.text.BadLocationException;

public interface TextView {

    public boolean isLineMarked( int line) throws BadLocationException;

    public void revalidate();
    public void repaint();

    public void toggleBookmark();
    public void refreshModel();
}
