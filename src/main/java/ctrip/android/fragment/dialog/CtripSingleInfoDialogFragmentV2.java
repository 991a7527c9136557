/*
 * Shows a one-button message dialog. onCreate copies the tag, title, button text, content and
 * gravity from the serialized model builder in the arguments. onCreateView fills the content and
 * button and wires the button click, which dismisses the dialog first and then notifies the hooks
 * and the host.
 */
package ctrip.android.fragment.dialog;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ctrip.base.logical.model.exchangeModel.CtripDialogExchangeModel;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.R;

public class CtripSingleInfoDialogFragmentV2 extends CtripBaseDialogFragmentV2 {

	public static CtripSingleInfoDialogFragmentV2 getInstance(Bundle bundle) {
		CtripSingleInfoDialogFragmentV2 fragmentV2 = new CtripSingleInfoDialogFragmentV2();
		fragmentV2.setArguments(bundle);
		return fragmentV2;
	}

	private TextView contentText;
	private TextView singleButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CtripDialogExchangeModel dialogExchangeModel = null;
		if (getArguments() != null) {
			dialogExchangeModel = ((CtripDialogExchangeModel.CtripDialogExchangeModelBuilder) getArguments().getSerializable("CtripHDBaseDialogFragment")).creat();
			if (dialogExchangeModel != null) {
				mDialogTag = dialogExchangeModel.getTag();
				mTitleTxt = dialogExchangeModel.getDialogTitle();
				mSingleBtnTxt = dialogExchangeModel.getSingleText();
				mContentTxt = dialogExchangeModel.getDialogContext();
				gravity = dialogExchangeModel.getGravity();

			}
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.common_dialog_error_layout, container, false);
		view.setOnClickListener(mSpaceClickListener);
		contentText = (TextView) view.findViewById(R.id.content_text);
		// Content and gravity are applied only when the content is non-empty, and the model's
		// gravity is used exactly as given.
		if (!TextUtils.isEmpty(mContentTxt)) {
			contentText.setText(mContentTxt);
			contentText.setGravity(gravity);
		}
		singleButton = (TextView) view.findViewById(R.id.single_btn);
		singleButton.setClickable(true);
		// An empty button text keeps the label from the layout.
		if (!TextUtils.isEmpty(mSingleBtnTxt)) {
			singleButton.setText(mSingleBtnTxt);
		}
		singleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CtripActionLogUtil.logCode("c_confirm");
				// Target and activity are read before dismissSelf, so dispatch uses the references
				// from before dismissal.
				Fragment target = CtripSingleInfoDialogFragmentV2.this.getTargetFragment();
				FragmentActivity activity = CtripSingleInfoDialogFragmentV2.this.getActivity();
				dismissSelf();
				// Both hooks share one try block, so if singleClickCallBack throws,
				// containerSingleCallBack is skipped, but the host below is still notified.
				try {
					if (singleClickCallBack != null) {
						singleClickCallBack.callBack();
					}
					if (containerSingleCallBack != null) {
						containerSingleCallBack.onSingleBtnClick(mDialogTag);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The target fragment takes precedence over the activity, and only one of them
				// receives onSingleBtnClick.
				if (target != null && target instanceof CtripSingleDialogFragmentCallBack) {
					((CtripSingleDialogFragmentCallBack) target).onSingleBtnClick(mDialogTag);
				} else if (activity != null && activity instanceof CtripSingleDialogFragmentCallBack) {
					((CtripSingleDialogFragmentCallBack) activity).onSingleBtnClick(mDialogTag);
				}
			}
		});
		return view;
	}
}
