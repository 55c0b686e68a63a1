/*
 * Checks which error code a TaskBaseDownload request reports through ExceptionListener: 2 when no
 * server answers, 10 when an answer arrives but cannot be read as the expected JSON. Both tests go
 * through errorOf, which starts the request and then drives Robolectric's main looper until one of
 * the two listeners fires or a timeout passes.
 */
package com.jp.asics.v2.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.android.volley.Response;
import com.jp.asics.v2.utils.ExceptionListener;

import java.util.HashMap;

import jp.telvedex.catalog.StubServerProcess;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The error codes the screens branch on: 2 when nothing answers, 10 when the answer isn't the data. */
@RunWith(RobolectricTestRunner.class)
public class TaskBaseTest {

    @Test
    public void noServerGivesTheNetworkCode() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The request is expected to fail without any response body, and the test pins that case
        // to code 2.
        assertEquals(2, errorOf(new TaskGetDownload(context, "http://retail01.store.example:9/app/download/x.png")));
    }

    @Test
    public void anAnswerThatIsNotJsonGivesTheDataCode() throws Exception {
        // The stub server has to be running so the request gets a body at all. That body is not
        // JSON, so new JSONObject in genDataFromJSON throws JSONException, and 10 is expected
        // rather than the network code.
        StubServerProcess.ensureStarted();
        assertEquals(10, errorOf(new TaskBase<JSONObject>(RuntimeEnvironment.getApplication()) {
            @Override
            protected String getBaseURL() {
                return "http://content-base.example/push/banner.png";
            }

            @Override
            protected JSONObject genDataFromJSON(String string) throws JSONException {
                return new JSONObject(string);
            }

            @Override
            protected void genParams(HashMap<String, String> params) {
            }

            @Override
            protected int getMethod() {
                // 0 is Volley's Request.Method.GET.
                return 0;
            }
        }));
    }

    private static <T> int errorOf(TaskBaseDownload<T> task) throws Exception {
        // A one-element array lets the anonymous listeners write the result. 0 means no callback
        // yet, -1 means success and any other value is the reported error code.
        final int[] code = { 0 };
        task.request(new Response.Listener<T>() {
            @Override
            public void onResponse(T data) {
                code[0] = -1;
            }
        }, new ExceptionListener() {
            @Override
            protected void onError(int errorCode, String errorMessage) {
                code[0] = errorCode;
            }
        });
        // Volley delivers its callbacks on the main looper, which Robolectric does not run by
        // itself. Each turn sleeps briefly and then idles the looper. If 15 s pass with no
        // callback, 0 is returned and the caller's assertEquals fails.
        long end = System.currentTimeMillis() + 15000;
        while (code[0] == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return code[0];
    }
}
