/*
 * Shows a small search progress window: a status label above a progress bar, with a Cancel button
 * below. Callers update the public bar and label, set the bar's range through setProgressRange,
 * and read isCancelled. The Cancel button calls the inherited cancel().
 */
package com.welrozo.xngreditor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.EmptyBorder;

import org.bounce.QPanel;

@SuppressWarnings("serial")
public class SearchDialog extends BaseDialog {
	/**
	 * Floor applied after pack(); each side is raised to at least 400 by 150.
	 */
	private static final Dimension minimumSize = new Dimension( 400, 150);

    /**
     * Public so callers can update the bar and status text directly during a search.
     */
    public JProgressBar progressBar = null;
    public JLabel statusLabel;
    private JButton cancelButton; 

    public SearchDialog( JFrame owner, boolean modal) {
        super( owner, modal);
        
        progressBar = new JProgressBar();
        
        statusLabel = new JLabel( "Searching");
        
        JPanel mainPanel = new JPanel( new BorderLayout());
        
        JPanel progressPanel = new JPanel( new BorderLayout());
        progressPanel.add( statusLabel, BorderLayout.NORTH);
        progressPanel.add( progressBar, BorderLayout.CENTER);
        progressPanel.setBorder( new EmptyBorder( 5, 5, 5, 5));

        mainPanel.add( progressPanel, BorderLayout.CENTER);
        mainPanel.add( createButtonPanel(), BorderLayout.SOUTH);
        
        setContentPane( mainPanel);
        
        // The window's close button does nothing, so the dialog is closed through Cancel or by the
        // caller hiding it.
        setDefaultCloseOperation( DO_NOTHING_ON_CLOSE);
        
        pack();

        // For example, a packed size of 300 by 120 becomes 400 by 150, while 500 by 120 becomes
        // 500 by 150.
        setSize( new Dimension( Math.max( minimumSize.width, getSize().width), Math.max( minimumSize.height, getSize().height)));
        setLocationRelativeTo( owner);        
    }

    private QPanel createButtonPanel() {
    	QPanel buttonPanel = new QPanel();
    	buttonPanel.setLayout(new FlowLayout());
    	buttonPanel.setOpaque(true);
    	cancelButton = new JButton( "Cancel");
    	cancelButton.addActionListener( new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
    			SearchDialog.this.cancel();
    		}
    	});
    	
    	// Pressing Enter in the dialog also triggers Cancel.
    	getRootPane().setDefaultButton(cancelButton); 
    	
    	buttonPanel.add(cancelButton); 
    	return buttonPanel;
    }
    
    public void setVisible(boolean isVisible) {
    	if (!isVisible) {
    		// Hiding clears indeterminate mode, so the bar does not keep animating when the dialog
    		// is shown again.
    		progressBar.setIndeterminate(false);
    	}
    	super.setVisible(isVisible);
    }
    
    /**
     * Also turns on the percentage text and resets the value to 0, so call it before the first
     * progress update.
     */
    public void setProgressRange(int min, int max) {
    	progressBar.setMinimum(min);
    	progressBar.setMaximum(max);
    	progressBar.setStringPainted(true);
    	progressBar.setValue(0);
    	
    }
    
    /**
     * Reports the cancelled field inherited from BaseDialog.
     */
    public boolean isCancelled() {
		return cancelled;
	}
}
