/*
 * Supplies the search screen's tab fragments by position: users at 0, videos at 1, sounds at 2 and
 * hashtags at 3. Each fragment is built with its own position, and the caller fixes the tab count.
 */
package com.brarenix.auditionnewapplication;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class SearchDataTabPagerAdapter extends FragmentPagerAdapter {
    public Context myContext;
    int totalTabs;

    public SearchDataTabPagerAdapter(Context context, FragmentManager fm, int totalTabs) {
        super(fm);
        myContext = context;
        this.totalTabs = totalTabs;
    }

    // this is for fragment tabs
    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment for
        // that position yet. Creation therefore happens once per tab while the fragments are
        // retained.
        switch (position) {
            case 0:
                SearchFragment usersearchFragment = new SearchFragment(position);
                return usersearchFragment;
            case 1:
                SearchVideoFragment videosearchFragment = new SearchVideoFragment(position);
                return videosearchFragment;
            case 2:
                SearchSoundFragment soundsearchFragment = new SearchSoundFragment(position);
                return soundsearchFragment;
            case 3:
                SearchHashtagFragment hashtagsearchFragment = new SearchHashtagFragment(position);
                return hashtagsearchFragment;
            // Only positions 0 to 3 have fragments, so a totalTabs above 4 reaches this branch for
            // the higher positions.
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // The count comes straight from the constructor and is not checked against the four known
        // tabs.
        return totalTabs;
    }

}
