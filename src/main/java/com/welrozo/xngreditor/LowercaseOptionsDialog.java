/*
 * Collects the options for lowercasing names in an XML document and then applies them. The
 * constructor stacks three panels: a radio group choosing elements, attributes or both, an XPath
 * options panel, and an output choice. showWithText seeds the XPath field and makes sure one
 * lowercase option is selected before showing. onOk does not reach super.onOk while the XPath
 * filter is on and its expression is blank. lowercase(XmlDocument) reads the same buttons and
 * XPath panel to pick the nodes to rename, walking elements recursively and swapping renamed
 * attributes into their parents' lists.
 */
package com.welrozo.xngreditor;

import com.welrozo.xml.XmlAttribute;
import com.welrozo.xml.XmlDocument;
import com.welrozo.xngreditor.config.ActionContext;
import com.welrozo.xngreditor.ui.XPathOptionsPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import org.bounce.FormLayout;
import org.dom4j.Attribute;
import org.dom4j.Element;
import org.dom4j.QName;
import org.dom4j.XPath;

public class LowercaseOptionsDialog extends BaseToolDialog {
    /**
     * Only the width is used, as the smallest width the dialog is given.
     */
    private static final Dimension preferredSize = new Dimension(400, 315);
    private JFrame parent = null;

    private JPanel mainPanel = null;

    /**
     * This class only sets the default (current document); nothing here reads the choice, since
     * lowercase edits whatever document it is given.
     */
    public JRadioButton toNewDocumentButton;
    public JRadioButton toCurrentDocumentButton;

    public XPathOptionsPanel xpathInputPanel;

    private ActionContext editorHandle = null;

    public JRadioButton lowercaseElementsButton;
    public JRadioButton lowercaseAttributesButton;
    public JRadioButton lowercaseBothButton;

    public LowercaseOptionsDialog(JFrame parent, ActionContext editorHandle) {
        super(parent, true);
        super.setHeader("XML Tools", "Lowercase Elements and Attributes", "Choose the various options...");

        this.parent = parent;
        this.editorHandle = editorHandle;

        mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());

        JPanel lowercasePanel = createLowercasePanel();
        JPanel outputPanel = createOutputPanel();

        this.xpathInputPanel = new XPathOptionsPanel(parent, editorHandle, XPathOptionsPanel.FILTER_DISABLED, XPathOptionsPanel.DEFAULT_SUB_ELEMENTS);

        mainPanel.add(lowercasePanel, BorderLayout.NORTH);
        mainPanel.add( xpathInputPanel, BorderLayout.CENTER);
        mainPanel.add( outputPanel, BorderLayout.SOUTH);

        mainPanel.setBorder( new EmptyBorder( 5, 5, 5, 5));

