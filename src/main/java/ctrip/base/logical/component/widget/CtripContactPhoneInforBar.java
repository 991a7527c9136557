/*
 * Lets the user enter a contact mobile number, either as a single inland field or as an overseas
 * country code plus number, with a title that switches between the two modes. setPhoneArea toggles
 * which fields are visible. Tapping the title forwards the tap to a registered callback.
 * showPhoneAreaCodeDialog launches an in-app pick activity for the choice of area. The selected
 * index returns through the static setSelectPhone, which passes it to the callback held in a
 * static field shared by every instance.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.activity.manager.CtripInputMethodManager;
import ctrip.android.fragment.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.R;

import java.util.ArrayList;

public class CtripContactPhoneInforBar extends LinearLayout implements View.OnClickListener, CtripCustomerFragmentCallBack {

	private LinearLayout overseaLayout;
	private CtripEditText inlandPhoneEdit;
	private CtripEditText overseaCodeEdit, overseaPhoneEdit;
	private TextView titleText;
	/**
	 * View returned by getCustomerView for any tag. It stays null until setmCustomDialogView is
	 * called.
	 */
	private View customDialogView;
	private boolean inland;

	private PhoneTitleOnClickCallBack titleClickCallBack;
	private RelativeLayout rootLayout;
	public static final int SELECT_PHONE = 1003;

	@Override
	public View getCustomerView(String mTag) {
		return customDialogView;
	}

	public void setmCustomDialogView(View mCustomDialogView) {
		this.customDialogView = mCustomDialogView;
	}

	public CtripContactPhoneInforBar(Context context) {
		// Inflates nothing, so the child views exist only when this bar is built through the
		// attribute-set constructor.
		super(context);
	}

	public CtripContactPhoneInforBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public void setPhoneArea(boolean isInland) {
		this.inland = isInland;
		setVisibleOverseaLayout();
	}
	
	@Override
	public void setBackgroundColor(int color) {
		// Colours the inflated root layout, which covers this bar's whole area, instead of the bar
		// itself.
		rootLayout.setBackgroundColor(color);
	}

	private void initView(Context context, AttributeSet attrs) {
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rootLayout = (RelativeLayout) LayoutInflater.from(context).inflate(
				R.layout.common_hotel_order_contact_phonebar_layout, null);
		titleText = (TextView) rootLayout.findViewById(R.id.phone_title);
		titleText.setOnClickListener(this);
		inlandPhoneEdit = (CtripEditText) rootLayout.findViewById(R.id.inland_phonecode);
		inlandPhoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		overseaLayout = (LinearLayout) rootLayout.findViewById(R.id.oversea_layout);
		overseaCodeEdit = (CtripEditText) rootLayout.findViewById(R.id.oversea_precode);
		overseaPhoneEdit = (CtripEditText) rootLayout.findViewById(R.id.oversea_phonecode);
		// Starts in inland mode. This must run after all the field lookups above, because it
		// touches the edit views and the title.
		setPhoneArea(true);
		addView(rootLayout, lp);
	}

	public void setVisibleOverseaLayout() {
		// Inland mode shows the single number field. Overseas mode shows the code-and-number
		// group. The title text follows the mode.
		if (inland) {
			inlandPhoneEdit.setVisibility(View.VISIBLE);
			overseaLayout.setVisibility(View.GONE);
			titleText.setText("境内手机");
		} else {
			overseaLayout.setVisibility(View.VISIBLE);
			inlandPhoneEdit.setVisibility(View.GONE);
			titleText.setText("境外手机");
		}
	}

	public String getInlandPhone() {
		return inlandPhoneEdit.getEditorText();
	}

	public CtripEditText getInlandPhoneView() {
		return inlandPhoneEdit;
	}

	public CtripEditText getCountryCodeView() {
		return overseaCodeEdit;
	}

	public CtripEditText getmOverseaPhoneView() {
		return overseaPhoneEdit;
	}

	public void setInlandPhone(String phone) {
		inlandPhoneEdit.setEditorText(phone);
	}

	public String getCountryCode() {
		return overseaCodeEdit.getEditorText();
	}

	public void setCountryCode(String phone) {
		overseaCodeEdit.setEditorText(phone);
	}

	public void setOverseaPhoneCode(String phone) {
		overseaPhoneEdit.setEditorText(phone);
	}

	public String getOverseaPhone() {
		return overseaPhoneEdit.getEditorText();
	}

	public void hideInputMethod() {
		CtripInputMethodManager.hideSoftInput(inlandPhoneEdit.getmEditText());
		CtripInputMethodManager.hideSoftInput(overseaCodeEdit.getmEditText());
		CtripInputMethodManager.hideSoftInput(overseaPhoneEdit.getmEditText());
	}

	@Override
	public void onClick(View v) {
		// Only the title registers this listener. Taps are ignored until a title callback is set.
		if (titleClickCallBack != null) {
			titleClickCallBack.onTitleClick();
		}
	}

	public void setEditorWatchListener(TextWatcher wather, boolean isOversea) {
		// In overseas mode the watcher is attached to the number field only, never to the
		// country-code field.
		if (!isOversea) {
			inlandPhoneEdit.setEditorWatchListener(wather);
		} else {
			overseaPhoneEdit.setEditorWatchListener(wather);
		}
	}

	public void setActionCode(String phoneCode, boolean isOversea) {
		// The action code is applied only to the inland field; an overseas request does nothing.
		if (!isOversea) {
			inlandPhoneEdit.setmActionCode(phoneCode);
		}
	}

	public boolean isInland() {
		return inland;
	}

	/**
	 * 选择国内电话或者国际电话
	 * 
	 * @param fragment
	 * @param selectPhoneIndex
	 */
	public void showPhoneAreaCodeDialog(Fragment fragment, int selectPhoneIndex) {
		CtripActionLogUtil.logCode("c_phone_select");
		// Does nothing when the fragment is not attached to an activity.
		if (fragment.getActivity() != null) {
			ArrayList<CharSequence> options = new ArrayList<CharSequence>();
			SpannableStringBuilder ssbInland = new SpannableStringBuilder();
			ssbInland.append("境内手机").append("（不含港澳台）");
			// In each option, the heading gets the larger style and the part in brackets gets the
			// smaller one. Inland is added first, so inland has index 0 and overseas has index 1.
			ssbInland.setSpan(new TextAppearanceSpan(fragment.getActivity(), R.style.text_15_000000), 0, "境内手机".length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssbInland.setSpan(new TextAppearanceSpan(fragment.getActivity(), R.style.text_12_000000), "境内手机".length(),
					ssbInland.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			SpannableStringBuilder ssbOverSea = new SpannableStringBuilder();
			ssbOverSea.append("境外手机").append("（需国家区号）");
			ssbOverSea.setSpan(new TextAppearanceSpan(fragment.getActivity(), R.style.text_15_000000), 0, "境外手机".length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssbOverSea.setSpan(new TextAppearanceSpan(fragment.getActivity(), R.style.text_12_000000), "境外手机".length(),
					ssbOverSea.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			options.add(ssbInland);
			options.add(ssbOverSea);
			startAreaPickActivity(fragment, options, getResources().getString(R.string.selectPhoneArea),
					selectPhoneIndex, SELECT_PHONE);
		}
	}

	/**
	 * display the value array menu in a pick activity.
	 * 
	 * @param fragment
	 * @param options
	 *            ArrayList <CharSequence>
	 * @param titleStr
	 * @param requestFlag
	 */
	private void startAreaPickActivity(Fragment fragment, ArrayList options, String titleStr,
			int currentIndex, int requestFlag) {
		// ACTION_PICK with an app-specific type, limited to this app's package, resolves only to a
		// picker inside the app. Extras describe the options, the preselected index, the title and
		// item layout.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.putStringArrayListExtra("options", options);
		intent.putExtra("current_index", currentIndex);
		intent.putExtra("title", titleStr);
		intent.putExtra("title_gravity", Gravity.CENTER);
		intent.putExtra("pick_item_gravity", Gravity.CENTER);
		intent.putExtra("pick_item_size", true);
		intent.setType("ctrip.android.data/option");
		intent.setPackage(fragment.getActivity().getPackageName());

		// Started from the activity rather than the fragment, so the result arrives in the
		// activity's onActivityResult with the given request code, here SELECT_PHONE.
		fragment.getActivity().startActivityForResult(intent, requestFlag);
	}

	/**
	 * Static, so it can be called without an instance. It reaches whichever callback was
	 * registered last by any instance.
	 */
	public static void setSelectPhone(int index) {
		if (phoneAreaCodeSelectCallBack != null) {
			phoneAreaCodeSelectCallBack.onSelectPhoneAreaCode(index);
		}
	}

	public interface PhoneAreaCodeSelectCallBack {
		public void onSelectPhoneAreaCode(int index);
	}

	/**
	 * Shared by all instances; each call to setphoneAreaCodeSelectCallBack replaces the previous
	 * callback.
	 */
	public static PhoneAreaCodeSelectCallBack phoneAreaCodeSelectCallBack;

	public void setphoneAreaCodeSelectCallBack(PhoneAreaCodeSelectCallBack phoneAreaCodeSelectCallBack) {
		CtripContactPhoneInforBar.phoneAreaCodeSelectCallBack = phoneAreaCodeSelectCallBack;
	}

	public void setmPhoneTitleOnClickCallBack(PhoneTitleOnClickCallBack phoneTitleOnClickCallBack) {
		this.titleClickCallBack = phoneTitleOnClickCallBack;
	}

	public interface PhoneTitleOnClickCallBack {
		public void onTitleClick();
	}
}
