/*
 * Sends a prepared business request or moves to the page it names. getTargetNow can show a
 * progress dialog, call bussinessStar on the listeners and hand a CtripViewDataHandler to
 * ThreadPool, which delivers the later response. For a synchronous result it reports success at
 * once, for a jump-first model it goes straight to goNext, and when the sender refuses it shows an
 * error dialog. goNext maps a jump code to a fragment or activity class through config singletons
 * and passes the view data and the exchange builder along in a Bundle.
 */
package ctrip.android.activity.manager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.activity.CtripServerActivity;
import ctrip.android.activity.helper.ActivityInfoConfig;
import ctrip.android.activity.helper.ActivityInfoModel;
import ctrip.android.activity.helper.FragmentInfoConfig;
import ctrip.android.activity.interfaces.BaseServerInterface;
import ctrip.android.activity.model.CtripDialogType;
import ctrip.android.activity.model.FragmentInfoModel;
import ctrip.android.fragment.CtripBaseFragmentV2;
import ctrip.android.fragment.CtripServiceFragment;
import ctrip.android.fragment.dialog.CtripProcessDialogFragmentV2;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.base.logical.component.controler.CtripViewDataHandler;
import ctrip.base.logical.model.exchangeModel.CtripBussinessExchangeModel;
import ctrip.base.logical.model.exchangeModel.CtripDialogExchangeModel;
import ctrip.base.logical.model.exchangeModel.CtripPageExchangeModel;
import ctrip.business.cache.CacheBean;
import ctrip.business.util.ThreadPool;
import ctrip.business.viewmodel.ResponseModel;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.SenderResultModel;

import java.util.ArrayList;

public class CtripServerManager {

