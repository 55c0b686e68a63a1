/*
 * Hosts a gift-coupon page in a WebView and connects it to native coupon redemption. After the
 * first page finishes loading, checkCouponAvailable sends the coupon IDs last redeemed on this
 * device (kept in SharedPreferences for types 1 to 5) to the server. For each coupon returned, it
 * calls a page JavaScript function that shows the coupon as active or as used. Tapping a coupon in
 * the page calls a JavaScriptInterface method, which records the type in checkCoupon and opens the
 * pass-code dialog; TaskCheckPassCode then checks the digits and leads to either a shop
 * registration dialog or a confirmation dialog. Confirming (onComplete) reports the use, stores
 * the redeemed ID locally and marks the coupon as used in the page, while a background timer swaps
 * in an error message if a page is still loading after a minute.
 */
package com.jp.asics.v2.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.Response;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.jp.asics.v2.dialog.DialogConfirm_V2;
import com.jp.asics.v2.dialog.DialogFeedBack;
import com.jp.asics.v2.dialog.DialogPassCode_V2;
import com.jp.asics.v2.dialog.DialogRegisterShop;
import com.jp.asics.v2.item.ItemCoupon_V2;
import com.jp.asics.v2.item.ItemMyShop_V2;
import com.jp.asics.v2.item.ItemPassCode;
import com.jp.asics.v2.task.TaskCheckCouponAvaiable;
import com.jp.asics.v2.task.TaskCheckPassCode;
import com.jp.asics.v2.task.TaskInsertCouponUsed;
import com.jp.asics.v2.utils.ExceptionListener;

import java.util.ArrayList;
import java.util.List;

import jp.telvedex.catalog.R;

/**
 * Receives callbacks from the pass-code, confirmation and shop-registration dialogs through the
 * interfaces it implements.
 */
