/*
 * Sends a signed JSON POST described by a RequestParams and records its HTTP status and response
 * body. The constructor fixes the timestamp and nonce. getHttpUriRequest builds the URL,
 * signature, headers and body from them, and executeRequest runs that request on a fresh client
 * from getHttpClient. Its response handler fills the shared status and result fields.
 */
package com.ixnetix.sdk.request;

import android.content.Context;

import com.ixnetix.sdk.IxneTixSDKConfig;
import com.ixnetix.sdk.util.IxneTixSDKLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class DefaultRequestExecutor extends RequestExecutorAbstruct{
    private String mNonce;
    private long mTimeStamp;
    /**
     * Public so that ReportTask can read the api code and move these params in and out of the
     * retry list.
     */
    public RequestParams mRequestPrams;
    
    public DefaultRequestExecutor(RequestParams requestParams, Context context){
    	super(requestParams.getUrl(), requestParams.getApiCode(), context);
    	mRequestPrams = requestParams;
    	mTimeStamp = Calendar.getInstance().getTimeInMillis();
        // Same eight-digit range as the other executors, 10000000 to 99999999. A new executor is
        // built for each attempt, so each retry gets a fresh nonce and timestamp.
        mNonce = String.valueOf (new SecureRandom().nextInt(90000000) + 10000000);
    }
    
	@Override
	public int executeRequest() throws ClientProtocolException, IOException {
        if(isOffline(getContext())){
        	IxneTixSDKLog.d("OFFLINE REQUEST EXIT");
        	// Offline gives status 2, which is neither 200 nor 204, so ReportTask treats it as a
        	// failure.
        	setRequestResultStatus(2);
        }else{
        	mResultData =  getHttpClient().execute(getHttpUriRequest(), new ResponseHandler<String>() {
                public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
            		setRequestResultStatus(response.getStatusLine().getStatusCode());
                    // Only a 200 keeps a body; any other code, including 204, leaves mResultData
                    // null.
                    if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
                            return EntityUtils.toString(response.getEntity());
                    }else{
                            return null;
                    }
                }
        	});
        }
        return getRequestResultStatus();
	}

	@Override
	protected DefaultHttpClient getHttpClient() {
		HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 10000);
        HttpConnectionParams.setSoTimeout(params, 300000);
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "UTF-8");
        return new DefaultHttpClient(params);
	}

	@Override
	public HttpUriRequest getHttpUriRequest() {
		HttpPost request = null;
		try {
			String queryString = "?timestamp="+ mTimeStamp  +"&nonce=" +  mNonce ;
			String url  = getUrl() + queryString;
			request = new HttpPost(url);
			String apiSecret = IxneTixSDKConfig.getApiSecret(getContext());
			// The signed text is the path plus the query string and the exact JSON that is sent as
			// the body, so both the signature and the entity take it from getJsonStr().
			String signature = getSignature(apiSecret, "POST", mRequestPrams.getPath()  + queryString, mRequestPrams.getJsonStr() );
        	request.addHeader("X-Signature", signature);
			request.addHeader("Content-type","application/json");
			request.addHeader("Accept", "application/json");         		    
			request.addHeader("Authorization","authkey " + IxneTixSDKConfig.getApiKey(getContext()) );
			request.setEntity(new StringEntity(mRequestPrams.getJsonStr(),"UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
        return request;
	}

}
