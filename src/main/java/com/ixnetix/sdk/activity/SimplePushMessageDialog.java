package com.ixnetix.sdk.activity;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnetix.sdk.IxneTixSDK;
import com.ixnetix.sdk.util.IxneTixSDKLog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one push message as a dialog. It expects a "json" string extra holding "alert" and
 * "user"."sdk_notify_pattern".
 */
public class SimplePushMessageDialog extends Activity {

private LinearLayout mBackGroundView;
private TextView mTitleview , mMsgView;
private Button mColseBtn , mOpenBtn;

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Layout, ids and drawables are looked up by name in the host app's package, so the host app
	// must ship resources with these names.
	setContentView(getResourceIdFromName("layout", "ixnetix_dialog"));
	mBackGroundView = (LinearLayout) findViewById(getResourceIdFromName("id", "livepass_push_dialog_bg_base"));
	mTitleview = (TextView) findViewById(getResourceIdFromName("id", "livepass_push_dialog_title"));
	mMsgView = (TextView) findViewById(getResourceIdFromName("id", "livepass_push_dialog_msg"));
	mColseBtn = (Button) findViewById(getResourceIdFromName("id", "livepass_push_dialog_btn_close"));
	mOpenBtn = (Button) findViewById(getResourceIdFromName("id", "livepass_push_dialog_btn_open"));
	// This runs once per instance, so the lock-screen flags are set before the window is first
	// shown.
	unlockKeyguard();
}

@Override
protected void onResume() {
	super.onResume();
	Intent intent = getIntent();
	// onResume runs on every return to the front, so the dialog is rebuilt from the latest intent.
	// Without a "json" extra there is nothing to show.
	if (intent == null || intent.getStringExtra("json") == null) {
		finish();
		return;
	}
	String jsonStr = intent.getStringExtra("json");
	IxneTixSDKLog.d("DIALOG_JSON" , jsonStr);
	try {
		// This can be null if the own package is not found in the installed list.
		mTitleview.setText(getAppName());
		mColseBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mOpenBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PackageManager pm = getPackageManager();
				Intent intent = pm.getLaunchIntentForPackage(getPackageName());
				startActivity(intent);
				finish();
			}
		});
		// Title and buttons are set before parsing, so a JSONException still leaves a dialog that
		// can be closed or opened.
		JSONObject json = new JSONObject(jsonStr);
		String msg = json.getString("alert");
		mMsgView.setText(msg);
		// A missing "user" or "sdk_notify_pattern" throws JSONException, which leaves the layout's
		// default background.
		int dialogType = ((JSONObject)json.get("user")).getInt("sdk_notify_pattern");
		// Values other than -1, 1, 2 and 3 keep the default background.
		switch (dialogType) {
		case -1:
			// no pattern in the message: the background follows the SDK-wide simple push notify type
			switch (IxneTixSDK.getSimplePushNotifyType()) {
			case DIALOG_FIRST:
				mBackGroundView.setBackgroundResource(getResourceIdFromName("drawable", "livepass_push_dialog_bg_first"));
				break;
			case DIALOG_SECOND :
				mBackGroundView.setBackgroundResource(getResourceIdFromName("drawable", "livepass_push_dialog_bg_second"));
				break;
			case DIALOG_THIRD :
				mBackGroundView.setBackgroundResource(getResourceIdFromName("drawable", "livepass_push_dialog_bg_third"));
				break;
			default:
				break;
			}
			break;
		case 1:
			mBackGroundView.setBackgroundResource(getResourceIdFromName("drawable", "livepass_push_dialog_bg_first"));
			break;
		case 2 :
			mBackGroundView.setBackgroundResource(getResourceIdFromName("drawable", "livepass_push_dialog_bg_second"));
			break;
		case 3 : 
			mBackGroundView.setBackgroundResource(getResourceIdFromName("drawable", "livepass_push_dialog_bg_third"));
			break;
		default:
			break;
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
}

@Override
protected void onNewIntent(Intent intent) {
	// This must come before onResume reads getIntent(), so a reused instance shows the newest
	// message.
	setIntent(intent);
	super.onNewIntent(intent);
}

@Override
protected void onPause() {
	super.onPause();
}

@Override
public void onDestroy() {
	// This undoes the lock-screen flags set by unlockKeyguard.
	getWindow().clearFlags(
			WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
					| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
	NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE); 
	// This clears every notification of this app, not only the one for this message.
	nm.cancelAll();
	super.onDestroy();
}

@Override
public boolean dispatchKeyEvent(KeyEvent event) {
	return super.dispatchKeyEvent(event);
}

private int getResourceIdFromName(String type , String name){
	IxneTixSDKLog.d("GET_PUSH_DIALOG_GET_RESOURSE" , "name : "+name+", type : "+type+" , packageName : "+getPackageName());
	// getIdentifier returns 0 when no resource has this name and type.
	return getResources().getIdentifier(name, type, getPackageName());
}

/**
 * Scans all installed applications for this package and returns its label, or null if it is not
 * listed.
 */
private String getAppName(){
	String result = null;
	IxneTixSDKLog.d("GET_PUSH_DIALOG_GET_APPNAME" , "packageName : "+getPackageName());
	PackageManager pm = getPackageManager();
	List<ApplicationInfo> list = pm.getInstalledApplications(0);
	for (int i = 0; i < list.size(); i ++) {
		ApplicationInfo appInfo = list.get(i);
		IxneTixSDKLog.d("GET_PUSH_DIALOG_GET_APPNAME" , "appPackageName : "+appInfo.packageName+", appName : "+appInfo.loadLabel(pm).toString()+" , packageName : "+getPackageName());
		if (appInfo.packageName.equals(getPackageName())) {
			result = appInfo.loadLabel(pm).toString();
			break;
		}
	}
	return result;
}

private void unlockKeyguard() {
    KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
    // A secure keyguard cannot be dismissed, so on API 16+ the dialog only shows over it. An
    // insecure locked keyguard is dismissed.
    if (keyguardManager.inKeyguardRestrictedInputMode()) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (keyguardManager.isKeyguardSecure()) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            } else if (keyguardManager.isKeyguardLocked()) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            }
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }
    }
}

}
