/*
 * Helper for the home tab: it holds the tab's inflated view and host activity, and initModule
 * writes the localized tab title into the title bar found inside that view.
 */
package com.pelbenex.activity.moc;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.pelbenex.R;

/** The home tab's view: its header title. */
public class IndexView {
    private View mIndexView;
    private Activity mContext;
    private IndexFragment mFragment;

    public IndexView(View view, Activity context, IndexFragment fragment) {
        mIndexView = view;
        mContext = context;
        mFragment = fragment;
    }

    public void initModule() {
        TextView title = (TextView) mIndexView.findViewById(R.id.main_title_bar_title);
        title.setText(mContext.getString(R.string.actionbar_index));
    }
}
