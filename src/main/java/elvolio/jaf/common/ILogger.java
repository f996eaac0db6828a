package elvolio.jaf.common;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gives every implementing class the shared logger as the constant log.
 */
public interface ILogger {
	Logger log = LoggerFactory.getLogger("elvolio");
}
