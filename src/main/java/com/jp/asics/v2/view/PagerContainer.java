/*
 * Both constructors turn clipping off, because code creates the view with the one-argument
 * constructor and layout inflation uses the two-argument one.
 */
package com.jp.asics.v2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame around the home screen's cover pager. It doesn't clip its children, so the
 * neighbouring covers show beside the current one.
 */
public class PagerContainer extends FrameLayout {

	public PagerContainer(Context context) {
		super(context);
		setClipChildren(false);
	}

	public PagerContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClipChildren(false);
	}
}
