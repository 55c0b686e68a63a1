/*
 * Shows a notice with the text from the CONTENT argument and a custom OK area that closes it. The
 * base dialog's title and buttons are hidden, so container_ok is the only way to dismiss it. When
 * IS_USED_COUPON is true, the secondary text view is hidden.
 */
package com.jp.asics.v2.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.telvedex.catalog.R;

public class DialogFeedBack extends DialogBase{
	
	public static final String CONTENT = "content";
	public static final String IS_USED_COUPON = "is_used_coupon";
	private TextView txtNameShop;
	private TextView txtContent;
	private RelativeLayout containerOK;
	
	@Override
	protected void initViews(View view, Bundle savedInstanceState) {
		hideTitleDialog();
		hideButtonActions();
		txtNameShop = (TextView)view.findViewById(R.id.txt_shop_name);
		txtContent = (TextView)view.findViewById(R.id.txt_content);
		containerOK = (RelativeLayout)view.findViewById(R.id.container_ok);
		containerOK.setOnClickListener(onOKListener);
		// The CONTENT argument fills the shop-name view, not txt_content. The txt_content view
		// keeps its layout text and is only shown or hidden.
		txtNameShop.setText(getArguments().getString(CONTENT));
		
		if(getArguments().getBoolean(IS_USED_COUPON)){
			txtContent.setVisibility(View.GONE);
		}
	}

	@Override
	protected int getLayoutDialog() {
		return R.layout.dialog_feed_back;
	}
	
	private View.OnClickListener onOKListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			dismiss();
		}
	}; 
}
