/*
 * Reports an ad interaction event to a fixed log server as an unsigned GET whose query string
 * carries the event fields. The constructor builds that query string once through getQueryStr.
 * getQueryStr joins the fields with addParamater and adds an app hash made by getAppHash, md5 and
 * bytesToHexString. executeRequest then sends the request on a fresh client and records the status
 * and body in the base class. Unlike the other executors, no signature or Authorization header is
 * attached.
 */
package com.ixnetix.sdk.request;

import android.content.Context;

import com.ixnetix.sdk.IxneTixSDKConfig;
import com.ixnetix.sdk.util.IxneTixSDKLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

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

public class LogServerRequestExecutor extends RequestExecutorAbstruct{

	    static final String LOG_SERVER_SCHEME = "http";
	    static final String LOG_SERVER_DOMAIN = "log-server.example";
	    /**
	     * Ends with '?', so the query string appended to it must start with a bare name=value pair
	     * rather than '&'.
	     */
	    static final String LOG_SERVER_API_PATH = "/log/richpush/ad/?";	    
	    String mPath;
	    String mQueryString;
	    /**
	     * Query parameter names, declared in the order getQueryStr writes them.
	     */
	    class Keys {
	        static final String MID = "mid";
	        static final String TS = "ts";
	        static final String EID = "eid";
	        static final String LAYOUT = "layout";
	        static final String ACTION = "action";
	        static final String START = "start";
	        static final String END = "end";
	        static final String POSITION = "position";
	        static final String CTS = "cts";
	        static final String APP_HASH = "app_hash";
	    }

    public LogServerRequestExecutor(String messageId,Context context, 
    		long timestap, String eid,String layout,String action,int start, int end, int position ) {
		super(LOG_SERVER_SCHEME+"://"+ LOG_SERVER_DOMAIN + LOG_SERVER_API_PATH,
				RequestParams.APICODE_TOTALING_LOG, context);
		// Fixed at construction, so cts reflects when the executor was created, not when the
		// request is sent.
		mQueryString = getQueryStr(messageId, timestap, eid, layout, action, start, end, position );
	}

	@Override
	public int executeRequest() throws ClientProtocolException, IOException {
        if(isOffline(getContext())){
        	IxneTixSDKLog.d("OFFLINE REQUEST EXIT");
        	// Status 2 marks an offline skip; nothing is sent and mResultData is unchanged.
        	setRequestResultStatus(2);
        }else{
        	mResultData =  getHttpClient().execute(getHttpUriRequest(), new ResponseHandler<String>() {
                public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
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
        HttpConnectionParams.setSoTimeout(params, 300000);
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "UTF-8");
        return new DefaultHttpClient(params);
	}

	@Override
	public HttpUriRequest getHttpUriRequest() {
		HttpGet request = new HttpGet(getUrl() + mQueryString);
		request.addHeader("Content-type","application/json");
		request.addHeader("Accept", "application/json");         		    
        return request;
	}

	private String getQueryStr(String messageId, long timestap, String eid,String layout,String action,int start, int end, int position) {
        StringBuilder sb = new StringBuilder();
        // mid goes first with no leading '&' so that it directly follows the '?' of the API path,
        // and unlike the other values it is not URL-encoded.
        sb.append(Keys.MID + "=" + messageId);
        // Milliseconds are cut to whole seconds by integer division, e.g. 1500 becomes 1 and 61999
        // becomes 61.
        sb.append(addParamater(Keys.TS, (timestap / 1000) ));
        sb.append(addParamater(Keys.EID, eid));
        sb.append(addParamater(Keys.LAYOUT, layout));
        sb.append(addParamater(Keys.ACTION,action));
        sb.append(addParamater(Keys.START, start));
        sb.append(addParamater(Keys.END, end));        
        sb.append(addParamater(Keys.POSITION, position));
        sb.append(addParamater(Keys.CTS, (new Date().getTime() / 1000)));
        // If the API key is null or empty, getAppHash returns null and String.valueOf turns it
        // into the text "null", so app_hash=null is sent.
        sb.append(addParamater(Keys.APP_HASH, getAppHash()));
        return sb.toString();
	}
	
    private Object getAppHash() {
    	String appKey = IxneTixSDKConfig.getApiKey(getContext());
    	String appHash = null;
		try {			
			appHash = md5(appKey);			
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return appHash;
	}

	private static String addParamater(String name, Object val) {
        String value = "";
		try {
			value = URLEncoder.encode(String.valueOf(val), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        // If encoding fails, the value stays empty, giving "&name=".
        return "&" + name + "=" + value;
    }
	
	  private static String md5(String key) throws NoSuchAlgorithmException{
		    String enclyptedMessage = null;
		   
		    if (key == null || key.length() == 0){
		    	return enclyptedMessage;
		    }
		   
		    MessageDigest md = MessageDigest.getInstance("MD5");
		    // getBytes() uses the platform default charset, so for non-ASCII keys the hash depends
		    // on that charset.
		    md.update(key.getBytes());
		    byte enclyptedHash[] = md.digest();
		    enclyptedMessage = bytesToHexString(enclyptedHash);
		    return enclyptedMessage;
		}
	  
	  public static String bytesToHexString(byte[] fromByte){
			StringBuilder stringBuilder = new StringBuilder();

			for(int i=0; i<fromByte.length; i++) {
				// toHexString drops leading zeros, so bytes below 0x10 get a '0' first, e.g. 0x0A
				// gives "0a". Every byte yields two characters, 32 for an MD5 digest.
				if((fromByte[i] & 0xFF) < 0x10){
					stringBuilder.append("0");
				}
				stringBuilder.append(Integer.toHexString(fromByte[i] & 0xFF));
			}

			return stringBuilder.toString();
		}

}
