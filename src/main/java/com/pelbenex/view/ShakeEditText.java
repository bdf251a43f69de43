/*
 * EditText that can play a horizontal shake on demand.
 */
package com.pelbenex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

/** An input field that shakes to point at itself. */
public class ShakeEditText extends EditText {

    public ShakeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShakeAnimation() {
        TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
        // The cycle interpolator swings the 0 to 10 px offset between -10 and +10 five times over
        // 1000 ms, 200 ms per cycle, and ends back at 0.
        shake.setInterpolator(new CycleInterpolator(5));
        shake.setDuration(1000);
        startAnimation(shake);
    }
}
