package elvolio.jaf.exception;

/**
 * A database error of IQuery or IPrepareCall.
 */
public class CSQLException extends Exception {

	public CSQLException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
