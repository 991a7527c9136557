/*
 * Switches page fragments in a FragmentManager. initFragment adds the first page to
 * android.R.id.content without a back-stack entry. The add methods push later pages onto the back
 * stack, with the tag as the entry name. removeFragment pops that entry or removes the fragment
 * directly. Every transaction commits with state loss allowed, and null managers or fragments are
 * ignored.
 */
package ctrip.android.fragment.helper;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * fragment切换：页面fragment加在android.R.id.content(或给定容器)上并进回退栈
 */
public class CtripFragmentExchangeController {

    /**
     * 首个fragment，不进回退栈
     */
    public static void initFragment(FragmentManager fragmentManager, Fragment fragment, String tag) {
        if (fragmentManager == null || fragment == null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(android.R.id.content, fragment, tag);
        transaction.commitAllowingStateLoss();
    }

    public static void addFragment(FragmentManager fragmentManager, Fragment fragment, String tag) {
        addFragment(fragmentManager, fragment, android.R.id.content, tag);
    }

    public static void addFragment(FragmentManager fragmentManager, Fragment fragment, int containerId, String tag) {
        add(fragmentManager, fragment, containerId, tag, true);
    }

    public static void addWithoutAnimFragment(FragmentManager fragmentManager, Fragment fragment, String tag) {
        add(fragmentManager, fragment, android.R.id.content, tag, false);
    }

    private static void add(FragmentManager fragmentManager, Fragment fragment, int containerId, String tag, boolean anim) {
        if (fragmentManager == null || fragment == null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (anim) {
            // Fade in and fade out are used for enter, exit, pop-enter and pop-exit, so going back
            // fades the same way.
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
        }
        transaction.add(containerId, fragment, tag);
        // The entry name equals the tag, which is what removeFragment matches when it pops.
        transaction.addToBackStack(tag);
        transaction.commitAllowingStateLoss();
    }

    public static void removeFragment(FragmentManager fragmentManager, String tag) {
        if (fragmentManager == null) {
            return;
        }
        // An unknown tag gives a null fragment, which the overload below ignores.
        removeFragment(fragmentManager, fragmentManager.findFragmentByTag(tag));
    }

    /**
     * 回退栈中的fragment出栈，其余(如dialog)直接移除
     */
    public static void removeFragment(FragmentManager fragmentManager, Fragment fragment) {
        if (fragmentManager == null || fragment == null) {
            return;
        }
        String tag = fragment.getTag();
        // Searches from the top of the stack. A null tag skips the search and goes straight to a
        // plain remove.
        for (int i = fragmentManager.getBackStackEntryCount() - 1; tag != null && i >= 0; i--) {
            if (tag.equals(fragmentManager.getBackStackEntryAt(i).getName())) {
                // Popping inclusively removes that entry and every entry above it. With a stack of
                // A, B, C, removing B pops both B and C.
                fragmentManager.popBackStackImmediate(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                return;
            }
        }
        // Fragments that are not on the back stack, such as dialogs added by tag, are removed with
        // an ordinary transaction.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(fragment);
        transaction.commitAllowingStateLoss();
    }

    public static ArrayList<Fragment> getAllFragments(FragmentActivity activity) {
        if (activity == null) {
            return null;
        }
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        ArrayList<Fragment> list = new ArrayList<Fragment>();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                // The manager's list can hold null slots for removed fragments, so only non-null
                // fragments are copied.
                if (fragment != null) {
                    list.add(fragment);
                }
            }
        }
        return list;
    }

    /**
     * 状态栏高度(px)
     */
    public static int getStatuBar() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        // The dimension is looked up by name in the system resources. An id of 0 means it was not
        // found, and the method then returns 0.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
