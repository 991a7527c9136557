/*
 * Base fragment for the picture pages. onCreateView hands each subclass a fresh FrameLayout
 * through initView. Helper methods forward progress-view calls to the host activity only when it
 * is a GSBaseActivity, doing nothing otherwise. The host is also kept in mCtripBaseActivityV2 when
 * it is of that type.
 */
package ctrip.base.logical.pic.support;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ctrip.android.activity.CtripBaseActivityV2;

/**
 * 图片相关页面的 Fragment 基类：子类在 initView 中创建视图
 */
public class GSBaseFragment extends Fragment {
    /**
     * Null when the host context is not a CtripBaseActivityV2.
     */
    protected CtripBaseActivityV2 mCtripBaseActivityV2;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof CtripBaseActivityV2) {
            mCtripBaseActivityV2 = (CtripBaseActivityV2) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds a new empty FrameLayout on each call. Subclasses add their views to it and may
        // cast parentView to FrameLayout.
        return initView(new FrameLayout(inflater.getContext()), container, savedInstanceState);
    }

    /**
     * 返回页面视图，默认为空白的 parentView
     */
    public View initView(View parentView, ViewGroup container, Bundle savedInstanceState) {
        return parentView;
    }

    public LayoutInflater layoutInflater() {
        // getActivity() is null before attach and after detach, so this should only be called
        // while attached.
        return LayoutInflater.from(getActivity());
    }

    public static String getTagName() {
        return GSBaseFragment.class.getName();
    }

    public void finishCurrentActivity() {
        // Skips silently when detached.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public void showProcessView(boolean isBackRemoveable, String businessCode, boolean isCancelable,
                                boolean isSpaceRemoveable, String specialText, View.OnClickListener singleClickListener) {
        // Ignored when the host is not a GSBaseActivity, so the caller gets neither a progress
        // view nor an error.
        if (getActivity() instanceof GSBaseActivity) {
            ((GSBaseActivity) getActivity()).showProcessView(isBackRemoveable, businessCode, isCancelable,
                    isSpaceRemoveable, specialText, singleClickListener);
        }
    }

    public void removeProcessView() {
        if (getActivity() instanceof GSBaseActivity) {
            ((GSBaseActivity) getActivity()).removeProcessView();
        }
    }
}
