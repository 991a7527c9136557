/*
 * A KeyboardView that first draws the keyboard normally, then paints the delete key again with its
 * own background drawable. The key's icon is centred inside that drawable's padding. initDeleteKey
 * finds the key in the current keyboard and must be called after a keyboard is set. Until it finds
 * one, onDraw draws only the base keyboard.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

import java.util.List;

import ctrip.business.R;

/**
 * 自定义键盘,在KeyboardView的基础上单独绘制删除键
 */
public class CtripKeyboardView extends KeyboardView {
	
	private Keyboard.Key deleteKey; //删除按键
	private Drawable deleteKeyDrawable;
	private Rect deleteKeyPadding;
	
	public CtripKeyboardView(Context context) {
		this(context, null);
	}

	public CtripKeyboardView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CtripKeyboardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawDeleteKey(canvas);
	}
	
	/**
	 * Draws in key-local coordinates. The canvas is moved to the key's corner (key position plus
	 * view padding), and both moves are undone at the end so the canvas is left as it was. The
	 * key's icon must not be null.
	 */
	private void drawDeleteKey(Canvas canvas){
		if (null != deleteKey) {
			if (deleteKeyDrawable == null) {
				deleteKeyDrawable = getResources().getDrawable(R.drawable.common_delete_keyboard_key);
			}
			// Copying the key's current drawable state makes the background look pressed or normal
			// in step with the key.
			int[] drawableState = deleteKey.getCurrentDrawableState();
			deleteKeyDrawable.setState(drawableState);

			Rect bounds = deleteKeyDrawable.getBounds();

			if (deleteKey.width != bounds.right || deleteKey.height != bounds.bottom) {
				deleteKeyDrawable.setBounds(0, 0, deleteKey.width, deleteKey.height);
			}
			int keyDrawX = deleteKey.x + getPaddingLeft();
			int keyDrawY = deleteKey.y + getPaddingTop();

			canvas.translate(keyDrawX, keyDrawY);
			deleteKeyDrawable.draw(canvas);
			// The padding is read once and cached, so a state change does not update it.
			if (null == deleteKeyPadding) {
				deleteKeyPadding = new Rect(0, 0, 0, 0);
				deleteKeyDrawable.getPadding(deleteKeyPadding);
			}
			// 将图标居中绘制在按键背景的padding区域内
			int paddingX = (deleteKey.width
					- deleteKeyPadding.left
					- deleteKeyPadding.right
					- deleteKey.icon.getIntrinsicWidth())/2 + deleteKeyPadding.left;
			// Same centring as X, done vertically. Example for X: key width 100, padding 10 left
			// and 10 right, icon width 40 gives (100-10-10-40)/2 + 10 = 30.
			int paddingY = (deleteKey.height
					- deleteKeyPadding.top
					- deleteKeyPadding.bottom
					- deleteKey.icon.getIntrinsicHeight())/2 + deleteKeyPadding.top;
			canvas.translate(paddingX,paddingY);			
			deleteKey.icon.setBounds(0, 0, deleteKey.icon.getIntrinsicWidth(), deleteKey.icon.getIntrinsicHeight());
			deleteKey.icon.draw(canvas);
			canvas.translate(-paddingX, -paddingY);
			canvas.translate(-keyDrawX, -keyDrawY);		
		}
	}
	
	/**
	 * Takes the first key whose primary code is KEYCODE_DELETE; only codes[0] is checked. If no
	 * key matches, deleteKey keeps its earlier value. getKeyboard() must not be null.
	 */
	public void initDeleteKey(){
		List<Keyboard.Key> keys = getKeyboard().getKeys();
		for (Keyboard.Key key : keys) {
			if (key.codes[0] == Keyboard.KEYCODE_DELETE) {
				deleteKey = key;
				break;
			}
	    }
	}
	
}
