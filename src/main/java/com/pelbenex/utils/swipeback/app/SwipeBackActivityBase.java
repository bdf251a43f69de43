/*
 * Contract an activity implements to expose its SwipeBackLayout, toggle swiping, and scroll to
 * finish.
 */
package com.pelbenex.utils.swipeback.app;

import com.pelbenex.utils.swipeback.SwipeBackLayout;

public interface SwipeBackActivityBase {

	public SwipeBackLayout getSwipeBackLayout();

	public void setSwipeBackEnable(boolean enable);

	public void scrollToFinishActivity();

}
