/*
 * Layout class for the main screen. initModule must run after inflation and before any other
 * method, because it looks up the pager and the two tab views that the other methods use.
 */
package com.pelbenex.view;

import android.content.Context;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbenex.R;

/** The main screen: the tab pages and the two bottom tabs, home and pending work. */
public class Moc_MainView extends LinearLayout {
    private ViewPager mViewContainer;
    private TextView mIndexTab;
    private TextView mDaibanTab;

    public Moc_MainView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initModule() {
        mViewContainer = (ViewPager) findViewById(R.id.viewpager);
        mIndexTab = (TextView) findViewById(R.id.actionbar_index_btn);
        mDaibanTab = (TextView) findViewById(R.id.actionbar_daiban_btn);
        setButtonColor(0);
    }

    /**
     * Overrides View's setter: the listener goes to the two tabs, not to this layout itself.
     */
    public void setOnClickListener(View.OnClickListener onclickListener) {
        mIndexTab.setOnClickListener(onclickListener);
        mDaibanTab.setOnClickListener(onclickListener);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onChangeListener) {
        // This adds rather than sets, so each call adds another listener and the earlier ones
        // stay.
        mViewContainer.addOnPageChangeListener(onChangeListener);
    }

    public void setViewPagerAdapter(FragmentPagerAdapter adapter) {
        mViewContainer.setAdapter(adapter);
    }

    public void setCurrentItem(int index) {
        // false jumps straight to the page without a scroll animation.
        mViewContainer.setCurrentItem(index, false);
    }

    /** Marks the tab of the shown page. */
    public void setButtonColor(int index) {
        // Any index other than 0 or 1 leaves both tabs unselected.
        mIndexTab.setSelected(index == 0);
        mDaibanTab.setSelected(index == 1);
    }
}
