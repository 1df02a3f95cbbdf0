/*
 * Collects a node name and, except when renaming an attribute, a node value in a modal dialog used
 * for grid edits. The integer mode passed to the constructor drives everything: it picks the
 * dialog titles, decides whether the value row is built, sets how show() labels the rows, and
 * chooses which checks okButtonPressed applies. Callers construct the dialog, call show() or
 * showWithName() to display it, then read getNodeName() and getNodeValue(). When entity encoding
 * is enabled in the grid settings, the value read back is already entity-encoded.
 */
package com.welrozo.xml.grid.dialog;

import com.welrozo.xml.grid.GridPanel;
import com.welrozo.xml.grid.XmlGridBuilder;
import com.welrozo.xngreditor.Dialogs;
import com.welrozo.xngreditor.BaseToolDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import org.bounce.FormLayout;
import org.dom4j.QName;

public class AddNodeDialog extends BaseToolDialog {
  /**
   * Only the width is applied, as the minimum dialog width in the constructor; the height comes
   * from pack().
   */
  private static final Dimension DEFAULT_SIZE = new Dimension( 400, 315);

  private JFrame parent = null;
  private JPanel contentPanel = null;
  private JTextField nameField;
  private JTextField valueField;

  /**
   * These prefixes are joined with " Name" or " Value" by show() to relabel the two rows, e.g.
   * "Attribute Name".
   */
  private static String attributeLabel = "Attribute";
  private static String elementLabel = "Element";
  private static String textLabel = "Text";

  private JLabel nameLabel;
  private JLabel valueLabel;

  /**
   * Stays -1 until the constructor assigns it; it then controls titles, rows, labels and
   * validation.
   */
  private int mode = -1;

  private JPanel detailsPanel;

  private GridPanel gridContext;

  public AddNodeDialog( GridPanel gridContext, JFrame owner, int mode) {
    super( owner, true);
    this.gridContext = gridContext;

    // Modes 22, 21, 1, 3 and 23 each get their own title; any other mode keeps whatever title the
    // base dialog sets.
    if ( mode == 22) {
      super.setDialogTitles( "Grid", "Add Element After Selected", "Enter the various options...");
    } else if ( mode == 21) {
      super.setDialogTitles( "Grid", "Add Element Before Selected", "Enter the various options...");
    } else if ( mode == 1) {
      super.setDialogTitles( "Grid", "Add Attribute To Selected", "Enter the various options...");
    } else if ( mode == 3) {
      super.setDialogTitles( "Grid", "Rename Attribute", "Enter the new name...");
    } else if ( mode == 23) {
      super.setDialogTitles( "Grid", "Add Child Element", "Enter the various options...");
    }//if

    this.parent = owner;
    // Must be assigned before createDetailsPanel runs below, because that method reads mode to
    // decide whether to add the value row. If this moved later, mode would still be -1 and the
    // value row would always be added.
    this.mode = mode;

    contentPanel = new JPanel();
    contentPanel.setLayout( new BorderLayout());

    detailsPanel = createDetailsPanel();
    contentPanel.add( detailsPanel, BorderLayout.CENTER);

    contentPanel.setBorder( new EmptyBorder( 5, 5, 5, 5));

    setContentPane( contentPanel);
    pack();

    // Keeps the packed height plus 15 pixels and widens the dialog to at least 400. For example, a
    // packed 350x200 dialog becomes 400x215, and a packed 450x200 one becomes 450x215.
    setSize( new Dimension( Math.max( DEFAULT_SIZE.width, getSize().width), getSize().height+15));
  }//constructor

