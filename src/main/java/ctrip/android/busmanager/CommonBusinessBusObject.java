/*
 * Serves the "common" bus host by matching each action string case-insensitively and forwarding it
 * to the business command executors, CommonBaseExecutor, action-log setup or the mobile-token
 * lookup. Only the first extra parameter is used, cast to the type the matched action expects.
 * Asynchronous and URL requests do nothing on this host.
 */
package ctrip.android.busmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import ctrip.android.view.h5.plugin.H5CommonBusinessJob;
import ctrip.android.view.home.CtripHomeActivity;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.BusinessOther;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessSystem;
import ctrip.business.bus.BusObject;

public class CommonBusinessBusObject extends BusObject {

	public CommonBusinessBusObject(String host) {
		super(host);
	}

	@Override
	public Object doDataJob(Context context, String action, Object... param) {
		Object result = null;
		Object parm0 = null;
		// A null or empty param array leaves parm0 null, and the casting branches pass that on;
		// goHome unboxes it, so that action needs an Integer page index.
		if (param != null && param.length > 0) {
			parm0 = param[0];
		} 
		if ("common/otherExecCommand".equalsIgnoreCase(action)) {
			result = BusinessOther.getInstance().execCommand(
					(BusinessRequestEntity) parm0);
		}else if ("common/systemExecCommand"
				.equalsIgnoreCase(action)) {
			result = BusinessSystem.getInstance().execCommand(
					(BusinessRequestEntity) parm0);
		} else if ("common/base_goHome"
				.equalsIgnoreCase(action)) {
			CommonBaseExecutor.getInstance().goHome(context, (Integer) parm0);
		} else if ("common/base_quit"
				.equalsIgnoreCase(action)) {
			CommonBaseExecutor.getInstance().quit(context);
		} else if ("common/base_onPrepareOptionsMenu"
				.equalsIgnoreCase(action)) {
			result = CommonBaseExecutor.getInstance().onPrepareOptionsMenu(
					(Menu) parm0);
		} else if ("common/base_onOptionsMenuClosed"
				.equalsIgnoreCase(action)) {
			CommonBaseExecutor.getInstance().onOptionsMenuClosed((Menu) parm0);
		} else if ("common/base_onCreateOptionsMenu"
				.equalsIgnoreCase(action)) {
			result = CommonBaseExecutor.getInstance().onCreateOptionsMenu(
					(Menu) parm0);
		} else if ("common/base_onOptionsItemSelected"
				.equalsIgnoreCase(action)) {
			result = CommonBaseExecutor.getInstance().onOptionsItemSelected(
					context, (MenuItem) parm0);
		} else if ("common/base_checkGoHome"
				.equalsIgnoreCase(action)) {
			result = CommonBaseExecutor.getInstance().checkGoHome(context,
					(Intent) parm0);
		} else if ("common/base_checkCurrentTimeRight"
				.equalsIgnoreCase(action)) {
			CommonBaseExecutor.getInstance().checkCurrentTimeRight();
		} else if ("common/base_setCurrentActivity"
				.equalsIgnoreCase(action)) {
			CommonBaseExecutor.getInstance().setCurrentActivity(
					(Activity) parm0);
		} else if ("common/base_CtripHomeActivityClassName"
				.equalsIgnoreCase(action)) {
			// Returns the home activity's canonical class name as a String rather than the Class
			// object.
			result = CtripHomeActivity.class.getCanonicalName();
		} else if ("common/CtripActionLogUtil_initAppEnvironment".equalsIgnoreCase(action)) {
			CtripActionLogUtil.initAppEnvironment(context);
		}else if ("common/getNoMemberMobileToken".equalsIgnoreCase(action)) {
			result = H5CommonBusinessJob.getMobileToken();
		}else if("common/base_UserHistoryActivity".equalsIgnoreCase(action)){
			CommonBaseExecutor.getInstance().gotoUserHistoryActivity(context);
		}
		// Void actions and unmatched actions both yield null, so a null result does not tell the
		// caller whether the action was recognised.
		return result;
	}

	/**
	 * No asynchronous actions exist on this host, so the listener is never called.
	 */
	@Override
	public void doAsyncDataJob(Context context, String action,
			AsyncCallResultListener listener, Object... param) {
	}

	/**
	 * URL jobs are not handled here; the result is always null.
	 */
	@Override
	public Object doURLJob(Context context, String url) {
		return null;
	}

	@Override
	public void doAsyncURLJob(Context context, String url,
			AsyncCallResultListener listener) {
	}

}
