/*
 * Helper for the pending-work tab: it holds the tab's inflated view and host activity, and
 * initModule writes the localized tab title into the title bar found inside that view.
 */
package com.pelbenex.activity.moc;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.pelbenex.R;

/** The pending-work tab's view: its header title. */
public class DaibanView {
    private View mDaibanView;
    private Activity mContext;
    private DaibanFragment mFragment;

    public DaibanView(View view, Activity context, DaibanFragment fragment) {
        mDaibanView = view;
        mContext = context;
        mFragment = fragment;
    }

    public void initModule() {
        TextView title = (TextView) mDaibanView.findViewById(R.id.main_title_bar_title);
        title.setText(mContext.getString(R.string.actionbar_daiban));
    }
}
