/*
 * Support DialogFragment that either shows a caller-supplied view inside a full-size clickable
 * FrameLayout or falls back to the default dialog content. setCtripContextView must be called
 * before the view is created to take the custom path. On that path, a tap on the surrounding space
 * dismisses only when spaceable, and a tap on the view with the given dismiss id always dismisses.
 * Cancellation by the system notifies mDismissClickLister. Text and listener fields are stored for
 * subclasses, dismissal always allows state loss, and most lifecycle overrides only log.
 */
package ctrip.android.view.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ctrip.base.logical.component.controler.CtripAppController;
import ctrip.business.R;
import ctrip.business.controller.BusinessController;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

public class CtripBaseDialogFragment extends DialogFragment {
	protected String mTitleTxt;
	protected String mContentTxt;
	protected String mPositiveBtnTxt;
	protected String mNegativeBtnTxt;
	protected String mSingleBtnTxt;
	protected int nTitleIconResID;

	/**
	 * Read in onCreate, so it must be set before the fragment is created. setCancleable also
	 * applies it right away.
	 */
	protected boolean bIsCancleable = false;
	protected boolean bIsSpaceable = false;

	protected OnClickListener mPositiveClickListener;
	/**
	 * Invoked from onCancel with the custom content view. Both self-dismiss paths null it first,
	 * so it is not called for those dismissals.
	 */
	protected OnClickListener mDismissClickLister;
	protected OnClickListener mNegativeClickListener;
	protected OnClickListener mSingleClickListener;
	protected int mGravity;
	private View ctripContextView;
    private int dismissViewId;

	/**
	 * Attached to the wrapping FrameLayout, so only taps that no clickable child consumes reach
	 * it. It does nothing unless bIsSpaceable is set.
	 */
	protected OnClickListener mSpaceClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (bIsSpaceable) {
				mDismissClickLister = null;
				CtripBaseDialogFragment.this.dismiss();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Frameless style on the ThemeHolo theme. The custom FrameLayout supplies the whole
		// visible area.
		setStyle(STYLE_NO_FRAME, R.style.ThemeHolo);
		setCancelable(bIsCancleable);
		LogUtil.e("-->onCreate");
	}

	@Override
	public void dismiss() {
		// dismissAllowingStateLoss lets the dialog close even after the activity has saved its
		// state, where a plain dismiss would throw.
		super.dismissAllowingStateLoss();
		LogUtil.e("-->dismiss");
	}

	@Override
	public int show(FragmentTransaction transaction, String tag) {
		return show(transaction, tag, true);
	}

