/*
 * Pages the home screen's fragments, building the home fragment lazily and caching it until
 * destroyItem drops it. getCount returns PAGE_INDEX_MAX, which is 1, so only position 0 is paged;
 * any other position gets null from getItem.
 */
package ctrip.android.view.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import ctrip.android.view.home.fragment.CtripHomeIndexFragment;

public class HomePagerAdapter extends FragmentPagerAdapter
{
    // home
    public static final int PAGE_INDEX_HOME = 0;

    // user center
    public static final int PAGE_INDEX_USER = 1;

    // max
    public static final int PAGE_INDEX_MAX = 1;

    private Fragment homeFragment;

    public HomePagerAdapter(FragmentManager fm)
    {
        super(fm);
    }

    @Override
    public int getCount()
    {
        return PAGE_INDEX_MAX;
    }

    @Override
    public Fragment getItem(int position)
    {
        Fragment fragment = null;
        switch( position )
        {
        case PAGE_INDEX_HOME:
            if( homeFragment == null )
            {
                homeFragment = new CtripHomeIndexFragment();
            }
            fragment = homeFragment;
            break;
        default:
            break;
        }
        
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        // For the home page, only the cached reference is cleared and the base class's detach step
        // is skipped. A later getItem(0) therefore builds a new fragment.
        switch( position )
        {
        case PAGE_INDEX_HOME:
            homeFragment = null;
            break;
        default:
            super.destroyItem(container, position, object);
            break;
        }
    }
}
