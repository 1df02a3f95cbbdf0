/*
 * Text field used as a grid cell editor that enforces schema facets through a FacetDocument and
 * lists them in a help popup. Enter stops editing through the owning BaseCellEditor and Escape
 * cancels it, and both close the popup first. setFacets swaps in a new document and carries the
 * current text across.
 */
package com.welrozo.xml.grid.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.regex.Pattern;

import javax.swing.JTextField;

import com.welrozo.xml.celleditor.BaseCellEditor;
import com.welrozo.xml.grid2.SimpleTypeFacets;

/**
 * Text field cell editor that can show a help popup with schema facet information
 */
public class FacetTextField extends JTextField implements ActionListener, KeyListener, HelpEditor {
  /**
   * Both cellEditor and helpPopup are set only by the one-argument constructor; the no-argument
   * constructor leaves them null.
   */
  private BaseCellEditor cellEditor;
  private SimpleTypeFacets facets;
    public SchemaInfoPopup helpPopup;
    private Pattern pattern;

  public FacetTextField() {}

  public FacetTextField( BaseCellEditor cellEditor) {
    this.cellEditor = cellEditor;

    super.addActionListener( this);
    super.addKeyListener( this);

    helpPopup = new SchemaInfoPopup();
    addMouseListener( helpPopup);
  }//

  /**
   * The old text is put back through the new document's insertString, so text longer than a
   * max-length facet is rejected whole. For example, "abcdef" with a max length of 4 leaves the
   * field empty.
   */
  public void setFacets( SimpleTypeFacets facets) {
    this.facets = facets;
    // need to update the document now...
    String text = getText(); // the current text
    setDocument(new FacetDocument(facets));
    setText(text);       // store current text in new document
 }

    /**
     * Append some description text to the popup
     */
  public void setHelpText( String text) {
    // Appends to the popup, so repeated calls accumulate tips.
    helpPopup.appendTip( text);
  }

  /**
   * Until setFacets runs, the field holds its default document and this cast throws
   * ClassCastException.
   */
  public FacetDocument getFacetDocument() throws Exception {
      return (FacetDocument)super.getDocument();
  }

  public boolean isAccepted() {
    // the text is currently always accepted
    return true;
  }//isAccepted

  /**
   * Fired by Enter. isAccepted always returns true, so Enter always closes the popup and commits
   * the edit.
   */
  public void actionPerformed( ActionEvent e) {
    if ( isAccepted()) {
      helpPopup.setExpanded( false);
      helpPopup.setVisible( false);
      cellEditor.stopCellEditing();
    }//if
  }//actionPerformed

  protected void processKeyEvent( KeyEvent ev) {
    // Any key collapses the popup. Escape is consumed here and never reaches the text field.
    if ( helpPopup != null) helpPopup.setExpanded( false);

    if ( ev.getKeyCode() == KeyEvent.VK_ESCAPE) {
      helpPopup.setExpanded( false);
      helpPopup.setVisible( false);
      cellEditor.cancelCellEditing();
    } else {
      super.processKeyEvent( ev);
    }//if
  }//processKeyEvent

  public void keyReleased( KeyEvent ev) {
      isAccepted();
  }//keyReleased

  public void keyPressed( KeyEvent ev) {}
  public void keyTyped( KeyEvent ev) {}

    /**
     * The help button was clicked show the help panel
     */
    public void showHelp() {
        // Acts as a toggle: a second click hides an expanded popup. Otherwise it builds HTML from
        // the prefix, a rule, a table of facet rows and the suffix, and shows it just below the
        // field. With null facets the table is empty.
        if (helpPopup.isExpanded()) {
            helpPopup.setExpanded(false);
            helpPopup.setVisible(false);
        } else {
            try {
                String tipText = "";
                tipText = tipText + SchemaInfoPopup.htmlPrefix + "<HR ALIGN='center' WIDTH='100%'>";
                tipText += "<table ALIGN='left' CELLSPACING='2' CELLPADDING='0' WIDTH='100%'>";

                if (facets != null) {
                    tipText += facets.toHtml();
                } else {
                    System.out.println("constraining facets is null");
                }

                tipText += "</table>";

                helpPopup.setInfoText(tipText + SchemaInfoPopup.htmlSuffix);
                helpPopup.setExpanded(true);
                helpPopup.show(this, 0, getHeight());
            } catch ( Exception ex ) { ex.printStackTrace(); }
        }
    }

    public SimpleTypeFacets getFacets(){
    return facets;
  }

}//class FacetTextField
