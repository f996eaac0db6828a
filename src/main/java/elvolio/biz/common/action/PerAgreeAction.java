/*
 * Records the user's consent to entering personal information by passing the submitted form to
 * PerAgree.putPerAgreeData and rethrowing any failure wrapped in a new Exception.
 */
package elvolio.biz.common.action;

import elvolio.biz.common.util.PerAgree;
import elvolio.jpattern.common.action.BaseAction;
import elvolio.jpattern.common.actionform.ComActionForm;

/**
 * PerAgreeAction - 개인정보 입력 동의 여부 
 */
public class PerAgreeAction extends BaseAction {

	public void executeLogic(ComActionForm actionForm) throws Exception {
		try {
			PerAgree.putPerAgreeData(actionForm);

		} catch(Exception ex) {
			throw new Exception(ex);
		}
	}
}
