/*
 * Supplies the app-wide options menu and navigation actions that the common bus object forwards
 * here. Menu handling spans three calls: onCreateOptionsMenu adds fixed items,
 * onPrepareOptionsMenu adds a login or orders item by login state, and onOptionsMenuClosed removes
 * it again. Navigation reads the application's isHomeCreated and isHomeAlive flags to choose
 * between starting from the splash screen and returning to an existing home screen.
 */
package ctrip.android.busmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.activity.manager.CtripH5Manager;
import ctrip.android.activity.manager.CtripLoginManager;
import ctrip.android.view.home.CtripHistoryActivity;
import ctrip.android.view.home.CtripHomeActivity;
import ctrip.android.view.home.CtripSplashActivity;
import ctrip.android.view.push.PushReceiver;
import ctrip.base.core.util.CallUtil;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.base.logical.model.exchangeModel.CtripLoginModel;
import ctrip.base.logical.model.exchangeModel.H5JumpModel;
import ctrip.base.logical.util.ChannelManageUtil;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.R;
import ctrip.business.bus.Bus;
import ctrip.business.cache.ApplicationCache;
import ctrip.business.enumclass.LoginEntranceEnum;
import ctrip.foundation.util.CtripTime;
import ctrip.sender.system.LoadSender;

public class CommonBaseExecutor {
	private static CommonBaseExecutor instance;

	private CommonBaseExecutor() {
	}

	public static CommonBaseExecutor getInstance() {
		if (instance == null)
			instance = new CommonBaseExecutor();
		return instance;
	}

	/**
	 * Before home exists, the splash screen is started with START_HOME so startup runs first, and
	 * pageIndex is dropped. Once home exists, activities above it are cleared and pageIndex selects the
	 * page.
	 */
	public void goHome(Context context, int pageIndex) {
		if (!CtripBaseApplication.getInstance().isHomeCreated) {
			Intent intent = new Intent(context, CtripSplashActivity.class);
			intent.putExtra("START_HOME", true);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(intent);
		} else {
			Intent intent = new Intent(CtripBaseApplication.getInstance(),
					CtripHomeActivity.class);
			intent.putExtra("HOME_PAGE_INDEX", pageIndex);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
		}
	}

