/*
 * Text watcher that removes every '<' and '>' from an EditText's content after each change.
 */
package ctrip.android.view.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 输入时去掉可构成脚本的尖括号
 */
public class XSSTextWatcher implements TextWatcher {
    private final EditText editText;

    public XSSTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Walking from the end keeps the indexes of characters not yet checked valid after each
        // delete; for example "a<b>" becomes "ab".
        for (int i = s.length() - 1; i >= 0; i--) {
            char c = s.charAt(i);
            if (c == '<' || c == '>') {
                // Editing the Editable here triggers this watcher again, and that pass finds
                // nothing more to remove.
                s.delete(i, i + 1);
            }
        }
    }
}