  private JPanel createDetailsPanel() {
    JPanel detailsPanel;
    FormLayout layout;

    detailsPanel = new JPanel();
    layout = new FormLayout( 5, 5);
    detailsPanel.setLayout( layout);

    nameLabel = new JLabel( "Node Name: ");
    nameField = new JTextField();

    valueLabel = new JLabel( "Node Value: ");
    valueField = new JTextField();

    // Once the field is added to a showing hierarchy it takes focus and selects its text, so
    // typing replaces any name prefilled by showWithName; selectAll runs only if the focus request
    // is not refused outright.
    nameField.addAncestorListener( new AncestorListener() {
	                               public void ancestorAdded( AncestorEvent e) {
                                       if ( nameField.requestFocusInWindow())
	                                   nameField.selectAll();
	                               }//ancestorAdded

                                   public void ancestorRemoved( AncestorEvent e) {
                                   }//ancestorRemoved

                                   public void ancestorMoved( AncestorEvent e) {
                                   }//ancestorMoved
                                 });

    detailsPanel.add( nameLabel, FormLayout.LEFT);
    detailsPanel.add( nameField, FormLayout.RIGHT_FILL);

    // renaming an attribute (mode 3) needs no value
    if ( mode != 3) {
      detailsPanel.add( valueLabel, FormLayout.LEFT);
      detailsPanel.add( valueField, FormLayout.RIGHT_FILL);
    }//if

    detailsPanel.setBorder( new CompoundBorder( new TitledBorder( "Details"),
                            new EmptyBorder( 0, 5, 5, 5)));

    return detailsPanel;
  }//createDetailsPanel

  /**
   * Relabels the rows on every call before delegating to the base show. Mode 3 has no branch here,
   * so its row keeps the "Node Name: " label from createDetailsPanel.
   */
  public void show() {
    if ( mode == 1) {
      nameLabel.setText( attributeLabel + " Name");
      valueLabel.setText( attributeLabel + " Value");
    } else if ( mode == 2 ||
                mode == 22 ||
                mode == 21 ||
                mode == 23) {
      nameLabel.setText( elementLabel + " Name");
      valueLabel.setText( elementLabel + " Value");
    } else if ( mode == 0) {
      // text nodes have no name
      nameLabel.setEnabled( false);
      nameField.setEnabled( false);

      valueLabel.setText( textLabel + " Value");
    }//if

    super.show();
  }//show

  /**
   * Prefills the name with the QName's local part, without any prefix, and shows the dialog
   * without the relabelling that show() does, so the rows keep their generic "Node Name: " and
   * "Node Value: " labels.
   */
  public void showWithName( QName name) {
    nameField.setText( name.getName());
    super.show();
  }//showWithName

  /**
   * Checks run in order: name not empty, name unchanged by entity encoding, no leading digit. A
   * text node (mode 0) has no name, so only the encoding check applies. The dialog closes only if
   * all pass. Any exception shows a generic error and leaves the dialog open.
   */
  public void okButtonPressed() {
    try {
      // The short-circuit on mode 0 also guards charAt(0) below, which would throw on an empty
      // name.
      if ( mode == 0 || nameField.getText().length() > 0) {
        String test = nameField.getText();
        // a valid name is left unchanged by entity encoding
        if ( XmlGridBuilder.encodeEntities(test,false).equals( test)) {
          if ( mode == 0 || Character.isDigit( nameField.getText().charAt(0)) == false) {
            if ( gridContext.getSettings().isEncodingDisabled() == false) {
              // The field itself is overwritten with the encoded value, so getNodeValue returns
              // the encoded text. The encoding happens before the base OK handling runs.
              valueField.setText( XmlGridBuilder.encodeEntities(valueField.getText(),true));
            }//if
            super.okButtonPressed();
          } else {
            Dialogs.showError( parent,
                           "New node name cannot start with a digit",
                           "Grid Error");
          }//if
        } else {
          Dialogs.showError( parent,
                         "New node name cannot contain special characters",
                         "Grid Error");
        }//if
      } else {
        Dialogs.showError( parent,
                       "Please enter a new name",
                       "Grid Error");
      }//if
    } catch ( Exception e) {
      Dialogs.showError( parent,
                     "Error in text, please re-enter",
                     "Grid Error");
      e.printStackTrace();
    }//try
  }//okButtonPressed

  /**
   * Read after the dialog closes; returns the field text as typed.
   */
  public String getNodeName() {
    return nameField.getText();
  }//getNodeName

  public String getNodeValue() {
    return valueField.getText();
  }//getNodeValue
}//class AddNodeDialog
