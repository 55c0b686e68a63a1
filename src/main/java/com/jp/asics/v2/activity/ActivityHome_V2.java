/*
 * Hosts the home screen: a sliding side menu, a pager of cover pages, two news lines, shortcut
 * buttons and one-off server dialogs. onCreate runs initMasterData, then initView, then
 * initVariables; each step relies on the one before, and initVariables also starts both news
 * requests and the connectivity receiver. The fetch flags, the cached news strings and the last
 * dialog URL are fields shared by the request callbacks, the receiver and the click listeners.
 * Buttons lock themselves on tap and onResume unlocks them. Dialogs that arrive while the screen
 * is paused are held back and shown on the next onResume.
 */
package com.jp.asics.v2.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.jp.asics.v2.activity.fragment.FragmentMenu;
import com.jp.asics.v2.broadcast.BroadCastConnectivityReceiver;
import com.jp.asics.v2.database.Database;
import com.jp.asics.v2.dialog.DialogConfirm_V2;
import com.jp.asics.v2.dialog.DialogFeedBack;
import com.jp.asics.v2.dialog.DialogLoading;
import com.jp.asics.v2.dialog.DialogPushNotification;
import com.jp.asics.v2.dialog.DialogRegisterMyShop;
import com.jp.asics.v2.item.ItemNews;
import com.jp.asics.v2.item.ItemNewsDialog;
import com.jp.asics.v2.item.ItemProduct_V2;
import com.jp.asics.v2.item.MaterialListManager;
import com.jp.asics.v2.task.TaskGetNews;
import com.jp.asics.v2.task.TaskGetNewsDialog;
import com.jp.asics.v2.task.TaskLoadMasterData;
import com.jp.asics.v2.utils.ExceptionListener;
import com.jp.asics.v2.utils.Utils;
import com.jp.asics.v2.view.MyImageView;
import com.jp.asics.v2.view.PagerContainer;
import com.jp.asics.v2.view.PagerIndicator_V2;

import java.io.File;
import java.util.ArrayList;

import jp.telvedex.catalog.BookmarkManager;
import jp.telvedex.catalog.PersonManager;
import jp.telvedex.catalog.R;
import jp.telvedex.catalog.adapter.CoverAdapter;

/**
 * Registers itself as the callback for the menu fragment, the confirm dialog, the register-shop
 * dialog and the master-data task, so those components report back here.
 */
public class ActivityHome_V2 extends SlidingFragmentActivity implements FragmentMenu.OnCloseSlidingMenu, DialogConfirm_V2.OnCompleteListener, DialogRegisterMyShop.OnOpenDialogGPS, DialogConfirm_V2.OnCancelListener, TaskLoadMasterData.OnLoadMasterDataListener {
    /**
     * Preference key for a boolean that becomes true only after a master-data load reports
     * success.
     */
    private static final String HAS_MASTER_DATA = "HAS MASTER DATA";
    /**
     * Preference key for the app version code seen on the last start. needLoadMasterData compares
     * it with the installed code to detect an upgrade.
     */
    private static final String OLD_VERSION_CODE = "OLD VERSION CODE";
    /**
     * link_page value that routes a cover or news tap to ActivitySpecialPage instead of its normal
     * target.
     */
    private static final String LP_SPECIAL = "special";
    private ViewPager viewPager;
    /**
     * Screen width in pixels, set in onWindowFocusChanged and used only to derive page_term.
     */
    private static int DEVICE_WIDTH = 0;
    /**
     * Width in pixels that neighbouring pages overlap the current one, applied as a negative page
     * margin.
     */
    private int page_term = 0;
    private View incLayoutButton;
    private TextView txtNewsTop;
    private TextView txtNewsBottom;
    private Button btnMenuLeft;
    private MyImageView imgCatalog;
    private MyImageView imgWalkingLife;
    private MyImageView imgStore;
    private MyImageView imgPresent;
    private MyImageView imgMyFavorite;
    private Database database;
    private CoverAdapter adapter;
    private ArrayList<ItemProduct_V2> listCatalog;
    private MyImageView imgBack;
    private MyImageView imgNext;

    /**
     * URL of the last server dialog already handled, kept in preferences under url_news_dialog so
     * the same dialog is not shown twice.
     */
    private String urlNewsDialog;

    /**
     * Latest server dialog item, kept so onResume can show it when it arrived while the screen was
     * paused.
     */
    private ItemNewsDialog itemNewsDialogTemp;

