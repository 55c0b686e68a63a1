/*
 * Shows one shop's detail page in a WebView and lets the page's script call the shop, open a map
 * route, open coupons or register the shop through the "Android" bridge. The shop arrives either
 * as a serialized item extra or as a bare ID extra; with only an ID, the item is read from the
 * local database in the background. Every bridge action that needs consent first stores its kind
 * in dialogType and then shows a dialog, and onComplete reads that field to choose what a positive
 * answer does. After each page load, and whenever a matching registration broadcast arrives, a
 * database check decides whether the page shows or hides its register button. A successful
 * registration reports the action to the server, stores the shop locally and broadcasts the item.
 */
package com.jp.asics.v2.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.jp.asics.v2.broadcast.BroadCastReceveiMyShop;
import com.jp.asics.v2.dialog.DialogConfirm_V2;
import com.jp.asics.v2.dialog.DialogRegisterShop;
import com.jp.asics.v2.item.ItemMyShop_V2;
import com.jp.asics.v2.task.TaskCheckHasMyShop;
import com.jp.asics.v2.task.TaskCheckMaxShop;
import com.jp.asics.v2.task.TaskCheckShopRegisteredFromDB;
import com.jp.asics.v2.task.TaskGetListShopFromDB;
import com.jp.asics.v2.task.TaskRegisterShopIntoDB;
import com.jp.asics.v2.task.TaskSendLogMyShop;
import com.jp.asics.v2.utils.Utils;

import java.util.ArrayList;
import java.util.Locale;

import jp.telvedex.catalog.R;

import org.json.JSONObject;