	public void quit(Context context) {
		// Sends EXIT_APP to the splash screen; CLEAR_TOP with SINGLE_TOP delivers it to an
		// existing splash instance in the task instead of stacking a new one.
		Intent intent = new Intent(context, CtripSplashActivity.class);
		intent.putExtra("EXIT_APP", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		if (ApplicationCache.getInstance().getLoginStatus() == ApplicationCache.LoginStatusEnum.MemberLogin) {
			// Order 2 places this item between Home (1) and FAQ (3) from onCreateOptionsMenu; each
			// prepare adds exactly one of 4103 or 4099.
			menu.add(0, 4103, 2, R.string.menu_order).setIcon(
					R.drawable.common_nenu_iconadministration);
		} else {
			menu.add(0, 4099, 2, R.string.menu_login).setIcon(
					R.drawable.common_nenu_iconlogin);
		}
		return true;
	}

	public void onOptionsMenuClosed(Menu menu) {
		try {
			// Both ids are removed because either may have been added, so the next prepare does
			// not keep a stale login or orders item.
			menu.removeItem(4103);
			menu.removeItem(4099);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Orders 0, 1, 3, 4 and 5 leave slot 2 free for the item onPrepareOptionsMenu adds.
		menu.add(0, 4097, 0, R.string.menu_call).setIcon(
				R.drawable.common_nenu_iconphone);
		menu.add(0, 4098, 1, R.string.menu_home).setIcon(
				R.drawable.common_nenu_iconindex);
		menu.add(0, 4100, 3, R.string.menu_faq).setIcon(
				R.drawable.common_nenu_iconquestion);
		menu.add(0, 4101, 4, R.string.menu_feedback).setIcon(
				R.drawable.common_nenu_iconopinion);
		menu.add(0, 4102, 5, R.string.menu_quit).setIcon(
				R.drawable.common_nenu_iconquit);
		return true;
	}

	/**
	 * Logs an action code for each known id, then acts; every branch but the call branch casts
	 * context to Activity, so those items need an Activity context. The result is true for any id,
	 * unknown ones included.
	 */
	public boolean onOptionsItemSelected(Context context, MenuItem item) {
		switch (item.getItemId()) {
		case 4097:
			CtripActionLogUtil.logCode("c_menu_call");
			// The call is placed only from a CtripBaseActivityV2; from any other context this item
			// just logs.
			if (context instanceof CtripBaseActivityV2) {
				CallUtil.makeCall((CtripBaseActivityV2) context, 
                        ChannelManageUtil.getTelNumberStr(), null, null);
			}
			break;
		case 4098:
			CtripActionLogUtil.logCode("c_menu_home");
			goHome(context, 0);
			break;
		case 4100:
			CtripActionLogUtil.logCode("c_menu_faq");
			Bus.callData(context, "myctrip/gotoFAQActivity");
			break;
		case 4099:
			CtripActionLogUtil.logCode("c_menu_login");
			Bus.callData(CtripBaseApplication.getInstance(),
					"login/setLoginEntrance", LoginEntranceEnum.Login);
			CtripLoginModel.LoginModelBuilder builder = new CtripLoginModel.LoginModelBuilder(CtripLoginManager.LoginForMemberTag);
			builder.setShowMemberOrNot(false);
			CtripLoginManager.goLogin(builder.creat(), (Activity) context);
			break;
		case 4101:
			CtripActionLogUtil.logCode("c_menu_feedback");
			H5JumpModel.H5JumpModelBuilder feedBuilder = new H5JumpModel.H5JumpModelBuilder();
			feedBuilder.type = "myctrip";
			feedBuilder.modelType = CtripH5Manager.H5MYCTRIPTYPE;
			feedBuilder.myCtripActionType = 17;
			H5JumpModel model = feedBuilder.creator();
			CtripH5Manager.goToH5Container((Activity) context, model);
			break;
		case 4102:
			CtripActionLogUtil.logCode("c_menu_exit");
			// The cast selects the quit(Activity) overload, which targets the home activity rather
			// than the splash screen used by quit(Context).
			quit((Activity) context);
			break;
		case 4103:
			CtripActionLogUtil.logCode("c_menu_order");
			gotoOrderPage((Activity) context);
			break;
		}
		return true;
	}

	private void gotoOrderPage(Activity activity) {
		H5JumpModel.H5JumpModelBuilder feedBuilder = new H5JumpModel.H5JumpModelBuilder();
		feedBuilder.modelType = CtripH5Manager.H5MYCTRIPTYPE;
		feedBuilder.myCtripActionType = 36;
		CtripH5Manager.goToH5Container(activity, feedBuilder.creator());

	}

	/**
	 * Same exit request as quit(Context) but aimed at the home activity; chosen when the
	 * argument's static type is Activity.
	 */
	public void quit(Activity activity) {
		Intent intent = new Intent(activity, CtripHomeActivity.class);
		intent.putExtra("EXIT_APP", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
	}

	/**
	 * Returns whether home was alive before the call. When it was not, a missing intent or extras,
	 * or an intent not flagged FROMPUSHINTENT, goes home at page 0; a push intent instead sets
	 * both flags without navigating. For example, a push launch with home not alive returns false,
	 * yet a later goHome takes the direct home path.
	 */
	public Boolean checkGoHome(Context context, Intent intent) {
		Boolean isHomeAlive = CtripBaseApplication.getInstance().isHomeAlive;
		if (!isHomeAlive) {
			if (intent != null && intent.getExtras() != null) {
				if (!intent.getExtras().getBoolean(PushReceiver.FROMPUSHINTENT,
						false)) {
					goHome(context, 0);
				} else {
					CtripBaseApplication.getInstance().isHomeAlive = true;
					CtripBaseApplication.getInstance().isHomeCreated = true;
				}
			} else {
				goHome(context, 0);
			}
		}
		return isHomeAlive;
	}

	public void checkCurrentTimeRight() {
		// Requests server time only when none has been fetched yet; the reply goes to the
		// application's handler.
		if (!CtripTime.isFetchTime()) {
			LoadSender.getInstance().getServerTime(
					CtripBaseApplication.getInstance().getHandler());
		}
	}

	public void setCurrentActivity(Activity act) {
		CtripBaseApplication.getInstance().setCurrentActivity(act);
	}

	public void gotoUserHistoryActivity(Context context) {
		context.startActivity(new Intent(CtripBaseApplication.getInstance(),
				CtripHistoryActivity.class));
	}
}
