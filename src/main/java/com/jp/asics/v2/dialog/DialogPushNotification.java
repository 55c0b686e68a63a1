/*
 * The base dialog's positive and negative buttons both route to onClick. The choice is pushed to
 * the IxneTixSDK static state, committed there, saved to the preferences file and confirmed with a
 * toast. The preferences editor is created once in initViews and committed once per click, just
 * before dismiss.
 */
package com.jp.asics.v2.dialog;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.ixnetix.sdk.IxneTixSDK;

import jp.telvedex.catalog.R;

/**
 * Asks whether to receive push notifications. Either button applies the choice to IxneTixSDK
 * and stores it as "push_notification" in the "com.jp.asics.v2" preferences.
 */
public class DialogPushNotification extends DialogBase implements View.OnClickListener{
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	@Override
	protected int getLayoutDialog() {
		return R.layout.dialog_push_notification;
	}

	@Override
	protected void initViews(View view, Bundle savedInstanceState) {
		sharedPreferences = getActivity().getSharedPreferences("com.jp.asics.v2", Activity.MODE_PRIVATE);
		// One editor is kept for the dialog's life, and onClick commits it after either branch
		// writes.
		editor = sharedPreferences.edit();
		hideTitleDialog();
		setOnPositiveListener(this);
		setOnNegativeListener(this);
	}

	@Override
	public void onClick(View view) {
		if(view == mButtonPositive){
			IxneTixSDK.isActive = true;
			// The instance is obtained with the current activity after isActive is set and before
			// notifications are toggled and committed.
			IxneTixSDK.getInstatnce(getActivity());
			IxneTixSDK.setNotificationEnabled(true);
			IxneTixSDK.commitData();
			editor.putBoolean("push_notification", true);
			Toast.makeText(getActivity().getApplicationContext(), "Get notification success", Toast.LENGTH_SHORT).show();
		} else {
			IxneTixSDK.isActive = false;
			IxneTixSDK.getInstatnce(getActivity());
			IxneTixSDK.setNotificationEnabled(false);
			IxneTixSDK.commitData();
			editor.putBoolean("push_notification", false);
			Toast.makeText(getActivity().getApplicationContext(), "Don't receive notification", Toast.LENGTH_SHORT).show();
		}
		// commit writes synchronously, so the stored choice is on disk before the dialog closes.
		editor.commit();
		dismiss();
	}

}
