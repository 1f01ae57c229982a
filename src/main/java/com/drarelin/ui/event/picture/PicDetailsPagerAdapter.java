/*
 * Feeds a ViewPager with PictureDetailsFragment pages taken by position from a list the caller
 * supplies; the page count is that list's size.
 */
package com.drarelin.ui.event.picture;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class PicDetailsPagerAdapter extends FragmentPagerAdapter {
    private List<PictureDetailsFragment> detailsFragments;

    public PicDetailsPagerAdapter(FragmentManager fragmentManager, List<PictureDetailsFragment> detailsFragments) {
        super(fragmentManager);
        // The list is held by reference, so getItem and getCount read whatever the caller's list
        // holds at the time.
        this.detailsFragments = detailsFragments;
    }

    @Override
    public Fragment getItem(int position) {
        // 获得每一个fragement
        PictureDetailsFragment fm = detailsFragments.get(position);
        return fm;
    }

    @Override
    public int getCount() {
        // 返回List长度
        return detailsFragments.size();
    }
}
