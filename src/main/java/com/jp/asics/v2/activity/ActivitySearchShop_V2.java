/*
 * Shows the user's registered shops in a list whose first entry is treated as the main shop. The
 * list is loaded from the local database when the screen opens, and shops arriving by broadcast
 * are added to it while it is open. The MENU_SEARCH extra picks the mode. With it, every
 * registered shop is listed. Without it, only shops that pass a prefix check and stock the
 * PRODUCT_ID product are shown, while `data` keeps the full list. Deletions and additions are
 * broadcast to other screens, the order is saved on pause, and on destroy the starting snapshot is
 * compared with the current list and the result is sent as a log.
 */
package com.jp.asics.v2.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.jp.asics.v2.adapter.AdapterSearchShop_V2;
import com.jp.asics.v2.broadcast.BroadCastReceveiMyShop;
import com.jp.asics.v2.database.DatabaseManager;
import com.jp.asics.v2.dialog.DialogConfirm_V2;
import com.jp.asics.v2.item.ItemMyShop_V2;
import com.jp.asics.v2.task.TaskLoadShopRegisteredFromDB;
import com.jp.asics.v2.task.TaskRegisterAllShopIntoDB;
import com.jp.asics.v2.task.TaskSendLogMyShop;
import com.jp.asics.v2.utils.Utils;
import com.jp.asics.v2.view.DynamicListView;

import java.util.ArrayList;

import jp.telvedex.catalog.R;

