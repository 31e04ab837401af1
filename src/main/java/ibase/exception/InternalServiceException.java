/*
 * Checked exception that carries only a message; ServiceAdapter.getInstance throws it.
 */
package ibase.exception;

public class InternalServiceException extends Exception {
	public InternalServiceException(String message) {
		super(message);
	}
}
