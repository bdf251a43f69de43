package com.pelbenex.view;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

// Putting methods in this class prevents the Dalvik VM from trying to
// load them and crashing on older versions.
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {
	
	/**
	 * Callers must check for API 16 or later before calling; the action runs on the next animation
	 * frame.
	 */
	public static void postOnAnimation(View view, Runnable action) {
		view.postOnAnimation(action);
	}

}
