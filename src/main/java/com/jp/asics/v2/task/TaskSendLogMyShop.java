/*
 * Sends one HTTP GET to the first argument's URI on a background thread and returns true only when
 * the server answers 200.
 */
package com.jp.asics.v2.task;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class TaskSendLogMyShop extends AsyncTask<String, Void, Boolean> {
    @Override
    protected Boolean doInBackground(String... uri) {
        HttpClient httpclient = new DefaultHttpClient();
        HttpResponse response;

        try {
            response = httpclient.execute(new HttpGet(uri[0]));
            StatusLine statusLine = response.getStatusLine();
            // Any other status logs the reason phrase and falls through to return false.
            if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                return true;
            } else {
                //Closes the connection. A 204 or 304 answer has no entity.
                if (response.getEntity() != null) {
                    response.getEntity().getContent().close();
                }
                Log.e("TaskSendLogMyShop", statusLine.getReasonPhrase());
            }
        } catch (IOException e) {
            // A network failure is logged and also yields false.
            e.printStackTrace();
            Log.e("TaskSendLogMyShop", e.getMessage());
        } finally {
            // Runs on every path, including the early return of true, so the client's connections
            // are released each time.
            httpclient.getConnectionManager().shutdown();
        }
        return false;
    }
}
