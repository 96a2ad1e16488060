/*
 * Forwards each scroll to one optional listener; unlike the library view, pulling zooms nothing
 * here.
 */
package com.ecloud.pulltozoomview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Replacement for the old PullToZoomScrollView, written from the app's calls: a ScrollView that
 * tells its listener of every scroll.
 */
public class PullToZoomScrollView extends ScrollView {
	private OnScrollViewChangedListener onScrollViewChangedListener;

	public PullToZoomScrollView(Context context) {
		super(context);
	}

	public PullToZoomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollViewChangedListener listener) {
		onScrollViewChangedListener = listener;
	}

	@Override
	protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
		super.onScrollChanged(left, top, oldLeft, oldTop);
		if (onScrollViewChangedListener != null) {
			onScrollViewChangedListener.onScrollChanged(left, top, oldLeft, oldTop);
		}
	}

	public interface OnScrollViewChangedListener {
		void onScrollChanged(int left, int top, int oldLeft, int oldTop);
	}
}
