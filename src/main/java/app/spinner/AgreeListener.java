/*
 * Closes the window that holds the button firing it, by walking up from the event source to its
 * enclosing Window.
 */
package app.spinner;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

    class AgreeListener implements ActionListener
        {
    	private final EvaluationNag.NagDialog.NagPanel panel;
        AgreeListener( EvaluationNag.NagDialog.NagPanel panel )
            {
        	this.panel = panel;
            }

        /**
         * The event source must sit inside a Window, or findWindow returns null.
         */
        public void actionPerformed( ActionEvent evt )
            {
            // Dispose of the enclosing window.
            EvaluationNag.findWindow( ( Component ) evt.getSource() ).dispose();
            }
        }
