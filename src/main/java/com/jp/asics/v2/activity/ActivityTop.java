/*
 * Startup screen that makes sure a "current" content folder exists, then refreshes it from a
 * remote download list before opening the home screen. onCreate registers a receiver and sends it
 * RETRY_CONNECTION_ACTION itself. After a 2 s delay the receiver checks the network and fetches
 * the list. When the list's update date differs from the stored lists, onDownloadFile requests
 * each pending item into a "download" folder. When the success count reaches the list size, the
 * folders are swapped and downloadFinished opens home. Network and file failures share retry
 * counters and a single dialog. Its retry button re-sends the broadcast, and a second failure or
 * cancel goes home.
 */
package com.jp.asics.v2.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;
import com.jp.asics.v2.broadcast.BroadCastConnectivityReceiver;
import com.jp.asics.v2.dialog.DialogRetryConnection;
import com.jp.asics.v2.item.ByteDownload;
import com.jp.asics.v2.item.ItemDownload;
import com.jp.asics.v2.item.ItemDownloadList;
import com.jp.asics.v2.task.TaskGetDownload;
import com.jp.asics.v2.task.TaskGetItemDownloadList;
import com.jp.asics.v2.utils.ExceptionListener;
import com.jp.asics.v2.utils.FileUtils;
import com.jp.asics.v2.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import jp.telvedex.catalog.R;

public class ActivityTop extends FragmentActivity implements DialogRetryConnection.OnDialogButtonClickCallBack {
    private Tracker v3EasyTracker;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    /**
     * Used both to register the receiver and to send to it, so any send of this action re-runs the
     * network check and list fetch.
     */
    public static final String RETRY_CONNECTION_ACTION = "retry connection action";

    private BroadcastReceiver broadCastConnectivityReceiver;

    private boolean networkConnected;
    private Handler mHandler;
    /**
     * Starts at 1, and the dialog is shown only while it is below 2. The first network or list
     * failure therefore shows the dialog and moves it to 2, and any later one goes home instead. A
     * first file failure also raises it.
     */
    private int retryConnectionCount = 1;
    /**
     * Steps through 1 → 2 (first file failure shows the dialog), 2 → 3 (retry button), 3 → 4 (next
     * file failure goes home). From 4 on, a file failure only marks its item for download again.
     */
    private int retryItemFileDownloadCount = 1;
    /**
     * Counts successful writes over every request and retry, and is never reset. It is compared
     * with the full list size.
     */
    private int downloadedCount = 0;

    /**
     * All three live under the app's files dir. "current" holds the content in use, "download"
     * collects new files, and "old" holds the previous "current" during the swap.
     */
    private File oldDir, currentDir, downloadDir;
    /**
     * The first flag is true from initVariables or onResume until onPause. The second records a
     * dialog request made while paused, so onResume can show it.
     */
    private boolean isActivityRunning, isPendingShowRetryConnectionDialog;
    /**
     * Set once every item is written. Navigation then happens right away if in the foreground, or
     * else on the next onResume.
     */
    private boolean downloadFinished;

    private TextView progressDownloadStatus, progressLabel;

    /**
     * Only the first fetched list is kept. A fetch after a retry reuses it, so the
     * "false"/"loading"/"true" item states and the total for the count carry over.
     */
    private ItemDownloadList itemDownloadListTmp;

    /**
     * One dialog instance serves every retry prompt, which lets showRetryConnectionDialog test
     * isAdded/isVisible to avoid adding it twice.
     */
    DialogRetryConnection dlgRetryConnection;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        v3EasyTracker = EasyTracker.getInstance(this);
        sharedPreferences = getSharedPreferences("com.jp.asics.v2", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        setContentView(R.layout.activity_top);

        // initVariables must come before checkFileStorageLocation, which reads currentDir set
        // there.
        initView();
        initVariables();

        // The receiver is registered before the broadcast below is sent, otherwise that first
        // check would find no receiver.
        registerRetryConnectionBroadcast();

        checkFileStorageLocation();

        Intent intentCheckConnection = new Intent(RETRY_CONNECTION_ACTION);
        sendBroadcast(intentCheckConnection);
    }

