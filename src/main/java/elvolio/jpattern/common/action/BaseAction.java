package elvolio.jpattern.common.action;

import elvolio.jaf.common.ILogger;
import elvolio.jpattern.common.actionform.ComActionForm;

/**
 * An action that ActionServlet runs: a new instance per request.
 */
public abstract class BaseAction implements ILogger {

	public abstract void executeLogic(ComActionForm actionForm) throws Exception;
}