public class ActivitySearchShop_V2 extends ActivityBase implements AdapterSearchShop_V2.OnDelete,
        DialogConfirm_V2.OnCompleteListener, DialogConfirm_V2.OnCancelListener {
    /**
     * Intent extra keys: MENU_SEARCH selects the menu mode, PRODUCT_ID names a product to filter
     * on, and SHOP_AREA carries one of the SHOP_AREA_* codes.
     */
    public static final String MENU_SEARCH = "menu_search";
    public static final String PRODUCT_ID = "product_id";
    public static final String SHOP_AREA = "shop_area";

    /**
     * Codes sent in the SHOP_AREA extra: -1 comes from the area button and -2 from the GPS button.
     */
    public static final int SHOP_AREA_1 = -1;
    public static final int SHOP_AREA_2 = -2;
    private DynamicListView listViewSearchShop;
    private AdapterSearchShop_V2 adapterSearchShop_v2;
    /**
     * Given to the adapter and the list view at setup. In product mode updateListView replaces
     * this field with the full loaded list, so it then differs from the rows the adapter shows.
     */
    private ArrayList<ItemMyShop_V2> data;
    private ImageView btnSearchArea;
    private Button btnEdit;
    /**
     * Current edit toggle; shops that arrive later by broadcast copy this value as their deletable
     * flag.
     */
    private boolean isEdit;
    private View footerDescription;
    private LocationManager locationManager;
    private boolean statusOfGPS;
    /**
     * An empty string means no product, which makes the search buttons do a plain launch without
     * tracking.
     */
    private String productID = "";
    private ItemMyShop_V2 itemMyShop_v2;
    private BroadCastReceveiMyShop broadCastReceveiMyShop;
    private ImageView btnSearchGPS;
    private Tracker v3EasyTracker;
    // for update my shop change
    private boolean reloadInActivityProduct;
    /**
     * Clones of the shops as they were at load time, plus clones of shops added by broadcast;
     * onDestroy compares it with data.
     */
    private ArrayList<ItemMyShop_V2> originListMyShop;
    /**
     * First entry of the load-time snapshot; it stays null when the database returned no shops.
     */
    private ItemMyShop_V2 mOriginMainShop;

    // end update my shop change

    @Override
    protected int layoutId() {
        // Only the menu layout contains the GPS button, so this choice must agree with the
        // MENU_SEARCH checks further down.
        if (getIntent().hasExtra(MENU_SEARCH)) {
            return R.layout.activity_search_shop_menu_v2;
        } else {
            return R.layout.activity_search_shop_v2;
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initHeader();
        setHeaderTitle(R.string.search_shop);
        v3EasyTracker = EasyTracker.getInstance(this);
        data = new ArrayList<ItemMyShop_V2>();
        listViewSearchShop = (DynamicListView) findViewById(R.id.list_view_search_shop);
        btnSearchArea = (ImageView) findViewById(R.id.img_search_area);
        if (getIntent().hasExtra(MENU_SEARCH)) {
            // Outside menu mode btnSearchGPS stays null, so every use of it sits behind the same
            // extra check.
            btnSearchGPS = (ImageView) findViewById(R.id.img_search_with_gps);
        }
        btnEdit = (Button) findViewById(R.id.btn_edit);
        footerDescription = getLayoutInflater().inflate(R.layout.footer_list_view_search_shop,
                null);
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    @SuppressLint("NewApi")
    protected void initVariables(Bundle savedInstanceState) {
        adapterSearchShop_v2 = new AdapterSearchShop_V2(getApplicationContext(), data);
        adapterSearchShop_v2.setmOnDelete(this);
        // Added as non-selectable, so the footer does not fire the item-click listener; on
        // platform versions before API 19 addFooterView had to come before setAdapter.
        listViewSearchShop.addFooterView(footerDescription, null, false);
        listViewSearchShop.setCheeseList(data);
        listViewSearchShop.setAdapter(adapterSearchShop_v2);
        listViewSearchShop.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        listViewSearchShop.setOnItemClickListener(onOpenShopDetailListener);
        btnSearchArea.setOnClickListener(onOpenActivitySearchWithAreaListener);
        btnEdit.setOnClickListener(onEditListener);
        if (getIntent().hasExtra(PRODUCT_ID)) {
            productID = getIntent().getStringExtra(PRODUCT_ID);
        }
        if (getIntent().hasExtra(MENU_SEARCH)) {
            btnSearchGPS.setOnClickListener(onOpenActivitySearchWithGPSListener);
        }
        // The load runs asynchronously and the receiver is registered straight after, so broadcast
        // shops can reach the adapter before the load finishes; onPostExecute then clears them.
        onLoadShopRegisterFromDb();
        onReceiveBroadcast();
    }

    private AdapterView.OnItemClickListener onOpenShopDetailListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The chosen shop is stored in the field and sent whole, as a Serializable, under
            // "item_my_shop".
            itemMyShop_v2 = adapterSearchShop_v2.getItem(position);
            Bundle bundle = new Bundle();
            bundle.putSerializable("item_my_shop", itemMyShop_v2);
            Intent intent = new Intent(getApplicationContext(), ActivityShopDetail_V2.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };
    private View.OnClickListener onOpenActivitySearchWithAreaListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // With no product, only the area code is passed; otherwise an analytics event is sent
            // and the product ID goes along with the area code.
            if (productID.equals("")) {
                onStartActivity(ActivitySearchWithArea_V2.class, SHOP_AREA_1);
            } else {
                // track ga
                v3EasyTracker.send(MapBuilder.createEvent(
                        "ActivitySearchShop_V2",
                        "onOpenActivitySearchWithAreaListener",
                        getResources().getString(R.string.search_with_area),
                        null).build());
                Intent intent = new Intent(getApplicationContext(), ActivitySearchWithArea_V2.class);
                intent.putExtra(PRODUCT_ID, productID);
                intent.putExtra(SHOP_AREA, SHOP_AREA_1);
                startActivity(intent);
            }
        }
    };
    private View.OnClickListener onOpenActivitySearchWithGPSListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Mirrors the area button but sends SHOP_AREA_2; the analytics event reuses the same
            // action name and label as the area button.
            if (productID.equals("")) {
                onStartActivity(ActivitySearchWithArea_V2.class, SHOP_AREA_2);
            } else {
                // track ga
                v3EasyTracker.send(MapBuilder.createEvent(
                        "ActivitySearchShop_V2",
                        "onOpenActivitySearchWithAreaListener",
                        getResources().getString(R.string.search_with_area),
                        null).build());
                Intent intent = new Intent(getApplicationContext(), ActivitySearchWithArea_V2.class);
                intent.putExtra(PRODUCT_ID, productID);
                intent.putExtra(SHOP_AREA, SHOP_AREA_2);
                startActivity(intent);
            }
        }
    };

    /**
     * Starts the given activity with only the SHOP_AREA extra set.
     */
    public void onStartActivity(Class<?> activityClass, int shop_area) {
        Intent intent = new Intent(getApplicationContext(), activityClass);
        intent.putExtra(SHOP_AREA, shop_area);
        startActivity(intent);

    }

    private View.OnClickListener onEditListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Leaving edit mode restores the white normal style and clears the deletable flags;
            // entering it applies the blue pressed style and sets them.
            if (isEdit) {
                isEdit = isEdit ? false : true;
                onChangeStatusButtonEdit("#ffffff", R.drawable.ic_edit_normal_v2,
                        R.drawable.bg_btn_edit_normal, false);
            } else {
                isEdit = isEdit ? false : true;
                onChangeStatusButtonEdit("#37b0dd", R.drawable.ic_edit_pressed_v2,
                        R.drawable.bg_btn_edit_pressed, true);
            }
            // Redraws the rows so the changed deletable flags take effect.
            adapterSearchShop_v2.notifyDataSetChanged();
        }
    };

    private void onChangeStatusButtonEdit(String color, int idImgResource, int idBgResource,
                                          boolean isDeleteAble) {
        btnEdit.setTextColor(Color.parseColor(color));
        btnEdit.setCompoundDrawablesWithIntrinsicBounds(idImgResource, 0, 0, 0);
        btnEdit.setBackgroundResource(idBgResource);
        // Only flags the shops now in the adapter; shops added later take isEdit at the point they
        // arrive.
        for (int i = 0; i < adapterSearchShop_v2.getCount(); i++) {
            adapterSearchShop_v2.getItem(i).setDeleteAble(isDeleteAble);
        }
    }

    private void onReceiveBroadcast() {
        // Handles the register-my-shop broadcast. The new shop is shown at once, and it is also
        // recorded in the snapshot and, in product mode, in the full list.
        broadCastReceveiMyShop = new BroadCastReceveiMyShop() {
            @Override
            protected void onReceiveData(ItemMyShop_V2 shop) {
                shop.setDeleteAble(isEdit);
                adapterSearchShop_v2.add(shop);
                adapterSearchShop_v2.notifyDataSetChanged();
                footerDescription.setVisibility(View.VISIBLE);

                // Only the first change in this activity's lifetime is forwarded to the product
                // detail screen.
                if (!reloadInActivityProduct) {
                    changeShopInProductDetail(shop);
                }

                // Created here when the load found no shops, because cloneListMyShop only runs for
                // a non-empty load.
                if (originListMyShop == null) {
                    originListMyShop = new ArrayList<ItemMyShop_V2>();
                }
                try {
                    originListMyShop.add(shop.clone());
                    // neu difffent activity search
                    if (!getIntent().hasExtra(MENU_SEARCH)) {
                        // In product mode data is the separate full list, so the new shop has to
                        // be added to it as well as to the adapter.
                        data.add(shop);
                    }
                } catch (CloneNotSupportedException e1) {
                    e1.printStackTrace();
                }

            }
        };
        // Paired with unregisterReceiver in onDestroy.
        IntentFilter intentFilter = new IntentFilter("com.jp.asics.REGISTER_MY_SHOP");
        registerReceiver(broadCastReceveiMyShop, intentFilter);
    }

    /**
     * The filtered subset shown in product mode: shops with the "a" prefix that stock productID.
     */
    private ArrayList<ItemMyShop_V2> data_rm_shop;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void onLoadShopRegisterFromDb() {
        TaskLoadShopRegisteredFromDB task = new TaskLoadShopRegisteredFromDB() {

            @Override
            protected void onPostExecute(ArrayList<ItemMyShop_V2> data) {
                super.onPostExecute(data);
                Log.e("ActivitySearchShop", "completed load data in database");
                boolean isPrefec = false;
                // Removes rows that were added before the load finished, such as shops delivered
                // by broadcast, so the list is rebuilt from the database result alone.
                if (adapterSearchShop_v2.getCount() != 0) {
                    adapterSearchShop_v2.clear();
                    ActivitySearchShop_V2.this.data.clear();
                }
                if (getIntent().hasExtra(MENU_SEARCH)) {
                    updateListView(data, null);
                } else {
                    data_rm_shop = new ArrayList<ItemMyShop_V2>();
                    for (ItemMyShop_V2 item : data) {
                        isPrefec = false;
                        // substring(0, 1) needs a non-empty shop ID. For example, "a12" passes
                        // this check and "b7" does not.
                        if (item.getShopID().substring(0, 1).equals("a")) {
                            isPrefec = true;
                        }
                        // Runs one database query per shop, and it does so on the main thread,
                        // because onPostExecute runs there.
                        if (checkShopHaveProducts(item.getShopID(), productID) && isPrefec) {
                            data_rm_shop.add(item);
                        }
                    }
                    updateListView(data, data_rm_shop);
                }

                // mOriginMainShop is only set when something was loaded; otherwise it stays null,
                // and onPause handles that case separately.
                if (ActivitySearchShop_V2.this.data.size() != 0) {
                    cloneListMyShop();
                }

                adapterSearchShop_v2.notifyDataSetChanged();
            }

        };
        Utils.executeAsyncTask(task, null);
    }

    private boolean checkShopHaveProducts(String shop_id, String product_id) {
        boolean isHasProduct = false;

        // Opens the shared database for this single query and closes it again; the cursor is
        // closed before closeDatabase.
        DatabaseManager mDatabaseManager = DatabaseManager.getInstance();
        SQLiteDatabase db = mDatabaseManager.openDatabase();
        String SELECT_SHOP = "SELECT * FROM TABLE_PRODUCT_SHOP WHERE shop_id = ? AND product_id = ?";
        Cursor cursor = db.rawQuery(SELECT_SHOP,
                new String[]{String.valueOf(shop_id), String.valueOf(product_id)});
        // Any matching row in the product-shop table counts as the shop having the product.
        if (cursor.getCount() > 0) {
            isHasProduct = true;
        }
        Log.e("checkShop", "shop_id: " + shop_id + ", isHasProduct: " + isHasProduct);
        cursor.close();

        mDatabaseManager.closeDatabase();

        return isHasProduct;
    }

    private void cloneListMyShop() {
        originListMyShop = new ArrayList<ItemMyShop_V2>();
        try {
            for (ItemMyShop_V2 shop : data) {
                originListMyShop.add(shop.clone());
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        // The only caller runs this when data is non-empty, so index 0 exists whenever every clone
        // succeeded.
        mOriginMainShop = originListMyShop.get(0);
    }

    /**
     * Menu mode shows every loaded shop. Product mode shows the filtered list and keeps the full
     * loaded list in the field.
     */
    private void updateListView(ArrayList<ItemMyShop_V2> data, ArrayList<ItemMyShop_V2> data_rm_shop) {
        if (getIntent().hasExtra(MENU_SEARCH)) {
            for (ItemMyShop_V2 item : data) {
                adapterSearchShop_v2.add(item);
            }
        } else {
            for (ItemMyShop_V2 item : data_rm_shop) {
                adapterSearchShop_v2.add(item);
            }
            this.data = data;
        }
        // The footer is shown even when the list is empty.
        footerDescription.setVisibility(View.VISIBLE);
    }

    /**
     * Called by the adapter with the position of the row being deleted. The shop is resolved and
     * broadcast before it is removed.
     */
    @Override
    public void onDeleteComplete(int positionShop) {
        if (getIntent().hasExtra(MENU_SEARCH)) {
            // In menu mode data is indexed by the same positions as the adapter rows.
            notifyMyShopChange(data.get(positionShop));
            if (!reloadInActivityProduct) {
                changeShopInProductDetail(data.get(positionShop));
            }
        } else {
            // In product mode data holds every shop, so the position is resolved through the
            // adapter; the shop is then removed from data by object rather than by index.
            notifyMyShopChange(adapterSearchShop_v2.getItem(positionShop));
            if (!reloadInActivityProduct) {
                changeShopInProductDetail(adapterSearchShop_v2.getItem(positionShop));
            }
            data.remove(adapterSearchShop_v2.getItem(positionShop));
        }
        adapterSearchShop_v2.remove(adapterSearchShop_v2.getItem(positionShop));
        adapterSearchShop_v2.notifyDataSetChanged();
    }

    private void changeShopInProductDetail(ItemMyShop_V2 shop) {
        // The flag is set before sending, so later calls from the receiver, onDeleteComplete and
        // onPause are skipped.
        reloadInActivityProduct = true;
        Bundle bundle = new Bundle();
        bundle.putSerializable("my_shop", shop);
        Intent intent = new Intent("com.jp.asics.ACTION_REMOVE_SHOP");
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }

    /**
     * @description use for case update my shop realtime
     */
    private void notifyMyShopChange(ItemMyShop_V2 shopDeleted) {
        // Uses the same "my_shop" key as changeShopInProductDetail, but sends it under a different
        // action for the shop detail screen.
        Bundle bundle = new Bundle();
        bundle.putSerializable("my_shop", shopDeleted);
        Intent intent = new Intent("com.jp.asics.REGISTER_MY_SHOP_IN_SHOP_DETAIL");
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }

    /**
     * Confirm-dialog callback: opens the location settings with request code 1, which
     * onActivityResult checks for.
     */
    @Override
    public void onComplete() {
        startActivityForResult(new Intent(
                Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1);
    }

    @Override
    public void onCancel() {
    }

    // on activity result when turn on gps and back to this activity again
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only logs the result; no state is changed here.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Log.e("onActivityResult", "data = " + data.toString());
            } else if (resultCode == RESULT_CANCELED) {
                Log.e("onActivityResult", "result cancel");
            } else if (resultCode == RESULT_FIRST_USER) {
                Log.e("onActivityResult", "RESULT_FIRST_USER");
            }
        } else {
            Log.e("onActivityResult", "requestCode !=1");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The list order sets the main shop: for [X, Y, Z], X gets 1 and Y and Z get 0.
        for (int i = 0; i < data.size(); i++) {
            data.get(i).setIsMainShop(i == 0 ? 1 : 0);
        }
        // A new task is built on every pause, because an AsyncTask instance can run only once.
        TaskRegisterAllShopIntoDB task = new TaskRegisterAllShopIntoDB();
        task.execute(data);

        // If no remove-shop broadcast has been sent, the original main shop is broadcast when the
        // first entry has changed. For example, [A, B] reordered to [B, A] broadcasts A. If there
        // was no original main shop, the new first entry is broadcast instead.
        if (!reloadInActivityProduct) {
            if (data != null && mOriginMainShop != null && data.size() != 0) {
                if (!mOriginMainShop.getShopID().equals(data.get(0).getShopID())) {
                    changeShopInProductDetail(mOriginMainShop);
                }
            } else if (mOriginMainShop == null && data != null && data.size() != 0) {
                changeShopInProductDetail(data.get(0));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with registerReceiver in onReceiveBroadcast.
        unregisterReceiver(broadCastReceveiMyShop);
        sendLogMyShopToServer();
    }

    private void sendLogMyShopToServer() {
        if (data != null && originListMyShop != null) {
            // Builds the log from the load-time snapshot and the current list; an empty result
            // sends nothing.
            String jsonMyshop = Utils.genDataActionMyShopToResquest(originListMyShop, data);
            if (!jsonMyshop.isEmpty() && !jsonMyshop.equals("")) {
                TaskSendLogMyShop taskSendLogMyShop = new TaskSendLogMyShop();
                taskSendLogMyShop.execute(jsonMyshop);
            }
        }
    }
}
