/*
 * Runs one request executor off the main thread, then, back on the main thread, handles register
 * responses and keeps the persistent retry list in IxneTixSDKConfig up to date. A first attempt
 * that fails is appended to that list. A first attempt that succeeds calls retry, which starts a
 * new ReportTask, marked as a retry, for each stored entry. A retry removes its entry on success,
 * or re-adds it with a higher count on failure. An optional callback is called last.
 */
package com.ixnetix.sdk.request;

import android.content.Context;
import android.os.AsyncTask;

import com.ixnetix.sdk.IxneTixSDKConfig;
import com.ixnetix.sdk.util.IxneTixSDKLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportTask extends AsyncTask<RequestExecutorAbstruct, Void, RequestExecutorAbstruct>{
    private Context mContext;
    private boolean isRetry= false;
    private onTaskExitCallBack mCallback;

    public ReportTask(Context context, boolean isretry) {
    	mContext = context;
    	isRetry = isretry;
	}
	@Override
	protected RequestExecutorAbstruct doInBackground(RequestExecutorAbstruct... params) {
        try {
        	IxneTixSDKLog.d("IxneTixSDK REQUEST_START");
			params[0].executeRequest();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return params[0];
	}
	
    protected void onPostExecute(RequestExecutorAbstruct result) {
        super.onPostExecute(result);
    	// The result is cast to DefaultRequestExecutor without a check, so only that executor type
    	// can be passed to this task.
    	IxneTixSDKLog.d("IxneTixSDK REQUEST_EXIT", "isRequest = " + String.valueOf(isRetry) + ((DefaultRequestExecutor)result).mRequestPrams.toString());
        // For a register request, the response uuid is stored as the eid. Only a 200 response keeps a
        // body, so a 204 skips this.
        if( ((DefaultRequestExecutor)result).mRequestPrams.getApiCode() == RequestParams.APICODE_REGISTER 
        		&& (result.getRequestResultStatus() == HttpStatus.SC_OK || result.getRequestResultStatus() == HttpStatus.SC_NO_CONTENT)
        		&& result.getResultData() != null){
			try {
				JSONObject responseObj = new JSONObject(result.getResultData());
				IxneTixSDKConfig.setEid(responseObj.getString("uuid"), mContext);
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
        IxneTixSDKLog.d("IxneTixSDK REQUEST_RESULT", result.getRequestResultStatus() != HttpStatus.SC_OK && result.getRequestResultStatus() != HttpStatus.SC_NO_CONTENT ? "ERROR " + String.valueOf(result.getRequestResultStatus()) : "SUCCESS")  ;
        // Anything but 200 or 204 counts as a failure, including the offline status 2.
        if(result.getRequestResultStatus() != HttpStatus.SC_OK && result.getRequestResultStatus() != HttpStatus.SC_NO_CONTENT ){
        	if (isRetry) {
        		// The entry is removed, its count raised, then appended again, so the stored copy
        		// carries the new count.
        		IxneTixSDKConfig.removeFromRetryList(((DefaultRequestExecutor)result).mRequestPrams, getContext());
            	((DefaultRequestExecutor)result).mRequestPrams.mRetryCount ++;
        		IxneTixSDKConfig.appendToRetryList(((DefaultRequestExecutor)result).mRequestPrams, getContext());
            }else{
            	IxneTixSDKConfig.appendToRetryList(((DefaultRequestExecutor)result).mRequestPrams, getContext());            	
            }
        }else{
        	if(result.getResultData() != null){
        		IxneTixSDKLog.d("IxneTixSDK REQUEST_RESULT_DATA", result.getResultData());
        	}
        	if (isRetry) {
        		IxneTixSDKConfig.removeFromRetryList(((DefaultRequestExecutor)result).mRequestPrams, getContext());
            }else{
            	// A successful first attempt, not a retry, is what drains the retry list; retries
            	// are launched only from here.
            	retry(getContext());
            }
        }
        if (mCallback != null) {
			mCallback.OnTaskExit(result);
		}        
    }

	public Context getContext() {
		return mContext;
	}
	
	public void setCallback(onTaskExitCallBack callback) {
		mCallback = callback;
	}
	
	public onTaskExitCallBack getCallback() {
		return mCallback;
	}
	

	private static void retry(Context context) {
    	ArrayList<RequestParams>  retrylist = IxneTixSDKConfig.getRetryList(context);
    	if (retrylist != null) {
			for (Iterator iterator = retrylist.iterator(); iterator.hasNext();) {
				RequestParams retryParams = (RequestParams) iterator.next();
				IxneTixSDKLog.d("START_RETRY", retryParams.toString());
				// An entry is dropped once its count exceeds 2: counts up to 2 are still resent,
				// and at 3 the entry is removed without being sent.
				if( retryParams.mRetryCount > 2 ){
					IxneTixSDKConfig.removeFromRetryList(retryParams, context);
					continue;
				}
				ReportTask task = new ReportTask(context, true);
				task.setCallback(new onTaskExitCallBack() {
					public void OnTaskExit(RequestExecutorAbstruct result) {
				    	IxneTixSDKLog.d("EXIT_RETRY", ((DefaultRequestExecutor)result).mRequestPrams.toString());
					}
				});
				// A new executor per entry gives each retry a fresh timestamp and nonce.
				DefaultRequestExecutor executor = new DefaultRequestExecutor(retryParams, context);
				task.execute(executor);
			}
		}
    }
	
    public interface onTaskExitCallBack {
    	public void OnTaskExit(RequestExecutorAbstruct result);
    }
}
