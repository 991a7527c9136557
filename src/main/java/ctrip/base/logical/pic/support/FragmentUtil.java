/*
 * Static helpers for hosting fragments in an activity. setContentView makes a full-screen
 * FrameLayout with a generated id to serve as the container, and load and initFragmentWithAnim
 * place fragments in a container. addFragment stacks a fragment over the current one on the back
 * stack, and removeTopFragment pops it. Every transaction here commits with
 * commitAllowingStateLoss, so it does not throw after state is saved but may be lost if the
 * activity is recreated. doBackKeyPress sends a synthetic back key, and getStatusBarHeight reads
 * the status bar height.
 */
package ctrip.base.logical.pic.support;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import ctrip.business.R;

public class FragmentUtil {
    /**
     * Returns the id so callers can add fragments into this container.
     */
    public static int setContentView(Activity mthis) {
        int id = getRandomId();

        FrameLayout layout = new FrameLayout(mthis);
        layout.setId(id);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mthis.setContentView(layout, params);

        return id;
    }

    public static int getRandomId() { // 不生成负数
        // Math.random returns values in [0, 1), so ids run from 0 to 999,999.
        return (int) (Math.random() * (1000000));
    }

    public static void removeTopFragment(FragmentActivity fragmentActivity) {
        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
        int stackEntryCount = fragmentManager.getBackStackEntryCount();
        // With an empty back stack there is nothing to pop, and the call returns quietly.
        if (stackEntryCount == 0) {
            return;
        }

        try {
            // Pops synchronously; any exception is printed and swallowed.
            fragmentManager.popBackStackImmediate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 触发返回键操作
     */
    public static void doBackKeyPress(Activity activity) {
        // Calls onKeyDown directly with only a down event, so the activity's own back handling,
        // such as GSBaseActivity's fragment dispatch, runs without a real key press.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    public static void doBackKeyPress(Fragment fragment)
    {
        FragmentActivity activity = fragment.getActivity();
        // The assert is checked only when assertions are enabled.
        assert activity != null;
        doBackKeyPress(activity);
    }

    public static void load(FragmentActivity fragmentActivity, int contentId,Fragment targetFragment){
        FragmentTransaction fragmentTransaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
        // replace removes the fragments already in that container and adds no back stack entry, so
        // back does not bring them back.
        fragmentTransaction.replace(contentId,targetFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }
    public static void initFragmentWithAnim(FragmentManager fragmentManager,
                                            Fragment targetFragment, String tag, int postion, int enter, int exit, int popenter, int popexit) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(enter, exit, popenter, popexit);
        // The fragment is added without a back stack entry, so the back key cannot remove it
        // through a pop.
        fragmentTransaction.add(postion, targetFragment, tag);
        fragmentTransaction.commitAllowingStateLoss();
    }
    public static void addFragment(FragmentManager manager, Fragment f,
                                   int id, String tag, int enter, int exit, int popenter,
                                   int popexit) {
        int intEnter, intExit, intPopEnter, intPopExit;
        // Negative animation ids are clamped to 0, which means no animation for that transition.
        intEnter = enter < 0 ? 0 : enter;
        intExit = exit < 0 ? 0 : exit;
        intPopEnter = popenter < 0 ? 0 : popenter;
        intPopExit = popexit < 0 ? 0 : popexit;
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        fragmentTransaction.setCustomAnimations(intEnter, intExit, intPopEnter, intPopExit);
        // The fragment now in the container is hidden, not removed. If it listens for back stack
        // changes, it is also registered so it hears when the new fragment is popped.
        Fragment fragment = manager.findFragmentById(id);
        if (fragment != null) {
            if (fragment instanceof FragmentManager.OnBackStackChangedListener) {
                FragmentManager.OnBackStackChangedListener gf = (FragmentManager.OnBackStackChangedListener) fragment;
                manager.addOnBackStackChangedListener(gf);
            }
            fragmentTransaction.hide(fragment);
        }
        fragmentTransaction.add(id, f, tag);
        // The tag doubles as the back stack entry name.
        fragmentTransaction.addToBackStack(tag);
        fragmentTransaction.commitAllowingStateLoss();
    }
    public static int getStatusBarHeight(Context context){
        Class<?> c = null;
        Object obj = null;
        java.lang.reflect.Field field = null;
        int x = 0, statusBarHeight = 0;
        try {
            // Reads the internal status_bar_height resource id by reflection and converts it to
            // pixels; on any failure the exception is printed and 0 is returned.
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }
}
