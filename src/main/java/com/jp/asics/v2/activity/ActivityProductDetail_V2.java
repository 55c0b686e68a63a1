/*
 * Shows one product's detail page in a WebView and bridges the page's JavaScript to native
 * screens, bookmarks and sharing. On setup TaskGetMyShop reads the saved shops, which are packed
 * with the product id into Base64 JSON and sent as the page's data parameter. When the page
 * finishes loading, TaskCheckFavorite looks the product up and, if it is a favourite, the page's
 * isBookMark() script is called. Bookmark taps from the page insert or delete a row in
 * TABLE_PRODUCT_FAVOURITE, broadcast the change and, on save, download and store the product
 * image. A receiver flags shop changes so onResume rebuilds the URL, and the Facebook
 * UiLifecycleHelper is forwarded each lifecycle callback.
 */
package com.jp.asics.v2.activity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.LoginButton;
import com.jp.asics.v2.broadcast.BroadcastChangeShopInProductDetail;
import com.jp.asics.v2.database.DatabaseManager;
import com.jp.asics.v2.dialog.DialogConfirmAbout_V2;
import com.jp.asics.v2.dialog.DialogRegisterShop;
import com.jp.asics.v2.item.ByteDownload;
import com.jp.asics.v2.item.ItemMyShop_V2;
import com.jp.asics.v2.item.ItemProduct_V2;
import com.jp.asics.v2.task.TaskCheckFavorite;
import com.jp.asics.v2.task.TaskGetDownload;
import com.jp.asics.v2.task.TaskGetMyShop;
import com.jp.asics.v2.task.TaskImageProductNew;
import com.jp.asics.v2.utils.ExceptionListener;
import com.jp.asics.v2.utils.FileUtils;
import com.jp.asics.v2.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import jp.telvedex.catalog.R;
import jp.telvedex.catalog.dialog.DialogShare;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the dialog callbacks so DialogRegisterShop and DialogConfirmAbout_V2 can report back;
 * of the three, only onOpenWebView acts on its callback.
 */
public class ActivityProductDetail_V2 extends ActivityBase implements DialogRegisterShop.OnRegisterShopSuccess, DialogConfirmAbout_V2.OnOpenWebView, DialogConfirmAbout_V2.OnOpenMail {

