/*
 * Behaves exactly as a TextView: both constructors only pass their arguments to the superclass,
 * and nothing here resizes text.
 */
package com.jp.asics.v2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The title of the web screens' headers.
 */
public class AutoResizeTextView extends TextView {

	public AutoResizeTextView(Context context) {
		super(context);
	}

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