    private BroadCastConnectivityReceiver broadCastConnectivityReceiver;

    private File dir;
    private String pn;
    private MaterialListManager mlm;
    private PersonManager pm;
    private PagerIndicator_V2 pagerIndicator_v2;
    private PagerContainer pagerContainer;

    /**
     * Set after a news fetch succeeds; from then on the connectivity receiver stops refetching.
     */
    private boolean hasNewHomeData;
    /**
     * True while a news request is running, so connectivity changes do not start a second one. It
     * is cleared on success and on both error paths.
     */
    private boolean isGettingNewHomeData;

    /**
     * News URLs and titles read from the url_news_0/1 and title_news_0/1 preference keys;
     * initTopNews and initBottomNews read them, so they must be loaded first.
     */
    private String urlTop;
    private String urlBottom;
    private String descTop;
    private String descBottom;

    /**
     * link_page values for the two news lines. When one equals LP_SPECIAL, tapping that line opens
     * the special page.
     */
    private String linkPageTop;
    private String linkPageBottom;


    /**
     * Index of the cover currently selected in the pager. onSelected updates it and onItemClick
     * reads it to pick the person.
     */
    private int position;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private Handler mHandler;
    private DialogLoading dialogLoading;

    /**
     * Blocks repeated cover taps from opening several screens; it is reset in onResume.
     */
    private boolean onGotoOtherActivity;
    private Tracker v3EasyTracker;
    /**
     * True between onResume and onPause, so the dialog callback knows whether it can show a dialog
     * now.
     */
    private boolean isActivityRunning;
    /**
     * Marks a server dialog that arrived while paused; onResume shows it from itemNewsDialogTemp
     * and clears the flag.
     */
    private boolean isInterruptedDialog;

    private static final int FIRST_ITEM = 0;
    private static final int MAX_PRODUCT = 10;

    /**
     * Starts a screen with no extras; callers that need extras build their own Intent.
     */
    private void onStartActivity(Class<?> c) {
        Intent intent = new Intent(getApplicationContext(), c);
        startActivity(intent);
    }

    // ================== LIFE CYCLE ========================
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        v3EasyTracker = EasyTracker.getInstance(this);
        sharedPreferences = getSharedPreferences("com.jp.asics.v2", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        setContentView(R.layout.activity_home_v2);

        // When the layout has no menu_frame, the menu goes into the behind view and can be slid
        // open. Otherwise menu_frame is part of the main layout, so an empty behind view is set
        // and sliding is turned off.
        if (findViewById(R.id.menu_frame) == null) {
            setBehindContentView(R.layout.menu_frame);
            getSlidingMenu().setSlidingEnabled(true);
            getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

            getSlidingMenu().setBehindOffsetRes(R.dimen.sliding_menu_offset);
            getSlidingMenu().setBehindScrollScale(0.25f);
            getSlidingMenu().setFadeDegree(0.25f);

        } else {
            View v = new View(this);
            setBehindContentView(v);
            getSlidingMenu().setSlidingEnabled(false);
            getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        }

        // In both layouts a view with id menu_frame now exists, so FragmentMenu can always be
        // placed into it.
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new FragmentMenu(), FragmentMenu.class.getName()).commit();

        // Master data is checked first so the loading dialog shows before the cover pages are
        // built; initView must run before initVariables, which uses the views it looks up.
        initMasterData();

        initView();

        initVariables();


    }

    // OLD VERSION CODE is used to know whether app upgrade or not, in case of upgraded app,