public class ActivityGift_V2 extends ActivityBase implements DialogPassCode_V2.OnOpenDialogConfirm,
        DialogConfirm_V2.OnCompleteListener, DialogConfirm_V2.OnCancelListener,
        DialogRegisterShop.OnRegisterShopSuccess {
    /*****************************************************************************************
     * VARIABLES
     *****************************************************************************************/
    private WebView webView;
    /**
     * Coupon type (1 to 5) whose tap opened the pass-code dialog; onComplete and
     * sendCouponUsedToServer use it to pick which coupon to store and report, and any other value,
     * including the initial 0, makes them skip that step.
     */
    private int checkCoupon;
    /**
     * Digits joined in onOpenDialogConfirm; they are sent again with the used-coupon record.
     */
    private String passCode;
    private String nameShop;
    /**
     * One minute in milliseconds; a page still loading after this is replaced by the error
     * message.
     */
    private static final long TIMEOUT_WEBVIEW = 60 * 1000;
    private boolean isCouponType1Availeble, isCouponType2Availeble;
    /**
     * These start as placeholders with ID 0 and are replaced by the server's coupon of the same
     * type in checkCouponAvailable; onComplete stores and reports whichever object is current.
     */
    private ItemCoupon_V2 itemCouponType1Available = new ItemCoupon_V2(0, COUPON_OFFLINE1);
    private ItemCoupon_V2 itemCouponType2Available = new ItemCoupon_V2(0, COUPON_OFFLINE2);
    private ItemCoupon_V2 itemCouponType3Available = new ItemCoupon_V2(0, COUPON_OFFLINE3);
    private ItemCoupon_V2 itemCouponType4Available = new ItemCoupon_V2(0, COUPON_OFFLINE4);
    private ItemCoupon_V2 itemCouponType5Available = new ItemCoupon_V2(0, COUPON_OFFLINE5);
    /**
     * Coupon IDs last redeemed on this device, read from SharedPreferences; 0 when none was
     * stored.
     */
    private int localItemCouponType1, localItemCouponType2, localItemCouponType3, localItemCouponType4,
            localItemCouponType5;
    /**
     * Type codes used for the server results, the numbered preference keys and the choice of page
     * JavaScript hook.
     */
    private static final int COUPON_OFFLINE1 = 1;
    private static final int COUPON_OFFLINE2 = 2;
    private static final int COUPON_OFFLINE3 = 3;
    private static final int COUPON_OFFLINE4 = 4;
    private static final int COUPON_OFFLINE5 = 5;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Blocks a second pass-code dialog on repeated taps; the JavaScript handlers set it, and
     * within this class only setDialogPassCodeOpen can clear it.
     */
    private boolean isDialogPassCodeOpen;
    private Tracker v3EasyTracker;

    public void setDialogPassCodeOpen(boolean isDialogPassCodeOpen) {
        this.isDialogPassCodeOpen = isDialogPassCodeOpen;
    }

    /**
     * Set once the network-error message has been loaded, so a later coupon error does not load it
     * again and onPageFinished does not start the check.
     */
    private boolean isLoadedErrorPage;

    /*************************************************************************
     * OVERRIDE ACTIVITY Life cycle
     *************************************************************************/

    @Override
    protected int layoutId() {
        return R.layout.activity_gift_v2;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initHeader();
        setHeaderTitle(R.string.gift);
        v3EasyTracker = EasyTracker.getInstance(this);
        webView = (WebView) findViewById(R.id.web_view_gift);
        // This one preferences file holds the per-type local coupon IDs that checkCouponAvailable
        // reads and onComplete writes.
        sharedPreferences = getSharedPreferences("com.jp.asics.v2", Context.MODE_PRIVATE);
        // One editor is kept for the activity's life; onComplete writes through it and commits.
        editor = sharedPreferences.edit();
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        // The indicator stays until the coupon check answers or the load timeout fires.
        showLoading();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDisplayZoomControls(false);
        // Passing true arms the load timeout and lets the first finished page start the coupon
        // check.
        webView.setWebViewClient(new MyWebViewClient(true));
        // Makes the coupon tap handlers callable from page script under the object name Android.
        webView.addJavascriptInterface(new JavaScriptInterface(getApplicationContext()), "Android");
        onLoadFromUrl();
    }

    /**
     * ======================================================================================================================
     * METHODS
     * ======================================================================================================================
     */

    private void checkCouponAvailable() {
        // get local ID
        localItemCouponType1 = sharedPreferences.getInt("LOCAL ID COUPON TYPE 1", 0);
        localItemCouponType2 = sharedPreferences.getInt("LOCAL ID COUPON TYPE 2", 0);
        localItemCouponType3 = sharedPreferences.getInt("LOCAL ID COUPON TYPE 3", 0);
        localItemCouponType4 = sharedPreferences.getInt("LOCAL ID COUPON TYPE 4", 0);
        localItemCouponType5 = sharedPreferences.getInt("LOCAL ID COUPON TYPE 5", 0);
        Log.e("Coupon", "Local TYPE 1 = " + localItemCouponType1);
        Log.e("Coupon", "Local TYPE 2 = " + localItemCouponType2);
        Log.e("Coupon", "Local TYPE 3 = " + localItemCouponType3);
        Log.e("Coupon", "Local TYPE 4 = " + localItemCouponType4);
        Log.e("Coupon", "Local TYPE 5 = " + localItemCouponType5);
        // get available id from Server
        List<ItemCoupon_V2> listCoupon = new ArrayList<ItemCoupon_V2>();
        // Each request item carries the locally stored ID for its type, for example type 3 with ID
        // 0 on a device that never redeemed it; the server's reply decides which coupons are
        // newer.
        ItemCoupon_V2 itemCouponType1 = new ItemCoupon_V2(localItemCouponType1, COUPON_OFFLINE1);
        ItemCoupon_V2 itemCouponType2 = new ItemCoupon_V2(localItemCouponType2, COUPON_OFFLINE2);
        ItemCoupon_V2 itemCouponType3 = new ItemCoupon_V2(localItemCouponType3, COUPON_OFFLINE3);
        ItemCoupon_V2 itemCouponType4 = new ItemCoupon_V2(localItemCouponType4, COUPON_OFFLINE4);
        ItemCoupon_V2 itemCouponType5 = new ItemCoupon_V2(localItemCouponType5, COUPON_OFFLINE5);
        listCoupon.add(itemCouponType1);
        listCoupon.add(itemCouponType2);
        listCoupon.add(itemCouponType3);
        listCoupon.add(itemCouponType4);
        listCoupon.add(itemCouponType5);
        TaskCheckCouponAvaiable taskCheckCouponAvaiable = new TaskCheckCouponAvaiable(getApplicationContext(),
                listCoupon);
        taskCheckCouponAvaiable.request(new Response.Listener<List<ItemCoupon_V2>>() {
            @Override
            public void onResponse(List<ItemCoupon_V2> result) {
                // Types missing from the result keep their previous item and page state, and
                // unknown types are ignored.
                int n = result.size();
                for (int i = 0; i < n; i++) {
                    int couponType = result.get(i).getCouponType();
                    if (couponType == COUPON_OFFLINE1) {
                        itemCouponType1Available = result.get(i);
                        // Example: the server returns type 1 with ID 12 and the device last stored
                        // 10, so 12 > 10 shows the coupon as active; after ID 12 is redeemed and
                        // stored, the same reply shows it as used until the server issues a higher
                        // ID.
                        if (result.get(i).getCouponId() > localItemCouponType1) {
                            isCouponType1Availeble = true;
                            webView.loadUrl("javascript:activeCouponOffline1();");
                        } else {
                            webView.loadUrl("javascript:isUsedCouponOffline1();");
                        }
                    } else if (couponType == COUPON_OFFLINE2) {
                        itemCouponType2Available = result.get(i);
                        if (result.get(i).getCouponId() > localItemCouponType2) {
                            isCouponType2Availeble = true;
                            webView.loadUrl("javascript:activeCouponOffline2();");
                        } else {
                            webView.loadUrl("javascript:isUsedCouponOffline2();");
                        }
                    } else if (couponType == COUPON_OFFLINE3) {
                        itemCouponType3Available = result.get(i);
                        if (result.get(i).getCouponId() > localItemCouponType3) {
                            webView.loadUrl("javascript:activeCoupon3();");
                        } else {
                            webView.loadUrl("javascript:isUsedCoupon3();");
                        }
                    } else if (couponType == COUPON_OFFLINE4) {
                        itemCouponType4Available = result.get(i);
                        if (result.get(i).getCouponId() > localItemCouponType4) {
                            webView.loadUrl("javascript:activeCoupon4();");
                        } else {
                            webView.loadUrl("javascript:isUsedCoupon4();");
                        }
                    } else if (couponType == COUPON_OFFLINE5) {
                        itemCouponType5Available = result.get(i);
                        if (result.get(i).getCouponId() > localItemCouponType5) {
                            webView.loadUrl("javascript:activeCoupon5();");
                        } else {
                            webView.loadUrl("javascript:isUsedCoupon5();");
                        }
                    }
                }
                Log.e("Coupon", "Available TYPE 1 = " + itemCouponType1Available.getCouponId());
                Log.e("Coupon", "Available TYPE 2 = " + itemCouponType2Available.getCouponId());
                Log.e("Coupon", "Available TYPE 3 = " + itemCouponType3Available.getCouponId());
                Log.e("Coupon", "Available TYPE 4 = " + itemCouponType4Available.getCouponId());
                Log.e("Coupon", "Available TYPE 5 = " + itemCouponType5Available.getCouponId());
                // The indicator is dismissed only after every returned coupon has been pushed to
                // the page.
                disMissLoading();
            }
        }, new ExceptionListener() {

            @Override
            protected void onError(int errorCode, String errorMessage) {
                Log.e("ErrorInLoadCoupon", errorMessage);
                // The error message is loaded at most once, even if several failures arrive.
                if (!isLoadedErrorPage) {
                    isLoadedErrorPage = true;
                    String summary = "<html><body style='background: white;'><p style='color: black; '><span style='font-size:20px; font-weight:bold'>Unable to load information.</span> " +
                            "<br/> " + "Please check if your network connection is working properly or " +
                            "try again later.</p" +
                            "></body></html>";
                    // This replaces the whole page content, so the coupon buttons are no longer
                    // shown.
                    webView.loadData(summary, "text/html", null);
                }
                disMissLoading();
            }
        });
    }

    private void onLoadFromUrl() {
        webView.loadUrl("https://retail.example/catalog/webview_html/2-5.html");
    }

    /**
     * Logs an analytics event and then shows the pass-code dialog; the calling tap handler records
     * the coupon type.
     */
    private void onOpenPassCode() {
        v3EasyTracker.send(MapBuilder.createEvent("ActivityGift_V2", "onOpenPassCode", "クーポンを使用する", null)
                .build());
        FragmentManager fragmentManager = getSupportFragmentManager();
        DialogPassCode_V2 dialogPassCode_v2 = new DialogPassCode_V2();
        dialogPassCode_v2.show(fragmentManager, DialogPassCode_V2.class.getName());

    }

    /**
     * Joins the entered digits in order, for example items 1, 2, 3 and 4 give "1234", keeps the
     * result for the later report and starts the shop lookup.
     */
    @Override
    public void onOpenDialogConfirm(ArrayList<ItemPassCode> itemPassCodes) {
        StringBuilder stringBuilder = new StringBuilder();
        int n = itemPassCodes.size();
        for (int i = 0; i < n; i++) {
            int code = itemPassCodes.get(i).getPassCode();
            stringBuilder.append(code);
        }
        passCode = stringBuilder.toString();
        Log.e("ActivityGift", "itemPassCode = " + passCode);
        onCheckPassCode(passCode);
    }

    /**
     * Runs the lookup on the thread-pool executor so it does not queue behind other AsyncTasks;
     * onPostExecute receives the matched shop on the main thread.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void onCheckPassCode(String passCode) {
        TaskCheckPassCode taskCheckPassCode = new TaskCheckPassCode() {

            @Override
            protected void onPostExecute(ItemMyShop_V2 itemMyShop_v2) {
                // An ID of -1 means no shop matched the code; any other ID counts as a match, and
                // that shop's name goes into the confirmation dialog.
                if (itemMyShop_v2.getId() == -1) {
                    // unsuccessful
                    Log.e("ActivityGift", "Check passcode done : unsuccessful");
                    onUnSuccess("登録されていない店舗番号です");
                } else {
                    // Successful
                    Log.e("ActivityGift", "Check passcode done : successful");
                    onSuccess(itemMyShop_v2.getShopName());
                }
            }
        };
        taskCheckPassCode.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, passCode);
    }

    /**
     * Shows the registration dialog with the given message and the register flag set; a successful
     * registration comes back through onRegisterShopSuccess.
     */
    private void onUnSuccess(String content) {
        // show register shop fragment
        DialogRegisterShop dialogRegisterShop = new DialogRegisterShop();
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        bundle.putBoolean("register", true);
        dialogRegisterShop.setArguments(bundle);
        dialogRegisterShop.show(getSupportFragmentManager(), DialogRegisterShop.class.getName());
    }

    /**
     * Keeps the shop name for the feedback dialog in onComplete and puts it, in quotation marks,
     * into the confirmation text.
     */
    private void onSuccess(String nameShop) {
        // Pop-up
        DialogConfirm_V2 dialogConfirm_v2 = new DialogConfirm_V2();
        Bundle bundle = new Bundle();
        bundle.putBoolean("RETURN TO ACTIVITY", true);
        bundle.putBoolean("has_title", false);
        this.nameShop = nameShop;
        bundle.putString("CONTENT", "”" + nameShop + "”" + "のクーポンを使用しますか？");
        dialogConfirm_v2.setArguments(bundle);
        dialogConfirm_v2.show(getSupportFragmentManager(), DialogConfirm_V2.class.getName());
    }

    /**
     * Runs when the confirmation is accepted: it reports the use, stores the redeemed ID so the
     * next check shows this type as used, shows feedback and updates the page at once.
     */
    @Override
    public void onComplete() {
        // save local ID
        sendCouponUsedToServer();
        // Stores the server's ID for the redeemed type; for example, redeeming type 2 with server
        // ID 7 writes 7, so later checks show type 2 as used until the server returns an ID above
        // 7.
        if (checkCoupon == COUPON_OFFLINE1) {
            editor.putInt("LOCAL ID COUPON TYPE 1", itemCouponType1Available.getCouponId());
        } else if (checkCoupon == COUPON_OFFLINE2) {
            editor.putInt("LOCAL ID COUPON TYPE 2", itemCouponType2Available.getCouponId());
        } else if (checkCoupon == COUPON_OFFLINE3) {
            editor.putInt("LOCAL ID COUPON TYPE 3", itemCouponType3Available.getCouponId());
        } else if (checkCoupon == COUPON_OFFLINE4) {
            editor.putInt("LOCAL ID COUPON TYPE 4", itemCouponType4Available.getCouponId());
        } else if (checkCoupon == COUPON_OFFLINE5) {
            editor.putInt("LOCAL ID COUPON TYPE 5", itemCouponType5Available.getCouponId());
        }
        // commit writes synchronously, so the stored ID is in place before any later check reads
        // it.
        editor.commit();
        DialogFeedBack dialogFeedBack = new DialogFeedBack();
        Bundle bundle = new Bundle();
        bundle.putString("content", nameShop);
        bundle.putBoolean("is_used_coupon", false);
        dialogFeedBack.setArguments(bundle);
        dialogFeedBack.show(getSupportFragmentManager(), DialogFeedBack.class.getName());
        // The page is switched to the used state directly instead of waiting for a new server
        // check.
        if (checkCoupon == COUPON_OFFLINE1) {
            webView.loadUrl("javascript:isUsedCouponOffline1();");
        } else if (checkCoupon == COUPON_OFFLINE2) {
            webView.loadUrl("javascript:isUsedCouponOffline2();");
        } else if (checkCoupon == COUPON_OFFLINE3) {
            webView.loadUrl("javascript:isUsedCoupon3();");
        } else if (checkCoupon == COUPON_OFFLINE4) {
            webView.loadUrl("javascript:isUsedCoupon4();");
        } else if (checkCoupon == COUPON_OFFLINE5) {
            webView.loadUrl("javascript:isUsedCoupon5();");
        }
    }

    /**
     * Sends the chosen coupon and the pass code to the server; the outcome is only logged, so a
     * failed report does not undo the local save in onComplete.
     */
    private void sendCouponUsedToServer() {
        ItemCoupon_V2 usedCoupon = null;
        switch (checkCoupon) {
            case COUPON_OFFLINE1:
                usedCoupon = itemCouponType1Available;
                break;
            case COUPON_OFFLINE2:
                usedCoupon = itemCouponType2Available;
                break;
            case COUPON_OFFLINE3:
                usedCoupon = itemCouponType3Available;
                break;
            case COUPON_OFFLINE4:
                usedCoupon = itemCouponType4Available;
                break;
            case COUPON_OFFLINE5:
                usedCoupon = itemCouponType5Available;
                break;
            default:
                // No coupon type was recorded, so nothing is reported.
                return;
        }
        TaskInsertCouponUsed taskInsertCouponUsed = new TaskInsertCouponUsed(getApplicationContext(), usedCoupon,
                passCode);
        // A final copy lets the anonymous listener log the coupon that was sent.
        final ItemCoupon_V2 sentCoupon = usedCoupon;
        taskInsertCouponUsed.request(new Response.Listener<Boolean>() {
            @Override
            public void onResponse(Boolean response) {
                Log.e("TaskInsertCouponUsed", "Insert Log to server successful , passcode = " + passCode
                        + " couponId = " + sentCoupon.getCouponId());
            }
        }, new ExceptionListener() {

            @Override
            protected void onError(int errorCode, String errorMessage) {
                Log.e("TaskInsertCouponUsed", errorMessage);
            }
        });
    }

    @Override
    public void onCancel() {

    }

    /**
     * Uses timeout both to arm the per-page load timer and to let only the first finished page
     * start the coupon check.
     */
    private class MyWebViewClient extends WebViewClient {
        boolean timeout;

        private MyWebViewClient(boolean timeout) {
            this.timeout = timeout;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The Handler is created on the thread running onPageStarted, the UI thread for
            // WebView callbacks, so the posted error page loads there.
            final Handler mHandler = new Handler();
            final Runnable mUpdateWebviewFromUIThread = new Runnable() {

                @Override
                public void run() {
                    String summary = "<html><body style='background: white;'><p style='color: black; '><span " +
                            "style='font-size:20px; font-weight:bold'>Unable to load information.</span>" +
                            " <br/> " +
                            "Please check if your network connection is working properly or " +
                            "try again later.</p></body></html>";
                    webView.loadData(summary, "text/html", null);
                }
            };
            // show the error page if the first page has not finished loading in time
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        Thread.sleep(TIMEOUT_WEBVIEW);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The flag is read only after the full minute; if a page finished in time,
                    // onPageFinished has already cleared it and nothing happens.
                    if (timeout) {
                        disMissLoading();
                        mHandler.post(mUpdateWebviewFromUIThread);
                    }
                }
            }).start();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any navigation the page starts reloads the gift page instead, and returning true
            // stops the WebView from loading the requested URL itself.
            webView.loadUrl("https://retail.example/catalog/webview_html/2-5.html");
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Only the first finished page, while timeout is still true, runs the check; clearing
            // timeout afterwards stops the pending timer and keeps later loads from checking
            // again.
            if (!isLoadedErrorPage && timeout) {
                checkCouponAvailable();
            }
            timeout = false;
        }
    }

    private class JavaScriptInterface {
        private Context mContext;

        @SuppressWarnings("unused")
        public JavaScriptInterface(Context context) {
            mContext = context;
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void onCouponOffline1(String val) {
            // The first tap opens the pass-code dialog and records type 1; further taps are
            // ignored until the flag is cleared through setDialogPassCodeOpen.
            if (!isDialogPassCodeOpen) {
                onOpenPassCode();
                checkCoupon = COUPON_OFFLINE1;
            }
            isDialogPassCodeOpen = true;
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void onCouponOffline2(String val) {
            // Same flow as onCouponOffline1, for type 2.
            if (!isDialogPassCodeOpen) {
                onOpenPassCode();
                checkCoupon = COUPON_OFFLINE2;
            }
            isDialogPassCodeOpen = true;
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void onCoupon3Click(String val) {
            // Same flow as onCouponOffline1, for type 3.
            if (!isDialogPassCodeOpen) {
                onOpenPassCode();
                checkCoupon = COUPON_OFFLINE3;
            }
            isDialogPassCodeOpen = true;
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void onCoupon4Click(String val) {
            // Same flow as onCouponOffline1, for type 4.
            if (!isDialogPassCodeOpen) {
                onOpenPassCode();
                checkCoupon = COUPON_OFFLINE4;
            }
            isDialogPassCodeOpen = true;
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void onCoupon5Click(String val) {
            // Same flow as onCouponOffline1, for type 5.
            if (!isDialogPassCodeOpen) {
                onOpenPassCode();
                checkCoupon = COUPON_OFFLINE5;
            }
            isDialogPassCodeOpen = true;
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void onCouponOnline(String url) {
            // Only http or https links are opened in an external browser; null and other schemes
            // are dropped.
            if (url == null) {
                return;
            }
            Uri uriUrl = Uri.parse(url);
            String scheme = uriUrl.getScheme();
            if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                return;
            }
            Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
            launchBrowser.addCategory(Intent.CATEGORY_BROWSABLE);
            startActivity(launchBrowser);
        }

    }

    /**
     * After a shop is registered, pass-code entry is shown again without the analytics event that
     * onOpenPassCode sends.
     */
    @Override
    public void onRegisterShopSuccess() {
        DialogPassCode_V2 dialogPassCode_v2 = new DialogPassCode_V2();
        dialogPassCode_v2.show(getSupportFragmentManager(), DialogPassCode_V2.class.getName());
    }
}
