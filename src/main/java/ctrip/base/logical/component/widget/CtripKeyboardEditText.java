/*
 * An EditText that can replace the system soft keyboard with a custom keyboard shown in a dialog.
 * setCtripKeyboard turns this mode on or off. Turning it on stops the system input from showing on
 * focus and picks the keyboard layout. Turning it off dismisses the dialog and restores system
 * input. While the mode is on, a touch-up shows the dialog, and losing focus or pressing back
 * dismisses it. The view always keeps itself as its own focus listener and forwards focus changes
 * to any listener set by callers. An optional InputConnectionWrapper can be placed in front of the
 * connection handed to input methods.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import ctrip.business.R;
import ctrip.foundation.util.LogUtil;

import java.lang.reflect.Method;

/**
 * 自定义键盘输入控件，目前支持符号输入类别的键盘
 * 在java代码中需开启对应的类别键盘: editText.setCtripKeyboard(enable)
 * enable参数为true,开启指定类型的自定义键盘，否则表示使用系统自带软键盘
 * differentiate参数表示键盘的类型 SOFT_KEYBOARD_IDENTITY  表示符号输入类型
 */
public class CtripKeyboardEditText extends EditText implements View.OnFocusChangeListener{

    /**
     * This is the only keyboard type that setCtripKeyboard(boolean, int, View) names. Any other
     * value falls back to the same symbols layout.
     */
    public static final int SOFT_KEYBOARD_IDENTITY = 0;

    /**
     * Callback fired by onInputFinish, and only while the custom keyboard is enabled.
     */
    public interface OnInputFinishListener {
        public void onInputFinish();
    }
    
	private int keyboardLayoutRes;  //自定义软键盘的键盘xml资源ID
	/**
	 * Listener set by callers. It is kept apart because the view always registers itself with the
	 * base class (see setOnFocusChangeListener).
	 */
	private OnFocusChangeListener externalFocusListener;
	private boolean useCtripKeyboard = false;  //是否启用自定义键盘
	private CtripKeyboardDialog keyboardDialog; //自定义的软键盘
	private View anchorView; //自定义键盘弹框出来时定位View
    private OnInputFinishListener inputFinishListener;
    private InputConnectionWrapper inputConnectionWrapper = null;  //输入连接wrapper
	
	private InputMethodManager inputMethodManager = null; //系统输入法管理类
	
	public CtripKeyboardEditText(Context context) {
		this(context,null);
	}
	
	public CtripKeyboardEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	/**
	 * All constructors end here. Registering this view as its own focus listener is what lets
	 * onFocusChange dismiss the custom keyboard when focus is lost.
	 */
	public CtripKeyboardEditText(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		setOnFocusChangeListener(this);
	}
	
