/*
 * Handles GCM events for the SDK. On registration it stores the new registration id, reports the
 * old and new ids to the server in the background, and notifies the app's delegate. On a message
 * it turns the intent extras into one JSON object and skips any message id it has already handled.
 * It then either hands the JSON to the delegate, or opens a dialog activity and/or posts a
 * status-bar notification whose tap starts NotificationIntentService. Delegate callbacks go
 * through the static messageHandler, and both the dialog and the notification paths briefly wake
 * the screen.
 */
package com.ixnetix.sdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.google.android.gcm.GCMBaseIntentService;
import com.ixnetix.sdk.NotificationIntentService.SimpleNotificationType;
import com.ixnetix.sdk.activity.SimplePushMessageDialog;
import com.ixnetix.sdk.request.DefaultRequestExecutor;
import com.ixnetix.sdk.request.ReportTask;
import com.ixnetix.sdk.request.RequestExecutorAbstruct;
import com.ixnetix.sdk.request.RequestParams;
import com.ixnetix.sdk.util.IxneTixSDKLog;

import java.util.Calendar;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class HandleIntentService extends GCMBaseIntentService {

	/**
	 * Extras and JSON keys; "mid" identifies a message for both the duplicate check and the
	 * ACT_OPEN log.
	 */
	private static final String JSON_KEY_TYPE = "type";
	private static final String JSON_KEY_AlERT = "alert";
	private static final String JSON_KEY_MESSAGE_ID = "mid";

	@Override
	protected void onRegistered(Context ctx, String registrationId) {
		IxneTixSDKLog.d(HandleIntentService.class.getSimpleName(),registrationId);
		// The id is persisted and reported in sendRegisterLog, which also drives the delegate's
		// registration callbacks.
		sendRegisterLog(registrationId);
	}

	@Override
	protected void onUnregistered(Context ctx, String registrationId) {
		IxneTixSDKLog.d(HandleIntentService.class.getSimpleName(),registrationId);
	}

	/**
	 * Shows the dialog, then notifies the delegate through messageHandler using the isActive extra
	 * of the incoming push intent, and finally logs an ACT_OPEN for the message id.
	 */
	private void sendDialogIntent(Bundle b, Context ctx, Intent intent,
			JSONObject formatedJson) {
		wakeLock();
		Intent newIntent = new Intent(ctx, SimplePushMessageDialog.class);
		newIntent.putExtra("json", formatedJson.toString());
		// ctx is a service context, and starting an activity from outside an Activity needs
		// FLAG_ACTIVITY_NEW_TASK.
		newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(newIntent);

		Message msg = new Message();
		Bundle data = new Bundle();
		data.putString("json", formatedJson.toString());
		data.putBoolean("isActive", intent.getBooleanExtra("isActive", false));
		msg.setData(data);
		messageHandler.sendMessage(msg);
		IxneTixSDK.sendLog(null, RequestParams.ACT_OPEN, b.getString(JSON_KEY_MESSAGE_ID), Calendar
				.getInstance().getTimeInMillis());
	}

	@Override
	public void onCreate() {
		try {
			// Loads the AsyncTask class from onCreate, which runs on the main thread, before any
			// background use of it; if the class is not found, the error is ignored.
			Class.forName("android.os.AsyncTask");
		} catch (ClassNotFoundException e) {

		}
		super.onCreate();
	}

	@Override
	protected void onError(Context context, String error) {
		IxneTixSDKLog.d(HandleIntentService.class.getSimpleName(),error);
	}

	@Override
	protected void onMessage(Context ctx, Intent intent) {
		IxneTixSDK instance = IxneTixSDK.getInstatnce(ctx);
		boolean pushEnabled = instance.getNotificationEnabled();
		if(pushEnabled == false){
			// プッシュ通知を拒否されるばあい、ここで処理されません。
			return;
		}

		{

			IxneTixSDKLog.d("RECIVED PUSH MESSAGE",intent.getExtras().toString());
			StringBuilder logStr = new StringBuilder();
			final Bundle b = intent.getExtras();
			Set<String> keyset;
			try {
				keyset = b.keySet();
				JSONObject formatedJson = new JSONObject();
				// The "user" extra is parsed into a nested JSONObject so later code can read
				// sdk_notify_pattern and sound from it, and all other extras are copied as they
				// are. If "user" is not valid JSON, the JSONException is caught at the end and the
				// message is dropped.
				for(String key : keyset){

					logStr.append("[");
					logStr.append(key);
					logStr.append("=");
					if (key.equals("user")) {
						JSONObject json = new JSONObject(b.getString(key));
						formatedJson.put(key, json);
						logStr.append(b.getString(key));
						logStr.append("] ");

					}else{
						logStr.append(b.getString(key));
						logStr.append("] ");
						formatedJson.put(key, b.get(key));
					}

				}
				IxneTixSDKLog.d("RECIVED_PUSH_INTENT_VALUE",logStr.toString());
				formatedJson.put(JSON_KEY_MESSAGE_ID, b.getString(JSON_KEY_MESSAGE_ID));
				formatedJson.put(JSON_KEY_AlERT, b.getString(JSON_KEY_AlERT));
				String mid = b.getString(JSON_KEY_MESSAGE_ID);
				// 処理が二重に動かないようにチェック
				if(!IxneTixSDKConfig.getLastPushMid(getApplicationContext()).equals(mid)){

					// The id is recorded before any dispatch, so a repeat of the same mid is
					// skipped even if the handling below throws.
					IxneTixSDKConfig.setLastPushMid(mid,getApplicationContext());
					// A delegate that returns false takes over the message: it only gets the
					// handler callback and the open log, with no dialog and no notification. With
					// no delegate, or a true result, dispatch continues by type.
					if(IxneTixSDK.getPHDelegate()!=null && !IxneTixSDK.getPHDelegate().didReceivePushMessage(formatedJson.toString())){
						Message msg = new Message();
						Bundle data = new Bundle();
						data.putString("json", formatedJson.toString());
						data.putBoolean("isActive", intent.getBooleanExtra("isActive", false));
						msg.setData(data);
						messageHandler.sendMessage(msg);
						IxneTixSDK.sendLog(null, RequestParams.ACT_OPEN, b.getString(JSON_KEY_MESSAGE_ID), Calendar.getInstance().getTimeInMillis());
						return ;
					}

					// Untyped messages pick the display from user.sdk_notify_pattern. USER_SETTING
					// defers to the app-wide setting: NOTIFICATION_AREA posts only the
					// notification, the dialog values show the dialog and then the notification,
					// and any other value returns with neither.
					if(b.getString(JSON_KEY_TYPE) == null){

						SimpleNotificationType type  = SimpleNotificationType.getIntToType(((JSONObject) (formatedJson.get("user"))).getInt("sdk_notify_pattern"));
						switch (type) {
						case USER_SETTING:
							switch(IxneTixSDK.getSimplePushNotifyType()){
							case NOTIFICATION_AREA:
								break;
							case DIALOG_FIRST:
							case DIALOG_SECOND:
							case DIALOG_THIRD:
								sendDialogIntent(b, ctx, intent, formatedJson);
								break;
							default:
								return;
							}
							postIxneTixSDKNotification(IxneTixSDK.isActive,ctx,b.getString(JSON_KEY_MESSAGE_ID),b.getString(JSON_KEY_AlERT),formatedJson);
							break;
						case NOTIFICATION_AREA:
							postIxneTixSDKNotification(IxneTixSDK.isActive,ctx,b.getString(JSON_KEY_MESSAGE_ID),b.getString(JSON_KEY_AlERT),formatedJson);
							break;
						case DIALOG_FIRST:
						case DIALOG_SECOND:
						case DIALOG_THIRD:
							sendDialogIntent(b, ctx, intent, formatedJson);
							postIxneTixSDKNotification(IxneTixSDK.isActive,ctx,b.getString(JSON_KEY_MESSAGE_ID),b.getString(JSON_KEY_AlERT),formatedJson);
							break;
						}

					}else if(b.getString(JSON_KEY_TYPE).equals("html")){
						// "html" and "ad" messages always post just a notification, whatever
						// sdk_notify_pattern says.
						postIxneTixSDKNotification(IxneTixSDK.isActive,ctx,b.getString(JSON_KEY_MESSAGE_ID),b.getString(JSON_KEY_AlERT),formatedJson);
					}else if(b.getString(JSON_KEY_TYPE).equals("ad")){
						postIxneTixSDKNotification(IxneTixSDK.isActive,ctx,b.getString(JSON_KEY_MESSAGE_ID),b.getString(JSON_KEY_AlERT),formatedJson);
					}else{

						// Any other type follows the same pattern rules as the untyped case above.
						SimpleNotificationType type  = SimpleNotificationType.getIntToType(((JSONObject) (formatedJson.get("user"))).getInt("sdk_notify_pattern"));
						switch (type) {
						case USER_SETTING:
							switch(IxneTixSDK.getSimplePushNotifyType()){
							case NOTIFICATION_AREA:
								break;
							case DIALOG_FIRST:
							case DIALOG_SECOND:
							case DIALOG_THIRD:
								sendDialogIntent(b, ctx, intent, formatedJson);
								break;
							default:
								return;
							}
							postIxneTixSDKNotification(IxneTixSDK.isActive,ctx,b.getString(JSON_KEY_MESSAGE_ID),b.getString(JSON_KEY_AlERT),formatedJson);
							break;
						case NOTIFICATION_AREA:
							postIxneTixSDKNotification(IxneTixSDK.isActive,ctx,b.getString(JSON_KEY_MESSAGE_ID),b.getString(JSON_KEY_AlERT),formatedJson);
							break;
						case DIALOG_FIRST:
						case DIALOG_SECOND:
						case DIALOG_THIRD:
							sendDialogIntent(b, ctx, intent, formatedJson);
							postIxneTixSDKNotification(IxneTixSDK.isActive,ctx,b.getString(JSON_KEY_MESSAGE_ID),b.getString(JSON_KEY_AlERT),formatedJson);
							break;
						}
					}

				}

			} catch (JSONException e1) {
				e1.printStackTrace();
			}

		}
	}



	/**
	 * Chooses the active or inactive delegate callback from the "isActive" flag and passes the
	 * JSON string; it does nothing when no delegate is set. The no-argument Handler binds to the
	 * looper of the thread that first loads this class.
	 */
	public static final Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData() ;
			if (b.getBoolean("isActive")) {
				if (IxneTixSDK.getPHDelegate() != null) {
					IxneTixSDK.getPHDelegate()
					.didReceiveRemotePushNotificationWithStateActive(
							b.getString("json"));
				}
			} else {
				if (IxneTixSDK.getPHDelegate() != null) {
					IxneTixSDK.getPHDelegate()
					.didReceiveRemotePushNotificationWithStateInactive(
							b.getString("json"));
				}
			}
		}
	} ;

	/**
	 * Runs in the background so that the config reads and writes stay off the calling thread.
	 */
	private void sendRegisterLog(final String token){
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				
				 // The old id must be read before it is overwritten, because the report sends both
				 // the old and the new id.
				 String oldToken = IxneTixSDKConfig.getGCMRegisterId(HandleIntentService.this);
				 IxneTixSDKConfig.setGCMRegisterId(token, HandleIntentService.this);
				RequestParams requestPrams = new RequestParams(HandleIntentService.this,oldToken,token);
				DefaultRequestExecutor requestExecutor = new DefaultRequestExecutor(requestPrams,HandleIntentService.this);
				ReportTask task = new ReportTask(HandleIntentService.this,false);
				task.setCallback(new ReportTask.onTaskExitCallBack() {
			     
					@Override
					public void OnTaskExit(RequestExecutorAbstruct ret) {
					    // A status of 400 or higher, or a status of 2, counts as failure; any
					    // other status counts as success.
					    if (ret.getRequestResultStatus() >= 400 || ret.getRequestResultStatus() == 2) {
					            IxneTixSDK.getInstatnce(((DefaultRequestExecutor) ret).mRequestPrams.mContext);
                                if (IxneTixSDK.getPHDelegate() != null) IxneTixSDK.getPHDelegate().didFailToRegisterRegIDWithError();
				        } else {	
					        IxneTixSDK.getInstatnce(((DefaultRequestExecutor) ret).mRequestPrams.mContext);
                            if (IxneTixSDK.getPHDelegate() != null) IxneTixSDK.getPHDelegate().didRegisterRegIDWithUserInfo();
					    }
					}
				});
				task.execute(requestExecutor);
				// This fires as soon as the report task has been started, so it does not wait for
				// the server result.
				if (IxneTixSDK.getPHDelegate() != null) IxneTixSDK.getPHDelegate().didRegisterGCM(token);

				return null;
			}




		}.execute(null,null,null);
	}

	/**
	 * Builds the tap target, an intent to NotificationIntentService that carries the JSON, mid and
	 * isActive, and then posts the notification. Any missing package info or JSON field makes it
	 * return without posting anything.
	 */
	@SuppressLint("Wakelock")
	private void postIxneTixSDKNotification(boolean isActive,Context context,String mid,String message,JSONObject formatedJson){
		wakeLock();
		Intent intent = new Intent(context , NotificationIntentService.class);
		intent.putExtra("isActive", isActive);
		intent.putExtra("from", "IxneTixSDK");
		intent.putExtra("formatedJson",formatedJson.toString());
		intent.putExtra("type",NotificationIntentService.TYPE_NOTIFICATION);
		intent.putExtra("mid", mid);

		PackageManager pm = context.getPackageManager();
		try {
			Drawable src=pm.getApplicationIcon(context.getPackageName());
			// Only a BitmapDrawable icon yields a large-icon bitmap; other drawable types leave it
			// null.
			Bitmap btmp =src instanceof BitmapDrawable ? ((BitmapDrawable)src).getBitmap() : null;
			String appName = (String)pm.getApplicationLabel(pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA));
			int appIcon = 0;
			try {
				appIcon = pm.getApplicationInfo(context.getPackageName(), 0).icon;
			} catch (NameNotFoundException e2) {
			}
			// If the application info gives no icon resource, the small icon falls back to a
			// drawable named ic_launcher.
			if(appIcon == 0){
				appIcon = context.getResources().getIdentifier("ic_launcher", "drawable", context.getPackageName());
			}
			long nowTimeMills = Calendar.getInstance().getTimeInMillis();
			// Drops the first four digits of the millisecond time so the id fits in an int: a
			// 13-digit value keeps its last 9 digits, at most 999999999.
			String simlestTime = String.valueOf(nowTimeMills).substring(4);
			int id = Integer.parseInt(simlestTime);
			boolean collapseKeyEnabled=true;
			// If collapse_key is absent, getString throws a JSONException, which is caught below,
			// and no notification is shown.
			String s=formatedJson.getString("collapse_key");
			if(s.equals("do_not_collapse")){
				collapseKeyEnabled=false;
			}

			PendingIntent contentIntent;
			// For collapsing messages, the id comes from collapse_key when it is numeric and
			// otherwise stays time-based. Request code 0 with FLAG_UPDATE_CURRENT makes all of
			// them share one PendingIntent whose extras are replaced by the latest message. For
			// example, two messages with collapse_key "7" both use id 7, so the second replaces
			// the first.
			if(collapseKeyEnabled){
				try {
					id = Integer.parseInt(formatedJson.getString("collapse_key"));
				} catch (Exception e) {
				}
				contentIntent = PendingIntent.getService(context, 0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
			}
			else{
				// Non-collapsing messages use the time-based id as the request code, so each one
				// keeps its own PendingIntent and its own notification.
				contentIntent = PendingIntent.getService(context, id, intent,
						0);
			}
			boolean isVibration=false;
			try {
				// A user.sound value of "true" or "1" turns on sound and lights; any other value,
				// or a failure to read it, leaves the defaults unset.
				String vib=((JSONObject)formatedJson.get("user")).getString("sound");
				if("true".equals(vib) || "1".equals(vib)){
					isVibration=true;
				}
			} catch (Exception e) {
			}
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
			.setContentIntent(contentIntent)
			.setTicker(message)
			.setContentTitle(appName)
			.setContentText(message)
			.setLargeIcon(btmp)
			.setSmallIcon(appIcon)
			.setAutoCancel(true);
			builder.setWhen(Calendar.getInstance().getTimeInMillis());
			// Vibration is added only when the VIBRATE permission is granted; otherwise only sound
			// and lights are set.
			if (isVibration&&permissionCheck(context, Manifest.permission.VIBRATE)) {
				builder.setDefaults(Notification.DEFAULT_SOUND|Notification.DEFAULT_VIBRATE|Notification.DEFAULT_LIGHTS);
			}else if(isVibration){
				builder.setDefaults(Notification.DEFAULT_SOUND|Notification.DEFAULT_LIGHTS);
			}

			NotificationManager notificationManager =
					(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Posting with an id that is already showing replaces that notification rather than
			// adding a new one.
			notificationManager.notify(id, builder.getNotification());
		} catch (NameNotFoundException e1) {
			e1.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	private boolean permissionCheck(Context context, String permissionStr){
		PackageManager pm = context.getPackageManager();
		int result = pm.checkPermission(permissionStr, context.getPackageName());
		if(result == PackageManager.PERMISSION_GRANTED){
			return true;
		}else{
			return false;
		}
	} 
	@Override
	protected String[] getSenderIds(Context context) {
		String senderId = IxneTixSDKConfig.getSenderId(context);
		if (senderId == null) {
			throw new IllegalStateException("senderId is not set");
		}
		return new String[] { senderId };
	}

	@SuppressLint("InlinedApi")
	private void wakeLock(){
		PowerManager pm = (PowerManager) getApplicationContext()
				.getSystemService(Context.POWER_SERVICE);
		if(pm != null){
			final PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
					| PowerManager.ACQUIRE_CAUSES_WAKEUP, this.getClass().getName());
			try{wakeLock.acquire();}catch(SecurityException npe){return;}
			Handler handler =  new Handler(Looper.getMainLooper());
			// Release the wake lock after 10 seconds
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					wakeLock.release();
				}
			}, 10000);
		}

	}
}
