/*
 * Activity that opens the invoice title list fragment in LOOK mode as soon as it is created and
 * keeps a reference to it. The back key dismisses that fragment and then finishes the activity.
 */
package ctrip.base.logical.component.commonview.invoicetitle;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;

/**
 * The Activity that displays the invoice title list.
 *
 */
public class InvoiceTitleListActivity extends CtripBaseActivityV2 {

    private static final String fragmentClassName = InvoiceTitleListBaseFragment.class.getName();
    private InvoiceTitleListBaseFragment fragment;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With a fragment present, back dismisses it, finishes the activity and returns false
        // without calling the base handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fragment != null) {
                fragment.dismissSelf();
                finish();
                return false;
            } else
                return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showListFragment();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showListFragment() {
        Bundle mFragmentInputArgument = new Bundle();
        // The show type goes in as the LOOK ordinal under "key_of_show_type", the same key the
        // edit fragment reads.
        mFragmentInputArgument.putInt("key_of_show_type",
                InvoiceTitleListBaseFragment.ShowType.LOOK.ordinal());

        fragment = InvoiceTitleListBaseFragment.getNewInstance(mFragmentInputArgument);
        // The fragment is added only when a fragment manager exists, under the fragment's own tag
        // name.
        if (getSupportFragmentManager() != null) {
            CtripFragmentExchangeController.addFragment(getSupportFragmentManager(), fragment, fragment.getTagName());
        }

    }
}
