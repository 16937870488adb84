/*
 * Supplies the tab pages to a pager: position 0 is the virtualizer page and position 1 the
 * equaliser page, while the page count is whatever tab count the caller passed.
 */
package tools.techno.bassbooster.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import tools.techno.bassbooster.fragment.EqualiserFragment;
import tools.techno.bassbooster.fragment.VirtualizerFragment;

public class TabsPagerAdapter extends FragmentStatePagerAdapter {

    // Number of Total tabs
    private int mNumOfTabs;

    // Constructor
    public TabsPagerAdapter(FragmentManager fm, int tabCount) {
        super(fm);
        mNumOfTabs = tabCount;
    }

    // Returning fragment of position
    @Override
    public Fragment getItem(int position) {
        // A new fragment is built on each call; any position past 1 yields null, so tabCount must
        // not exceed 2.
        switch (position) {
            case 0:
                return new VirtualizerFragment();
            case 1:
                return new EqualiserFragment();
            default:
                return null;
        }
    }

    // Returning total number of tabs
    @Override
    public int getCount() {
        return mNumOfTabs;
    }

}
