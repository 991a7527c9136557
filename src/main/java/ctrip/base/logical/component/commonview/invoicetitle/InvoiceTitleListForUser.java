/*
 * Shows the same invoice title list with a user-specific screen layout, overriding only the layout
 * id that onCreateView inflates.
 */
package ctrip.base.logical.component.commonview.invoicetitle;

import android.os.Bundle;

import ctrip.business.R;

public class InvoiceTitleListForUser extends InvoiceTitleListBaseFragment {
	public static InvoiceTitleListForUser getNewInstance(Bundle bundle){
		InvoiceTitleListForUser fragment = new InvoiceTitleListForUser();
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	protected int getLayout(){
		return R.layout.common_invoice_title_list_for_user_layout;
	}
}
