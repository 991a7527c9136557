/*
 * Hosts one H5Fragment in an activity: on creation it copies the URL, page name, title and three
 * boolean flags from the launching intent into a bundle under the same keys and installs the
 * fragment. Login results and first back presses are forwarded to that fragment.
 */
package ctrip.android.view.h5.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import ctrip.android.activity.CtripServerActivity;
import ctrip.android.activity.manager.CtripLoginManager;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.foundation.util.LogUtil;

/**
 * H5容器
 */
public class H5Container extends CtripServerActivity {

    public static final String URL_TITLE = "url title";
    public static final String URL_LOAD = "load url";
    public static final String PAGE_NAME = "page name";
    public static final String UPDATEWEBVIEW = "update web view";
    public static final String ONLY_USE_WEBVIEW_HISTORY_BACK = "ONLY_USE_WEBVIEW_HISTORY_BACK";
    public static final String IS_SHOW_LOADING_PAGE = "is_show_loading_page";
    public static final String HIDE_NAVBAR_FLAG = "hide nav bar flag";

    public H5Fragment h5Fragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = new Bundle();
        // Absent string extras are copied as null; absent booleans default to false.
        bundle.putString(URL_LOAD, getIntent().getStringExtra(URL_LOAD));
        LogUtil.d(URL_LOAD+" " + getIntent().getStringExtra(URL_LOAD));
        bundle.putString(PAGE_NAME, getIntent().getStringExtra(PAGE_NAME));
        bundle.putString(URL_TITLE, getIntent().getStringExtra(URL_TITLE));
        bundle.putBoolean(IS_SHOW_LOADING_PAGE, getIntent().getBooleanExtra(IS_SHOW_LOADING_PAGE,false));
        bundle.putBoolean(HIDE_NAVBAR_FLAG, getIntent().getBooleanExtra(HIDE_NAVBAR_FLAG, false));
        bundle.putBoolean(ONLY_USE_WEBVIEW_HISTORY_BACK, getIntent().getBooleanExtra(ONLY_USE_WEBVIEW_HISTORY_BACK, false));
        initFragment(bundle);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for the login request reach the fragment; other codes get only the base
        // handling.
        if(requestCode == CtripLoginManager.LOGIN_TAG){
            h5Fragment.onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press is offered to the fragment; if it returns true
        // the press is consumed, otherwise the base activity handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (h5Fragment.onKeyBack()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sets h5Fragment, which onKeyDown and onActivityResult dereference, so those assume onCreate
     * has run; subclasses may override it.
     */
    protected void initFragment(Bundle bundle){
        h5Fragment = new H5Fragment(bundle);
        CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), h5Fragment, H5Fragment.TAG);
    }
}
