package com.welrozo.xml.grid.action;

/**
 * Runs last in the paste sequence, after selection and row expansion.
 */
class PasteAsChildFocus implements Runnable {
	private final PasteAsChildRefresh refresh;

	PasteAsChildFocus(PasteAsChildRefresh refresh) {
		this.refresh = refresh;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		// give the new table the focus
		refresh.newTable.requestFocusInWindow();
	}
}
