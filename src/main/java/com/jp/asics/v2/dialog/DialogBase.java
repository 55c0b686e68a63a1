/*
 * Frames every subclass's dialog inside dialog_base. onCreateView inflates the frame, keeps its
 * title and buttons, puts the subclass layout into content_dialog, and only then calls initViews
 * with the root, so a subclass can find both its own views and the frame's. hideTitleDialog,
 * hideButtonActions and the listener setters use those views, so they only work from initViews
 * onward.
 */
package com.jp.asics.v2.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import jp.telvedex.catalog.R;

/**
 * The frame of the app's dialogs (layout dialog_base): a title, the subclass's layout and a
 * positive and a negative button.
 */
public abstract class DialogBase extends DialogFragment {
	protected Button mButtonPositive;
	protected Button mButtonNegative;
	protected TextView mTextTitle;
	private View mLayoutTitle;
	private View mLayoutActions;

	protected abstract int getLayoutDialog();

	protected abstract void initViews(View view, Bundle savedInstanceState);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window's own title is removed because the frame draws its own title bar.
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.dialog_base, container, false);
		mLayoutTitle = rootView.findViewById(R.id.title_dialog);
		mTextTitle = (TextView) rootView.findViewById(R.id.txt_title_dialog);
		mLayoutActions = rootView.findViewById(R.id.layout_actions);
		mButtonPositive = (Button) rootView.findViewById(R.id.btn_positive);
		mButtonNegative = (Button) rootView.findViewById(R.id.btn_negative);
		// Attached straight into content_dialog, so the root passed to initViews already holds the
		// subclass's views.
		inflater.inflate(getLayoutDialog(), (ViewGroup) rootView.findViewById(R.id.content_dialog), true);
		// Runs after the frame fields are set, so initViews may call the hide and listener
		// helpers.
		initViews(rootView, savedInstanceState);
		return rootView;
	}

	/**
	 * Dismissing a dialog that is no longer shown does nothing, as in the support library the
	 * screens were written for; r7's DialogFragment would throw.
	 */
	@Override
	public void dismiss() {
		if (getFragmentManager() != null) {
			super.dismiss();
		}
	}

	protected void hideTitleDialog() {
		// GONE also frees the space the title took.
		mLayoutTitle.setVisibility(View.GONE);
	}

	protected void hideButtonActions() {
		mLayoutActions.setVisibility(View.GONE);
	}

	protected void setOnPositiveListener(View.OnClickListener listener) {
		mButtonPositive.setOnClickListener(listener);
	}

	protected void setOnNegativeListener(View.OnClickListener listener) {
		mButtonNegative.setOnClickListener(listener);
	}
}
