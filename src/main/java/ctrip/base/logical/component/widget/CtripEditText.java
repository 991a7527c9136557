/*
 * Composite input field. A single-line CtripKeyboardEditText fills the space to the left of a
 * clear-button ImageView. An internal TextWatcher shows that button while the field is enabled,
 * non-empty and clearing is allowed, and it logs mActionCode once, on the first non-empty text. At
 * construction, CtripEditText styleable attributes set the hint, hint colour, text appearance, max
 * length, background and input type. Most public methods pass straight through to the inner
 * EditText.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.R;
import ctrip.foundation.util.StringUtil;

/**
 * 输入框: 左边是可用携程键盘的EditText, 右边是清空按钮(id为257), 有内容时显示清空按钮
 */
public class CtripEditText extends RelativeLayout {

	/**
	 * A fixed id lets the EditText be placed LEFT_OF the button inside this RelativeLayout.
	 */
	private static final int CLEAN_BUTTON_ID = 257;

	private CtripKeyboardEditText mEditText;
	private ImageView mCleanImg;
	private boolean canShowClear = true;
	private String mActionCode;
	/**
	 * Reset by setmActionCode, so each newly set code is logged at most once.
	 */
	private boolean actionLogged = false;

	private TextWatcher mTextWatch = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Runs on every change, including setText calls from code.
			refreshCleanButton();
			// Logs only when the text is non-empty, so clearing the field never logs.
			if (!actionLogged && !StringUtil.emptyOrNull(mActionCode) && s.length() > 0) {
				actionLogged = true;
				CtripActionLogUtil.logCode(mActionCode);
			}
		}
	};

	public CtripEditText(Context context) {
		this(context, null);
	}

	public CtripEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The views must exist before attributes are applied, because each setter writes to
		// mEditText.
		setupViews(context);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CtripEditText);
			setEditorHint(a.getString(R.styleable.CtripEditText_edit_hint_value));
			if (a.hasValue(R.styleable.CtripEditText_edit_hint_color)) {
				setEditorHintColor(a.getColor(R.styleable.CtripEditText_edit_hint_color, 0));
			}
			setEditTextStyle(a.getResourceId(R.styleable.CtripEditText_edit_appearance, 0));
			// The -1 default stands for an absent attribute; zero or a negative value adds no
			// length filter.
			int maxLength = a.getInt(R.styleable.CtripEditText_edit_maxLength, -1);
			if (maxLength > 0) {
				setInputMaxLength(maxLength);
			}
			if (a.hasValue(R.styleable.CtripEditText_edit_background)) {
				mEditText.setBackgroundDrawable(a.getDrawable(R.styleable.CtripEditText_edit_background));
			}
			if (a.hasValue(R.styleable.CtripEditText_edit_inputType)) {
				setInputType(a.getInt(R.styleable.CtripEditText_edit_inputType, 0));
			}
			a.recycle();
		}
	}

	private void setupViews(Context context) {
		mCleanImg = new ImageView(context);
		mCleanImg.setId(CLEAN_BUTTON_ID);
		mCleanImg.setImageResource(R.drawable.common_edittext_delete_gray);
		mCleanImg.setVisibility(View.GONE);
		mCleanImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text triggers the watcher, which then hides the button.
				mEditText.setText("");
			}
		});
		RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		imgParams.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(mCleanImg, imgParams);

		mEditText = new CtripKeyboardEditText(context);
		// Resource 0 removes the default EditText background.
		mEditText.setBackgroundResource(0);
		mEditText.setSingleLine(true);
		RelativeLayout.LayoutParams editParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		editParams.addRule(RelativeLayout.LEFT_OF, CLEAN_BUTTON_ID);
		editParams.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(mEditText, editParams);
		mEditText.addTextChangedListener(mTextWatch);
	}

	private void refreshCleanButton() {
		// The enabled state is read only when the watcher or showClearButton runs, so disabling
		// the field alone does not change the button until one of them runs.
		boolean show = canShowClear && mEditText.isEnabled() && mEditText.getText().length() > 0;
		mCleanImg.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public CtripKeyboardEditText getmEditText() {
		return mEditText;
	}

	public TextWatcher getmTextWatch() {
		return mTextWatch;
	}

	public String getEditorText() {
		return mEditText.getText().toString();
	}

	public void setEditorText(String text) {
		mEditText.setText(text);
	}

	public void setEditorHint(CharSequence hint) {
		mEditText.setHint(hint);
	}

	public void setEditorHintColor(int color) {
		mEditText.setHintTextColor(color);
	}

	public void setEditorWatchListener(TextWatcher watcher) {
		if (watcher != null) {
			mEditText.addTextChangedListener(watcher);
		}
	}

	public void removeEditorWatchListener(TextWatcher watcher) {
		if (watcher != null) {
			mEditText.removeTextChangedListener(watcher);
			// Once the internal watcher is removed the button is no longer refreshed, so it is
			// hidden here.
			if (watcher == mTextWatch) {
				mCleanImg.setVisibility(View.GONE);
			}
		}
	}

	public void setInputType(int inputType) {
		mEditText.setInputType(inputType);
	}

	public void setInputMaxLength(int maxLength) {
		// Replaces every existing filter with this one length filter; setEditorFilters likewise
		// replaces the whole set.
		mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
	}

	public void setEditorFilters(InputFilter[] filters) {
		mEditText.setFilters(filters);
	}

	public void setEditTextStyle(int style) {
		if (style != 0) {
			// 0 means no style is given, and the call is skipped.
			mEditText.setTextAppearance(getContext(), style);
		}
	}

	@Override
	public void setGravity(int gravity) {
		super.setGravity(gravity);
		// mEditText is null until setupViews runs, so a call made earlier affects only this
		// layout.
		if (mEditText != null) {
			mEditText.setGravity(gravity);
		}
	}

	public void setSelection(int index) {
		mEditText.setSelection(index);
	}

	public void setCleanImg(int resID) {
		mCleanImg.setImageResource(resID);
	}

	public void setCleanImg(int resID, int w, int h) {
		mCleanImg.setImageResource(resID);
		// The cast holds because the button was added with RelativeLayout params in setupViews.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mCleanImg.getLayoutParams();
		params.width = w;
		params.height = h;
		mCleanImg.setLayoutParams(params);
	}

	/**
	 * 是否允许显示清空按钮
	 */
	public void showClearButton(boolean isCanShow) {
		canShowClear = isCanShow;
		refreshCleanButton();
	}

	/**
	 * 第一次输入时记录的埋点
	 */
	public void setmActionCode(String actionCode) {
		mActionCode = actionCode;
		actionLogged = false;
	}

	public void setCtripKeyboard(boolean on) {
		mEditText.setCtripKeyboard(on);
	}

	public void setCtripKeyboard(boolean on, View keyboardView) {
		mEditText.setCtripKeyboard(on, keyboardView);
	}

	public void setCtripKeyboard(boolean on, int type, View keyboardView) {
		mEditText.setCtripKeyboard(on, type, keyboardView);
	}

	public void showCtripKeyboard() {
		mEditText.showCtripKeyboard();
	}

	public void hideCtripKeyboard() {
		mEditText.hideCtripKeyboard();
	}
}
