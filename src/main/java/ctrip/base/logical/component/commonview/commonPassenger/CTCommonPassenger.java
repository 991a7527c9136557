/*
 * Static entry points that open the common passenger list and the passenger edit screen as
 * fragments. Each helper packs its inputs into a Bundle and builds the fragment through its
 * factory. It then picks a fragment manager: the target fragment's own manager when a fragment is
 * given, which also becomes the target fragment, otherwise the activity's support manager. When
 * both are null the screen is built but never shown. The list screen is added through
 * CtripFragmentExchangeController, while the edit screen uses a hand-built transaction with
 * animations and a back-stack entry.
 */
package ctrip.base.logical.component.commonview.commonPassenger;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.base.logical.component.manager.passenger.CtripPassengerModel;
import ctrip.business.R;

import java.util.ArrayList;

/**
 *
 * 常用旅客相关跳转方法集合类
 *
 */
public class CTCommonPassenger
{

	/**
	 * 跳转至常用旅客选择列表
	 * 
	 * @param targetFragment
	 * @param targetActivity
	 * @param listType 业务类型
	 * @param selectPassengerList 已选旅客
	 */
	public static void goToCommonPassengerList(Fragment targetFragment, CtripBaseActivityV2 targetActivity, int listType, ArrayList<CtripPassengerModel> selectPassengerList)
	{
		Bundle bundle = new Bundle();
		bundle.putSerializable("SelectPassengerList", selectPassengerList);
		bundle.putInt("BusinessType", listType);
		CommonPassengerListBaseFragment commonPassengerListFragment = CommonPassengerListBaseFragment.getNewInstance(bundle);

		FragmentManager fragmentManager = null;
		if (targetFragment != null)
		{
			fragmentManager = targetFragment.getFragmentManager();
			// Makes the list screen's target the caller, with request code 0, so it can report
			// back.
			commonPassengerListFragment.setTargetFragment(targetFragment, 0);
		}
		else if (targetActivity != null)
		{
			// Used only when no fragment is given; no target is set in this case.
			fragmentManager = targetActivity.getSupportFragmentManager();
		}

		if (fragmentManager != null)
		{
			CtripFragmentExchangeController.addFragment(fragmentManager, commonPassengerListFragment, commonPassengerListFragment.getTagName());
		}
	}

	/**
	 * 跳转至新增、编辑旅客界面
	 * 
	 * @param targetFragment
	 * @param targetActivity
	 * @param type 业务类型
	 * @param ctccPassModel 旅客信息
	 * @param isAdd 是否为新增
	 */
	public static void goToCommonPassengerEdit(Fragment targetFragment, CtripBaseActivityV2 targetActivity, int type, CtripPassengerModel ctccPassModel, boolean isAdd)
	{
		Bundle bundle = new Bundle();
		bundle.putSerializable("PassengerModel", ctccPassModel);
		bundle.putBoolean("isAdd", isAdd);
		bundle.putInt("BusinessType", type);
		CommonPassengerEditBaseFragment commonPassengerEditFragment = CommonPassengerEditBaseFragment.getNewInstance(bundle);
		FragmentManager fragmentManager = null;
		if (targetFragment != null)
		{
			fragmentManager = targetFragment.getFragmentManager();
			// Same targeting as the list screen: the caller gets request code 0.
			commonPassengerEditFragment.setTargetFragment(targetFragment, 0);
		}
		else if (targetActivity != null)
		{
			fragmentManager = targetActivity.getSupportFragmentManager();
		}
		if (fragmentManager != null)
		{
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			// Enter, exit, pop-enter and pop-exit animations, in that order.
			transaction.setCustomAnimations(R.anim.common_anim_fragment_in, R.anim.common_anim_fragment_out,
					R.anim.common_anim_fragment_close_in, R.anim.common_anim_fragment_close_out);
			if (targetFragment != null)
			{
				// Hidden rather than removed, so popping the back stack shows the caller again
				// with its state.
				transaction.hide(targetFragment);
			}
			// Added over the activity's whole content area instead of into a container of the
			// caller.
			transaction.add(android.R.id.content, commonPassengerEditFragment, commonPassengerEditFragment.getTagName());
			transaction.addToBackStack(commonPassengerEditFragment.getTagName());
			// Commits even after the activity has saved its state; such a transaction can be lost
			// if the activity is later restored.
			transaction.commitAllowingStateLoss();
		}
	}

}
