package com.tortemex.news2.util;

import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Pager adapter of a row of channel fragments. The channels may change between visits, so no
 * page is taken for the one it was, and saved fragment states whose channels are gone are not
 * allowed to end the page.
 */
public abstract class BaseChannelFragmentPagerAdapter extends FragmentStatePagerAdapter {

    public BaseChannelFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        try {
            super.restoreState(state, loader);
        } catch (RuntimeException e) {
            // A state saved for other channels is dropped; the pages are built anew.
        }
    }
}
