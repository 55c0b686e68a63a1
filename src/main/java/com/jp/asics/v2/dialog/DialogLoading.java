/*
 * Shows a progress dialog without title or buttons that the user cannot cancel, so the owner must
 * close it through dismissDialog. The text view is looked up and filled only when HAS_CONTENT is
 * true. Otherwise mTextContent stays null and the layout's default text is shown.
 */
package com.jp.asics.v2.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import jp.telvedex.catalog.R;

public class DialogLoading extends DialogBase {
	
	public static final String CONTENT_DIALOG = "CONTENT DIALOG";
	public static final String HAS_CONTENT = "HAS CONTENT";
	
	private TextView mTextContent;
	@Override
	protected int getLayoutDialog() {
		return R.layout.dialog_loading_v2;
	}
	
	@Override
	protected void initViews(View view, Bundle savedInstanceState) {
		hideTitleDialog();
		boolean hasContent = getArguments().getBoolean(HAS_CONTENT);
		if(hasContent){
			String textContent = getArguments().getString(CONTENT_DIALOG);
			mTextContent = (TextView)view.findViewById(R.id.txt_content);
			mTextContent.setText(textContent);
		}
		setCancelable(false);
		hideButtonActions();
	}

	/**
	 * This is the only close path the user cannot reach, since setCancelable(false) blocks back
	 * presses and no buttons are visible.
	 */
	public void dismissDialog(){
		dismiss();
	}
}