	/**
	 * The base class always gets this view as its listener, and any other listener is stored. This
	 * way the dismiss logic in onFocusChange runs before the caller's listener. Passing this
	 * leaves the stored listener unchanged; passing null clears it.
	 */
	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener l) {
		if (l != this) {
			externalFocusListener = l;
		}
		super.setOnFocusChangeListener(this);
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Dismiss only on focus loss, and only while the custom keyboard is on and its dialog is
		// up.
		if (useCtripKeyboard && !hasFocus && (keyboardDialog != null) && keyboardDialog.isShowing()) {
			keyboardDialog.dismiss();
		}
		if (externalFocusListener != null) {
			externalFocusListener.onFocusChange(v, hasFocus);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;
		// The first back key event while the dialog is showing closes it and is consumed. Once the
		// dialog is gone, later back events go through normal dispatch.
		if (useCtripKeyboard && (event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (keyboardDialog != null) && keyboardDialog.isShowing()) {
			keyboardDialog.dismiss();
			result = true;
		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!useCtripKeyboard) {
			return super.onTouchEvent(event);
		}
		// Focus is taken on every touch in custom mode, so the field is focused before the dialog
		// shows on touch-up, and a later focus loss dismisses the dialog.
		requestFocus();
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// The system soft input is hidden both before and after the base handling. Any input
			// that the base touch handling brings up is closed again before the custom dialog
			// shows.
			inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
			boolean result = super.onTouchEvent(event);
			inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
			showKeyboardDialog();
			return result;
		}else{
			return super.onTouchEvent(event);
		}
	}

	/**
	 * The dialog is built once and reused. anchorView and keyboardLayoutRes are passed in when it
	 * is created, so later changes to these fields are not handed to an existing dialog.
	 */
	private void showKeyboardDialog(){
		if (null == keyboardDialog) {
			keyboardDialog = new CtripKeyboardDialog(getContext(), R.style.CtripKeyboardDialog, R.layout.common_keyboardview_layout, this,anchorView,keyboardLayoutRes);
			keyboardDialog.setCancelable(true);  //设置是否用户交互取消
			keyboardDialog.setCanceledOnTouchOutside(true);  //设置点击Touch Outside时是否取消
		}
		if (!keyboardDialog.isShowing()) {
			keyboardDialog.show();
		}
	}

	/**
	 * 启用或关闭符号类型的自定义键盘，不指定锚点view
	 */
	public  void setCtripKeyboard(boolean enable){
		setCtripKeyboard(enable, SOFT_KEYBOARD_IDENTITY, null);
	}
	
	/**
	 * 以指定view为锚定位启用符号类型的自定义键盘
	 * @param anchor 锚点view
	 */
	public  void setCtripKeyboard(boolean enable, View anchor){
		setCtripKeyboard(enable, SOFT_KEYBOARD_IDENTITY, anchor);
	}
	
	public  void setCtripKeyboard(boolean enable,int differentiate, View anchor){
		// Hide first, while useCtripKeyboard is still true, because hideCtripKeyboard only
		// dismisses when that flag is set.
		if (!enable) {
			hideCtripKeyboard();
			this.useCtripKeyboard = enable;
			this.keyboardLayoutRes = 0;
			this.anchorView = null;
			enableSystemKeyboard(true);
		}else{
			this.useCtripKeyboard = enable;
			enableSystemKeyboard(false);
			// Every differentiate value currently selects the same symbols layout.
			switch (differentiate) {
            case SOFT_KEYBOARD_IDENTITY:
                this.keyboardLayoutRes = R.xml.common_symbols;
                break;
            default:
                this.keyboardLayoutRes = R.xml.common_symbols;
                break;
            }
			this.anchorView = anchor;
		}
	}
	
	public void hideCtripKeyboard(){
		if (useCtripKeyboard && null != keyboardDialog && keyboardDialog.isShowing()) {
			keyboardDialog.dismiss();
		}
	}
	
	public void showCtripKeyboard(){
		if (useCtripKeyboard) {
			showKeyboardDialog();
		}
	}
	
	/**
	 * @param enable false to disable system keyboard
	 */
	public void enableSystemKeyboard(boolean enable){
		// Reflection calls setShowSoftInputOnFocus on the grandparent of the runtime class, which
		// is TextView for a direct instance of this class. Below API 11 nothing happens, and a
		// reflection failure leaves the current behaviour as it was.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
	        try {
	            Class<?> cls = getClass().getSuperclass().getSuperclass();
	            Method method = cls.getDeclaredMethod("setShowSoftInputOnFocus", boolean.class);
	            method.setAccessible(true);
	            method.invoke(this, enable);
	        } catch (Exception e) {}
	    }
	}
	
	public void setOnInputFinishListener(OnInputFinishListener onFinishListener) {
		this.inputFinishListener = onFinishListener;
	}
	
	/**
	 * Forwards to the listener only while the custom keyboard is enabled; otherwise the call does
	 * nothing.
	 */
	public void onInputFinish() {
		if (inputFinishListener != null && useCtripKeyboard) {
			inputFinishListener.onInputFinish();
		}
	}
	
	public boolean isUseCtripKeyBoard(){
		return useCtripKeyboard;
	}

    /**
     * 设置包装输入连接的wrapper，创建输入连接时以它代替系统的输入连接
     */
    public void setInputConnectionWrapper(InputConnectionWrapper conWrapper) {
        inputConnectionWrapper = conWrapper;
    }

    /**
     * Each new base connection becomes the target of the same wrapper instance, and the wrapper is
     * returned in its place. If setTarget throws, the base connection is returned instead.
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo ourAttrs) {
        InputConnection superInputConnection = super.onCreateInputConnection(ourAttrs);
        if (null != inputConnectionWrapper) {
            try {
                inputConnectionWrapper.setTarget(superInputConnection);
                return inputConnectionWrapper;
            } catch (Exception e) {
                LogUtil.e(e.getStackTrace() + e.getMessage());
            }
        }
        return superInputConnection;
    }
}
