/*
 * Lists the user's favourite products, loaded from the database by an async task into
 * AdapterMyFavorite_V2 over the data list. The edit button switches the rows in and out of delete
 * mode, and a row tap opens product detail. Two broadcast receivers keep the list in step with
 * bookmark and unbookmark actions sent elsewhere. They are registered in initViews and
 * unregistered in onDestroy, so both must exist when the activity is destroyed.
 */
package com.jp.asics.v2.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.jp.asics.v2.adapter.AdapterMyFavorite_V2;
import com.jp.asics.v2.broadcast.BroadCastFavorite;
import com.jp.asics.v2.database.DatabaseManager;
import com.jp.asics.v2.item.ItemProduct_V2;
import com.jp.asics.v2.task.TaskGetListFavoriteFromDB;
import com.jp.asics.v2.utils.Utils;

import java.util.ArrayList;

import jp.telvedex.catalog.R;

public class ActivityFavorite_V2 extends ActivityBase implements AdapterMyFavorite_V2.OnDeleteAble{

    private ListView listViewFavorite;
    private ArrayList<ItemProduct_V2> data;
    private AdapterMyFavorite_V2 adapterMyFavorite_v2;
    /**
     * True while rows are in delete mode; flipped only by the edit button.
     */
    private boolean isEdit;
    private Button btnEdit;
    private BroadCastFavorite broadCastUnBookmark;
    private BroadCastFavorite broadCastBookmark;
    private DatabaseManager databaseManager;
    private SQLiteDatabase database;

    /**
     * Restyles the edit button and sets the delete flag on every row item; the caller must notify
     * the adapter to redraw.
     */
    private void onChangeStatusButtonEdit(String color, int drawableLeft, int background, boolean isEdit){

        btnEdit.setTextColor(Color.parseColor(color));
        btnEdit.setCompoundDrawablesWithIntrinsicBounds(drawableLeft,0, 0,0);
        btnEdit.setBackgroundResource(background);

        for (int i = 0; i < adapterMyFavorite_v2.getCount(); i++){
            ItemProduct_V2 item = adapterMyFavorite_v2.getItem(i);
            item.setDelete(isEdit);
        }
    }


    private View.OnClickListener onEditRowListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // In edit mode a tap leaves it, restoring the white normal style and clearing row
            // flags; otherwise it enters edit mode with the pressed style.
            if (isEdit){
                isEdit = isEdit ? false : true;
                onChangeStatusButtonEdit("#ffffff", R.drawable.ic_edit_normal_v2, R.drawable.bg_btn_edit_normal, false);

            }else {
                isEdit = !isEdit ? true : false;
                onChangeStatusButtonEdit("#37b0dd", R.drawable.ic_edit_pressed_v2, R.drawable.bg_btn_edit_pressed, true);
            }

            adapterMyFavorite_v2.notifyDataSetChanged();
        }
    };

    private AdapterView.OnItemClickListener onOpenProductDetailListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(getApplicationContext(), ActivityProductDetail_V2.class);
            intent.putExtra("shop detail id", adapterMyFavorite_v2.getItem(position).getProductID());
            // SINGLE_TOP reuses the detail activity if it is already on top instead of stacking
            // another.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);

        }
    };

    @Override
    protected int layoutId() {
        return R.layout.activity_favorite_v2;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initHeader();
        setHeaderTitle(getResources().getString(R.string.favorite));
        // The singleton must be initialized before getInstance returns it.
        DatabaseManager.initializeInstance(getApplicationContext());
        databaseManager = DatabaseManager.getInstance();
        listViewFavorite = (ListView)findViewById(R.id.list_view_favorite);
        data = new ArrayList<ItemProduct_V2>();
        // The adapter shows the same data list that onDeleteAble edits, and calls back to this
        // activity for deletes.
        adapterMyFavorite_v2 = new AdapterMyFavorite_V2(getApplicationContext(), data, "cancel_delete", this);
        listViewFavorite.setAdapter(adapterMyFavorite_v2);
        btnEdit = (Button)findViewById(R.id.btn_edit);

        // The first load fills the empty adapter; later reloads clear it first because loading
        // appends.
        updateListView();

        onUnBookmark();

        onBookmark();

    }

    private void onUnBookmark(){

        broadCastUnBookmark = new BroadCastFavorite() {
            @Override
            protected void onReceiveProductID(String productID) {
                // Removes only the first row with the matching ID; the loop stops there because
                // counter is stale after removal, and an unknown ID changes nothing.
                int counter = adapterMyFavorite_v2.getCount();

                for (int i = 0; i < counter; i++){
                    String id = adapterMyFavorite_v2.getItem(i).getProductID();
                    if (id.equals(productID)){
                        adapterMyFavorite_v2.remove(adapterMyFavorite_v2.getItem(i));
                        adapterMyFavorite_v2.notifyDataSetChanged();
                        break;
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter("com.jp.ascis.ACTION_UN_BOOKMARK");
        registerReceiver(broadCastUnBookmark, intentFilter);
    }

    private void onBookmark(){

        broadCastBookmark = new BroadCastFavorite() {
            @Override
            protected void onReceiveProductID(String productID) {
                // An ID already listed is ignored; a new one triggers a full clear and reload from
                // the database rather than inserting one row.
                int counter = adapterMyFavorite_v2.getCount();

                for (int i = 0; i < counter; i++){
                    String id = adapterMyFavorite_v2.getItem(i).getProductID();
                    if (id.equals(productID)){
                        return;
                    }
                }
                adapterMyFavorite_v2.clear();
                updateListView();
            }
        };
        IntentFilter intentFilter = new IntentFilter("com.jp.ascis.ACTION_BOOKMARK");
        registerReceiver(broadCastBookmark, intentFilter);
    }


    @Override
    protected void initVariables(Bundle savedInstanceState) {
        btnEdit.setOnClickListener(onEditRowListener);
        listViewFavorite.setOnItemClickListener(onOpenProductDetailListener);
    }

    /**
     * Loads favourites off the UI thread and appends them to the adapter in onPostExecute, so
     * existing rows stay and callers must clear first to avoid duplicates.
     */
    private void updateListView(){

        TaskGetListFavoriteFromDB taskGetListFavoriteFromDB = new TaskGetListFavoriteFromDB(){

            @Override
            protected void onPostExecute(ArrayList<ItemProduct_V2> itemProduct_v2s) {
                super.onPostExecute(itemProduct_v2s);

                for (ItemProduct_V2 data : itemProduct_v2s){
                    adapterMyFavorite_v2.add(data);
                }
                adapterMyFavorite_v2.notifyDataSetChanged();

            }
        };

        // Runs the task through the Utils helper with the application context.
        Utils.executeAsyncTask(taskGetListFavoriteFromDB, getApplicationContext());
    }



    @Override
    public void onDeleteAble(int position) {
        data.remove(position);
        adapterMyFavorite_v2.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers were registered in initViews and are released here.
        unregisterReceiver(broadCastUnBookmark);
        unregisterReceiver(broadCastBookmark);
    }
}
