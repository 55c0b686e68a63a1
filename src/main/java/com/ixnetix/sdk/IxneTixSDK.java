/*
 * Holds the SDK's process-wide state: the application context that getInstatnce captures and the
 * delegate the app registers. The static calls read and write settings through IxneTixSDKConfig
 * with that context, post the settings to the server through ReportTask and
 * DefaultRequestExecutor, and hand logs to NotificationIntentService as intents. Every static call
 * that reads sInstance.mContext throws NullPointerException if getInstatnce has not run; isDebug
 * is the one call that checks first. The delegate may stay null, and commitData then reports
 * nothing.
 */
package com.ixnetix.sdk;

import android.content.Context;
import android.content.Intent;

import com.ixnetix.sdk.NotificationIntentService.SimpleNotificationType;
import com.ixnetix.sdk.request.DefaultRequestExecutor;
import com.ixnetix.sdk.request.ReportTask;
import com.ixnetix.sdk.request.RequestExecutorAbstruct;
import com.ixnetix.sdk.request.RequestParams;

import java.util.Calendar;

import org.apache.http.HttpStatus;

/**
 * The SDK's entry point: one instance per application holding its context, and the static calls
 * the app and the SDK's classes make for settings, commits, logs and the app's delegate.
 * getInstatnce must have run in the process before the other calls that need the context.
 */
public class IxneTixSDK {

    /** Sent with each push as its "isActive" extra; picks the delegate's active or inactive callback. */
    public static boolean isActive = false;

    /**
     * Set only by getInstatnce, and replaced when a call passes a different application context.
     */
    private static IxneTixSDK sInstance;

    /**
     * Set by setPHDelegate; null until then, in which case commitData's callback returns without
     * reporting.
     */
    private static IxneTixSDKDelegate sDelegate;

    /**
     * Always an application context and never an activity's, because getInstatnce passes
     * context.getApplicationContext().
     */
    private final Context mContext;

    /** Told when the mute button is shown or hidden and when the sound is muted or not. */
    public interface OnVolumeStateChangeListener {

        void onButtonVisibleChanged(boolean visible);

        void onMuteStateChanged(boolean isMute);
    }

    private IxneTixSDK(Context context) {
        mContext = context;
    }

    /**
     * Creating the instance copies the settings file into the preferences
     * (IxneTixSDKConfig.init); later calls with the same application reuse it.
     */
    public static synchronized IxneTixSDK getInstatnce(Context context) {
        Context appContext = context.getApplicationContext();
        // Application contexts are compared by reference: within one process the same app always
        // yields the same object, so the instance and the settings copy are made once, and only a
        // different application object rebuilds both.
        if (sInstance == null || sInstance.mContext != appContext) {
            sInstance = new IxneTixSDK(appContext);
            IxneTixSDKConfig.init(appContext);
        }
        return sInstance;
    }

    public static IxneTixSDKDelegate getPHDelegate() {
        return sDelegate;
    }

    public static void setPHDelegate(IxneTixSDKDelegate delegate) {
        sDelegate = delegate;
    }

    public static boolean getNotificationEnabled() {
        return IxneTixSDKConfig.getNotificationEnabled(sInstance.mContext);
    }

    /** Stores the switch; commitData sends it. */
    public static void setNotificationEnabled(boolean enabled) {
        IxneTixSDKConfig.setNotificationEnabled(enabled, sInstance.mContext);
    }

    /**
     * Posts the stored settings with the device's registration (c/register) and tells the delegate
     * how it went. Before GCM registration there is no token to post with; the registration
     * carries the settings then.
     */
    public static void commitData() {
        Context context = sInstance.mContext;
        String token = IxneTixSDKConfig.getGCMRegisterId(context);
        if (token == null) {
            return;
        }
        // The callback below runs when the task ends; it reads the status the executor stored.
        ReportTask task = new ReportTask(context, false);
        task.setCallback(new ReportTask.onTaskExitCallBack() {
            @Override
            public void OnTaskExit(RequestExecutorAbstruct result) {
                if (sDelegate == null) {
                    return;
                }
                // Both 200 and 204 count as success; any other status, including the status the
                // executor keeps when offline, reaches the failure callback.
                if (result.getRequestResultStatus() == HttpStatus.SC_OK || result.getRequestResultStatus() == HttpStatus.SC_NO_CONTENT) {
                    sDelegate.didCommitData();
                } else {
                    sDelegate.didFailToCommitDataWithError();
                }
            }
        });
        // The registration id fills both token arguments of RequestParams.
        task.execute(new DefaultRequestExecutor(new RequestParams(context, token, token), context));
    }

    /** Hands the log to NotificationIntentService, which posts it to c/log off the caller's thread. */
    public static void sendLog(String desc, String act, String mid, long ts) {
        // The fields go to the service as intent extras, so the caller's thread only builds the
        // intent and returns.
        Context context = sInstance.mContext;
        Intent intent = new Intent(context, NotificationIntentService.class);
        intent.putExtra("from", "IxneTixSDK");
        intent.putExtra("type", NotificationIntentService.TYPE_LOG);
        intent.putExtra("desc", desc);
        intent.putExtra("act", act);
        intent.putExtra("log_msg_id", mid);
        intent.putExtra("ts", ts);
        context.startService(intent);
    }

    public static void sendErrorlog(String desc, String mid) {
        // Stamps the log with the current time in milliseconds since the epoch and marks it with
        // the error act.
        sendLog(desc, RequestParams.ACT_ERROR, mid, Calendar.getInstance().getTimeInMillis());
    }

    public static SimpleNotificationType getSimplePushNotifyType() {
        return IxneTixSDKConfig.getSimplePushNotifyType(sInstance.mContext);
    }

    /** False until getInstatnce has run, so logging before that stays quiet. */
    public static boolean isDebug() {
        // The null check short-circuits, so the config is never read before an instance exists.
        return sInstance != null && IxneTixSDKConfig.isDebugMode(sInstance.mContext);
    }
}
