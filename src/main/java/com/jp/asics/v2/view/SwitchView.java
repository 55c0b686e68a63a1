/*
 * Builds a toggle from three layers: the layout's own left background, an off-state image over it,
 * and a knob image on top. Each toggle flips mState and calls the listener with the new state. It
 * then slides the knob right or back with a TranslateAnimation and fades the off-state image out
 * or in. setState can turn the switch on from code once layout is done. A listener must be set
 * before the first touch or setState call, since both switch methods call it directly.
 */
package com.jp.asics.v2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import jp.telvedex.catalog.R;

public class SwitchView extends RelativeLayout implements View.OnTouchListener {

	
	private ImageView mImageOff;
	private ImageView mImageSwitch;
	/**
	 * False at start, so the switch begins in the off state.
	 */
	private boolean mState;
	private OnSwitchChangeListener onSwitchChangeListener;
	
	public SwitchView(Context context) {
		super(context);
		init(context);
	}
	
	public SwitchView(Context context, AttributeSet attrs){
    	super(context, attrs);
    	init(context);
	}
	
	public SwitchView(Context context, AttributeSet attrs, int defStyle){
    	super(context, attrs, defStyle);
    	
    	init(context);
	}
	
	/**
	 * addView order puts the knob above the off image; with no layout rules, both sit at the
	 * top-left corner.
	 */
	private void init(Context context) {
		Log.e("SwitchView", "init()");
		setBackgroundResource(R.drawable.bg_switch_left_v2);
		
		mImageOff = new ImageView(context);
		mImageOff.setBackgroundResource(R.drawable.bg_switch_right_v2);
		
		mImageSwitch = new ImageView(context);
		mImageSwitch.setImageResource(R.drawable.ic_switch);
		
		RelativeLayout.LayoutParams layoutParamsOff = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(mImageOff, layoutParamsOff);	
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(mImageSwitch, layoutParams);
		
		setOnTouchListener(this);
	}
	
	/**
	 * duration1 is the knob slide and duration2 the fade of the off image, both in milliseconds.
	 */
	private void switchOn(long duration1 , long duration2){
		
		mState = true;
		// The listener hears the new state before any animation starts.
		onSwitchChangeListener.onSwitchStateChange(mState);
		float parentWidth = (float)getWidth();
		float switchWidth = (float) mImageSwitch.getWidth();
		Log.e("switchOn" , "parentWidth = " + parentWidth );
		Log.e("switchOn" , "switchWidth = " + switchWidth );
		// To the right edge, where the off animation starts. Example: 120 / 48 - 1 = 1.5 knob widths.
		float offsetX = (parentWidth / switchWidth) - 1;
				
		// RELATIVE_TO_SELF measures in knob widths, which is why offsetX is divided by the knob
		// width.
		TranslateAnimation translateAnimation = new TranslateAnimation (
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 
				TranslateAnimation.RELATIVE_TO_SELF, offsetX, 
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		translateAnimation.setDuration(duration1);
		translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		// Fill-after holds the knob drawn at the right end, while its layout position stays at the
		// left.
		translateAnimation.setFillAfter(true);
		mImageSwitch.startAnimation(translateAnimation);
		
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		// Keeps the off image fully transparent after the fade, so the left background shows
		// through.
		alphaAnimation.setFillAfter(true);
		alphaAnimation.setDuration(duration2);
		mImageOff.clearAnimation();
		mImageOff.startAnimation(alphaAnimation);		
	}
	
	private void switchOff(long duration1 , long duration2){
		
		mState = false;
		onSwitchChangeListener.onSwitchStateChange(mState);
		
		float parentWidth = (float)getWidth();
		float switchWidth = (float) mImageSwitch.getWidth();
		
		Log.e("switchOff" , "parentWidth = " + parentWidth );
		Log.e("switchOff" , "switchWidth = " + switchWidth );
		// Same distance as in switchOn, used here as the starting point of the slide back.
		float offsetX = (parentWidth / switchWidth) - 1;
		
		TranslateAnimation translateAnimation = new TranslateAnimation (
				TranslateAnimation.RELATIVE_TO_SELF, offsetX, 
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		
		// With no fill-after, the knob ends at its layout position at the left, where this slide
		// finishes anyway. clearAnimation first drops the position held by the on animation.
		translateAnimation.setDuration(duration1);
		mImageSwitch.clearAnimation();
		mImageSwitch.startAnimation(translateAnimation);
		
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		alphaAnimation.setFillAfter(true);
		alphaAnimation.setDuration(duration2);
		mImageOff.clearAnimation();
		mImageOff.startAnimation(alphaAnimation);
	}
	
	
	/**
	 * Toggles with a 130 ms slide and a 150 ms fade. Returning false lets onTouchEvent run; unless
	 * the view is clickable, that leaves the down event unconsumed, so later events of the gesture
	 * do not reach here and a tap toggles once.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		if( !mState ){
			switchOn( 130 , 150 );
		}
		else {
			switchOff( 130 , 150 );
		}
		return false;
	}
	
	public void setOnSwitchChangeListener(OnSwitchChangeListener onSwitchChangeListener){
		this.onSwitchChangeListener = onSwitchChangeListener;
	}
	
	public interface OnSwitchChangeListener {
		public void onSwitchStateChange(boolean state);
	}

	/**
	 * Only turns the switch on; false changes nothing. Zero durations jump straight to the end.
	 * Calling this while already on notifies the listener again. It runs once the view is laid
	 * out, so the knob's distance is known.
	 */
	public void setState( boolean isGetNotification ) {
		
		if( isGetNotification ) {
			postDelayed(new Runnable() {
				
				@Override
				public void run() {
					switchOn(0 , 0);	
				}
			}, 0);			
		}
	}
}
