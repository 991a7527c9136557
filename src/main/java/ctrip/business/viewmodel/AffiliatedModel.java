/*
 * Keeps a passenger's id-card model by reference; a null passenger leaves identifier null.
 */
package ctrip.business.viewmodel;

import ctrip.business.CtripBusinessBean;

public class AffiliatedModel extends CtripBusinessBean {
	private static final long serialVersionUID = -1134652773664508043L;
	public IDCardChildModel identifier = null;

	public AffiliatedModel(PersonModel fPsg) {
		if (fPsg != null) {
			this.identifier = fPsg.idCardChildModel;
		}
	}
}