public class ActivityShopDetail_V2 extends ActivityBase implements DialogConfirm_V2.OnCompleteListener,
        DialogConfirm_V2.OnCancelListener, DialogRegisterShop.OnRegisterShopSuccess {

    /**
     * Intent extra key for opening the screen by shop ID alone; initViews also accepts a whole
     * item under "item_my_shop".
     */
    public static final String SHOP_ID = "shop id";
    /**
     * Values for dialogType; each one names the dialog currently asking the user, so onComplete
     * knows which action a positive answer should trigger.
     */
    private final static int DIALOG_CONFIRM_MAX_SHOP = 0;
    private final static int DIALOG_CONFIRM_GPS = 1;
    private final static int DIALOG_CONFIRM_OPEN_MAP = 2;
    private final static int DIALOG_CONFIRM_CALL_NUMBER = 3;

    private WebView webView;

    /**
     * Result of the last database check; written only in the callback of onCheckShopRegistered's
     * task.
     */
    private boolean isRegister = false;

    private BroadCastReceveiMyShop broadCastReceveiMyShop;

    /**
     * Shop shown on the page; taken straight from the intent, or, when only an ID is given,
     * assigned later by the database task, so it can still be unset right after initViews.
     */
    private ItemMyShop_V2 itemMyShop_v2;

    /**
     * Set only when the screen is opened with SHOP_ID; onPageFinished prefers it over the item's
     * ID for the register check.
     */
    private String shopID;

    /**
     * Detail page address built from the shop ID; every navigation inside the WebView is sent back
     * to it.
     */
    private String pathHtml;

    private Tracker v3EasyTracker;

    /**
     * Kind of dialog last shown; each show method sets it before showing, and onComplete
     * dispatches on it.
     */
    private int dialogType;

    /**
     * Builds a directions request to the shop's coordinates, labelled with the shop name, and
     * hands it to the Maps app.
     */
    private void goToGoogleMap() {
        // %f prints six decimals, so a latitude of 35.6 becomes 35.600000; the fixed Locale keeps
        // the decimal separator a dot whatever the device language.
        String uri = String.format(Locale.JAPANESE, "http://maps.google.com/maps?daddr=%f,%f (%s)",
                Double.valueOf(itemMyShop_v2.getLat()), Double.valueOf(itemMyShop_v2.getLng()),
                itemMyShop_v2.getShopName());
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
        // An explicit component sends the intent only to the Maps app rather than letting the
        // system offer a chooser.
        intent.setClassName("com.google.android.apps.maps",
                "com.google.android.maps.MapsActivity");
        startActivity(intent);
    }

    // Check out location manager
    private boolean checkoutLocationManager() {
        // Returns true only when both the GPS and network providers are enabled; otherwise shows a
        // dialog pointing to location settings and returns false.
        dialogType = DIALOG_CONFIRM_GPS;
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        DialogConfirm_V2 dialog = new DialogConfirm_V2();
        Bundle bundle = new Bundle();
        bundle.putBoolean("has_title", false);
        // The message names what is missing: both off gives the location message, GPS on with
        // network off gives the network message, network on with GPS off gives the GPS message.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            bundle.putString("TITLE",
                    getString(R.string.confirm_turn_on_location_title));
            bundle.putString("CONTENT",
                    getString(R.string.confirm_turn_on_locaiton_content));
        } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            bundle.putString("TITLE",
                    getString(R.string.confirm_turn_on_network_provider_title));
            bundle.putString("CONTENT",
                    getString(R.string.confirm_turn_on_network_provider_content));
        } else if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            bundle.putString("TITLE",
                    getString(R.string.confirm_turn_on_gps_title));
            bundle.putString("CONTENT",
                    getString(R.string.confirm_turn_on_gps_content));
        } else {
            // Both providers on: no dialog is shown and the caller may go on.
            return true;
        }
        // A positive answer reaches onComplete, where DIALOG_CONFIRM_GPS opens the system location
        // settings.
        bundle.putBoolean("RETURN TO ACTIVITY", true);
        dialog.setArguments(bundle);
        dialog.show(getSupportFragmentManager(), "DialogConfirm");
        return false;
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_search_shop_detail_v2;
    }

    /**
     * Obj alert dialog show error when finding shop failed.
     */
    public void showDialogShopError() {
        // Shown when the intent has no usable shop; it cannot be dismissed by back or outside
        // taps, so OK is the only way out.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getString(R.string.server_error));
        dialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Leaves the screen, since nothing can be loaded without a shop ID.
                onBackPressed();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initHeader();
        setHeaderTitle(getResources().getString(R.string.my_shop_detail));
        webView = (WebView) findViewById(R.id.web_view_shop_detail);
        // Create v3 Tracker
        v3EasyTracker = EasyTracker.getInstance(this);
        // Item extra: the shop data is ready at once, and its ID builds the page address and the
        // analytics event.
        if (getIntent().hasExtra("item_my_shop")) {
            itemMyShop_v2 = (ItemMyShop_V2) getIntent().getSerializableExtra("item_my_shop");
            // A missing item or an empty ID stops setup here, before the receiver is registered.
            if (itemMyShop_v2 == null
                    || TextUtils.isEmpty(itemMyShop_v2.getShopID())) {
                showDialogShopError();
                return;
            }
            pathHtml = "https://retail01.catalog.example/store/public/shop/detail/" + itemMyShop_v2.getShopID();
            v3EasyTracker.send(MapBuilder.createEvent("ActivityShopDetail_V2", "initViews", itemMyShop_v2.getShopID(), null)
                    .build());

        }
        // The ID extra is checked after the item extra, so when both are present its address is
        // the one loaded.
        if (getIntent().hasExtra(SHOP_ID)) {
            shopID = getIntent().getStringExtra(SHOP_ID);
            if (TextUtils.isEmpty(shopID)) {
                showDialogShopError();
                return;
            }
            pathHtml = "https://retail01.catalog.example/store/public/shop/detail/" + shopID;

            // Load the shop from the local database
            TaskGetListShopFromDB taskGetListShopFromDB = new TaskGetListShopFromDB() {
                @Override
                protected void onPostExecute(ItemMyShop_V2 data) {
                    itemMyShop_v2 = data;
                };
            };

            Utils.executeAsyncTask(taskGetListShopFromDB, shopID);
        }



        // Re-runs the register check when a registration for this same shop arrives with the
        // in-detail action.
        broadCastReceveiMyShop = new BroadCastReceveiMyShop() {
            @Override
            protected void onReceiveData(ItemMyShop_V2 item) {
                if (TextUtils.equals(itemMyShop_v2.getShopID(), item.getShopID())) {
                    onCheckShopRegistered(itemMyShop_v2.getShopID());
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter("com.jp.asics.REGISTER_MY_SHOP_IN_SHOP_DETAIL");
        registerReceiver(broadCastReceveiMyShop, intentFilter);
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        // Script is needed both for the button calls injected after load and for the page to reach
        // the bridge.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDisplayZoomControls(false);

        // Page scripts reach JavaScriptInterface methods as Android.onRegisterShop(...) and the
        // like.
        webView.addJavascriptInterface(new JavaScriptInterface(getApplicationContext()), "Android");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webView.loadUrl(pathHtml);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Each finished load re-checks the database so the page shows the button that
                // matches the stored state.
                super.onPageFinished(view, url);
                // opened by id, the shop may still be loading or not be stored here
                onCheckShopRegistered(shopID != null ? shopID : itemMyShop_v2.getShopID());
            }

        });
        onLoadFromUrl();
    }

    private void onLoadFromUrl() {
        webView.loadUrl(pathHtml);
    }

    /**
     * Queries the database for this shop ID in the background; the callback stores the answer in
     * isRegister and calls the page's hideButtonRegister when registered or showButtonRegister
     * when not.
     */
    private boolean onCheckShopRegistered(String shopID) {
        // Refresh register button
        TaskCheckShopRegisteredFromDB taskCheckShopRegisteredFromDB = new TaskCheckShopRegisteredFromDB() {
            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (result) {
                    isRegister = true;
                } else {
                    isRegister = false;
                }
                if (isRegister) {
                    webView.loadUrl("javascript:hideButtonRegister();");
                } else {
                    webView.loadUrl("javascript:showButtonRegister();");
                }
            }

        };
        Utils.executeAsyncTask(taskCheckShopRegisteredFromDB, shopID);
        return isRegister;
    }

    /**
     * Decides main-shop status first, then reports the add action to the server, stores the shop
     * locally and broadcasts it.
     */
    @Override
    public void onRegisterShopSuccess() {
        // Send register myshop info to server

        Utils.executeAsyncTask(new TaskCheckHasMyShop() {

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                // No shop is stored yet, so this first one is marked as the main shop with 1.
                if (!aBoolean) {
                    itemMyShop_v2.setIsMainShop(1);
                }
                String tempDataList = new String();
                // The action list is URL-encoded into the data query parameter; for one shop it
                // holds a single "add" entry with the shop's ID and main flag.
                tempDataList += "http://retail01.catalog.example/store/public/shop/action?data=";
                JSONObject jsonObject = Utils.genActionMyShopToJsonObject(
                        "add", itemMyShop_v2.getShopID(),
                        itemMyShop_v2.getIsMainShop());
                ArrayList<JSONObject> listJson = new ArrayList<JSONObject>();
                listJson.add(jsonObject);

                tempDataList += Uri.encode(Utils.genActionListMyShopToString(listJson));
                Log.e("SEND MY SHOP ", tempDataList);

                // execute asynctask

                TaskSendLogMyShop taskSendLogMyShop = new TaskSendLogMyShop();
                // The log send and the database insert are started one after the other; neither
                // waits for the other to finish.
                Utils.executeAsyncTask(taskSendLogMyShop, tempDataList);

                TaskRegisterShopIntoDB taskRegisterShopIntoDB = new TaskRegisterShopIntoDB();
                Utils.executeAsyncTask(taskRegisterShopIntoDB, itemMyShop_v2);

                Bundle bundle = new Bundle();
                bundle.putSerializable("my_shop", itemMyShop_v2);
                // The broadcast carries the serialized item; this screen's own receiver listens to
                // the in-detail action, not this one.
                Intent intent = new Intent("com.jp.asics.REGISTER_MY_SHOP");
                intent.putExtras(bundle);
                sendBroadcast(intent);

            }

        }, null);
    }

    /**
     * Asks before opening the route; a positive answer reaches onComplete as
     * DIALOG_CONFIRM_OPEN_MAP.
     */
    private void onShowDialogConfirmGoMap() {
        dialogType = DIALOG_CONFIRM_OPEN_MAP;
        Bundle bundle = new Bundle();
        bundle.putBoolean("RETURN TO ACTIVITY", true);
        bundle.putBoolean("has_title", false);
        // The shop name is wrapped in quotes inside a fixed Japanese question.
        bundle.putString("CONTENT", "”" + itemMyShop_v2.getShopName() + "”までの経路をマップで表示しますか？");

        DialogConfirm_V2 dialogConfirm_v2 = new DialogConfirm_V2();
        dialogConfirm_v2.setArguments(bundle);
        dialogConfirm_v2.show(getSupportFragmentManager(), DialogConfirm_V2.class.getName());
    }

    /**
     * Tells the user the registration limit is reached; uses DialogRegisterShop with only a
     * content text and no register flag.
     */
    private void onShowDialogConfirmMaxShop() {
        dialogType = DIALOG_CONFIRM_MAX_SHOP;
        Bundle bundle = new Bundle();
        bundle.putString("content", "5店舗以上登録できません。");

        DialogRegisterShop dialogRegisterShop = new DialogRegisterShop();
        dialogRegisterShop.setArguments(bundle);
        dialogRegisterShop.show(getSupportFragmentManager(), DialogRegisterShop.class.getName());
    }

    /**
     * Positive answer from whichever dialog dialogType currently names; an unknown value does
     * nothing.
     */
    @Override
    public void onComplete() {
        if (dialogType == DIALOG_CONFIRM_MAX_SHOP) {
            // Show Register Button
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl("javascript:showButtonRegister()");
        } else if (dialogType == DIALOG_CONFIRM_GPS) {
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        } else if (dialogType == DIALOG_CONFIRM_OPEN_MAP) {
            goToGoogleMap();
        } else if (dialogType == DIALOG_CONFIRM_CALL_NUMBER) {
            callNumber();
        }
    }

    /**
     * ACTION_CALL places the call directly instead of opening the dialer, using the number stored
     * on the shop.
     */
    private void callNumber() {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + itemMyShop_v2.getTelephoneNumber()));
        startActivity(callIntent);
    }

    /**
     * Cancelling needs no follow-up for any dialog kind.
     */
    @Override
    public void onCancel() {
    }

    /**
     * The receiver is null when initViews stopped early on bad input, so only a registered
     * receiver is removed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (broadCastReceveiMyShop != null) {
            unregisterReceiver(broadCastReceveiMyShop);
        }
    }

    /*
     * ============================================================
     * JAVASCRIPT
     * ============================================================
     */

    private class JavaScriptInterface {
        /** Instantiate the interface and set the context */
        public JavaScriptInterface(Context c) {
            mContext = c;
        }

        private Context mContext;

        /**
         * The page's id is ignored; the shared call confirmation is shown instead.
         */
        @JavascriptInterface
        public void onCallNumber(String id) {
            onCallPhoneNumber();
        }

        @JavascriptInterface
        public void onOpenGoogleMap(String id1) {
            // When a provider is off, checkoutLocationManager has already shown the settings
            // dialog, so the map confirmation is skipped.
            if (checkoutLocationManager()) {
                // Show dialog confirm
                onShowDialogConfirmGoMap();
            }
        }

        @JavascriptInterface
        public void onCallCoupon(String url) {
            // The URL from the page is only logged; the gift screen opens without it.
            Log.d("ShopDetail", " onCallCoupon : " + url);
            Intent intent = new Intent(getApplicationContext(),
                    ActivityGift_V2.class);
            startActivity(intent);
        }

        @JavascriptInterface
        public void onRegisterShop(String id) {
            // Checks the registration limit in the background: true shows the success dialog
            // flagged with register, false restores the button and shows the limit dialog.
            TaskCheckMaxShop taskCheckMaxShop = new TaskCheckMaxShop() {
                @Override
                protected void onPostExecute(Boolean result) {
                    if (result) {
                        Bundle bundle = new Bundle();
                        bundle.putString("content", "マイ店舗に登録しました。");
                        bundle.putBoolean("register", true);

                        DialogRegisterShop dialogRegisterShop = new DialogRegisterShop();
                        dialogRegisterShop.setArguments(bundle);
                        dialogRegisterShop.show(getSupportFragmentManager(),
                                DialogRegisterShop.class.getName());
                    } else {
                        // The button is shown again because the shop was not registered.
                        webView.loadUrl("javascript:showButtonRegister();");
                        onShowDialogConfirmMaxShop();
                    }
                }

            };
            Utils.executeAsyncTask(taskCheckMaxShop, null);

        }

        @JavascriptInterface
        public void onCallPhoneNumber() {
            // Also callable directly from the page; onCallNumber reuses it, so both paths end in
            // the same confirmation.
            dialogType = DIALOG_CONFIRM_CALL_NUMBER;
            Bundle bundle = new Bundle();
            bundle.putBoolean("has_title", false);  
            bundle.putString("CONTENT", "電話をかけますか？");
            bundle.putBoolean("RETURN TO ACTIVITY", true);
            DialogConfirm_V2 dialogConfirm_v2 = new DialogConfirm_V2();
            dialogConfirm_v2.setArguments(bundle);
            dialogConfirm_v2.show(getSupportFragmentManager(), DialogConfirm_V2.class.getName());
        }

    }

}
