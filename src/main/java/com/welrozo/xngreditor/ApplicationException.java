package com.welrozo.xngreditor;

/**
 * A failure of an editor job, reported to the user with its reason and,
 * where there is one, its detail.
 */
public class ApplicationException extends Exception {
	public ApplicationException() {
	}

	public ApplicationException( String reason) {
		super( reason);
	}

	/**
	 * The detail follows the reason in the message.
	 */
	public ApplicationException( String reason, String detail) {
		super( detail != null ? reason + ": " + detail : reason);
	}

	public ApplicationException( Throwable t) {
		super( t);
	}

	public ApplicationException( String reason, Throwable t) {
		super( reason, t);
	}
}