    /**
     * On first run this creates "current" and copies the bundled "first_files" assets into it. A
     * copy failure is only printed, so startup goes on with whatever was copied. When the folder
     * already exists nothing is done here.
     */
    private void checkFileStorageLocation() {
        if (!currentDir.exists()) {
            currentDir.mkdir();
            Log.e("ActivityTop", "current dir not exist, begin copy from assets");
            try {
                FileUtils.doCopyAssets(getApplicationContext(), "first_files", "current");
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Log.e("ActivityTop", "current dir existed, begin download files");
        }
    }

    private void initView() {
        dlgRetryConnection = new DialogRetryConnection();
    }

    private void initVariables() {
        progressDownloadStatus = (TextView) findViewById(R.id.progress_download_status);
        progressLabel = (TextView) findViewById(R.id.progress_label);

        // Created in onCreate on the main thread, so every posted or delayed runnable below runs
        // on the UI thread.
        mHandler = new Handler();
        oldDir = new File(getFilesDir().getPath() + File.separator + "old");
        currentDir = new File(getFilesDir().getPath() + File.separator + "current");
        downloadDir = new File(getFilesDir().getPath() + File.separator + "download");


        isActivityRunning = true;
        isPendingShowRetryConnectionDialog = false;
        downloadFinished = false;
    }

    private void registerRetryConnectionBroadcast() {
        Log.e("ActivityTop", "registerRetryConnectionBroadcast");
        broadCastConnectivityReceiver = new BroadCastConnectivityReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                Log.e("ActivityTop", "broadCastConnectivityReceiver onReceive");
                // Connected: the list fetch runs after 2 s. Not connected: the first time, the
                // dialog shows after 2 s. After that it goes home, but only if in the foreground;
                // while paused nothing happens.
                networkConnected = isNetworkAvailable();
                if (networkConnected) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onDownloadItemList();
                        }
                    }, 2000);
                } else {
                    if (retryConnectionCount < 2) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showRetryConnectionDialog();
                                // The counter is raised inside the delayed runnable, so for those
                                // 2 s another broadcast still sees the old value.
                                retryConnectionCount++;
                            }
                        }, 2000);
                    } else {
                        if (isActivityRunning) {
                            gotoHomeActivity();
                        }
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(RETRY_CONNECTION_ACTION);
        registerReceiver(broadCastConnectivityReceiver, intentFilter);
    }

    /**
     * Returns true as soon as any network of type WIFI or MOBILE reports connected. Other types
     * are ignored, and an empty array yields false.
     */
    private boolean isNetworkAvailable() {
        boolean connected = false;
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo[] netInfo = connectivity.getAllNetworkInfo();
        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI")) {
                if (ni.isConnected()) {
                    connected = true;
                    break;
                }
            } else {
                if (ni.getTypeName().equalsIgnoreCase("MOBILE")) {
                    if (ni.isConnected()) {
                        connected = true;
                        break;
                    }
                }
            }
        }
        return connected;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityRunning = true;
        // Shows a dialog asked for while paused, then opens home if the download completed in the
        // background.
        if (isPendingShowRetryConnectionDialog) {
            Log.e("ActivityTop", "onResume pending show dialog");
            showRetryConnectionDialog();
            isPendingShowRetryConnectionDialog = false;
        }
        if (downloadFinished) {
            gotoHomeActivity();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While false, dialog requests are deferred and the receiver and list-error paths skip
        // going home.
        isActivityRunning = false;
    }

    @Override
    protected void onDestroy() {
        Log.e("ActivityTop", "onDestroy");
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(broadCastConnectivityReceiver);
    }

    private void showRetryConnectionDialog() {
        if (!isActivityRunning) {
            isPendingShowRetryConnectionDialog = true;
        } else {
            // Both checks keep a second show call from adding the same fragment again while it is
            // open.
            if (!dlgRetryConnection.isAdded() && !dlgRetryConnection.isVisible()) {
                dlgRetryConnection.show(getSupportFragmentManager(), DialogRetryConnection.class.getName());
            }
        }
    }

    @Override
    public void onDialogRetryConnectionBtnClick() {
        // Moves the file-retry counter from 2 to 3, so the next file failure sends the user home
        // instead of prompting again.
        if (retryItemFileDownloadCount == 2) {
            retryItemFileDownloadCount++;
        }
        // Re-sending the action after 2 s re-runs the network check and then the list fetch, which
        // re-requests items still marked "false".
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intentCheckConnection = new Intent(RETRY_CONNECTION_ACTION);
                sendBroadcast(intentCheckConnection);
            }
        }, 2000);
        dlgRetryConnection.dismiss();
    }

    @Override
    public void onDialogRetryConnectionCancelBtnClick() {
        dlgRetryConnection.dismiss();
        gotoHomeActivity();
    }

    /**
     * Finishing here takes this screen off the stack, so back from home does not return to it.
     */
    private void gotoHomeActivity() {
        Intent intentHome = new Intent(getApplicationContext(), ActivityHome_V2.class);
        startActivity(intentHome);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
        finish();
    }

    @Override
    public void onDetachedFromWindow() {
        // Once this screen's window detaches, the application object's startIxneTixSDK is called.
        super.onDetachedFromWindow();
        ((AsicsApplication) getApplication()).startIxneTixSDK();
    }

    /**
     * Picks among three cases by update date. If the "download" folder's list matches the remote
     * date, unfinished items are requested. Otherwise, if the "current" list matches, it goes
     * straight home. Otherwise every item still "false" is requested. Example: remote date equal
     * to the one in "current", with no "download" folder, goes home with no requests.
     */
    private void onDownloadItemList() {
        TaskGetItemDownloadList taskGetItemDownloadList = new TaskGetItemDownloadList(getApplicationContext());
        // The timeout is a static field, so this 2 s value applies to every
        // TaskGetItemDownloadList, not only this request.
        TaskGetItemDownloadList.SOCKET_TIMEOUT_MS = 2 * 1000;
        taskGetItemDownloadList.request(new Response.Listener<ItemDownloadList>() {
            @Override
            public void onResponse(ItemDownloadList itemDownloadList) {
                Log.e("ActivityTop", "download json_download_list.json and mapping object success");
                if (itemDownloadListTmp == null) {
                    itemDownloadListTmp = itemDownloadList;
                }
                if (downloadDir.exists()) {
                    StringBuilder downloadListSb = FileUtils.readFile(downloadDir.getPath() + File.separator + "json_download_list.json", "UTF-8");
                    // A missing file is handed to the parser as an empty string.
                    ItemDownloadList downloadItemDownloadList = Utils.genItemDownloadListFromJSON((downloadListSb == null ? "" : downloadListSb.toString()));

                    if (itemDownloadListTmp.getUpdateDate().equals(downloadItemDownloadList.getUpdateDate())) {
                        // continue download list
                        for (ItemDownload item : itemDownloadListTmp.getItemDownloadList()) {
                            // Only items whose in-memory state is "false" are requested, so items
                            // already loading or written are skipped.
                            if ("false".equals(item.getDownloaded())) {
                                onDownloadFile(item);
                            }
                        }

                    } else {
                        StringBuilder currentDownloadListSb = FileUtils.readFile(currentDir.getPath() + File.separator + "json_download_list.json", "UTF-8");
                        ItemDownloadList currentItemDownloadList = Utils.genItemDownloadListFromJSON((currentDownloadListSb == null ? "" : currentDownloadListSb.toString()));
                        if (itemDownloadListTmp.getUpdateDate().equals(currentItemDownloadList.getUpdateDate())) {
                            gotoHomeActivity();
                        } else {
                            // download all file
                            for (ItemDownload item : itemDownloadListTmp.getItemDownloadList()) {
                                if ("false".equals(item.getDownloaded())) {
                                    onDownloadFile(item);
                                }
                            }
                        }
                    }
                } else {
                    StringBuilder downloadListSb = FileUtils.readFile(currentDir.getPath() + File.separator + "json_download_list.json", "UTF-8");
                    ItemDownloadList currentItemDownloadList = Utils.genItemDownloadListFromJSON((downloadListSb == null ? "" : downloadListSb.toString()));
                    if (itemDownloadListTmp.getUpdateDate().equals(currentItemDownloadList.getUpdateDate())) {
                        gotoHomeActivity();
                    } else {
                        // download all file
                        for (ItemDownload item : itemDownloadListTmp.getItemDownloadList()) {
                            if ("false".equals(item.getDownloaded())) {
                                onDownloadFile(item);
                            }
                        }
                    }
                }
            }
        }, new ExceptionListener() {
            @Override
            protected void onError(int errorCode, String errorMessage) {
                // Only network and server errors are handled; any other code leaves the screen as
                // it is.
                if (errorCode == ExceptionListener.ERROR_NETWORK || errorCode == ExceptionListener.ERROR_SERVER) {
                    if (retryConnectionCount < 2) {
                        showRetryConnectionDialog();
                        retryConnectionCount++;
                    } else {
                        if (isActivityRunning) {
                            gotoHomeActivity();
                        }
                    }
                }
            }
        });
    }

    private void onDownloadFile(final ItemDownload item) {
        // One request per item. The loops issue all of them at once, so responses can arrive in
        // any order. An item on its way is not "false", so a list fetched again meanwhile skips it.
        item.setDownloaded("loading");
        TaskGetDownload taskGetDownload = new TaskGetDownload(getApplicationContext(), item.getFileUrl());
        taskGetDownload.request(new Response.Listener<ByteDownload>() {
            @Override
            public void onResponse(ByteDownload byteDownload) {
                Log.e("ActivityTop", "download file: no " + item.getFileNo() + " success");
                ByteArrayInputStream bai = new ByteArrayInputStream(byteDownload.getFileBytes());
                // With no content disposition or MIME type, the name is taken from the URL path,
                // for example ".../img/top.jpg" gives "top.jpg".
                String fileName = URLUtil.guessFileName(item.getFileUrl(), null, null);

                if (!downloadDir.exists()) {
                    FileUtils.makeDirs(downloadDir.getPath());
                }

                String writePath = downloadDir.getPath();
                // Items saved to "home" or "coordinate" go into that subfolder of "download". Any
                // other value puts the file at the folder's root.
                if ("home".equals(item.getSaveDirName())) {
                    writePath += File.separator + "home";
                    FileUtils.makeDirs(writePath);
                    writePath += File.separator + fileName;
                } else if ("coordinate".equals(item.getSaveDirName())) {
                    writePath += File.separator + "coordinate";
                    FileUtils.makeDirs(writePath);
                    writePath += File.separator + fileName;
                } else {
                    writePath += File.separator + fileName;
                }

                FileUtils.writeFile(writePath, bai, true);

                Log.e("ActivityTop", "write file: " + writePath + " success");
                item.setDownloaded("true");
                downloadedCount++;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressLabel.setText(getString(R.string.updating));
                        // Shows progress as written count against list size, for example 3 of 10.
                        progressDownloadStatus.setText(String.format(getString(R.string.progress_download_status_detail), downloadedCount, itemDownloadListTmp.getItemDownloadList().size()));

                    }
                });
                // Only the write that brings the count to the list size, such as the tenth of ten,
                // triggers the folder swap.
                if (downloadedCount == itemDownloadListTmp.getItemDownloadList().size()) {
                    // The swap order is "current" → "old", then "download" → "current", then "old"
                    // is deleted. oldDir names the same path, so it points at the folder just
                    // renamed.
                    boolean renameCurrentDirSuccess = currentDir.renameTo(new File(getFilesDir().getPath() + File.separator + "old"));
                    boolean renameDownloadDirSuccess = downloadDir.renameTo(new File(getFilesDir().getPath() + File.separator + "current"));
                    boolean deleteOldDirSuccess = false;
                    if (oldDir.exists()) {
                        deleteOldDirSuccess = FileUtils.deleteFile(oldDir.getPath());
                    }

                    // downloadFinished is set even if a step fails (a leftover "old" folder stops
                    // the first rename): home then opens on what "current" holds, and "download"
                    // is taken up again on the next start.
                    downloadFinished = true;
                }
                // When paused this is skipped; onResume sees downloadFinished and navigates
                // instead.
                if (isActivityRunning && downloadFinished) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            gotoHomeActivity();
                        }
                    }, 500);
                }
            }
        }, new ExceptionListener() {
            @Override
            protected void onError(int errorCode, String errorMessage) {
                // Resetting to "false" lets a later list pass, after a retry, request this item
                // again.
                item.setDownloaded("false");
                if (retryItemFileDownloadCount == 1) {
                    showRetryConnectionDialog();
                    retryConnectionCount++;
                    retryItemFileDownloadCount++;
                } else {
                    // At 2 nothing more happens, because the dialog from the first failure is
                    // already open or pending.
                    if (retryItemFileDownloadCount == 3) {
                        gotoHomeActivity();
                        retryItemFileDownloadCount++;
                    }
                }
            }
        });
    }
}
