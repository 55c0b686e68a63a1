/*
 * Shows a notice dialog whose text and target label come from an ItemNewsDialog in the arguments.
 * Both buttons route to onClick. The positive button opens the screen matching the item's url
 * label. Either button then notifies the host activity, captured in onAttach, through
 * OnOpenDialogGPS and closes the dialog.
 */
package com.jp.asics.v2.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jp.asics.v2.activity.ActivityCatalog_V2;
import com.jp.asics.v2.activity.ActivityChangeMyShop_V2;
import com.jp.asics.v2.activity.ActivityCoordinateV2;
import com.jp.asics.v2.activity.ActivityGift_V2;
import com.jp.asics.v2.activity.ActivitySearchShop_V2;
import com.jp.asics.v2.item.ItemNewsDialog;

import jp.telvedex.catalog.R;

public class DialogRegisterMyShop extends DialogBase implements android.view.View.OnClickListener {
	public static final String ITEM_NEWS_DIALOG = "content";
	private TextView txtContent;
	private ItemNewsDialog itemNewsDialog;
	private OnOpenDialogGPS onOpenDialogGPS ;
	
	public interface OnOpenDialogGPS {
		public abstract void onOpenDialogGPS();
	}

	@Override
	protected void initViews(View rootView, Bundle savedInstanceState) {
		hideTitleDialog();
		setOnNegativeListener(this);
		setOnPositiveListener(this);
		txtContent = (TextView) rootView.findViewById(R.id.txt_content);
		// The arguments must hold the item under this key before the dialog is shown, because
		// onClick reuses it later.
		itemNewsDialog = (ItemNewsDialog) getArguments().getSerializable(ITEM_NEWS_DIALOG);
		txtContent.setText(itemNewsDialog.getDesc());
	}

	@Override
	protected int getLayoutDialog() {
		return R.layout.dialog_register_my_shop;
	}

	@Override
	public void onClick(View v) {
		if (v == mButtonPositive) {
			// The url is compared exactly against five fixed labels; a value matching none starts
			// no activity but still reaches the callback and dismiss below.
			if (itemNewsDialog.getUrl().equals("マイ店舗登録")) {
				onStartActivity(ActivityChangeMyShop_V2.class);
			} else if (itemNewsDialog.getUrl().equals("店舗検索")) {
				onStartActivity(ActivitySearchShop_V2.class);
			} else if (itemNewsDialog.getUrl().equals("クーポン")) {
				onStartActivity(ActivityGift_V2.class);
			} else if (itemNewsDialog.getUrl().equals("おすすめ")) {
				onStartActivity(ActivityCatalog_V2.class);
			} else if (itemNewsDialog.getUrl().equals("カタログ")) {
				onStartActivity(ActivityCoordinateV2.class);
			} 
			
		} 
		// Runs after either button, so the host's follow-up happens even on a negative press.
		onOpenDialogGPS.onOpenDialogGPS();
		dismiss();
	}
	
	private void onStartActivity(Class<?> c) {
		Intent intent = new Intent(getActivity().getApplicationContext(), c);
		startActivity(intent);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement OnOpenDialogGPS, or this cast throws ClassCastException
		// on attach.
		onOpenDialogGPS = (OnOpenDialogGPS) activity;
	}

}
