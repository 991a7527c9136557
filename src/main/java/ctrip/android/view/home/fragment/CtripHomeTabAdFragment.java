/*
 * Shows a web page in an H5Fragment whose load URL comes from one slot of
 * CtripHomeIndexUtil.blockLinkUrl, with the navigation bar hidden.
 */
package ctrip.android.view.home.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import ctrip.android.view.h5.view.H5Fragment;
import ctrip.android.view.home.utils.CtripHomeIndexUtil;

public class CtripHomeTabAdFragment extends H5Fragment {

	public static Bundle appendArgument(Bundle bundle) {
		String url = CtripHomeIndexUtil.blockLinkUrl[22];

		// A null or empty URL is stored as an empty string.
		bundle.putString("load url", TextUtils.isEmpty(url) ? "" : url);
		bundle.putBoolean("hide nav bar flag", true);
		return bundle;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PageCode = "";
	}
}
