/*
 * Drives the two-tab main screen: the constructor creates the home and pending-work fragments and
 * gives the view a pager adapter over them. Tab clicks move the pager to page 0 or 1. Page
 * selection recolours the tabs and saves the index as a string in settings. showDaibanTab jumps to
 * page 1, and refreshDaibanList hands off to the pending-work fragment.
 */
package com.pelbenex.controller;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pelbenex.R;
import com.pelbenex.activity.moc.DaibanFragment;
import com.pelbenex.activity.moc.IndexFragment;
import com.pelbenex.activity.moc.Moc_MainActivity_bottom;
import com.pelbenex.utils.SharePreferenceManager;
import com.pelbenex.view.Moc_MainView;

public class Moc_MainController implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private Moc_MainView mMainView;
    private Moc_MainActivity_bottom mContext;
    private IndexFragment mIndexFragment;
    private DaibanFragment mDaibanFragment;

    public Moc_MainController(Moc_MainView mainView, Moc_MainActivity_bottom context) {
        mMainView = mainView;
        mContext = context;
        mIndexFragment = new IndexFragment();
        mDaibanFragment = new DaibanFragment(context);
        // Array order fixes the page indices: 0 is home and 1 is pending work, matching onClick,
        // setButtonColor and showDaibanTab.
        final Fragment[] fragments = {mIndexFragment, mDaibanFragment};
        mMainView.setViewPagerAdapter(new FragmentPagerAdapter(mContext.getSupportFragmentManger()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks on any other view fall through the switch and change nothing.
        switch (v.getId()) {
            case R.id.actionbar_index_btn:
                mMainView.setCurrentItem(0);
                break;
            case R.id.actionbar_daiban_btn:
                mMainView.setCurrentItem(1);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mMainView.setButtonColor(position);
        // Stored as text, so page 1 becomes "1". getMocbottomindex returns null until this runs
        // for the first time.
        SharePreferenceManager.setMocbottomindex(position + "");
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /** Shows the pending-work tab. */
    public void showDaibanTab() {
        mMainView.setCurrentItem(1);
    }

    /** Rebuilds the pending-work list from the stored reminders. */
    public void refreshDaibanList() {
        mDaibanFragment.getRootview();
    }
}
