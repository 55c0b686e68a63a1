/*
 * Builds and sends a signed GET for one message by id, then records the HTTP status and the body.
 * The constructor fixes the timestamp, the nonce and the signed path once. executeRequest takes a
 * fresh client from getHttpClient and the request from getHttpUriRequest, and its response handler
 * writes the status and result into the base class state before the status is returned.
 */
package com.ixnetix.sdk.request;

import android.content.Context;

import com.ixnetix.sdk.IxneTixSDKConfig;
import com.ixnetix.sdk.util.IxneTixSDKLog;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class ContentsRequestExecutor extends RequestExecutorAbstruct{
	/**
	 * Signed path; it is built from its own literal prefix, independent of the URL passed to
	 * super.
	 */
	String mPath;
	String mQueryString;
    public ContentsRequestExecutor(String messageId, Context context) {
		super(RequestParams.API_SERVER_URL+RequestParams.MSG_PATH+"/"+messageId,
				RequestParams.APICODE_MSG, context);
		long timeStamp = Calendar.getInstance().getTimeInMillis();
        // nextInt(90000000) yields 0 to 89999999, so adding 10000000 always gives an eight-digit
        // nonce from 10000000 to 99999999.
        String nonce = String.valueOf (new SecureRandom().nextInt(90000000) + 10000000);
        mQueryString = "?timestamp="+ timeStamp  +"&nonce=" +  nonce ;
        // The signed path includes the query string
        mPath = "/c/msg/" + messageId + mQueryString;
	}

	@Override
	public int executeRequest() throws ClientProtocolException, IOException {
        if(isOffline(getContext())){
        	IxneTixSDKLog.d("OFFLINE REQUEST EXIT");
        	// Status 2 marks an offline skip; no request is sent and mResultData is left as it
        	// was.
        	setRequestResultStatus(2);
        }else{
        	mResultData =  getHttpClient().execute(getHttpUriRequest(), new ResponseHandler<String>() {
                public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
            		// The status is recorded for every response, but only a 200 keeps a body, so
            		// mResultData is null for any other code, including 204.
            		setRequestResultStatus(response.getStatusLine().getStatusCode());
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
        // Connecting times out after 10 s and reading after 300 s; a new client is built on every
        // call.
        HttpConnectionParams.setSoTimeout(params, 300000);
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "UTF-8");
        return new DefaultHttpClient(params);
	}

	@Override
	public HttpUriRequest getHttpUriRequest() {
		// The same timestamp and nonce are reused on every call, since they were fixed in the
		// constructor.
		HttpGet request = new HttpGet(getUrl() + mQueryString);
		String apiSecret = IxneTixSDKConfig.getApiSecret(getContext());
		// The signature covers the method, the signed path and an empty body, as a GET carries
		// none.
		String signature = getSignature(apiSecret, "GET", mPath, "");
    	request.addHeader("X-Signature", signature);
		request.addHeader("Content-type","application/json");
		request.addHeader("Accept", "application/json");         		    
		request.addHeader("Authorization","authkey " + IxneTixSDKConfig.getApiKey(getContext()) );
        return request;
	}

}
