package elvolio.biz.common.util;

import elvolio.jaf.common.CParamSet;
import elvolio.jpattern.common.actionform.ComActionForm;
import elvolio.jpattern.service.ServiceManagerBean;

/**
 * Follow-up work after the host answered a packet.
 */
public class HostProcess {

	/** Records the answered INCAT06 request: the registry query INCAT06 with the form's params. */
	public void INCAT06(ComActionForm form) throws Exception {
		CParamSet paramSet = form.getParamset();
		paramSet.setParam("_SERVICE_ID", "INCAT06");
		paramSet.setParam("_SERVICE_TYPE", "SQLSERVICE");
		new ServiceManagerBean().callService(paramSet);
	}
}
