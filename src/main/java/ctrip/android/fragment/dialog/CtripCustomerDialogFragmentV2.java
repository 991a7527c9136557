/*
 * Dialog whose content view comes from the target fragment or activity through
 * CtripCustomerFragmentCallBack, looked up by the dialog tag, and is placed in a full-screen
 * FrameLayout. Taps on the frame outside that view go to the base class's space-click handling.
 */
package ctrip.android.fragment.dialog;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 自定义布局的dialog：布局由目标fragment或activity(CtripCustomerFragmentCallBack)按tag提供
 */
public class CtripCustomerDialogFragmentV2 extends CtripBaseDialogFragmentV2 {

    public static CtripCustomerDialogFragmentV2 getInstance(Bundle bundle) {
        CtripCustomerDialogFragmentV2 fragment = new CtripCustomerDialogFragmentV2();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View customerView = null;
        Fragment target = getTargetFragment();
        FragmentActivity activity = getActivity();
        if (target != null && target instanceof CtripCustomerFragmentCallBack) {
            // The target fragment takes precedence. The activity is asked only when the target
            // does not implement the callback.
            customerView = ((CtripCustomerFragmentCallBack) target).getCustomerView(mDialogTag);
        } else if (activity != null && activity instanceof CtripCustomerFragmentCallBack) {
            customerView = ((CtripCustomerFragmentCallBack) activity).getCustomerView(mDialogTag);
        }
        FrameLayout frameLayout = new FrameLayout(inflater.getContext());
        // The frame must be clickable to receive taps outside the custom view and pass them to
        // mSpaceClickListener.
        frameLayout.setClickable(true);
        frameLayout.setOnClickListener(mSpaceClickListener);
        // With no custom view the empty frame is still returned, so the dialog is only a blank
        // screen that taps close when tapping outside is allowed.
        if (customerView != null) {
            // A view can have only one parent, so a view reused from an earlier dialog is detached
            // first, or addView would throw.
            if (customerView.getParent() != null) {
                ((ViewGroup) customerView.getParent()).removeView(customerView);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = android.view.Gravity.CENTER;
            // Making the content clickable consumes taps on it, so they do not reach the frame and
            // close the dialog.
            customerView.setClickable(true);
            // 调用者给了布局参数时按调用者的
            frameLayout.addView(customerView, customerView.getLayoutParams() instanceof FrameLayout.LayoutParams ? customerView.getLayoutParams() : params);
        }
        return frameLayout;
    }
}