	public static void getTargetNow(CtripBussinessExchangeModel bussinessSendModel, Fragment fragment, CtripBaseActivityV2 baseActivityV2) {
		SenderResultModel resultModel = bussinessSendModel.getResultModel();
		// A null result model only writes a log line; no listener is called and no dialog is
		// shown.
		if (null != resultModel) {
			CtripProcessDialogFragmentV2 fragment_dialog = null;
			if (resultModel.isCanSender()) {
				if (!bussinessSendModel.isJumpFirst()) {
					// An unsync result means the response comes later, through the handler given
					// to ThreadPool.
					if (resultModel.isUnSync()) {
						if (bussinessSendModel.isbShowCover()) {
							// The progress dialog is tagged with the request token, and the user
							// cannot dismiss it with back or by touching outside.
							CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS,
									resultModel.getToken());
							builder.setBackable(false).setSpaceable(false).setDialogContext(bussinessSendModel.getProcessText());
							if (bussinessSendModel.isbIsCancleable()) {
								fragment_dialog = (CtripProcessDialogFragmentV2) CtripDialogManager.showDialogFragment(baseActivityV2.getSupportFragmentManager(), builder.creat(), fragment, baseActivityV2);
							}else {
								fragment_dialog = (CtripProcessDialogFragmentV2) CtripDialogManager.showDialogFragment(baseActivityV2.getSupportFragmentManager(), builder.setBussinessCancleable(false).creat(), fragment, baseActivityV2);
							}
						}
						// The loop runs over a copy, so a listener that changes the model's list
						// inside bussinessStar causes no ConcurrentModificationException.
						ArrayList<BaseServerInterface> list = new ArrayList<BaseServerInterface>();
						list.addAll(bussinessSendModel.getServerInterface());
						for (BaseServerInterface bsi : list) {
							if (null != bsi) {
								bsi.bussinessStar(resultModel);
							}
						}
						if (fragment_dialog != null) {
							// The dialog is added after the start loop, so it gets no
							// bussinessStar call, yet it is first in the list the handler uses for
							// results.
							bussinessSendModel.getServerInterface().add(0,fragment_dialog);//将dialog放到list的最前面
						}
						CtripViewDataHandler handler = new CtripViewDataHandler(resultModel.getToken());
						handler.setServerInterfaceList(bussinessSendModel.getServerInterface());
						handler.setmIsGoback(bussinessSendModel.isbGoBack());
						ThreadPool.getInstance().getResponseModel(resultModel.getToken(), handler, Message.obtain());
						// The token is also added to the tokenList of the hosting
						// CtripServiceFragment or CtripServerActivity, when the host is of that
						// type.
						if (fragment != null && fragment instanceof CtripServiceFragment) {
							((CtripServiceFragment) fragment).tokenList.add(resultModel.getToken());
						}
						if (baseActivityV2 != null && baseActivityV2 instanceof CtripServerActivity) {
							((CtripServerActivity) baseActivityV2).tokenList.add(resultModel.getToken());
						}
					}else {
						// A synchronous result gets no dialog and no handler: every listener
						// receives bussinessSuccess at once with a new, empty ResponseModel.
						ArrayList<BaseServerInterface> list2 = new ArrayList<BaseServerInterface>();
						list2.addAll(bussinessSendModel.getServerInterface());
						for (BaseServerInterface bsi : list2) {
							if (null != bsi) {
								bsi.bussinessSuccess(resultModel.getToken(), new ResponseModel(), bussinessSendModel.isbGoBack());
							}
						}
					}
				}else {
					// Jump-first goes to the target page before any send and gives it a copy of
					// the model; this method does not send the request.
					CtripBussinessExchangeModel model = bussinessSendModel.copy();
					CtripServerManager.goNext(bussinessSendModel.getJumpCode(), bussinessSendModel.getViewData(), model, fragment, baseActivityV2);
				}
			}else { // can't send
				// The sender refused the request, so its error text is shown in a SINGLE dialog;
				// this branch needs a non-null baseActivityV2.
				CtripDialogExchangeModel model = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE,"SENDER_ERROR").setBackable(false)
						.setSpaceable(true).setDialogContext(resultModel.getErrorInfo()).creat();
				CtripDialogManager.showDialogFragment(baseActivityV2.getSupportFragmentManager(),model,fragment,baseActivityV2);
			}
		}else {
			LogUtil.e("***senderResultModel can't be NULL***");
		}
	}

	public static void goNext(String jumpCode,CacheBean targetViewData,CtripBussinessExchangeModel exchangeModel,Fragment currentFragment,CtripBaseActivityV2 baseActivityV2){
		// Both parcels are optional, and the target finds them under the keys
		// CtripBaseExchangeModel and CtripBussinessExchangeModel.
		Bundle bundle = new Bundle();
		if (targetViewData != null) {
			CtripPageExchangeModel model = new CtripPageExchangeModel();
			model.setViewData(targetViewData);
			bundle.putParcelable("CtripBaseExchangeModel", model);//传递进去一个CtripPageExchangeModel
		}
		if (exchangeModel != null) {
			bundle.putParcelable("CtripBussinessExchangeModel", exchangeModel.builder);//传递进去一个CtripBussinessExchangeModelBuilder
		}
		// A code that starts with F opens a fragment and any other code opens an activity;
		// jumpCode must not be null. A code with no config entry or with an empty className opens
		// nothing.
		if (jumpCode.startsWith("F")) {//fragment
			FragmentInfoModel fragmentInfoModel = FragmentInfoConfig.getInstance().getFragmentInfoModel(jumpCode);
			if (fragmentInfoModel != null && !StringUtil.emptyOrNull(fragmentInfoModel.className)) {
				try {
					// The configured class must extend CtripBaseFragmentV2, because the cast is
					// not inside the IllegalArgumentException catch.
					CtripBaseFragmentV2 targetFragment = (CtripBaseFragmentV2) Fragment.instantiate(FoundationContextHolder.context,fragmentInfoModel.className);
					targetFragment.setArguments(bundle);
					if (currentFragment != null) {
						// The current fragment becomes the target with request code -1.
						targetFragment.setTargetFragment(currentFragment, -1);
					}
					String tag_name = targetFragment.getTagName();
					// A fragment with an empty tag name is logged and never added.
					if (StringUtil.emptyOrNull(tag_name)) {
						LogUtil.e("***Fragment tag Error***");
					}else {
						// A fragmentId other than -1 picks the container to add into; otherwise
						// the controller overload without an id is used.
						if (exchangeModel != null && exchangeModel.getFragmentId() != -1) {
							CtripFragmentExchangeController.addFragment(baseActivityV2.getSupportFragmentManager(), targetFragment, exchangeModel.getFragmentId(), tag_name);
						}else {
							CtripFragmentExchangeController.addFragment(baseActivityV2.getSupportFragmentManager(), targetFragment, tag_name);
						}
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		} else {//Activity
			ActivityInfoModel activityInfoModel = ActivityInfoConfig.getInstance().getActivityInfoModel(jumpCode);
			if (activityInfoModel != null && !StringUtil.emptyOrNull(activityInfoModel.className)) {
				try {
					// When Class.forName fails, the catch below only logs and nothing is started.
					Intent intent = new Intent(FoundationContextHolder.context, Class.forName(activityInfoModel.className));
					intent.putExtras(bundle);
					if (exchangeModel == null) {
						baseActivityV2.startActivity(intent);
					}else {
						// Flags of 0 keep the intent's default flags.
						if (exchangeModel.getFlags() != 0) {
							intent.setFlags(exchangeModel.getFlags());
						}
						// A request code of -1 means a plain start; any other value starts for a
						// result, so the calling activity receives it with that code.
						if (exchangeModel.getRequestCode() == -1) {
							baseActivityV2.startActivity(intent);
						}else {
							baseActivityV2.startActivityForResult(intent, exchangeModel.getRequestCode());
						}
					}
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
					LogUtil.e("***FragmentInfoModel className Error***");
				}
			}
		}
	}
}
