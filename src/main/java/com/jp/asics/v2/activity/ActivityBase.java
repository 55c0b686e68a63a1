/*
 * Base for the app's activities: onCreate inflates layoutId, then calls initViews and
 * initVariables in that order, so subclasses look views up in the first and wire them in the
 * second. It starts and stops EasyTracker with the activity and offers a shared header with a back
 * button and title. A loading dialog is tracked by flags, so a pause hides it and the next resume
 * shows it again with the same text.
 */
package com.jp.asics.v2.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.jp.asics.v2.dialog.DialogLoading;
import com.jp.asics.v2.view.MyImageView;

import jp.telvedex.catalog.R;

public abstract class ActivityBase extends FragmentActivity {

	private MyImageView btnLeft;
	private DialogLoading dialogLoading;
	private boolean isActivityPaused, isDialogShowing, isDialogInterrupted;
	private TextView lblTitleBar;
	private String mCurrentContentLoading;

	protected abstract int layoutId();

	protected abstract void initViews(Bundle savedInstanceState);

	protected abstract void initVariables(Bundle savedInstanceState);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutId());
		initViews(savedInstanceState);
		initVariables(savedInstanceState);
	}
	
	/**
	 * start analytics tracking
	 */
	@Override   
	protected void onStart() {
	    super.onStart();    
	    EasyTracker.getInstance(this).activityStart(this);
	} 
	
	/**
	 * stop analytics tracking
	 */
	@Override
	protected void onStop() {
	    super.onStop(); 
	    EasyTracker.getInstance(this).activityStop(this);
	}

	/**
	 * Must run before either setHeaderTitle, which uses lblTitleBar; the left button just finishes
	 * the activity.
	 */
	protected final void initHeader() {
		btnLeft = (MyImageView) findViewById(R.id.btnLeft);
		lblTitleBar = (TextView) findViewById(R.id.lblTitleBar);
		btnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	protected void setHeaderTitle(int stringId) {
		lblTitleBar.setText(stringId);
	}

	protected void setHeaderTitle(String string) {
		lblTitleBar.setText(string);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isActivityPaused = false;
		// Only a dialog that was showing when onPause hid it, and has not been dismissed since, is
		// shown again.
		if (isDialogShowing && isDialogInterrupted) {
			isDialogInterrupted = false;
			showLoading(mCurrentContentLoading);
		}
	}

	@Override
	protected void onPause() {
		isActivityPaused = true;
		if (dialogLoading != null && isDialogShowing) {
			isDialogInterrupted = true;
			dialogLoading.dismiss();
			dialogLoading = null;
		}
		super.onPause();
	}

	/**
	 * While paused it only records the text and marks the dialog interrupted, so onResume shows it
	 * later. Content must not be null. An empty string becomes the loading_data text, which is
	 * then kept for any re-show.
	 */
	public final void showLoading(String content) {
		mCurrentContentLoading = content;
		isDialogShowing = true;
		if (isActivityPaused) {
			isDialogInterrupted = true;
		} else {
			isDialogInterrupted = false;
			dialogLoading = new DialogLoading();
			Bundle bundle = new Bundle();
			if (mCurrentContentLoading.equals("")) {
				mCurrentContentLoading = getString(R.string.loading_data);
			}
			bundle.putString("CONTENT DIALOG", mCurrentContentLoading);
			bundle.putBoolean(DialogLoading.HAS_CONTENT, true);
			dialogLoading.setArguments(bundle);
			dialogLoading.show(getSupportFragmentManager(), "DialogLoadingData");
		}
	}

	public final void showLoading() {
		showLoading(getString(R.string.loading_data));
	}

	public final void disMissLoading() {
		// Clearing both flags keeps onResume from bringing the dialog back.
		isDialogInterrupted = false;
		isDialogShowing = false;
		if (dialogLoading != null) {
			dialogLoading.dismiss();
			dialogLoading = null;
		}
	}
}
