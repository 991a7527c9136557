/*
 * Dialog fragment that shows a caller-supplied content view with no frame, wrapped in a clickable
 * container. Clicks on the container that the content does not handle dismiss the dialog when
 * isSpaceable is set. Callers configure it through setters before showing it; the title, icon,
 * menu text and listener fields are only stored and returned here. Without a content view or an
 * attached activity, it falls back to DialogFragment's default view. On destroy the content view
 * is detached from its parent so it can be attached to a new parent later.
 */
package ctrip.base.logical.component;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ctrip.business.R;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;

public class CtripMunuDialogFragment extends DialogFragment {

    protected String mTitleTxt;
    protected int mTitleIconRes;
    /**
     * Applied through setCancelable in onCreate. Assigning the field directly after onCreate
     * changes nothing; setCancleable updates both the field and the dialog.
     */
    protected boolean isCancleable = false;
    protected boolean isSpaceable = false;
    protected ArrayList<View.OnClickListener> listeners = new ArrayList<View.OnClickListener>();
    protected ArrayList<String> menuText = new ArrayList<String>();
    private View contextView;
    protected View.OnClickListener mSpaceClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Receives wrapper clicks that the content view does not consume, and dismisses only
            // when isSpaceable is true.
            if (isSpaceable)
                dismiss();
        }
    };

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        /* 什么类型的dialog */
        this.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.ThemeHolo);
        this.setCancelable(isCancleable);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtil.e("-->onCreateView");
        // useContextView 优先级比 title的界面要高
        if (contextView == null || getActivity() == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        FrameLayout layout = new FrameLayout(getActivity());

        layout.setClickable(true);
        layout.setOnClickListener(mSpaceClickListener);
        // Uses the content view's own layout params. If they are null, the FrameLayout applies its
        // default params.
        layout.addView(contextView, contextView.getLayoutParams());
        return layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.e("-->onDestroy");
        // A view can have only one parent, so without this detach a later addView of the same view
        // would throw.
        if (contextView != null && contextView.getParent() != null)
            ((ViewGroup) contextView.getParent()).removeView(contextView);
    }

    public String getTitle() {
        return mTitleTxt;
    }

    public void setTitle(String title) {
        this.mTitleTxt = title;
    }

    public int getTitleIconResID() {
        return this.mTitleIconRes;
    }

    public void setTitleIconResID(int res) {
        this.mTitleIconRes = res;
    }

    public boolean isCancleable() {
        return isCancleable;
    }

    public void setCancleable(boolean isCancleable) {
        this.isCancleable = isCancleable;
        setCancelable(isCancleable);
    }

    public boolean isSpaceable() {
        return isSpaceable;
    }

    public void setSpaceable(boolean isSpaceable) {
        this.isSpaceable = isSpaceable;
    }

    public View getCtripContextView() {
        return contextView;
    }

    /**
     * Takes effect only if set before onCreateView runs.
     */
    public void setCtripContextView(View contextView) {
        this.contextView = contextView;
    }

    public ArrayList<View.OnClickListener> getListeners() {
        return listeners;
    }

    public void setListeners(ArrayList<View.OnClickListener> listeners) {
        this.listeners = listeners;
    }

    public ArrayList<String> getMenuText() {
        return menuText;
    }

    public void setMenuText(ArrayList<String> menuText) {
        this.menuText = menuText;
    }

}
