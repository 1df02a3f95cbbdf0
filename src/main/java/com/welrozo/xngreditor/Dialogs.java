/*
 * Static helpers that show Swing error, message and confirmation dialogs, with an optional shared
 * default owner window set through setParentFrame. The non-blocking display methods show the
 * dialog at once when already on the event dispatch thread, and otherwise queue it with
 * SwingUtilities.invokeLater, so they return before the dialog appears. The confirmation methods
 * block and return either JOptionPane's own result codes or this class's
 * YES/NO/CANCEL/YES_TO_ALL/NO_TO_ALL constants. Error text taken from a Throwable is passed
 * through wrapText to keep dialog lines short.
 */
package com.welrozo.xngreditor;

import java.util.StringTokenizer;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class Dialogs {
	
	private static final boolean disabledFlag = false;
	private static final int maxLineLength = 80;
	
	/**
	 * Owner used by every overload without a frame argument; it stays null until setParentFrame is
	 * called, and JOptionPane then uses its default owner.
	 */
	private static JFrame parentFrame = null;

	/**
	 * The array order fixes the button index that showOptionDialog returns, which confirmYesNoAll
	 * maps to class constants.
	 */
	private static Object[] yesNoAllOptions = { "Yes", "No", "All" };
	private static Object[] yesNoNoToAllCancelOptions = { "Yes", "No", "No To All", "Cancel" };

	/**
	 * YES, NO and CANCEL equal JOptionPane's YES_OPTION, NO_OPTION and CANCEL_OPTION (0, 1, 2), so
	 * they can also be compared with confirmYesNo and confirmYesNoCancel results.
	 */
	public static final int YES = 0;
	public static final int NO = 1;
	public static final int CANCEL = 2;
	public static final int YES_TO_ALL = 3;
	public static final int NO_TO_ALL = 4;
	
	public static void setParentFrame( JFrame parentFrame) {
		Dialogs.parentFrame = parentFrame;
	}

	public static void showError( JFrame parentFrame, String message, String type) {
		showError( parentFrame, message, null, type);
	}
	
	public static void showError( String message, String type) {
		showError( parentFrame, message, null, type);
	}	


	public static void showError( String message, Throwable e, String type) {
		showError( parentFrame, message, e, type);
	}	

	
	/**
	 * The parameters are final so the anonymous Runnable can capture them when the dialog is
	 * deferred to the event dispatch thread.
	 */
	public static void showError( final JFrame frame, final String message, final Throwable e, final String type) {
		if ( disabledFlag == false) {
			if ( SwingUtilities.isEventDispatchThread()) {
				if ( e != null) {
					String err = "";
					// The cause's text is added only when non-empty, on its own line and wrapped;
					// the caller's message itself is not wrapped.
					if ( !EditorOptions.isEmpty( e.getMessage())) {
						err = "\n" + wrapText( e.getMessage());
					}
					
					JOptionPane.showMessageDialog( frame, message + err, type, JOptionPane.ERROR_MESSAGE);
				} else {			
		            JOptionPane.showMessageDialog( frame, message, type, JOptionPane.ERROR_MESSAGE);
				}
			} else {
				SwingUtilities.invokeLater( new Runnable() {
					public void run() {
						if ( e != null) {
							String err = "";
							
							if ( !EditorOptions.isEmpty( e.getMessage())) {
								err = "\n" + wrapText( e.getMessage());
							}
							
						    JOptionPane.showMessageDialog( frame, message+ err, type, JOptionPane.ERROR_MESSAGE);
						} else {
				            JOptionPane.showMessageDialog( frame, message, type, JOptionPane.ERROR_MESSAGE);
						}						
					}
				});
			}
		}
	}	
	
	
	
	/**
	 * A null exception message becomes "" in wrapText, so the dialog then shows an empty body with
	 * the given title.
	 */
	public static void showError( Throwable t, String type){
		String message = t.getMessage();

		showError( parentFrame, wrapText( message), null, type);
	}	
	
	public static void showError( JFrame frame, Throwable t, String type){
		String message = t.getMessage();

		showError( frame, wrapText( message), null, type);
	}	
	
	public static void showUnexpectedError( Exception e) {
		showUnexpectedError( parentFrame, e);
	}
	
	
	/**
	 * Unlike showError, this method is not gated by disabledFlag.
	 */
	public static void showUnexpectedError( final JFrame frame, final Exception e) {
		if ( SwingUtilities.isEventDispatchThread()) {
            JOptionPane.showMessageDialog( frame, wrapText( e.getMessage()), "Unexpected Error", JOptionPane.ERROR_MESSAGE);
		} else {
			SwingUtilities.invokeLater( new Runnable() {
				public void run() {
		            JOptionPane.showMessageDialog( frame, wrapText( e.getMessage()), "Unexpected Error", JOptionPane.ERROR_MESSAGE);						
				}
			});
		}
	}	
	
	
	
	
	
	public static int confirmYesNo( String message) {
		return confirmYesNo( parentFrame, message);
	}
	
	public static int confirmYesNo( JFrame frame, String message) {
		return JOptionPane.showConfirmDialog( frame, message, "Please Confirm", JOptionPane.YES_NO_OPTION );		
	}

	
	
	public static int confirmYesNoCancel( String message) {
		return confirmYesNoCancel( parentFrame, message);
	}
	
	public static int confirmYesNoCancel( JFrame frame, String message) {
		return JOptionPane.showConfirmDialog( frame, message, "Please Confirm", JOptionPane.YES_NO_CANCEL_OPTION );		
	}

	
	public static int confirmOkCancel( String message) {
		return confirmOkCancel( parentFrame, message);
	}

	public static int confirmOkCancel( JFrame frame, String message) {
		return JOptionPane.showConfirmDialog( frame, message, "Please Confirm", JOptionPane.OK_CANCEL_OPTION );		
	}

	
	public static int confirmYesNoAll( JFrame frame, String message) {
		// The custom options array replaces the buttons that YES_NO_CANCEL_OPTION would give.
		// Closing the window returns JOptionPane.CLOSED_OPTION, which matches no branch and yields
		// -1.
		int result = JOptionPane.showOptionDialog( frame, message, "Please Confirm", JOptionPane.YES_NO_CANCEL_OPTION, 
											      JOptionPane.QUESTION_MESSAGE, null, yesNoAllOptions, yesNoAllOptions[0]); 		

		if ( result == 0) {
			return Dialogs.YES;
		} else if ( result == 1) {
			return Dialogs.NO;
		} else if ( result == 2) {
			return Dialogs.YES_TO_ALL;
		}

		return -1;
	}
	

	public static int confirmYesNoNoToAllCancel( JFrame frame, String message) {
		int result = JOptionPane.showOptionDialog( frame, message, "Please Confirm", JOptionPane.YES_NO_CANCEL_OPTION, 
											      JOptionPane.QUESTION_MESSAGE, null, yesNoNoToAllCancelOptions, yesNoNoToAllCancelOptions[0]); 		

		// The raw index differs from the returned constant: pressing "Cancel" gives index 3, which
		// is mapped to CANCEL (2).
		if ( result == 0) {
			return Dialogs.YES;
		} else if ( result == 1) {
			return Dialogs.NO;
		} else if ( result == 2) {
			return Dialogs.NO_TO_ALL;
		} else if ( result == 3) {
			return Dialogs.CANCEL;
		}

		return -1;
	}
	

	
	
	
	public static void showMessage( String message) {
		showMessage( parentFrame, message);
	}

	
	public static void showInformation( String message, String type) {
		showInformation( parentFrame, message, type);
	}	
	
	/**
	 * Uses JOptionPane's default title and information icon.
	 */
	public static void showMessage( final JFrame frame, final String message) {
		if ( disabledFlag == false) {
			if ( SwingUtilities.isEventDispatchThread()) {
	            JOptionPane.showMessageDialog( frame, message);
			} else {
				SwingUtilities.invokeLater( new Runnable() {
					public void run() {
			            JOptionPane.showMessageDialog( frame, message);						
					}
				});
			}
		}
	}	

	
	public static void showInformation( final JFrame frame, final String message, final String type) {
		if ( disabledFlag == false) {
			if ( SwingUtilities.isEventDispatchThread()) {
	            JOptionPane.showMessageDialog( frame, message, type, JOptionPane.INFORMATION_MESSAGE);
			} else {
				SwingUtilities.invokeLater( new Runnable() {
					public void run() {
			            JOptionPane.showMessageDialog( frame, message, type, JOptionPane.INFORMATION_MESSAGE);						
					}
				});
			}
		}
	}	
	
	// Breaks the text at word boundaries into lines of about maxLineLength characters.
	private static String wrapText(String text) {
		if (text == null) {
			return "";
		}
		// The default delimiters split on any whitespace, so existing newlines and tabs in the
		// text become single spaces.
		StringTokenizer tokenizer = new StringTokenizer(text);
		StringBuffer wrapped = new StringBuffer();
		StringBuffer line = new StringBuffer();
		String token;
		
		while (tokenizer.hasMoreTokens()) {
		    token = tokenizer.nextToken();
		    // A line is flushed only if it is non-empty, so a single token longer than
		    // maxLineLength stays whole on its own line. The count includes the trailing space,
		    // for example a 78-character line plus a 5-character token gives 83 > 80, so the token
		    // starts a new line.
		    if ((line.length() > 0) && (line.length() + token.length() > maxLineLength)) {
		    	wrapped.append(line);
		        wrapped.append("\n");
		        line = new StringBuffer();
		    }
		    line.append(token);
		    line.append(" ");
		}
		
		// The last line keeps its trailing space, and text with no tokens gives "".
		wrapped.append( line);
		return wrapped.toString();
	}
}
