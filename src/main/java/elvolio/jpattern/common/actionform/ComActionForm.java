package elvolio.jpattern.common.actionform;

import elvolio.jaf.common.CParamSet;
import elvolio.jaf.database.CDataSet;
import elvolio.jaf.database.IDataSet;

/**
 * The request parameters handed to an action and the dataset it answers.
 */
public class ComActionForm {

	private CParamSet paramSet = new CParamSet();
	private IDataSet dataset = new CDataSet();

	public CParamSet getParamset() {
		return paramSet;
	}

	public void setParamSet(CParamSet paramSet) {
		this.paramSet = paramSet;
	}

	public IDataSet getDataset() {
		return dataset;
	}

	public void setDataset(IDataSet dataset) {
		this.dataset = dataset;
	}
}