	public int show(FragmentTransaction transaction, String tag, boolean allowStateLoss) {
		transaction.add(this, tag);
		int ret;
		if (allowStateLoss)
			ret = transaction.commitAllowingStateLoss();
		else
			ret = transaction.commit();
		return ret;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogUtil.e("-->onActivityCreated");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		LogUtil.e("-->onAttach");
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// ctripContextView is null on the default-content path, so the listener may receive a null
		// view.
		if (mDismissClickLister != null)
			mDismissClickLister.onClick(ctripContextView);
		LogUtil.e("-->onCancel");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LogUtil.e("-->onCreateDialog");
		return super.onCreateDialog(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LogUtil.e("-->onDestroyView");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		LogUtil.e("-->onDetach");
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		LogUtil.e("-->onDismiss");
	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtil.e("-->onStart");
	}

	@Override
	public void onStop() {
		super.onStop();
		LogUtil.e("-->onStop");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtil.e("-->onCreateView");
        View view;
		// The custom wrapper needs an attached activity for its context. Otherwise the default
		// dialog view is used even if a content view was set.
		if (ctripContextView != null && getActivity() != null) {
            FrameLayout ret = new FrameLayout(getActivity());
			view = ret;
            ret.setClickable(true);
            ret.setOnClickListener(mSpaceClickListener);
            ret.addView(ctripContextView, ctripContextView.getLayoutParams());
            // The dismiss id is looked up only inside the supplied content view. If nothing
            // matches, no dismiss button is wired.
            if(ctripContextView.findViewById(dismissViewId) != null){
                ctripContextView.findViewById(dismissViewId).setOnClickListener(dismissSelf);
            }
		} else {
			view = super.onCreateView(inflater, container, savedInstanceState);
		}
		return view;
	}

	protected OnClickListener dismissSelf = new OnClickListener() {
		@Override
		public void onClick(View v) {
			mDismissClickLister = null;
			CtripBaseDialogFragment.this.dismiss();
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.e("-->onDestroy");
		// The content view is detached from the wrapper, since a view can have only one parent.
		// This lets the same instance be added to a new wrapper later.
		if (ctripContextView != null && ctripContextView.getParent() != null)
			((ViewGroup) ctripContextView.getParent()).removeView(ctripContextView);
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtil.e("-->onPause");
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.e("-->onResume");
	}

	public String getTitle() {
		return mTitleTxt;
	}

	public void setTitle(String title) {
		mTitleTxt = title;
	}

	public String getSingleBtnTxt() {
		return mSingleBtnTxt;
	}

	public void setSingleBtnTxt(String btnTxt) {
		mSingleBtnTxt = btnTxt;
	}

	public String getContentTxt() {
		return mContentTxt;
	}

	public void setContentTxt(String contentTxt) {
		mContentTxt = contentTxt;
	}

	public int getTitleIconResID() {
		return nTitleIconResID;
	}

	public void setTitleIconResID(int titleIconResID) {
		nTitleIconResID = titleIconResID;
	}

	public String getPositiveBtnTxt() {
		return mPositiveBtnTxt;
	}

	public void setPositiveBtnTxt(String positiveBtnTxt) {
		mPositiveBtnTxt = positiveBtnTxt;
	}

	public String getNegativeBtnTxt() {
		return mNegativeBtnTxt;
	}

	public void setNegativeBtnTxt(String negativeBtnTxt) {
		mNegativeBtnTxt = negativeBtnTxt;
	}

	public OnClickListener getPositiveClickListener() {
		return mPositiveClickListener;
	}

	public void setPositiveClickListener(OnClickListener positiveClickListener) {
		mPositiveClickListener = positiveClickListener;
	}

	public OnClickListener getmDismissClickLister() {
		return mDismissClickLister;
	}

	public void setmDismissClickLister(OnClickListener mDismissClickLister) {
		this.mDismissClickLister = mDismissClickLister;
	}

	public OnClickListener getNegativeClickListener() {
		return mNegativeClickListener;
	}

	public void setNegativeClickListener(OnClickListener negativeClickListener) {
		mNegativeClickListener = negativeClickListener;
	}

	public OnClickListener getSingleClickListener() {
		return mSingleClickListener;
	}

	public void setSingleClickListener(OnClickListener singleClickListener) {
		mSingleClickListener = singleClickListener;
	}

	public boolean isCancleable() {
		return bIsCancleable;
	}

	public void setCancleable(boolean bCancleable) {
		bIsCancleable = bCancleable;
		setCancelable(bIsCancleable);
	}

	public boolean isSpaceable() {
		return bIsSpaceable;
	}

	public void setSpaceable(boolean bSpaceable) {
		bIsSpaceable = bSpaceable;
	}

	public int getmGravity() {
		return mGravity;
	}

	public void setmGravity(int mGravity) {
		this.mGravity = mGravity;
	}

	public View getCtripContextView() {
		return ctripContextView;
	}

	public void setCtripContextView(View ctripContextView,int id) {
		this.ctripContextView = ctripContextView;
        this.dismissViewId = id;
	}
	
	/**
	 * Returns "WIFI" for Wi-Fi, and for mobile the controller's connect type or "CELL" when that
	 * is empty. It returns an empty string when there is no active network or the type is anything
	 * else. It uses the application context, so it works while the fragment is detached.
	 */
	public String getNetworkType(){
		String mCurrentNetworkType = "";
		ConnectivityManager cm = (ConnectivityManager) BusinessController.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if(info != null) 
		{
			if(info.getType() == ConnectivityManager.TYPE_WIFI)
			{
				mCurrentNetworkType ="WIFI";
			}
			else if(info.getType() == ConnectivityManager.TYPE_MOBILE)
			{
				mCurrentNetworkType = StringUtil.emptyOrNull(CtripAppController.getConnectType()) ? "CELL"
						: CtripAppController.getConnectType();
			}
		}
		return mCurrentNetworkType;
	}
}