        setContentPane( mainPanel);
        pack();
        // Keeps the packed height plus 15 pixels and widens to at least 400: a packed size of 360
        // by 290 becomes 400 by 305.
        setSize( new Dimension( Math.max( preferredSize.width, getSize().width), getSize().height+15));
    }

    private JPanel createLowercasePanel() {
        JPanel panel = new JPanel();
        panel.setLayout( new FormLayout( 5, 5));

// Lowercase options
        lowercaseElementsButton = new JRadioButton("Lowercase Elements Only");
        lowercaseAttributesButton = new JRadioButton("Lowercase Attributes Only");
        lowercaseBothButton = new JRadioButton("Lowercase Elements and Attributes");

        // When the button's window hierarchy is added, the button asks for focus, so keyboard use
        // starts on the 'both' option.
        lowercaseBothButton.addAncestorListener( new AncestorListener() {
            @Override
            public void ancestorAdded(AncestorEvent event) {
                lowercaseBothButton.requestFocusInWindow();
            }

            @Override
            public void ancestorMoved(AncestorEvent event) {
            }

            @Override
            public void ancestorRemoved(AncestorEvent event) {
            }
        });

        // One group makes the three options exclusive; none starts selected here, and
        // ensureOptionSelected supplies the default.
        ButtonGroup group = new ButtonGroup();
        group.add(lowercaseElementsButton);
        group.add(lowercaseAttributesButton);
        group.add(lowercaseBothButton);

        panel.add(lowercaseBothButton, FormLayout.FULL_FILL);
        panel.add( lowercaseElementsButton, FormLayout.FULL_FILL);
        panel.add( lowercaseAttributesButton, FormLayout.FULL_FILL);
        panel.setBorder( new CompoundBorder( new TitledBorder( "Options"), new EmptyBorder( 0, 5, 5, 5)));

        return panel;
    }

    private JPanel createOutputPanel() {
        JPanel panel = new JPanel();
        panel.setLayout( new FormLayout( 5, 5));

        toNewDocumentButton = new JRadioButton( "To New Document");
        toCurrentDocumentButton = new JRadioButton( "To Current Document");

        ButtonGroup group = new ButtonGroup();
        group.add( toNewDocumentButton);
        group.add( toCurrentDocumentButton);

        // Writing back to the current document is the default output.
        toCurrentDocumentButton.setSelected( true);

        panel.add( toNewDocumentButton, FormLayout.FULL_FILL);
        panel.add( toCurrentDocumentButton, FormLayout.FULL_FILL);

        panel.setBorder( new CompoundBorder( new TitledBorder( "Output"), new EmptyBorder( 0, 5, 5, 5)));

        return panel;
    }

    public void showWithText(String text) {
        xpathInputPanel.setXPath(text);
        // Without this the group could be empty on the first showing.
        ensureOptionSelected();
        super.show();
    }

    public void onOk() {
        if ( xpathInputPanel.useXPathFilter.isSelected()) {
            try {
                // A blank or whitespace-only expression shows an error and leaves the dialog open,
                // because super.onOk is not reached; settings are saved only for a non-blank
                // expression.
                if ( ((String)xpathInputPanel.xpathCombo.getSelectedItem()).trim().equals( "")) {
                    Dialogs.showError( parent, "Please Enter the XPath Expression", "Tools Capitalize");
                } else {
                    xpathInputPanel.saveSettings();

                    super.onOk();
                }
            } catch( NullPointerException e) {
                Dialogs.showError( parent, "Please Enter the XPath Expression", "Tools Capitalize");
            }
        } else {
            super.onOk();
        }
    }

    /**
     * Applies the chosen options to the document: lowercases the names of the nodes the XPath
     * filter selects (with their sub elements when chosen), or of all elements without the filter.
     * The document then takes the changed tree as its text.
     */
    public void lowercase( XmlDocument document) {
        // Each flag is true unless the other 'only' option is chosen: 'both' sets both, 'Elements
        // Only' leaves attributes false, and with nothing selected both stay true.
        boolean elements = !lowercaseAttributesButton.isSelected();
        boolean attributes = !lowercaseElementsButton.isSelected();
        boolean subElements = true;
        // Without a filter the walk starts at the root with sub elements on, so every element in
        // the tree is processed.
        List nodes = Collections.singletonList( document.getRootElement());

        if ( xpathInputPanel.useXPathFilter.isSelected()) {
            XPath xpath = document.createXPath( xpathInputPanel.getXPath());
            xpath.setNamespaceURIs( xpathInputPanel.prefixMapping.getPrefixMappings());
            // With a filter, the nodes the expression matches replace the root, and the sub
            // element checkbox decides whether the walk descends.
            nodes = xpath.selectNodes( document);
            subElements = xpathInputPanel.processSubElements.isSelected();
        }

        for ( Iterator i = nodes.iterator(); i.hasNext(); ) {
            Object node = i.next();

            if ( node instanceof Element) {
                lowercase( (Element)node, elements, attributes, subElements);
            } else if ( node instanceof Attribute && attributes) {
                List list = ((Attribute)node).getParent().attributes();
                list.set( list.indexOf( node), lowercase( (Attribute)node));
            }
        }

        document.update();
    }

    /**
     * Renames the element if requested, then its attributes, then recurses into each child with
     * the same flags when subElements is set. Example: <Root ID="1"><Item/></Root> with 'Elements
     * Only' becomes <root ID="1"><item/></root>.
     */
    private void lowercase( Element element, boolean elements, boolean attributes, boolean subElements) {
        if ( elements) {
            // Only the local name changes; the namespace, with its prefix and URI, is passed
            // through as it is.
            element.setQName( QName.get( element.getName().toLowerCase(), element.getNamespace()));
        }

        List list = element.attributes();

        // The attributes flag sits in the loop condition, so when it is false no attribute is
        // touched.
        for ( int i = 0; i < list.size() && attributes; i++) {
            list.set( i, lowercase( (Attribute)list.get( i)));
        }

        // Likewise, with subElements false only this element itself is processed.
        for ( Iterator i = element.elementIterator(); i.hasNext() && subElements; ) {
            lowercase( (Element)i.next(), elements, attributes, subElements);
        }
    }

    /**
     * Builds a fresh XmlAttribute with the lowercased local name and the same namespace and value;
     * callers set it at the old attribute's position.
     */
    private Attribute lowercase( Attribute attribute) {
        return new XmlAttribute( QName.get( attribute.getName().toLowerCase(), attribute.getNamespace()), attribute.getValue());
    }

    /**
     * Selects 'both' only when none of the three is selected, so an earlier choice carries over
     * between showings.
     */
    private void ensureOptionSelected() {
        if ( !lowercaseElementsButton.isSelected() && !lowercaseAttributesButton.isSelected() && !lowercaseBothButton.isSelected()) {
            lowercaseBothButton.setSelected(true);
        }
    }
}
