/*
 * Attaches a keyboard layout from an XML resource to an EditText through the CtripKeyboardView
 * found under the given view. The constructor configures that view and installs the listener. From
 * then on every key press edits the field's text at its current selection. The delete code removes
 * the selection or the character before the caret, and any other code replaces the selection with
 * that code cast to one char.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import ctrip.business.R;

/**
 * 把携程键盘(布局中的CtripKeyboardView)接到EditText: 按键插入光标处, 删除键删除光标前一个字符
 */
public class CtripKeyboardUtil {

	private EditText editText;

	public CtripKeyboardUtil(Context context, View view, EditText editText, int resKeyboard) {
		this.editText = editText;
		CtripKeyboardView keyboardView = (CtripKeyboardView) view.findViewById(R.id.keyboard_view);
		// Without the keyboard view or a resource id nothing is wired, so keys never reach
		// editText.
		if (keyboardView == null || resKeyboard == 0) {
			return;
		}
		keyboardView.setKeyboard(new Keyboard(context, resKeyboard));
		keyboardView.setPreviewEnabled(false);
		keyboardView.initDeleteKey();
		keyboardView.setOnKeyboardActionListener(listener);
	}

	private KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener() {
		@Override
		public void onKey(int primaryCode, int[] keyCodes) {
			if (editText == null) {
				return;
			}
			Editable editable = editText.getText();
			// Both ends are clamped to 0 because a field without a selection reports -1. Start can
			// exceed end after a backwards selection, hence the min/max below.
			int start = Math.max(editText.getSelectionStart(), 0);
			int end = Math.max(editText.getSelectionEnd(), 0);
			if (primaryCode == Keyboard.KEYCODE_DELETE) {
				if (start != end) {
					editable.delete(Math.min(start, end), Math.max(start, end));
				} else if (start > 0) {
					// With the caret at 5 this removes the range [4,5); with the caret at 0
					// nothing is deleted.
					editable.delete(start - 1, start);
				}
			} else {
				editable.replace(Math.min(start, end), Math.max(start, end), String.valueOf((char) primaryCode));
			}
		}

		@Override
		public void onPress(int primaryCode) {
		}

		@Override
		public void onRelease(int primaryCode) {
		}

		@Override
		public void onText(CharSequence text) {
		}

		@Override
		public void swipeLeft() {
		}

		@Override
		public void swipeRight() {
		}

		@Override
		public void swipeDown() {
		}

		@Override
		public void swipeUp() {
		}
	};
}
