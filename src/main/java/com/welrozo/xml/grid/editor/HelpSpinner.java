/*
 * Spinner for numeric or date cell values that can list schema facets in a help popup. The popup
 * listens to mouse events on the spinner, and showHelp toggles it, filling it with the facets'
 * HTML. Key events are forwarded to the spinner's inner text field so typing reaches the editor.
 */
package com.welrozo.xml.grid.editor;

import com.welrozo.xml.grid2.SimpleTypeFacets;

import java.awt.event.KeyEvent;

import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

/**
 * Spinner that can show a help popup with schema facet information
 */
public class HelpSpinner extends JSpinner implements HelpEditor {
  private SchemaInfoPopup helpPopup = null;
  /**
   * Only fed to the help popup; setting it does not change the spinner model or its bounds.
   */
  public SimpleTypeFacets facets = null;

    public HelpSpinner(NumericSpinnerModel model) {
    super(model);
    helpPopup = new SchemaInfoPopup();
    addMouseListener(helpPopup);
  }
    public HelpSpinner(SpinnerDateModel model) {
    super(model);
    helpPopup = new SchemaInfoPopup();
    addMouseListener(helpPopup);
  }

    public void setFacets(SimpleTypeFacets facets) {
    this.facets = facets;
  }

    /**
     * Append some description text to the popup
     */
    public void setHelpText(String text) {
    helpPopup.appendTip(text);
  }

    /**
     * The help button was clicked show the help panel
     */
    public void showHelp() {
    // Works as the same toggle as FacetTextField.showHelp: an expanded popup is hidden, otherwise
    // the popup is rebuilt from the current facets and shown just below the spinner.
    if (helpPopup.isExpanded()) {
      helpPopup.setExpanded(false);
      helpPopup.setVisible(false);
    } else {
        try {
            String tipText = "";
            tipText = tipText + SchemaInfoPopup.htmlPrefix + "<HR ALIGN='center' WIDTH='100%'>";
            // facets information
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
        } catch (Exception ex) {ex.printStackTrace(); }
    }
  }

  /**
   * Requests focus on the formatted text field of a number or date editor and dispatches the event
   * to it directly. With any other editor type the event is dropped, since the base handling is
   * never called.
   */
  protected void processKeyEvent(KeyEvent event) {
    if (this.getEditor() instanceof JSpinner.NumberEditor) {
        ((JSpinner.NumberEditor) this.getEditor()).getTextField().requestFocus();
        ((JSpinner.NumberEditor) this.getEditor()).getTextField().dispatchEvent(event);
    } else if (this.getEditor() instanceof JSpinner.DateEditor) {
        ((JSpinner.DateEditor) this.getEditor()).getTextField().requestFocus();
        ((JSpinner.DateEditor) this.getEditor()).getTextField().dispatchEvent(event);
    }
  }

    public SimpleTypeFacets getFacets() {
    return facets;
  }


}
