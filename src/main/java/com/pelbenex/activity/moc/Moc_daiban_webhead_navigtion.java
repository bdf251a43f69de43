/*
 * Compound header view built from XML: it inflates its own layout and keeps its back, title and
 * right-hand views. It reports back taps to a single registered callback. Callers set the title
 * and reach the right-hand view to set it up themselves.
 */
package com.pelbenex.activity.moc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbenex.R;

/** The web page screens' header: back, the title and the menu button. */
public class Moc_daiban_webhead_navigtion extends RelativeLayout {
    private TextView mBack;
    private TextView mTitle;
    private TextView mRight;
    private ClickCallback mClickCallback;

    public interface ClickCallback {
        void onBackClick();
    }

    public Moc_daiban_webhead_navigtion(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true the inflated views become children of this layout, which is why
        // the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.moc_webhead, this, true);
        mBack = (TextView) findViewById(R.id.webhead_back);
        mTitle = (TextView) findViewById(R.id.webhead_title);
        mRight = (TextView) findViewById(R.id.webhead_right);
        mBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before a callback is set, or after it is cleared with null, do nothing.
                if (mClickCallback != null) {
                    mClickCallback.onBackClick();
                }
            }
        });
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setClickCallback(ClickCallback clickCallback) {
        mClickCallback = clickCallback;
    }

    public View getRightView() {
        return mRight;
    }
}
