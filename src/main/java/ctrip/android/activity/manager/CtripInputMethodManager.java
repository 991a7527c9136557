/*
 * Hides and shows the soft keyboard through InputMethodManager. The EditText-only overloads get
 * the service from FoundationContextHolder.context. Each hide or show call passes a new IMMResult
 * receiver, and showSoftInput reads that receiver 500 ms later to decide whether to force the
 * keyboard with a toggle.
 */
package ctrip.android.activity.manager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import ctrip.android.fragment.IMMResult;
import ctrip.foundation.FoundationContextHolder;

public class CtripInputMethodManager {

    public static void hideSoftInput(EditText editText) {
        hideSoftInput(FoundationContextHolder.context, editText);
    }

    /**
     * Hides the keyboard for the window that holds editText. A null editText does nothing, but
     * context must be non-null.
     */
    public static void hideSoftInput(Context context, EditText editText) {
        InputMethodManager inputMethodManager = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        IMMResult immResult = new IMMResult();
        if (editText != null) {
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0, immResult);
        }
    }

    public static void hideSoftInput(Fragment fragment) {
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) fragment.getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        IMMResult immResult = new IMMResult();
        // Hides the keyboard for whichever view has focus in the fragment's activity. Nothing
        // happens when the input method manager is not active or no view is focused.
        if (fragment != null && inputMethodManager.isActive() && fragment.getActivity().getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(fragment.getActivity().getCurrentFocus()
                    .getWindowToken(), 0, immResult);
        }
    }

    public static void showSoftInput(EditText editText) {
        showSoftInput(FoundationContextHolder.context, editText);
    }

    public static void showSoftInput(Context context, final EditText editText) {
        final InputMethodManager inputMethodManager = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        final IMMResult immResult = new IMMResult();
        // The immResult receiver records the outcome that the delayed check reads.
        inputMethodManager.showSoftInput(editText, 0, immResult);

        // toggle the keyboard if showSoftInput did not take effect
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 500 ms later and toggles unless the reported result is RESULT_SHOWN or
                // RESULT_UNCHANGED_SHOWN.
                int result = immResult.getResult();
                if (result != InputMethodManager.RESULT_SHOWN
                        && result != InputMethodManager.RESULT_UNCHANGED_SHOWN) {
                    // 2 is the value of InputMethodManager.SHOW_FORCED.
                    inputMethodManager.toggleSoftInput(2, 0);
                }

            }
        }, 500L);
        // Focus is requested right away, before the delayed check runs.
        editText.requestFocus();
    }
}
