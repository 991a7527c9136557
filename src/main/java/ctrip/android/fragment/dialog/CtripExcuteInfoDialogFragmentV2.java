/*
 * Shows a two-button confirm dialog. onCreate unpacks a serialized model builder from the
 * arguments into the base-class fields, and onCreateView inflates the layout, fills the title and
 * content, and wires two click listeners to the buttons. Each click runs the optional base-class
 * hook, dismisses the dialog, and then notifies either the target fragment or, failing that, the
 * activity through CtripExcuteDialogFragmentCallBack. When the tag is "content has number", clicks
 * are rerouted: positive places a call, and negative replays the previous dialog's callback using
 * the stored old tag and type.
 */
package ctrip.android.fragment.dialog;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.activity.model.CtripDialogType;
import ctrip.base.core.util.CallUtil;
import ctrip.base.logical.model.exchangeModel.CtripDialogExchangeModel;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.R;
import ctrip.business.controller.BusinessCommonParameter;
import ctrip.foundation.util.StringUtil;

/**
 * <b>类说明：</b><br />
 * <p>
 * 
 *         <b>功能描述：</b><br /> 显示有两个按钮的dialog 
 * 
 */
public class CtripExcuteInfoDialogFragmentV2 extends CtripBaseDialogFragmentV2 {

	/**
	 * 获取有两个按钮的dialog实例
	 */
	public static CtripExcuteInfoDialogFragmentV2 getInstance(Bundle bundle) {
		// The bundle is expected to hold a CtripDialogExchangeModelBuilder under the key read in
		// onCreate.
		CtripExcuteInfoDialogFragmentV2 fragmentV2 = new CtripExcuteInfoDialogFragmentV2();
		fragmentV2.setArguments(bundle);
		return fragmentV2;
	}

	private TextView contentText;

	private TextView titleText;

	private TextView leftButton;

	private TextView rightButton;

	/**
	 * Tag and type of the dialog this one replaced; only the negative button uses them, and only
	 * when the tag is "content has number".
	 */
	private String oldTag;

	private CtripDialogType oldDialogType;

	private View.OnClickListener positiveClickListener;

