/*
 * Shows the CONTENT argument in a dialog with no title, no standard buttons and no cancel, so
 * tapping the OK container is the only way to close it. When the REGISTER argument is true, OK
 * first notifies the host activity through OnRegisterShopSuccess, captured in onAttach, and then
 * dismisses.
 */
package com.jp.asics.v2.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.telvedex.catalog.R;

public class DialogRegisterShop extends DialogBase {
	public static final String CONTENT = "content";
	public static final String REGISTER = "register";
	private TextView txtContent;
	private RelativeLayout containerOk;
	private OnRegisterShopSuccess onRegisterShopSuccessListener;

	@Override
	protected void initViews(View rootView, Bundle savedInstanceState) {
		hideTitleDialog();
		hideButtonActions();
		this.setCancelable(false);
		containerOk = (RelativeLayout) rootView.findViewById(R.id.container_ok);
		txtContent = (TextView) rootView.findViewById(R.id.txt_content);
		txtContent.setText(getArguments().getString(CONTENT));

		containerOk.setOnClickListener(onOkClickListener);
	}

	private View.OnClickListener onOkClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A missing REGISTER key reads as false, so the host is then not notified.
			if (getArguments().getBoolean(REGISTER)) {
				onRegisterShopSuccessListener.onRegisterShopSuccess();
			}
			dismiss();
		}
	};

	@Override
	protected int getLayoutDialog() {
		return R.layout.dialog_register_shop;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		onRegisterShopSuccessListener = (OnRegisterShopSuccess) activity;
	}
	public interface OnRegisterShopSuccess {
		public abstract void onRegisterShopSuccess();
	}
}
