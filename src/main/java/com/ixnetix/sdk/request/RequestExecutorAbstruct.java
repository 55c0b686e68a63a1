/*
 * Base of the SDK's HTTP requests: a subclass builds the client and the HttpUriRequest, runs them
 * in executeRequest, and records the outcome with setRequestResultStatus and mResultData. Callers
 * such as commitData's callback read getRequestResultStatus after the task ends. isOffline and
 * getSignature are helpers for subclasses, one to check the network before a request and the other
 * to sign a request.
 */
package com.ixnetix.sdk.request;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Base of the SDK's server requests: the URL and API code, and after executeRequest the HTTP
 * status (2 when offline) and the response body.
 */
public abstract class RequestExecutorAbstruct {

    private final String mUrl;
    protected final int mApiCode;
    private final Context mContext;
    /**
     * Zero until a subclass sets it during executeRequest.
     */
    private int mRequestResultStatus;
    /**
     * Set by the subclass from the response; null until then.
     */
    protected String mResultData;

    public RequestExecutorAbstruct(String url, int apiCode, Context context) {
        mUrl = url;
        mApiCode = apiCode;
        mContext = context;
    }

    /** Sends the request and returns the status it ends with. */
    public abstract int executeRequest() throws ClientProtocolException, IOException;

    protected abstract DefaultHttpClient getHttpClient();

    public abstract HttpUriRequest getHttpUriRequest();

    public String getUrl() {
        return mUrl;
    }

    public Context getContext() {
        return mContext;
    }

    public int getRequestResultStatus() {
        return mRequestResultStatus;
    }

    protected void setRequestResultStatus(int status) {
        mRequestResultStatus = status;
    }

    public String getResultData() {
        return mResultData;
    }

    /** True when no network is connected. */
    protected boolean isOffline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // offline just like a network that exists but is not connected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info == null || !info.isConnected();
    }

    /**
     * The X-Signature header: lowercase hex HMAC-SHA256, keyed with the API secret, of the method,
     * the path with its query and the body, joined by newlines. Null without a secret.
     */
    protected String getSignature(String apiSecret, String method, String path, String body) {
        // A null secret and a zero-length secret both count as missing; SecretKeySpec rejects an
        // empty key, so this check also keeps that case out of the try.
        if (apiSecret == null || apiSecret.length() == 0) {
            return null;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(apiSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            // For example, method "POST", path "/c/register?a=1" and body "{}" sign the text
            // "POST\n/c/register?a=1\n{}"; a null body is joined as the text "null".
            String signed = method + "\n" + path + "\n" + body;
            return LogServerRequestExecutor.bytesToHexString(mac.doFinal(signed.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            // Wrapped unchecked so subclasses need no throws clause for a missing algorithm or a
            // rejected key.
            throw new IllegalStateException(e);
        }
    }
}
