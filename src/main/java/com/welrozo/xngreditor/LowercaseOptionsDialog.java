package com.welrozo.xngreditor;

import com.welrozo.xngreditor.config.ActionContext;
import com.welrozo.xngreditor.ui.XPathOptionsPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;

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

/**
 * Modal options dialog for lowercasing element and/or attribute names, with an optional XPath
 * filter and a choice of output target. Callers read the public buttons and the XPath panel after
 * the dialog closes.
 */
public class LowercaseOptionsDialog extends BaseToolDialog {
    private static final Dimension preferredSize = new Dimension(400, 315);
    private JFrame parent = null;

    private JPanel mainPanel = null;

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
        // The width is at least 400 and the height is the packed height plus 15. For example, a
        // packed size of 360x290 becomes 400x305. The 315 in preferredSize is never used.
        setSize( new Dimension( Math.max( preferredSize.width, getSize().width), getSize().height+15));
    }

    private JPanel createLowercasePanel() {
        JPanel panel = new JPanel();
        panel.setLayout( new FormLayout( 5, 5));

// Lowercase options
        lowercaseElementsButton = new JRadioButton("Lowercase Elements Only");
        lowercaseAttributesButton = new JRadioButton("Lowercase Attributes Only");
        lowercaseBothButton = new JRadioButton("Lowercase Elements and Attributes");

        // Focus can only be requested once the button is in a displayed hierarchy, so this is
        // deferred until it is added. Without it, the "both" option would not get keyboard focus
        // when the dialog opens.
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

        // Only the output group gets a default here. The lowercase group is defaulted later, in
        // ensureOptionSelected at show time.
        toCurrentDocumentButton.setSelected( true);

        panel.add( toNewDocumentButton, FormLayout.FULL_FILL);
        panel.add( toCurrentDocumentButton, FormLayout.FULL_FILL);

        panel.setBorder( new CompoundBorder( new TitledBorder( "Output"), new EmptyBorder( 0, 5, 5, 5)));

        return panel;
    }

    /**
     * Fills in the XPath text and guarantees one lowercase mode is selected before the dialog is
     * displayed.
     */
    public void showWithText(String text) {
        xpathInputPanel.setXPath(text);
        ensureOptionSelected();
        super.show();
    }

    public void onOk() {
        // With the filter on, the dialog only proceeds when the expression is not blank, and the
        // XPath settings are saved only in that case. A null combo item fails on trim() and gets
        // the same error as a blank entry.
        if ( xpathInputPanel.useXPathFilter.isSelected()) {
            try {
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
     * Keeps any earlier choice. It selects "both" only when no mode is selected.
     */
    private void ensureOptionSelected() {
        if ( !lowercaseElementsButton.isSelected() && !lowercaseAttributesButton.isSelected() && !lowercaseBothButton.isSelected()) {
            lowercaseBothButton.setSelected(true);
        }
    }
}
