/*
 * Offers retry or cancel and passes the choice to the host activity through
 * OnDialogButtonClickCallBack, which onAttach takes from the activity. The dialog never dismisses
 * itself; the host decides what happens on either callback.
 */
package com.jp.asics.v2.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import jp.telvedex.catalog.R;

public class DialogRetryConnection extends DialogBase implements View.OnClickListener {
	private OnDialogButtonClickCallBack callBack;
	private void onStartActivity(Class<?> c) {
		Intent intent = new Intent(getActivity().getApplicationContext(), c);
		startActivity(intent);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Without a dialog, don't try to show one
		if (getDialog() == null) {
			setShowsDialog(false);
		}
		// showsDialog must be cleared before this call, because the superclass reads it here when
		// attaching the view to a dialog.
		super.onActivityCreated(savedInstanceState);
	}
	public interface OnDialogButtonClickCallBack {
		public abstract void onDialogRetryConnectionBtnClick();

		public abstract void onDialogRetryConnectionCancelBtnClick();
	}

	@Override
	protected void initViews(View rootView, Bundle savedInstanceState) {
		hideTitleDialog();
		// The positive button is labelled cancel and the negative one retry; onClick maps them the
		// same way.
		mButtonPositive.setText(R.string.cancel);
		mButtonNegative.setText(R.string.retry);
		setOnNegativeListener(this);
		setOnPositiveListener(this);
	}

	@Override
	protected int getLayoutDialog() {
		return R.layout.dialog_retry_connection;
	}

	@Override
	public void onClick(View v) {
		if (v == mButtonPositive) {
			callBack.onDialogRetryConnectionCancelBtnClick();
		} else {
			callBack.onDialogRetryConnectionBtnClick();
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		callBack = (OnDialogButtonClickCallBack) activity;
	}

}
