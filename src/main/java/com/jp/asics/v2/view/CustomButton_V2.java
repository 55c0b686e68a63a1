/*
 * A Button subclass whose three constructors only forward to the matching Button constructors, so
 * it can be declared in layouts and behaves as a plain Button.
 */
package com.jp.asics.v2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class CustomButton_V2 extends Button {

	public CustomButton_V2(Context context) {
		super(context);
	}
	
	public CustomButton_V2(Context context, AttributeSet attrs){
    	super(context, attrs);		
	}
	
	public CustomButton_V2(Context context, AttributeSet attrs, int defStyle){
    	super(context, attrs, defStyle);	
	}
}
