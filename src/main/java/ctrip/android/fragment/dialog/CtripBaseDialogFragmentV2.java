/*
 * Base dialog fragment. In onCreate it reads a CtripDialogExchangeModelBuilder from its arguments
 * and takes the tag, back-key, tap-outside and title settings from it, using the field defaults
 * when the arguments are missing. Taps on the blank area go through mSpaceClickListener, and
 * cancels go through onCancel. Both notify the target fragment if it implements
 * CtripSpaceAndCancelCallBack, otherwise the activity. The optional ExcuteCallback fields are run
 * from the matching lifecycle methods, and any exception they throw is printed and swallowed.
 */
package ctrip.android.fragment.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import ctrip.base.logical.model.exchangeModel.CtripDialogExchangeModel;
import ctrip.business.R;

/**
 * dialog基类：从参数中的CtripDialogExchangeModelBuilder读取返回键、空白区域、标题的设置，
 * 空白区域点击与返回键取消回调给目标fragment或activity(CtripSpaceAndCancelCallBack)
 */
public class CtripBaseDialogFragmentV2 extends DialogFragment {

    public String mDialogTag = "";
    protected String mTitleTxt = "";
    protected String mContentTxt = "";
    protected String mPositiveBtnTxt = "";
    protected String mNegativeBtnTxt = "";
    protected String mSingleBtnTxt = "";
    protected boolean mHasTitle = true;
    protected int gravity = -1;
    /** 返回键可关闭 */
    public boolean bIsBackable = true;
    /** 点击空白区域可关闭 */
    public boolean bIsSpaceable = true;

    public CtripSingleDialogFragmentCallBack containerSingleCallBack;
    public ExcuteCallback singleClickCallBack;
    public ExcuteCallback positiveClickCallBack;
    public ExcuteCallback negativeClickCallBack;
    public ExcuteCallback dismissCallBack;
    public ExcuteCallback onStopCallBack;
    public ExcuteCallback onCancelCallBack;

    /**
     * Subclasses attach this to their blank area. When tapping outside is allowed, it dismisses
     * the dialog and then reports the tag. Target and activity are read before dismissSelf runs.
     */
    protected View.OnClickListener mSpaceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (bIsSpaceable) {
                Fragment target = getTargetFragment();
                FragmentActivity activity = getActivity();
                dismissSelf();
                if (target != null && target instanceof CtripSpaceAndCancelCallBack) {
                    ((CtripSpaceAndCancelCallBack) target).onSpaceClick(mDialogTag);
                } else if (activity != null && activity instanceof CtripSpaceAndCancelCallBack) {
                    ((CtripSpaceAndCancelCallBack) activity).onSpaceClick(mDialogTag);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME leaves the window undecorated, so subclasses draw the whole screen,
        // including the blank area whose clicks this listener handles.
        setStyle(STYLE_NO_FRAME, R.style.ThemeHolo);
        if (getArguments() != null && getArguments().getSerializable("CtripHDBaseDialogFragment") != null) {
            CtripDialogExchangeModel model = ((CtripDialogExchangeModel.CtripDialogExchangeModelBuilder) getArguments().getSerializable("CtripHDBaseDialogFragment")).creat();
            mDialogTag = model.getTag();
            bIsBackable = model.isBackable();
            bIsSpaceable = model.isSpaceable();
            mHasTitle = model.isHasTitle();
        }
        // A dialog that is not backable also becomes non-cancelable, so the back key does not
        // close it and onCancel is not triggered that way.
        setCancelable(bIsBackable);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // User callbacks are guarded so that a failing one cannot stop the target or activity from
        // being notified next.
        try {
            if (onCancelCallBack != null) {
                onCancelCallBack.callBack();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Fragment target = getTargetFragment();
        FragmentActivity activity = getActivity();
        if (target != null && target instanceof CtripSpaceAndCancelCallBack) {
            ((CtripSpaceAndCancelCallBack) target).onCanceled(mDialogTag);
        } else if (activity != null && activity instanceof CtripSpaceAndCancelCallBack) {
            ((CtripSpaceAndCancelCallBack) activity).onCanceled(mDialogTag);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        try {
            if (dismissCallBack != null) {
                dismissCallBack.callBack();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            if (onStopCallBack != null) {
                onStopCallBack.callBack();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // dismiss always uses the state-loss variant, so closing after the host has saved its
        // state does not throw.
        super.dismissAllowingStateLoss();
    }

    /**
     * 关闭自己
     */
    public void dismissSelf() {
        // Skipped when the fragment is not attached to a manager, e.g. called twice or before it
        // was added.
        if (getFragmentManager() != null) {
            super.dismissAllowingStateLoss();
        }
    }
}
