/*
 * Base activity that hosts fragments and small dialogs. onCreate calls the initView hook, and
 * initFragment puts a generated container in place before showing the first fragment. On a back
 * key press, from both onKeyDown and onBackPressed, the visible top fragments that implement
 * OnBackFragmentListener are asked first. If none consumes it, the normal activity handling runs.
 * Progress dialogs are kept on a stack so each removeProcessView call dismisses the newest one,
 * and on destroy the shared ImageLoader is stopped unless a subclass opts out.
 */
package ctrip.base.logical.pic.support;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.nostra13.universalimageloader.core.ImageLoader;

import ctrip.android.activity.CtripServerActivity;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.view.view.CtripBaseDialogFragment;
import ctrip.android.view.view.CtripBaseView;
import ctrip.android.view.view.CtripProcessDialogFragment;
import ctrip.base.core.util.CheckDoubleClick;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.base.logical.component.controler.ViewInDialogFragment;
import ctrip.business.R;

import java.util.List;
import java.util.Stack;

public class GSBaseActivity extends CtripServerActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView runs right after super.onCreate, so views or fragments built there belong to an
        // already created activity.
        super.onCreate(savedInstanceState);
        initView();
    }

    /*
    程序的入口方法
     */
    public void initView() {
    }

    /*
    初始化Fragment方法
     */
    public void initFragment(GSBaseFragment baseFragment) {
        // The content container must exist before the controller adds the fragment; the fragment's
        // class name serves as its tag.
        FragmentUtil.setContentView(this);
        CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), baseFragment, baseFragment.getClass().getName());
    }

    public void removeTopChild() {
        new CtripBaseView(getApplicationContext()).goBack();
    }

    public void addChildDialogView(View view, boolean isBackRemoveable, boolean isSpaceRemoveable, ViewGroup.LayoutParams layoutParams) {
        // Wraps the view in a dialog fragment that is added with fade animations and no container
        // or tag; a ViewInDialogFragment view is also given a reference to its dialog.
        CtripBaseDialogFragment baseDialogFragment = new CtripBaseDialogFragment();
        baseDialogFragment.setCancleable(isBackRemoveable);
        baseDialogFragment.setSpaceable(isSpaceRemoveable);
        baseDialogFragment.setCtripContextView(view, R.id.load_layout_dail_btn);
        view.setLayoutParams(layoutParams);
        if (view instanceof ViewInDialogFragment) {
            ((ViewInDialogFragment) view).setBaseDialogFragment(baseDialogFragment);
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.common_fade_in, R.anim.common_fade_out, R.anim.common_fade_in, R.anim.common_fade_out);
        fragmentTransaction.add(baseDialogFragment, null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Progress dialogs in the order shown, with the newest on top.
     */
    private Stack<CtripProcessDialogFragment> processViewStack = new Stack<>();

    public void removeProcessView() {
        if (processViewStack == null || processViewStack.isEmpty()) {
            return;
        }
        // Dismisses the newest first: after showing A and then B, one call closes B and leaves A
        // on screen. An empty stack makes the call a no-op.
        CtripProcessDialogFragment processDialogFragment = processViewStack.peek();
        processDialogFragment.dismiss();
        processViewStack.pop();
    }

    public void showProcessView(boolean isBackRemoveable, String businessCode, boolean isCancelable, boolean isSpaceRemoveable, String specialText, View.OnClickListener singleClickListener) {
        // Same as the full form, with no dismiss listener.
        showProcessView(isBackRemoveable, businessCode, isCancelable, isSpaceRemoveable, specialText, null, singleClickListener);
    }

    public void showProcessView(boolean isBackRemoveable, String businessCode, boolean isCancelable, boolean isSpaceRemoveable, String specialText, View.OnClickListener dismissListener, View.OnClickListener singleClickListener) {
        CtripProcessDialogFragment processDialogFragment = new CtripProcessDialogFragment();
        processDialogFragment.setContentTxt(specialText);
        processDialogFragment.setSpaceable(isSpaceRemoveable);
        processDialogFragment.setCancleable(isBackRemoveable);
        processDialogFragment.setBussinessCancelable(isCancelable);
        processDialogFragment.setmBussinessCode(businessCode);
        processDialogFragment.setmDismissClickLister(dismissListener);
        // A null single-click listener leaves the dialog's default in place.
        if (singleClickListener != null) {
            processDialogFragment.setSingleClickListener(singleClickListener);
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Every progress dialog is added under the same tag, so the stack, not the tag, tells them
        // apart.
        fragmentTransaction.add(processDialogFragment, "CtripProcessDialog");
        fragmentTransaction.commitAllowingStateLoss();
        processViewStack.push(processDialogFragment);
    }

    /**
     * 当前fragment的返回事件
     */
    public void removeTopFragment() {
        FragmentUtil.removeTopFragment(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the platform call, the result is also forwarded to ActivityStarter.
        ActivityStarter.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 当前activity的返回事件
     *
     * @see android.app.Activity#onKeyDown(int, KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key that CheckDoubleClick reports as a fast repeat is consumed and ignored.
        if (CheckDoubleClick.isFastDoubleClick()) {
            return true;
        }
        // Because && binds first, fragments are asked only for the back key; the activity's own
        // handling runs for other keys, or when no fragment consumed back.
        return keyCode == KeyEvent.KEYCODE_BACK && triggeredFragmentOnBackKeyPressed() || super.onKeyDown(keyCode, event);
    }

    /**
     * 获取当前Activity中的Fragment，并且仅仅对最顶层的Fragment触发{@link OnBackFragmentListener#onBack()}方法。
     *
     * @return true表示当前已经对Fragment栈中顶层展示的Fragment进行了返回操作或者已触发
     * @see OnBackFragmentListener#onBack()
     */
    protected boolean triggeredFragmentOnBackKeyPressed() {
        List<Fragment> fragmentList = CtripFragmentExchangeController.getAllFragments(this);
        if (fragmentList == null || fragmentList.isEmpty()) {
            return false;
        }

        // Walks from the end of the list and stops at the first fragment that is not visible, so
        // only the visible run at the end is asked. With [A hidden, B visible, C visible], C is
        // asked, then B if C returns false, and A is never asked.
        for (int i = fragmentList.size() - 1; i >= 0; i--) {
            Fragment fragment = fragmentList.get(i);
            if (!fragment.isVisible()) {
                break;
            }

            if (fragment instanceof OnBackFragmentListener) {
                if (((OnBackFragmentListener) fragment).onBack()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Subclasses return false to keep the shared ImageLoader running after this activity is
     * destroyed.
     */
    protected boolean isImageLoaderStop() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (isImageLoaderStop())
            ImageLoader.getInstance().stop();
    }

    /**
     * 配合实现Fragment中同步的backKeyPressed，在Fragment发生回退事件时，直接触发onBackPressed事件。
     */
    @Override
    public void onBackPressed() {
        // Same fragment dispatch as onKeyDown, for back presses that arrive here instead.
        if (!triggeredFragmentOnBackKeyPressed())
            super.onBackPressed();
    }

    public void hideInputMethodWindows(Object... inputEditViews) {
        InputMethodManager imm = (InputMethodManager) CtripBaseApplication.getInstance().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        // Null entries are skipped; every other argument must be a View, or the cast throws.
        for (Object obj : inputEditViews) {
            if (obj != null) {
                imm.hideSoftInputFromWindow(((View) obj).getWindowToken(), 0);
            }
        }
    }

}
