/*
 * Shows a progress dialog tied to a background request. The dialog tag doubles as the business
 * code, and every dismissal path cancels the matching response model in ThreadPool and marks its
 * thread state as cancelled before closing. As a BaseServerInterface, the dialog closes itself
 * when the request succeeds, fails or is cancelled. An optional cancel button lets the user abort
 * and notifies the host through CtripSingleDialogFragmentCallBack.
 */
package ctrip.android.fragment.dialog;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.activity.interfaces.BaseServerInterface;
import ctrip.base.logical.model.exchangeModel.CtripDialogExchangeModel;
import ctrip.business.R;
import ctrip.business.ThreadStateEnum;
import ctrip.business.ThreadStateManager;
import ctrip.business.util.ThreadPool;
import ctrip.business.viewmodel.ResponseModel;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.SenderResultModel;

/**fragment 进度
 *
 */
public class CtripProcessDialogFragmentV2 extends CtripBaseDialogFragmentV2 implements BaseServerInterface {

	public static CtripProcessDialogFragmentV2 getInstance(Bundle bundle) {
		CtripProcessDialogFragmentV2 fragment = new CtripProcessDialogFragmentV2();
		fragment.setArguments(bundle);
		return fragment;
	}

	private TextView tipText;

	/**
	 * Holds the same value as mDialogTag and names the request to cancel on dismissal; an empty or
	 * null code skips cancellation.
	 */
	public String mBussinessCode;

	private RelativeLayout mainLayout;

	private View cancelButton;

	/**
	 * Stays true when no arguments are given.
	 */
	private boolean singleLine = true;

	private int width;

	private int height;

	private boolean cancelable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CtripDialogExchangeModel dialogExchangeModel = null;
		if (getArguments() != null) {
			dialogExchangeModel = ((CtripDialogExchangeModel.CtripDialogExchangeModelBuilder) getArguments().getSerializable("CtripHDBaseDialogFragment")).creat();
			if (dialogExchangeModel != null) {
				mDialogTag = dialogExchangeModel.getTag();
				mBussinessCode = dialogExchangeModel.getTag();
				mContentTxt = dialogExchangeModel.getDialogContext();
				cancelable = dialogExchangeModel.isBussinessCancleable();
				singleLine = dialogExchangeModel.isSingleLine();
				width = dialogExchangeModel.getWidth();
				height = dialogExchangeModel.getHeight();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.common_process_load_data_layout_v2, container, false);
		view.setOnClickListener(mSpaceClickListener);
		mainLayout = (RelativeLayout) view.findViewById(R.id.process_main_layout);
		tipText = (TextView) view.findViewById(R.id.tip);
		if (!StringUtil.emptyOrNull(mContentTxt.toString())) {
			tipText.setText(mContentTxt);
		}
		// A custom size is applied only when both dimensions are non-zero, so width 300 with
		// height 0 keeps the layout's own size.
		if (width != 0 && height != 0) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
			params.gravity = Gravity.CENTER;
			mainLayout.setLayoutParams(params);
		}
		tipText.setSingleLine(singleLine);
		cancelButton = view.findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg) {
				// dismissSelf runs before the hooks, so the request is already cancelled when the
				// host hears of the click.
				Fragment target = CtripProcessDialogFragmentV2.this.getTargetFragment();
				FragmentActivity activity = CtripProcessDialogFragmentV2.this.getActivity();
				dismissSelf();
				try {
					if (singleClickCallBack != null) {
						singleClickCallBack.callBack();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (target != null && target instanceof CtripSingleDialogFragmentCallBack) {
					((CtripSingleDialogFragmentCallBack) target).onSingleBtnClick(mDialogTag);
				} else if (activity != null && activity instanceof CtripSingleDialogFragmentCallBack) {
					((CtripSingleDialogFragmentCallBack) activity).onSingleBtnClick(mDialogTag);
				}

			}
		});
		// The cancel button shows only for cancelable requests, so a non-cancelable request cannot
		// be aborted from this button.
		if (!cancelable) {
			cancelButton.setVisibility(View.GONE);
		} else {
			cancelButton.setVisibility(View.VISIBLE);
		}
		return view;
	}

	/**
	 * Can update the text while the dialog is showing. Before onCreateView only the field changes,
	 * and onCreate overwrites it from the arguments when they are present.
	 */
	public void setContentText(String content) {
		mContentTxt = content;
		if (tipText != null) {
			tipText.setText(mContentTxt);
		}
	}

	/**
	 * Both dismiss and dismissSelf cancel the request, so whichever path closes the dialog also
	 * stops its work.
	 */
	@Override
	public void dismiss() {
		if (!StringUtil.emptyOrNull(mBussinessCode)) {
			ThreadPool.getInstance().cancleResponseModel(mBussinessCode);
			ThreadStateManager.setThreadState(mBussinessCode, ThreadStateEnum.cancel);
		}
		super.dismiss();
	}

	@Override
	public void dismissSelf() {
		if (!StringUtil.emptyOrNull(mBussinessCode)) {
			ThreadPool.getInstance().cancleResponseModel(mBussinessCode);
			ThreadStateManager.setThreadState(mBussinessCode, ThreadStateEnum.cancel);
		}
		super.dismissSelf();
	}

	/**
	 * Any request outcome closes the dialog; the response and isCache are ignored.
	 */
	@Override
	public void bussinessSuccess(String tag, ResponseModel responseModel, boolean isCache) {
		dismissSelf();

	}

	@Override
	public void bussinessFail(String tag, ResponseModel responseModel, boolean isCache) {
		dismissSelf();

	}

	@Override
	public void bussinessCancel(String tag, ResponseModel responseModel) {
		dismissSelf();

	}

	/**
	 * Request start is ignored.
	 */
	@Override
	public void bussinessStar(SenderResultModel senderResultModel) {

	}

}
