package elvolio.jaf.exception;

/**
 * An error of an action. The code and class names identify where it came from; the message is
 * what the caller is told.
 */
public class CUserException extends Exception {

	public CUserException(int code, String msg, String className, String excClassName) {
		super(msg);
	}
}