    private static final String TAG = ActivityProductDetail_V2.class.getName();
    private WebView webView;
    private LoginButton btnLoginFacebookFake;
    private UiLifecycleHelper uiLifecycleHelper;
    /**
     * Handed to UiLifecycleHelper in initViews, so every Facebook session state change ends up in
     * onSessionStateChange.
     */
    private Session.StatusCallback statusCallback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            onSessionStateChange(session, state, exception);
        }
    };

    /**
     * Publish permission requested through the hidden Facebook login button; it is set on the
     * button in initVariables.
     */
    private static final List<String> PERMISSIONS_PUBLISH = Arrays.asList("publish_actions");
    private ItemProduct_V2 itemProduct_v2;
    private String urlTwitter;
    private SharedPreferences.Editor editor;
    private SharedPreferences sharedPreferences;
    /**
     * Cached Twitter login flag, refreshed only by isTwitterLogin and read by onSessionStateChange
     * to decide whether to show the share-again toast.
     */
    private boolean isLogin;
    /**
     * Product code taken from the "shop detail id" extra; it becomes p_code in the request JSON,
     * the key of favourite rows and the name of the saved image file.
     */
    private String productId;
    private DatabaseManager databaseManager;
    private SQLiteDatabase database;

    /**
     * Last favourite state set by TaskCheckFavorite after a page load; it is written
     * asynchronously, so reads right after starting the task see the earlier value.
     */
    private boolean isCheckBM;
    private BroadcastChangeShopInProductDetail broadcastChangeShopInProductDetail;
    private boolean hasNewListMyShop = false; // set when the shop list changes; the page is reloaded on resume

    @Override
    protected int layoutId() {
        return R.layout.activity_product_detail_v2;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The helper is created and given onCreate first; the later lifecycle methods each forward
        // to it, so it must exist before any of them runs.
        uiLifecycleHelper = new UiLifecycleHelper(this, statusCallback);
        uiLifecycleHelper.onCreate(savedInstanceState);
        initHeader();
        setHeaderTitle(R.string.product_detail);
        webView = (WebView) findViewById(R.id.web_view_product_detail);
        btnLoginFacebookFake = (LoginButton) findViewById(R.id.btn_facebook_fake);
        // Twitter login state lives in its own private preferences file under the key
        // login_twitter, with editor kept for writes to it.
        sharedPreferences = getSharedPreferences("check_login_twitter", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        productId = getIntent().getStringExtra("shop detail id");
        // register broadcast for shop changes in Product Detail screen
        broadcastChangeShopInProductDetail = new BroadcastChangeShopInProductDetail() {
            @Override
            protected void onChangeShop(ItemMyShop_V2 itemMyShop_v2) {
                // Only a flag is set rather than reloading, so several broadcasts arriving while
                // the screen is away lead to a single reload in onResume, which then clears the
                // flag.
                hasNewListMyShop = true;
            }
        };
        IntentFilter intentFilter = new IntentFilter("com.jp.asics.ACTION_REMOVE_SHOP");
        // Registered here and unregistered in onDestroy; the two calls must stay paired, because
        // unregisterReceiver throws for a receiver that is not registered.
        registerReceiver(broadcastChangeShopInProductDetail, intentFilter);
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        // btnLoginFacebookFake and webView are assigned in initViews; both would still be null
        // here if initViews had not run first.
        btnLoginFacebookFake.setPublishPermissions(PERMISSIONS_PUBLISH);
        // JavaScript must be on both for the page to call the Android bridge and for the
        // javascript: call made after the favourite check.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDisplayZoomControls(false);
        // add client
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The favourite check waits for onPageFinished because a positive result calls
                // isBookMark() inside the page, so it needs the loaded page; every reload,
                // including the one from onResume, repeats the check.
                onCheckFavorite(productId);
            }
        });
        // add native code
        webView.addJavascriptInterface(new JavaScriptInterface(getApplicationContext()), "Android");
        // Loading is asynchronous: the page URL is only known once the saved shop list has been
        // read.
        genUrl();
    }

    private void genUrl() {
        // Started with null arguments; the result list is passed straight to genDataToRequest,
        // which iterates it, so it must not be null there.
        Utils.executeAsyncTask(new TaskGetMyShop() {
            @Override
            protected void onPostExecute(ArrayList<ItemMyShop_V2> result) {
                // build request data from the saved shops
                String data = genDataToRequest(result);
                loadWeb(data);
            }
        }, null);
    }

    private void loadWeb(String data) {
        // data arrives already Base64- and URL-encoded; if encoding failed it is an empty string
        // and the page still loads with an empty data parameter.
        webView.loadUrl("https://retail.example/catalog/public/product/detail?data=" + data);
    }

    // gen data to request
    private String genDataToRequest(ArrayList<ItemMyShop_V2> data) {
        // Stays empty when building or encoding fails, so the caller always receives a non-null
        // string.
        String base64 = "";
        // create JSON data
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("p_code", productId);
            JSONArray arrayShops = new JSONArray();
            // Each shop becomes one object holding shop_code and main_shop; with no saved shops
            // list_shop is an empty array, e.g. product 123 gives {"p_code":"123","list_shop":[]}.
            for (ItemMyShop_V2 item : data) {
                JSONObject jShop = new JSONObject();
                jShop.put("shop_code", item.getShopID());
                jShop.put("main_shop", item.getIsMainShop());
                arrayShops.put(jShop);
            }
            jsonRequest.put("list_shop", arrayShops);
            // NO_WRAP keeps the Base64 on one line, and URLEncoder then escapes the +, / and =
            // that Base64 may contain, so the whole value survives as a single query parameter.
            String dataRequest = jsonRequest.toString();
            Log.e(TAG, dataRequest);
            // encode json to base64 on one line, URL-encoded for the query
            base64 = URLEncoder.encode(Base64.encodeToString(dataRequest.getBytes("UTF-8"), Base64.NO_WRAP), "UTF-8");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return base64;
    }

    /**
     * The value returned is whatever isCheckBM held when the task was started; the fresh answer is
     * only applied later in onPostExecute.
     */
    private boolean onCheckFavorite(String productID) {
        TaskCheckFavorite taskCheckFavorite = new TaskCheckFavorite() {
            @Override
            protected void onPostExecute(Boolean isFavorite) {
                super.onPostExecute(isFavorite);
                // update state save book mark
                if (isFavorite) {
                    isCheckBM = true;
                } else {
                    isCheckBM = false;
                }
                // Only a positive result calls into the page; a negative result sends nothing, so
                // the page keeps the state it was loaded with.
                if (isCheckBM) {
                    webView.loadUrl("javascript:isBookMark();");
                }
            }
        };
        // fire task
        Utils.executeAsyncTask(taskCheckFavorite, new String[]{productID});
        return isCheckBM;
    }

    /**
     * JavaScript Interface Class for WebView
     **/
    private class JavaScriptInterface {
        private Context mContext;

        /**
         * Receives the application context from initVariables; it is used for building intents and
         * showing toasts.
         */
        public JavaScriptInterface(Context c) {
            mContext = c;
        }

        /* Click shop near by */
        @JavascriptInterface
        public void searchShopNearBy(String id) {
            // The search screen receives the activity's productId under
            // ActivitySearchShop_V2.PRODUCT_ID.
            Intent intent = new Intent(mContext, ActivitySearchShop_V2.class);
            intent.putExtra(ActivitySearchShop_V2.PRODUCT_ID, productId);
            startActivity(intent);
        }

        /**
         * Toggles the bookmark: a fresh TaskCheckFavorite lookup decides between delete and
         * insert, so the database, not the page, decides the current state.
         */
        @JavascriptInterface
        public void saveBookmark(final String productID) {
            TaskCheckFavorite taskCheckFavorite = new TaskCheckFavorite() {
                @Override
                protected void onPostExecute(Boolean isFavorite) {
                    // if check found this product in database
                    if (isFavorite) {
                        // remove favorite
                        unFavoriteProduct();
                        // Other screens learn of the removal through the ACTION_UN_BOOKMARK
                        // broadcast with a product_id extra; the action string must match their
                        // filters exactly, spelling included.
                        sendBroadcast(new Intent("com.jp.ascis.ACTION_UN_BOOKMARK").putExtra("product_id", productID));
                    } else {
                        // store this book mark
                        favoriteProduct();
                        // fire dialog
                        Bundle bundle = new Bundle();
                        // The dialog gets its message under content and a register flag set to
                        // true.
                        bundle.putString("content", "お気に入りに保存しました。");
                        bundle.putBoolean("register", true);
                        DialogRegisterShop dialogRegisterShop = new DialogRegisterShop();
                        dialogRegisterShop.setArguments(bundle);
                        dialogRegisterShop.show(getSupportFragmentManager(), DialogRegisterShop.class.getName());
                        // fire broad cast
                        Bundle bundleBookMark = new Bundle();
                        bundleBookMark.putString("product_id", productID);
                        // The save path broadcasts ACTION_BOOKMARK with the same product_id extra
                        // as the removal path, after the row has been written and the image
                        // download started.
                        Intent intent = new Intent("com.jp.ascis.ACTION_BOOKMARK");
                        intent.putExtras(bundleBookMark);
                        sendBroadcast(intent);
                    }
                }
            };
            // fire thread
            Utils.executeAsyncTask(taskCheckFavorite, new String[]{productID});
        }

        /* Click social share */
        @JavascriptInterface
        public void clickSocial(String url, String type) {
            // DialogShare is built from the url alone and shown under the tag DialogShare.
            DialogShare dialogShare = DialogShare.newInstance(url);
            dialogShare.show(getSupportFragmentManager(), "DialogShare");
        }

        /* Click shop icon */
        @JavascriptInterface
        public void clickShop(String id) {
            Bundle bundle = new Bundle();
            // The shop id from the page is passed through unchanged under
            // ActivityShopDetail_V2.SHOP_ID.
            bundle.putString(ActivityShopDetail_V2.SHOP_ID, id);
            // load new
            Intent intent = new Intent(getApplicationContext(), ActivityShopDetail_V2.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        /* Click other shop: confirm before opening the browser */
        @JavascriptInterface
        public void clickOtherShop(String url) {
            // The URL is not opened here; it goes to DialogConfirmAbout_V2 with a question, and
            // opening the browser is left to this activity's onOpenWebView.
            onOpenDialogConfirmAbout(url, "ブラウザを起動しますか？");
        }

        /* Click product icon */
        @JavascriptInterface
        public void clickProductInfo(String url) {
            Toast.makeText(mContext, "Click Product Info url = " + url, Toast.LENGTH_SHORT).show();
        }

        /* Click size icon */
        @JavascriptInterface
        public void clickSize(String url) {
            // The page's url argument is replaced by a fixed help page, opened with its header
            // title in ActivityWebViewProductDetail through onStartActivity.
            onStartActivity("http://retail.example/catalog/webview_html/3_1_03.html", "サイズ表記について");
        }

        /* Click icon info */
        @JavascriptInterface
        public void clickIconInfo(String url) {
            // Same pattern as clickSize: a fixed page and title go to onStartActivity.
            onStartActivity("http://retail.example/catalog/webview_html/3_1_04.html", "アイコン説明");
        }
    }

    // callback register shop
    @Override
    public void onRegisterShopSuccess() {

    }

    // call back external browser
    @Override
    public void onOpenWebView(String url) {
        // Hands the URL to whichever app handles ACTION_VIEW; startActivity throws
        // ActivityNotFoundException when no app can.
        Uri uriUrl = Uri.parse(url);
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        startActivity(launchBrowser);
    }

    @Override
    public void onOpenMail() {

    }

    /**
     * The dialog is built inside runOnUiThread so this can be called from any thread; it is not
     * cancelable, so only the close button dismisses it.
     */
    private void onShareTwitter(final String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // dialog
                final Dialog dialog = new Dialog(ActivityProductDetail_V2.this);
                dialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_share_twitter);
                dialog.setContentView(R.layout.dialog_web_view);
                // web view
                WebView wb = (WebView) dialog.findViewById(R.id.web_view);
                // btn close
                Button btnClose = (Button) dialog.findViewById(R.id.btn_close);
                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // config web view
                wb.getSettings().setJavaScriptEnabled(true);
                wb.loadUrl(url);
                // A plain WebViewClient keeps link navigation inside the dialog's WebView instead
                // of handing it to a browser.
                wb.setWebViewClient(new WebViewClient());
                dialog.setCancelable(false);
                dialog.setTitle("SHARE TWITTER");
                dialog.show();
            }
        });
    }

    /**
     * Both values reach the dialog as arguments, the address under url_web and the question under
     * content.
     */
    private void onOpenDialogConfirmAbout(String url, String content) {
        DialogConfirmAbout_V2 dialogConfirmAbout_v2 = new DialogConfirmAbout_V2();
        Bundle bundle = new Bundle();
        bundle.putString("url_web", url);
        bundle.putString("content", content); // content
        dialogConfirmAbout_v2.setArguments(bundle);
        dialogConfirmAbout_v2.show(getSupportFragmentManager(), DialogConfirmAbout_V2.class.getName());
    }

    /**
     * Passes the page address and its header title as the url and title extras.
     */
    private void onStartActivity(String url, String title) {
        Intent intent = new Intent(getApplicationContext(), ActivityWebViewProductDetail.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    /**
     * Reads the flag into isLogin as a side effect; it defaults to false when login_twitter was
     * never written.
     */
    private boolean isTwitterLogin() {
        isLogin = sharedPreferences.getBoolean("login_twitter", false);
        return isLogin;
    }

    // on share face book
    private void onShareFaceBook(final String url) {
        // Same dialog as onShareTwitter, but left cancelable, so the back key also closes it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // dialog
                final Dialog dialog = new Dialog(ActivityProductDetail_V2.this);
                dialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_share_twitter);
                dialog.setContentView(R.layout.dialog_web_view);
                // web view
                WebView wb = (WebView) dialog.findViewById(R.id.web_view);
                // btn close
                Button btnClose = (Button) dialog.findViewById(R.id.btn_close);
                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // config web view
                wb.getSettings().setJavaScriptEnabled(true);
                wb.loadUrl(url);
                wb.setWebViewClient(new WebViewClient());
                dialog.setTitle("SHARE FACEBOOK");
                dialog.show();
            }
        });
    }

    /**
     * Returns true only when every element of subset is in superset, so an empty subset gives
     * true; each check uses superset.contains, so a list superset costs one scan per element.
     */
    private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
        for (String string : subset) {
            if (!superset.contains(string)) {
                return false;
            }
        }
        return true;
    }

    // facebook session state changed
    private void onSessionStateChange(Session session, SessionState state, Exception exception) {
        // Only logs, plus a toast when isLogin is true; isLogin is only as fresh as the last
        // isTwitterLogin call.
        if (state.isOpened()) {
            Log.e(TAG, "Logged in...");
            // ask the user to share again
            if (isLogin) {
                Toast.makeText(getApplicationContext(), "Please click share again", Toast.LENGTH_SHORT).show();
            }
        } else if (state.isClosed()) {
            Log.e(TAG, "Logged out...");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        uiLifecycleHelper.onActivityResult(requestCode, resultCode, data);
        // Both the helper and the active session are given the login result.
        Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        uiLifecycleHelper.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Session session = Session.getActiveSession();
        // Replays an already open or closed state through onSessionStateChange on every resume;
        // sessions in other states are left to the status callback.
        if (session != null && (session.isOpened() || session.isClosed())) {
            onSessionStateChange(session, session.getState(), null);
        }
        uiLifecycleHelper.onResume();

        // Clearing the flag after genUrl is fine because genUrl only starts a task; the reload
        // itself happens later.
        if (hasNewListMyShop) {
            genUrl();
            hasNewListMyShop = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        uiLifecycleHelper.onStop();
        Log.e("ProductDetail", "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        uiLifecycleHelper.onDestroy();
        unregisterReceiver(broadcastChangeShopInProductDetail);
        Log.e("ProductDetail", "ondestroy");
    }

    // favorite product
    private void favoriteProduct() {
        // Each openDatabase in this method is matched by closeDatabase before the image download
        // starts.
        databaseManager = DatabaseManager.getInstance();
        database = databaseManager.openDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("product_id", productId);
        // insert returns -1 on failure, so a negative result is only logged and the image download
        // still runs.
        if (database.insert("TABLE_PRODUCT_FAVOURITE", null, contentValues) < 0) {
            Log.e("ActivityProductDetail_V2", "insert favorite product: " + productId + " failed !");
        }

        databaseManager.closeDatabase();

        // The image is fetched only when a product is saved.
        getImageAPI(productId);
    }

    // un favorite product
    private void unFavoriteProduct() {
        databaseManager = DatabaseManager.getInstance();
        database = databaseManager.openDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("product_id", productId);
        // delete returns the number of rows removed; zero means no row existed for this product
        // and is logged as failed.
        if (database.delete("TABLE_PRODUCT_FAVOURITE", "product_id = ?", new String[]{String.valueOf(productId)}) > 0) {
            Log.e("ActivityProductDetail_V2", "delete favorite product: " + productId + " success !");
        } else {
            Log.e("ActivityProductDetail_V2", "delete favorite product: " + productId + " failed !");
        }
        databaseManager.closeDatabase();
    }


    // download product image from server
    private void getImageAPI(final String productId) {
        TaskImageProductNew taskImageProductNew = new TaskImageProductNew(getApplicationContext(), productId);
        taskImageProductNew.request(new Response.Listener<String>() {
            @Override
            public void onResponse(String imageURL) {
                // An empty or null URL ends the chain with nothing downloaded or written.
                if (!TextUtils.isEmpty(imageURL)) {
                    TaskGetDownload taskGetDownload = new TaskGetDownload(getApplicationContext(), imageURL);
                    taskGetDownload.request(new Response.Listener<ByteDownload>() {
                        @Override
                        public void onResponse(ByteDownload byteDownload) {
                            ByteArrayInputStream byteArray = new ByteArrayInputStream(byteDownload.getFileBytes());
                            // The bytes go to ProductImage under the app's external pictures
                            // folder, named after the product, e.g. product 123 is written as
                            // ProductImage/123.jpg.
                            FileUtils.writeFile(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + "ProductImage" + File.separator + productId + ".jpg", byteArray, true);
                        }
                    }, new ExceptionListener() {
                        @Override
                        protected void onError(int codeError, String msgError) {

                        }
                    });
                }
            }
        }, new ExceptionListener() {
            @Override
            protected void onError(int codeError, String msgError) {
                // Only the three known codes show a toast; any other code is dropped silently.
                if (codeError == ExceptionListener.ERROR_NETWORK) {
                    // display error message
                    Toast.makeText(ActivityProductDetail_V2.this.getApplicationContext(), "No network", Toast.LENGTH_SHORT).show();
                } else if (codeError == ExceptionListener.ERROR_SERVER) {
                    // display error message
                    Toast.makeText(ActivityProductDetail_V2.this.getApplicationContext(), "Server busy", Toast.LENGTH_SHORT).show();
                } else if (codeError == ExceptionListener.ERROR_DATA) {
                    // display error message
                    Toast.makeText(ActivityProductDetail_V2.this.getApplicationContext(), "Data error", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