// need to load new master data
// return true if need to load master data, return false otherwise
    private boolean needLoadMasterData() {
        boolean needLoad = false;
        // The flag is read before the block below may reset it, so this run still sees the value
        // left by the last start.
        Boolean hasMasterData = sharedPreferences.getBoolean(HAS_MASTER_DATA, false);
        boolean hasUpgradeDB = false;
        try {
            // For example, with a stored code of 0 on a first install and an installed code of 5,
            // hasUpgradeDB becomes true and a load is requested; on the next start both codes are
            // 5.
            int versionCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
            int oldVersionCode = sharedPreferences.getInt(OLD_VERSION_CODE, 0);
            if (versionCode > oldVersionCode) {
                hasUpgradeDB = true;
                // so that a load that does not finish is tried again on the next start
                editor.putBoolean(HAS_MASTER_DATA, false);
            }
            // The current code is saved whether or not it changed, so an upgrade counts only on
            // the first start after it.
            editor.putInt(OLD_VERSION_CODE, versionCode);
            editor.commit();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // A load is needed when no load has ever succeeded or when the app was upgraded.
        if (!hasMasterData || hasUpgradeDB) {
            needLoad = true;
        }

        return needLoad;
    }

    /**
     * Marks master data as loaded. Only a successful onFinish calls it.
     */
    private void updateFirstTime() {
        editor.putBoolean(HAS_MASTER_DATA, true);
        editor.commit();
    }

    private void initMasterData() {
        if (needLoadMasterData()) {
            Log.e("InitMasterData", "NEED LOADING MASTER DATA");

            // HAS_CONTENT is false for this loading dialog. The dialog is stored in a field so
            // onFinish and onPause can dismiss it.
            Bundle bundle = new Bundle();
            bundle.putBoolean(DialogLoading.HAS_CONTENT, false);
            dialogLoading = new DialogLoading();
            dialogLoading.setArguments(bundle);
            dialogLoading.show(getSupportFragmentManager(), DialogLoading.class.getName());

            // The task gets the application context, and its result arrives in onFinish through
            // the listener set here.
            TaskLoadMasterData taskLoadMasterData = new TaskLoadMasterData(getApplicationContext());
            taskLoadMasterData.setOnLoadMasterDataListener(this);
            taskLoadMasterData.loadMasterData();

        } else {
            Log.e("InitMasterData", "DON'T NEED LOADING MASTER DATA");
        }
    }

    /**
     * A failed load leaves HAS_MASTER_DATA false, so needLoadMasterData asks for a load again on
     * the next start. The loading dialog is closed either way.
     */
    @Override
    public void onFinish(boolean isSuccessful) {
        if (isSuccessful) {
            Log.e("InitMasterData", "INSERT MASTER DATA SUCCESSFUL");
            updateFirstTime();


        }

        if (dialogLoading != null) {
            dialogLoading.dismiss();
        }
    }

    private void showDialogRegisterShop(final ItemNewsDialog itemNewsDialog) {
        // Posted on mHandler with a 200 ms delay, so mHandler must exist before any dialog
        // response arrives; initVariables creates it before it starts the request.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putSerializable("content", itemNewsDialog);
                DialogRegisterMyShop dialogRegisterMyShop = new DialogRegisterMyShop();
                dialogRegisterMyShop.setArguments(bundle);
                dialogRegisterMyShop.show(getSupportFragmentManager(), DialogRegisterMyShop.class.getName());
            }
        }, 200);

    }


    //================== INITIAL VIEWS =====================
    private void initView() {
        // Only stores view references; click handlers and adapters are attached later in
        // initVariables.
        btnMenuLeft = (Button) findViewById(R.id.btn_menu_left);
        txtNewsTop = (TextView) findViewById(R.id.txt_news_top);
        txtNewsBottom = (TextView) findViewById(R.id.txt_news_bottom);
        imgBack = (MyImageView) findViewById(R.id.img_back);
        imgNext = (MyImageView) findViewById(R.id.img_next);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        incLayoutButton = findViewById(R.id.inc_layout_button_home);

        // The shortcut buttons are looked up inside the included button layout, not in the whole
        // window.
        imgCatalog = (MyImageView) incLayoutButton.findViewById(R.id.img_catalog);
        imgPresent = (MyImageView) incLayoutButton.findViewById(R.id.img_present);
        imgWalkingLife = (MyImageView) incLayoutButton.findViewById(R.id.img_walking_life);
        imgStore = (MyImageView) incLayoutButton.findViewById(R.id.img_store);
        imgMyFavorite = (MyImageView) incLayoutButton.findViewById(R.id.img_my_favorite);
        pagerIndicator_v2 = (PagerIndicator_V2) findViewById(R.id.img_pager_indicator);
    }


    //==================INITIAL SCREEN VARIABLES ================================

    private void initVariables() {
        // Builds the material list before the cover pager is set up.
        insertListBookMark();

        AssetManager as = getResources().getAssets();
        String mode = "main";
        String model_home = "home";

        // PersonManager works on the "current" folder in the app's files directory, plus the
        // bundled assets in "main" mode with the "home" model. CoverAdapter builds the pages from
        // it.
        pm = new PersonManager(getApplicationContext().getFilesDir().getPath() + File.separator + "current", as,
                mode, model_home);
        adapter = new CoverAdapter(this, pm);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(adapter);
        // Keeping as many pages off screen as the adapter holds keeps every cover page alive.
        // Turning off child clipping lets the neighbouring covers, pulled in by the negative
        // margin, draw outside the pager's bounds.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        viewPager.setClipChildren(false);

        adapter.setItemEventListener(onItemEventListener);

        // With one cover, the indicator and both arrows are hidden. With more than one, the
        // indicator is shown and sized to the count. With zero, neither branch runs and the views
        // keep their layout state.
        if (adapter.getCount() == 1) {
            pagerIndicator_v2.setVisibility(View.INVISIBLE);
            imgBack.setVisibility(View.GONE);
            imgNext.setVisibility(View.GONE);
        } else if (adapter.getCount() > 1) {
            pagerIndicator_v2.setVisibility(View.VISIBLE);
            pagerIndicator_v2.setData(adapter.getCount());
        }
        btnMenuLeft.setOnClickListener(onOpenSlidingMenuListener);
        imgCatalog.setOnClickListener(onOpenActivityCatalogListener);
        imgMyFavorite.setOnClickListener(onOpenActivityMyFavoriteListener);
        imgPresent.setOnClickListener(onOpenActivityPresentListener);
        imgStore.setOnClickListener(onOpenActivityStoreListener);
        imgWalkingLife.setOnClickListener(onOpenActivityWalkingLifeListener);
        imgBack.setOnClickListener(onBackCoordinateListener);
        imgNext.setOnClickListener(onNextCoordinateListener);

        // Loads the last handled dialog URL before the dialog request runs, so its response can be
        // compared with it.
        urlNewsDialog = sharedPreferences.getString("url_news_dialog", "");

        // Must be created before onGetNewsDialogFromServer, because its response may post a
        // delayed dialog through this handler.
        mHandler = new Handler();

        // Both requests start on every create. The receiver below can start them again later while
        // no news fetch has succeeded.
        onGetNewsDialogFromServer();
        onGetNewsFromServer();

        // Registers the connectivity receiver; onDestroy unregisters it.
        onNetworkAvailable();


    }

    //==================EVENTS =============================

    private void onGetNewsDialogFromServer() {
        // Asks the server for a one-off dialog. The response listener decides whether to show it
        // now, defer it or ignore it.
        TaskGetNewsDialog taskGetNewsDialog = new TaskGetNewsDialog(getApplicationContext());
        taskGetNewsDialog.request(new Response.Listener<ItemNewsDialog>() {
            @Override
            public void onResponse(ItemNewsDialog itemNewsDialog) {
                //check dialog
                itemNewsDialogTemp = itemNewsDialog;
                // A dialog is handled only when its URL differs from the last one handled. For
                // example, if the stored URL matches the response, nothing is shown and nothing is
                // written.
                if (!itemNewsDialog.getUrl().equals(urlNewsDialog)) {
                    // An empty URL means a message-only dialog with one button; any other URL
                    // opens the register-shop dialog.
                    if (isActivityRunning) {
                        if (itemNewsDialog.getUrl().equals("")) {
                            showDialogOneButton(itemNewsDialog.getDesc());
                        } else {
                            showDialogRegisterShop(itemNewsDialog);
                        }
                    } else {
                        // While paused, the dialog is deferred rather than shown; onResume shows
                        // it from itemNewsDialogTemp.
                        isInterruptedDialog = true;
                    }

                    // The URL is saved in memory and in preferences even when showing was
                    // deferred, so the same dialog is not handled again after a restart.
                    urlNewsDialog = itemNewsDialog.getUrl();
                    editor.putString("url_news_dialog", itemNewsDialog.getUrl());
                    editor.putString("decs_news_dialog", itemNewsDialog.getDesc());
                    editor.commit();
                }
            }

        }, new ExceptionListener() {
            @Override
            protected void onError(int errorCode, String errorMessage) {
                // Each known error code shows its own short toast; other codes are ignored without
                // a message.
                if (errorCode == ExceptionListener.ERROR_NETWORK) {

                    Toast.makeText(getApplicationContext(), "No network", Toast.LENGTH_SHORT).show();
                } else if (errorCode == ExceptionListener.ERROR_SERVER) {

                    Toast.makeText(getApplicationContext(), "Server busy", Toast.LENGTH_SHORT).show();
                } else if (errorCode == ExceptionListener.ERROR_DATA) {

                    Toast.makeText(getApplicationContext(), "Data error", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    /**
     * Shows a single-button feedback dialog with the server text, passing is_used_coupon as true.
     */
    private void showDialogOneButton(String desc) {
        DialogFeedBack dialogFeedBack = new DialogFeedBack();
        Bundle bundle = new Bundle();
        bundle.putString("content", desc);
        bundle.putBoolean("is_used_coupon", true);
        dialogFeedBack.setArguments(bundle);
        dialogFeedBack.show(getSupportFragmentManager(), DialogFeedBack.class.getName());
    }


    private void onNetworkAvailable() {
        // On each connectivity broadcast, it refetches news and the dialog only while no news
        // fetch has succeeded and none is running.
        broadCastConnectivityReceiver = new BroadCastConnectivityReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.e("BroadcastReceive", "have network");
                ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo[] netInfo = connectivity.getAllNetworkInfo();
                if (!hasNewHomeData && !isGettingNewHomeData) {
                    for (NetworkInfo ni : netInfo) {
                        // The loop runs over every network, so if both a WIFI and a MOBILE network
                        // report connected, both requests are started twice in one broadcast.
                        if (ni.getTypeName().equalsIgnoreCase("WIFI")) {
                            if (ni.isConnected()) {
                                onGetNewsFromServer();
                                onGetNewsDialogFromServer();
                            }
                        }
                        if (ni.getTypeName().equalsIgnoreCase("MOBILE")) {
                            if (ni.isConnected()) {
                                onGetNewsFromServer();
                                onGetNewsDialogFromServer();
                            }
                        }

                    }
                }

            }
        };
        // Listens for CONNECTIVITY_ACTION, which the system sends when connectivity changes.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(broadCastConnectivityReceiver, intentFilter);
    }


    // GET NEWS JSON FROM SERVER
    private void onGetNewsFromServer() {
        // Set before the task starts so the connectivity receiver does not start an overlapping
        // fetch.
        isGettingNewHomeData = true;
        TaskGetNews taskGetNews = new TaskGetNews() {
            // updateUI redraws both news lines from whatever the fields hold at that moment.
            @Override
            protected void updateUI() {
                initTopNews();
                initBottomNews();
            }

            // Fills the six news fields from preferences under the same keys that onSuccess reads,
            // with an empty string for any missing key.
            @Override
            protected void readFromCache() {
                urlTop = sharedPreferences.getString("url_news_0", "");
                descTop = sharedPreferences.getString("title_news_0", "");
                urlBottom = sharedPreferences.getString("url_news_1", "");
                descBottom = sharedPreferences.getString("title_news_1", "");
                linkPageTop = sharedPreferences.getString("link_page_0", "");
                linkPageBottom = sharedPreferences.getString("link_page_1", "");
            }

            @Override
            protected Context getContext() {
                return getApplicationContext();
            }

            // Clears the in-flight flag and shows the message on the UI thread through
            // runOnUiThread.
            @Override
            protected void showError(final String message) {
                isGettingNewHomeData = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(), "" + message, Toast.LENGTH_SHORT).show();
                    }
                });

            }

            // Clears the in-flight flag so a later connectivity change can retry the fetch.
            @Override
            protected void onError() {
                isGettingNewHomeData = false;
                Toast.makeText(getApplicationContext(), "No Connect Network", Toast.LENGTH_SHORT).show();
            }

            // The data list is not read here. The fields are reloaded from the preference keys, so
            // the screen shows whatever is stored under them. Setting hasNewHomeData stops further
            // refetches from the receiver.
            @Override
            protected void onSuccess(ArrayList<ItemNews> data) {
                Log.e("TaskGetNews", "onSuccess");
                urlTop = sharedPreferences.getString("url_news_0", "");
                descTop = sharedPreferences.getString("title_news_0", "");
                urlBottom = sharedPreferences.getString("url_news_1", "");
                descBottom = sharedPreferences.getString("title_news_1", "");
                linkPageTop = sharedPreferences.getString("link_page_0", "");
                linkPageBottom = sharedPreferences.getString("link_page_1", "");

                initTopNews();
                initBottomNews();

                hasNewHomeData = true;
                isGettingNewHomeData = false;
            }
        };

        // Runs the task through Utils.executeAsyncTask with a single feed URL as its parameter.
        Utils.executeAsyncTask(taskGetNews, new String[]{"http://news.catalog.example/news/news_after201509.json"});


    }

    /**
     * For a URL starting with "http": a special link page makes the text clickable through
     * onOpenNewsTopListener, and any other link page makes it an HTML link opened by
     * LinkMovementMethod. An empty URL shows plain text. Any other URL leaves the view unchanged.
     */
    private void initTopNews() {
        if (urlTop.startsWith("http")) {
            if (LP_SPECIAL.equals(linkPageTop)) {
                // The title is HTML-escaped so markup in server text shows as text. The "#" href
                // is a placeholder; the click listener handles the tap.
                txtNewsTop.setText(Html.fromHtml("<a href= #>" + TextUtils.htmlEncode(descTop) + "</a>"));
                txtNewsTop.setOnClickListener(onOpenNewsTopListener);
            } else {
                // Both the URL and the title are HTML-escaped before they are put into the anchor
                // tag.
                txtNewsTop.setText(Html.fromHtml("<a href=\"" + TextUtils.htmlEncode(urlTop) + "\">" + TextUtils.htmlEncode(descTop) + "</a>"));
                txtNewsTop.setMovementMethod(LinkMovementMethod.getInstance());
            }

        } else if (urlTop.equals("")) {
            txtNewsTop.setText(descTop);
        }
    }

    /**
     * Same rules as initTopNews, applied to the bottom news fields and view.
     */
    private void initBottomNews() {
        if (urlBottom.startsWith("http")) {
            if (LP_SPECIAL.equals(linkPageBottom)) {
                txtNewsBottom.setText(Html.fromHtml("<a href= #>" + TextUtils.htmlEncode(descBottom) + "</a>"));
                txtNewsBottom.setOnClickListener(onOpenNewsBottomListener);
            } else {
                txtNewsBottom.setText(Html.fromHtml("<a href=\"" + TextUtils.htmlEncode(urlBottom) + "\">" + TextUtils.htmlEncode(descBottom) + "</a>"));
                txtNewsBottom.setMovementMethod(LinkMovementMethod.getInstance());
            }

        } else if (urlBottom.equals("")) {
            txtNewsBottom.setText(descBottom);
        }
    }

    /**
     * Opens ActivitySpecialPage with the given URL passed as its LINK_URL extra.
     */
    private void gotoSpecialPage(String linkUrl) {
        Intent intent = new Intent(getApplicationContext(), ActivitySpecialPage.class);
        intent.putExtra(ActivitySpecialPage.LINK_URL, linkUrl);
        startActivity(intent);
    }

    /**
     * Stores the package name and cache directory and passes them to a new BookmarkManager,
     * keeping no reference to it. It then loads catalog "c1" from assets into listCatalog.
     */
    private void insertListBookMark() {
        pn = getPackageName();
        dir = getCacheDir();
        new BookmarkManager(pn, dir);
        String catalogID = "c1";
        AssetManager as = getResources().getAssets();
        mlm = new MaterialListManager(catalogID, as);
        listCatalog = mlm.getItems();
        Log.v("Log", "ListBookMark=" + mlm.getItems().size());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on each focus change, when the pager has been measured. A height of 582 px on a
        // 1080 px wide screen gives 1080 - 720 = 360, so the margin is -360.
        WindowManager windowmanager = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display disp = windowmanager.getDefaultDisplay();
        if (disp != null) {
            DEVICE_WIDTH = disp.getWidth();
            // negative page margin lets the neighbouring covers show beside the current one
            page_term = DEVICE_WIDTH - viewPager.getHeight() * 720 / 582;

        }
        // setPageMargin is called even when no display was found, reusing the last page_term
        // value.
        viewPager.setPageMargin(-page_term);
    }

    //==================EVENTS =============================

    private View.OnClickListener onOpenSlidingMenuListener = new View.OnClickListener() {
        // Every shortcut handler first sends an analytics event with its own action name and
        // label, then opens its target.
        @Override
        public void onClick(View view) {
            v3EasyTracker.send(MapBuilder.createEvent("ActiveHome_V2", "onOpenSlidingMenuListener", "メニュー", null).build());
            getSlidingMenu().showMenu(true);
        }
    };

    private View.OnClickListener onOpenActivityCatalogListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            v3EasyTracker.send(MapBuilder.createEvent("ActiveHome_V2", "onOpenActivityCatalogListener", "おすすめ商品", null).build());
            Intent intent = new Intent(getApplicationContext(), ActivityCatalog_V2.class);
            startActivity(intent);

            // The button is disabled so a double tap cannot start the screen twice;
            // enableClickButton turns it back on in onResume.
            imgCatalog.setClickable(false);
        }
    };

    private View.OnClickListener onOpenActivityWalkingLifeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            v3EasyTracker.send(MapBuilder.createEvent("ActiveHome_V2", "onOpenActivityWalkingLifeListener", "ウォーキングライフ", null).build());
            onStartActivity(ActivityWalkingLife_V2.class);

            imgWalkingLife.setClickable(false);
        }
    };

    private View.OnClickListener onOpenActivityStoreListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            v3EasyTracker.send(MapBuilder.createEvent("ActiveHome_V2", "onOpenActivityStoreListener", "お店を探す", null).build());
            Intent intent = new Intent(getApplicationContext(), ActivitySearchShop_V2.class);
            intent.putExtra(ActivitySearchShop_V2.MENU_SEARCH, "menu search");
            startActivity(intent);

            imgStore.setClickable(false);

        }
    };

    private View.OnClickListener onOpenActivityPresentListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            v3EasyTracker.send(MapBuilder.createEvent("ActiveHome_V2", "onOpenActivityPresentListener", "特典", null).build());
            onStartActivity(ActivityGift_V2.class);
            imgPresent.setClickable(false);
        }
    };


    private View.OnClickListener onOpenActivityMyFavoriteListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            v3EasyTracker.send(MapBuilder.createEvent("ActiveHome_V2", "onOpenActivityMyFavoriteListener", "お気に入り", null).build());
            onStartActivity(ActivityFavorite_V2.class);
            imgMyFavorite.setClickable(false);

        }
    };

    private CoverAdapter.ItemEventListener onItemEventListener = new CoverAdapter.ItemEventListener() {
        @Override
        public void onItemClick(CoverAdapter sender, View v) {
            // The guard lets only the first tap through until onResume resets it.
            if (!onGotoOtherActivity) {
                onGotoOtherActivity = true;
                v3EasyTracker.send(MapBuilder.createEvent("ActiveHome_V2", "onItemEventListener", "コレクション", null).build());


                // Uses position from onSelected. A special link page opens its link_url; otherwise
                // the first product of that person's stars array opens in ActivityCoordinateV2.
                if (LP_SPECIAL.equals(pm.getPerson(position).link_page)) {
                    Intent intent = new Intent(getApplicationContext(), ActivitySpecialPage.class);
                    intent.putExtra(ActivitySpecialPage.LINK_URL, pm.getPerson(position).link_url);
                    startActivity(intent);
                } else {

                    Intent intent = new Intent(getApplicationContext(), ActivityCoordinateV2.class);
                    intent.putExtra(ActivityCoordinateV2.PRODUCT_ID, pm.getPerson(position).stars[FIRST_ITEM].id);
                    startActivity(intent);
                }
            }

        }

        @Override
        public void onSelected(CoverAdapter sender, int index) {
            // With 3 covers, index 0 hides the back arrow, index 2 hides the next arrow, and index
            // 1 shows both.
            position = index;

            pagerIndicator_v2.setCurrentIndex(index);
            if (position == 0) {
                imgBack.setVisibility(View.GONE);
            } else {
                imgBack.setVisibility(View.VISIBLE);
            }

            if (position == adapter.getCount() - 1) {
                imgNext.setVisibility(View.GONE);
            } else {
                imgNext.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onScrolled(CoverAdapter sender, int index, int positionOffsetPixels) {
        }
    };

    private View.OnClickListener onOpenNewsTopListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if ("コレクション".equals(urlTop)) {
                v3EasyTracker.send(MapBuilder.createEvent("ActiveHome_V2", "onOpenNewsTopListener", "コレクション", null).build());
                onStartActivity(ActivityCoordinateV2.class);

            } else if ("おすすめ".equals(urlTop)) {
                v3EasyTracker.send(MapBuilder.createEvent("ActiveHome_V2", "onOpenNewsTopListener", "おすすめ", null).build());
                onStartActivity(ActivityCatalog_V2.class);

            } else if ("クーポン".equals(urlTop)) {
                v3EasyTracker.send(MapBuilder.createEvent("ActiveHome_V2", "onOpenNewsTopListener", "クーポン", null).build());
                onStartActivity(ActivityGift_V2.class);
            }
            gotoSpecialPage(urlTop);

            // The news line stays disabled until enableClickButton runs in onResume.
            txtNewsTop.setClickable(false);
        }
    };


    private View.OnClickListener onOpenNewsBottomListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {


            if ("コレクション".equals(urlBottom)) {
                v3EasyTracker.send(MapBuilder.createEvent("ActiveHome_V2", "onOpenNewsBottomListener", "コレクション", null).build());
                onStartActivity(ActivityCoordinateV2.class);
            } else if ("おすすめ".equals(urlBottom)) {
                v3EasyTracker.send(MapBuilder.createEvent("ActiveHome_V2", "onOpenNewsBottomListener", "おすすめ", null).build());

                onStartActivity(ActivityCatalog_V2.class);
            } else if ("クーポン".equals(urlBottom)) {
                v3EasyTracker.send(MapBuilder.createEvent("ActiveHome_V2", "onOpenNewsBottomListener", "クーポン", null).build());
                onStartActivity(ActivityGift_V2.class);
            }
            gotoSpecialPage(urlBottom);
            txtNewsBottom.setClickable(false);
        }
    };

    private View.OnClickListener onBackCoordinateListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Moves the pager one page back with animation; onSelected then updates the arrows and
            // indicator.
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
        }
    };

    private View.OnClickListener onNextCoordinateListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
        }
    };

    /**
     * Called by FragmentMenu to close the menu with animation.
     */
    @Override
    public void onCloseSlidingMenu() {
        getSlidingMenu().toggle(true);
    }

    /**
     * Confirm result from the GPS dialog: opens the system location settings, then queues the
     * push-notification dialog 200 ms later.
     */
    @Override
    public void onComplete() {
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DialogPushNotification dialogPushNotification = new DialogPushNotification();
                dialogPushNotification.show(getSupportFragmentManager(), DialogPushNotification.class.getName());
            }
        }, 200);
    }

    /**
     * Called by the register-shop dialog; it queues a confirm dialog asking the user to turn on
     * location. That dialog reports back through onComplete or onCancel.
     */
    @Override
    public void onOpenDialogGPS() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final DialogConfirm_V2 dialogConfirm_v2 = new DialogConfirm_V2();
                Bundle bundle = new Bundle();
                bundle.putString("TITLE", getString(R.string.confirm_turn_on_gps_title));
                bundle.putBoolean("has_title", false);
                bundle.putString("CONTENT", getString(R.string.confirm_turn_on_gps_content));
                bundle.putBoolean("RETURN TO ACTIVITY", true);
                dialogConfirm_v2.setArguments(bundle);

                dialogConfirm_v2.show(getSupportFragmentManager(), DialogConfirm_V2.class.getName());
            }
        }, 200);
    }

    /**
     * When location is declined, the push-notification dialog is still shown, so both answers lead
     * to it.
     */
    @Override
    public void onCancel() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DialogPushNotification dialogPushNotification = new DialogPushNotification();
                dialogPushNotification.show(getSupportFragmentManager(), DialogPushNotification.class.getName());
            }
        }, 200);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to this screen re-arms cover taps and the shortcut buttons that were locked
        // when another screen was opened.
        onGotoOtherActivity = false;
        isActivityRunning = true;
        enableClickButton();

        // A dialog that arrived while paused is shown now. The flag is cleared first so it is
        // shown only once.
        if (isInterruptedDialog) {
            isInterruptedDialog = false;
            if (itemNewsDialogTemp.getUrl().equals("")) {
                showDialogOneButton(itemNewsDialogTemp.getDesc());
            } else {
                showDialogRegisterShop(itemNewsDialogTemp);
            }
        }

    }

    /**
     * Restores every button and news line that the click handlers disable.
     */
    private void enableClickButton() {
        imgCatalog.setClickable(true);
        imgWalkingLife.setClickable(true);
        imgStore.setClickable(true);
        imgPresent.setClickable(true);
        imgMyFavorite.setClickable(true);
        txtNewsTop.setClickable(true);
        txtNewsBottom.setClickable(true);

    }


    @Override
    protected void onPause() {
        super.onPause();

        // A loading dialog still open is dismissed when the screen pauses; isActivityRunning then
        // sends later server dialogs down the deferred path.
        if (dialogLoading != null) {
            dialogLoading.dismiss();
        }
        isActivityRunning = false;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onNetworkAvailable, which always runs during
        // onCreate.
        unregisterReceiver(broadCastConnectivityReceiver);
    }


}