	private View.OnClickListener negativeClickListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CtripDialogExchangeModel dialogExchangeModel = null;
		if (getArguments() != null) {
			// The arguments hold a serialized builder rather than the model itself, and creat()
			// builds the model from it.
			dialogExchangeModel = ((CtripDialogExchangeModel.CtripDialogExchangeModelBuilder) getArguments().getSerializable("CtripHDBaseDialogFragment")).creat();
			if (dialogExchangeModel != null) {
				mDialogTag = dialogExchangeModel.getTag();
				oldTag = dialogExchangeModel.getOldTag();
				oldDialogType = dialogExchangeModel.getOldCtripDialogType();
				mTitleTxt = dialogExchangeModel.getDialogTitle();
				mPositiveBtnTxt = dialogExchangeModel.getPostiveText();
				mNegativeBtnTxt = dialogExchangeModel.getNegativeText();
				mContentTxt = dialogExchangeModel.getDialogContext();
				// A gravity of -1 is treated in onCreateView as no override.
				gravity = dialogExchangeModel.getGravity();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.common_dialog_excute_layout, container, false);
		view.setOnClickListener(mSpaceClickListener);
		titleText = (TextView) view.findViewById(R.id.titel_text);
		contentText = (TextView) view.findViewById(R.id.content_text);
		// Content is set only when it is non-empty, so an empty model text leaves the layout's own
		// text in place.
		if (!StringUtil.emptyOrNull(mContentTxt.toString())) {
			contentText.setText(mContentTxt);
			if (gravity != -1) {
				contentText.setGravity(gravity);
			}
			// Restyles the content only when the source id is 8081 and the text contains the fixed
			// phrase tested here; the activity is null-checked because setTextAppearance needs a
			// Context.
			if (null != getActivity() && BusinessCommonParameter.SOURCEID_INT == 8081 && mContentTxt.toString().contains("确认退出")) {
				contentText.setTextAppearance(getActivity(), R.style.text_22_666666_sdw);
			}

		}
		leftButton = (TextView) view.findViewById(R.id.lef_btn);
		rightButton = (TextView) view.findViewById(R.id.right_btn);
		// The title is shown only when it is non-empty and mHasTitle is set; otherwise the title
		// view keeps its visibility from the layout.
		if (!StringUtil.emptyOrNull(mTitleTxt.toString()) && mHasTitle) {
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(mTitleTxt);
		}

		positiveClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CtripActionLogUtil.logCode("c_confirm");
				// Target and activity are captured before dismissSelf, so dispatch uses the
				// references held before the dialog is dismissed.
				Fragment target = CtripExcuteInfoDialogFragmentV2.this.getTargetFragment();
				FragmentActivity activity = CtripExcuteInfoDialogFragmentV2.this.getActivity();
				// A failing hook is logged and swallowed, so the dialog still dismisses and the
				// host is still notified.
				try {
					if (positiveClickCallBack != null) {
						positiveClickCallBack.callBack();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 内容含电话号码时，确认按钮直接拨打热线
				if (mDialogTag.equals("content has number")) {
					dismissSelf();
					if (activity != null && activity instanceof CtripBaseActivityV2)
						CallUtil.makeCall((CtripBaseActivityV2) activity, "4001234567", null, null);
				} else {
					dismissSelf();
					// Only one host is notified: the target fragment if it implements the
					// interface, otherwise the activity.
					if (target != null && target instanceof CtripExcuteDialogFragmentCallBack) {
						((CtripExcuteDialogFragmentCallBack) target).onPositiveBtnClick(mDialogTag);
					} else if (activity != null && activity instanceof CtripExcuteDialogFragmentCallBack) {
						((CtripExcuteDialogFragmentCallBack) activity).onPositiveBtnClick(mDialogTag);
					}
				}
			}
		};

		negativeClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CtripActionLogUtil.logCode("c_exit_cancel");
				try {
					if (negativeClickCallBack != null) {
						negativeClickCallBack.callBack();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				// In the number-prompt case, the negative click is handed back to the dialog this
				// one replaced, using oldTag instead of mDialogTag.
				if (mDialogTag.equals("content has number")) {
					Fragment target = CtripExcuteInfoDialogFragmentV2.this.getTargetFragment();
					FragmentActivity activity = CtripExcuteInfoDialogFragmentV2.this.getActivity();
					dismissSelf();
					// SINGLE replays the single-button hook and onSingleBtnClick, EXCUTE calls
					// onNegtiveBtnClick, and any other old type only dismisses.
					// negativeClickCallBack has already run above in every case.
					if (oldDialogType == CtripDialogType.SINGLE) {
						try {
							if (singleClickCallBack != null) {
								singleClickCallBack.callBack();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (target != null && target instanceof CtripSingleDialogFragmentCallBack) {
							((CtripSingleDialogFragmentCallBack) target).onSingleBtnClick(oldTag);
						} else if (activity != null && activity instanceof CtripSingleDialogFragmentCallBack) {
							((CtripSingleDialogFragmentCallBack) activity).onSingleBtnClick(oldTag);
						}
					} else if (oldDialogType == CtripDialogType.EXCUTE) {
						if (target != null && target instanceof CtripExcuteDialogFragmentCallBack) {
							((CtripExcuteDialogFragmentCallBack) target).onNegtiveBtnClick(oldTag);
						} else if (activity != null && activity instanceof CtripExcuteDialogFragmentCallBack) {
							((CtripExcuteDialogFragmentCallBack) activity).onNegtiveBtnClick(oldTag);
						}
					}

				} else {
					Fragment target = CtripExcuteInfoDialogFragmentV2.this.getTargetFragment();
					FragmentActivity activity = CtripExcuteInfoDialogFragmentV2.this.getActivity();
					dismissSelf();
					if (target != null && target instanceof CtripExcuteDialogFragmentCallBack) {
						((CtripExcuteDialogFragmentCallBack) target).onNegtiveBtnClick(mDialogTag);
					} else if (activity != null && activity instanceof CtripExcuteDialogFragmentCallBack) {
						((CtripExcuteDialogFragmentCallBack) activity).onNegtiveBtnClick(mDialogTag);
					}
				}
			}
		};

		// Button placement depends on the platform level. From API 14 the positive action is on
		// the right button and the negative on the left; below 14 they are swapped. For example,
		// SDK_INT 19 puts mPositiveBtnTxt on rightButton, while SDK_INT 10 puts it on leftButton.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// Empty labels fall back to the ok and cancel string resources.
			if (!StringUtil.emptyOrNull(mPositiveBtnTxt.toString())) {
				rightButton.setText(mPositiveBtnTxt);
			} else {
				rightButton.setText(R.string.ok);
			}
			rightButton.setOnClickListener(positiveClickListener);
			rightButton.setBackgroundResource(R.drawable.common_btn_dialog_selector);
			if (!StringUtil.emptyOrNull(mNegativeBtnTxt.toString())) {
				leftButton.setText(mNegativeBtnTxt);
			} else {
				leftButton.setText(R.string.cancel);
			}
			leftButton.setOnClickListener(negativeClickListener);
			leftButton.setBackgroundResource(R.drawable.common_btn_dialog_selector);

		} else {
			if (!StringUtil.emptyOrNull(mPositiveBtnTxt.toString())) {
				leftButton.setText(mPositiveBtnTxt);
			} else {
				leftButton.setText(R.string.ok);
			}
			leftButton.setOnClickListener(positiveClickListener);
			leftButton.setBackgroundResource(R.drawable.common_btn_dialog_selector);
			if (!StringUtil.emptyOrNull(mNegativeBtnTxt.toString())) {
				rightButton.setText(mNegativeBtnTxt);
			} else {
				rightButton.setText(R.string.cancel);
			}
			rightButton.setOnClickListener(negativeClickListener);
			rightButton.setBackgroundResource(R.drawable.common_btn_dialog_selector);
		}
		return view;

	}

}
