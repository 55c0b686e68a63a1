/*
 * Runs two kinds of work, chosen by the "type" int extra. For a notification open, it parses the
 * formatted JSON and either fetches content and opens PushMessageActivity ("html" or "ad") or
 * launches the app. It then passes the JSON and the isActive flag to
 * HandleIntentService.messageHandler and sends an open log through IxneTixSDK. For a log request,
 * it builds RequestParams with the stored GCM register id and runs them through a ReportTask.
 * SimpleNotificationType maps the stored notification-style ints to constants.
 */
package com.ixnetix.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;

import com.ixnetix.sdk.activity.PushMessageActivity;
import com.ixnetix.sdk.request.ContentsRequestExecutor;
import com.ixnetix.sdk.request.DefaultRequestExecutor;
import com.ixnetix.sdk.request.ReportTask;
import com.ixnetix.sdk.request.RequestParams;
import com.ixnetix.sdk.util.IxneTixSDKLog;

import java.io.IOException;
import java.util.Calendar;

import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles intents one at a time on a worker thread. It acts only on intents whose "from" extra is
 * "IxneTixSDK"; all others are dropped.
 */
public class NotificationIntentService extends IntentService {

    /**
     * A missing "type" extra reads as 0, which matches neither constant, so the intent falls to
     * the empty default branch.
     */
    public static final int TYPE_NOTIFICATION = 0x01;

    public static final int TYPE_LOG = 0x02;

    public NotificationIntentService() {
        super(NotificationIntentService.class.getSimpleName());

    }

    @Override
    protected void onHandleIntent(Intent intent) {
    	
        if (intent != null && intent.getStringExtra("from") != null
                && intent.getStringExtra("from").equals("IxneTixSDK")) {

            switch (intent.getIntExtra("type", 0)) {
            case TYPE_NOTIFICATION: {
            	String notifcationMessageId = intent.getStringExtra("mid");
                // If this JSON fails to parse, no activity is started, but the handler message and
                // the open log below are still sent.
                String jsonStr = intent.getStringExtra("formatedJson");
                
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    Intent launchAppIntent;
                    if (json.has("type")) {
                        String type = (String)json.get("type");
                        String alert = (String)json.opt("alert");
                        // Only "html" and "ad" go through the content fetch; any other type, or no
                        // type at all, opens the app's launch intent.
                        if(type.equals("html") || type.equals("ad")){
                            this.openPushMassageActicvity(notifcationMessageId,type,alert);
                        }else{
                             launchAppIntent = this.getApplicationContext().
                                    getPackageManager().
                                    getLaunchIntentForPackage(this.getApplicationContext().getPackageName());
                            startActivity(launchAppIntent);
                        }
                    }else{
                        launchAppIntent = this.getApplicationContext().
                                getPackageManager().
                                getLaunchIntentForPackage(this.getApplicationContext().getPackageName());
                        startActivity(launchAppIntent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                
                
                // This runs after the try whatever the parse outcome. The message carries the raw
                // JSON under "json", and isActive defaults to false.
                HandleIntentService.messageHandler.sendMessage(getMessage(jsonStr, intent.getBooleanExtra("isActive", false)));

                // The open is logged with the current time in milliseconds.
                IxneTixSDK.getInstatnce(getApplicationContext()).sendLog(null, RequestParams.ACT_OPEN, notifcationMessageId,
                        Calendar.getInstance().getTimeInMillis());
                break;
            }
            case TYPE_LOG: {

                IxneTixSDKLog.d("Log request started.");

                // When the "ts" extra is missing, the timestamp is 0.
                executeLogRequest(intent.getStringExtra("desc"), intent.getStringExtra("act"),
                        intent.getStringExtra("log_msg_id"), intent.getLongExtra("ts", 0));

                break;
            }
            default:

            }

        }

    }

    /**
     * Packs the JSON string and the active flag into a Bundle for the handler on the
     * HandleIntentService side.
     */
    private Message getMessage(String alertMessage, boolean isActive) {
        Message msg = new Message();
        Bundle data = new Bundle();
        data.putString("json", alertMessage);
        data.putBoolean("isActive", isActive);
        msg.setData(data);
        return msg;
    }

    /**
     * Uses whatever GCM register id is stored, which is null if none was ever saved. The request
     * then goes through the DefaultRequestExecutor and ReportTask pair.
     */
    private void executeLogRequest(String desc, String act, String logMessageId, long ts) {
        RequestParams requestPrams = new RequestParams(getApplicationContext(), IxneTixSDKConfig
                .getGCMRegisterId(getApplicationContext()), logMessageId, act, ts, desc);



        DefaultRequestExecutor executor = new DefaultRequestExecutor(requestPrams, getApplicationContext());
        ReportTask task = new ReportTask(getApplicationContext(), false);

        task.execute(executor);

    }

    /**
     * getInt returns the int each constant was built with. getIntToType maps -1 to 3 back to their
     * constants and sends anything else, such as 7, to NOTIFICATION_AREA.
     */
    public enum SimpleNotificationType {

        USER_SETTING(-1),
        NOTIFICATION_AREA(0),
        DIALOG_FIRST(1),
        DIALOG_SECOND(2),
        DIALOG_THIRD(3);

        int type;

        SimpleNotificationType(int type) {
            this.type = type;
        }

        public int getInt() {
            return type;
        }

        public static SimpleNotificationType getIntToType(int type) {
            switch (type) {
            case -1:
                return USER_SETTING;
            case 0:
                return NOTIFICATION_AREA;
            case 1:
                return DIALOG_FIRST;
            case 2:
                return DIALOG_SECOND;
            case 3:
                return DIALOG_THIRD;
            default:
                return NOTIFICATION_AREA;
            }
        }
    }
    
    /**
     * The content request runs in an AsyncTask, and onHandleIntent returns without waiting for it.
     * Only status 200 or 204 opens the activity; other statuses and I/O errors end without any
     * visible result.
     */
    private void openPushMassageActicvity(final String messageId, final String type,final String alert){
        final Context context = this;
        final ContentsRequestExecutor executor = new ContentsRequestExecutor(messageId,this);
        
        AsyncTask<Void,Void,Void> task = new AsyncTask<Void,Void,Void>(){

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    int requestResultStatus = executor.executeRequest();
                    if(requestResultStatus == HttpStatus.SC_OK || requestResultStatus == HttpStatus.SC_NO_CONTENT){
                        Intent pushMessageActivityIntent = new Intent(context, PushMessageActivity.class);
                        // An activity started from a non-Activity context needs
                        // FLAG_ACTIVITY_NEW_TASK.
                        pushMessageActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        pushMessageActivityIntent.putExtra("push_data", executor.getResultData());
                        pushMessageActivityIntent.putExtra("type", type);
                        pushMessageActivityIntent.putExtra("message_id", messageId);
                        pushMessageActivityIntent.putExtra("alert", alert);
                        IxneTixSDKLog.d("ContentsRequest RESULT", executor.getResultData());
                        context.startActivity(pushMessageActivityIntent);
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }
            
        };
        // The three nulls fill the Void varargs parameter.
        task.execute(null,null,null);
    }

}
