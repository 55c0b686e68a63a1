/*
 * Shows the user's favourite products, each row with name, product code, a formatted price and a
 * thumbnail, plus either a delete button or an arrow. The image comes from a downloaded file in
 * external storage when one exists, otherwise from a bundled asset. Tapping delete removes the
 * product from the TABLE_PRODUCT_FAVOURITE table through the shared DatabaseManager, then hands
 * the position to the OnDeleteAble callback. The callback has to update the list, because this
 * adapter never removes items itself.
 */
package com.jp.asics.v2.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.jp.asics.v2.database.DatabaseManager;
import com.jp.asics.v2.item.ItemProduct_V2;
import com.jp.asics.v2.utils.VolleySingleton;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import jp.telvedex.catalog.R;

public class AdapterMyFavorite_V2 extends ArrayAdapter<ItemProduct_V2> {

    private LayoutInflater layoutInflater;
    private ImageLoader imageLoader;
    private Context context;
    private ArrayList<ItemProduct_V2> data;
    private SQLiteDatabase database;
    private DatabaseManager databaseManager;
    private String flag;
    private OnDeleteAble onDeleteAbleListener;

    public AdapterMyFavorite_V2(Context context, ArrayList<ItemProduct_V2> objects, String flag, OnDeleteAble onDeleteAbleListener) {
        super(context, -1, objects);
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Volley and the database manager are both initialised with this context before their
        // shared instances are read.
        VolleySingleton.init(context);
        this.context = context;
        this.imageLoader = VolleySingleton.getImageLoader();
        this.data = objects;
        this.flag = flag;
        this.onDeleteAbleListener = onDeleteAbleListener;
        DatabaseManager.initializeInstance(context);
        databaseManager = DatabaseManager.getInstance();
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ItemProduct_V2 itemFavourite = getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_catalog_v2, parent, false);
            viewHolder.txtTitle = (TextView) convertView.findViewById(R.id.txt_title);
            viewHolder.txtProductID = (TextView) convertView.findViewById(R.id.txt_product_id);
            viewHolder.txtPrice = (TextView) convertView.findViewById(R.id.txt_price);
            viewHolder.imgIcon = (ImageView) convertView.findViewById(R.id.img_item);
            viewHolder.btnDelete = (ImageView) convertView.findViewById(R.id.btn_delete);
            viewHolder.imgArrow = (ImageView) convertView.findViewById(R.id.img_arrow);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.txtTitle.setText("");
            viewHolder.txtProductID.setText("");
            viewHolder.txtPrice.setText("");
            // Clears the stale position until it is rebound below.
            viewHolder.btnDelete.setTag(-1);
        }

        viewHolder.txtTitle.setText(itemFavourite.getProductName());
        viewHolder.txtProductID.setText("商品コード：" + itemFavourite.getProductID());
        String price = itemFavourite.getPrice();
        // Prices that parse as whole numbers are regrouped with the default locale's separator.
        // Anything else, such as text holding a yen sign, a comma or a value beyond int range,
        // keeps its original form.
        try {
            // Kiem tra xem co phai la so hay khong.
            int n_price = Integer.parseInt(price);
            // Neu co: dinh dang lai: 600000 -> 600,000
            price = String.format("%,d", n_price);

        } catch (Exception e) {
            // ko phai la so -> thuc hien ben duoi.
        }

        // Worked example: "600000" becomes "600,000", gains the bracketed "（+税）" suffix and then
        // the "¥ " prefix, giving "¥ 600,000（+税）". A price like "1,200+税" has its bare marker
        // replaced rather than getting a second one.
        if (price.contains("+税")) {
            price = price.replace("+税", "（+税）");

        } else if (!price.contains(" (+税）")) {
            price = price + "（+税）";
        }
        if (!price.contains("¥")) {
            price = "¥ " + price;
        }
        viewHolder.txtPrice.setText(price);
        // Downloaded images live at <external pictures dir>/ProductImage/<productID>.jpg. When
        // that file is absent, Picasso loads the packaged asset bookmark/thumb_<productID>.jpg
        // instead.
        String myPath = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + "ProductImage" + File.separator + itemFavourite.getProductID() + ".jpg";
        File file = new File(myPath);
        if (!file.exists()) {
            Picasso.with(context).load("file:///android_asset/bookmark/thumb_" + itemFavourite.getProductID() + ".jpg").into(viewHolder.imgIcon);
        } else {
            Picasso.with(context).load(file).into(viewHolder.imgIcon);
        }
        // The row's position travels in the button tag, so the click handler knows which item was
        // tapped.
        viewHolder.btnDelete.setTag(position);
        viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Integer index = (Integer) view.getTag();
                // All lookups by index run before the callback, so they read the item that was
                // tapped even if the callback then changes the list.
                database = databaseManager.openDatabase();
                ContentValues contentValues = new ContentValues();
                contentValues.put("product_id", getItem(index).getProductID());
                if (database.delete("TABLE_PRODUCT_FAVOURITE", "product_id = ?", new String[]{String.valueOf(getItem(index).getProductID())}) > 0) {
                    Log.e("AdapterMyFavourite_V2", "delete product: " + getItem(index).getProductID() + " success !");
                } else {
                    Log.e("AdapterMyFavourite_V2", "delete product: " + getItem(index).getProductID() + " failed !");
                }
                // The database is closed after each delete, whether or not a row matched.
                databaseManager.closeDatabase();
                onDeleteAbleListener.onDeleteAble(index);
            }
        });
        // isDelete puts a row in edit mode: delete button shown and arrow hidden, or the reverse.
        if (itemFavourite.isDelete()) {
            viewHolder.btnDelete.setVisibility(View.VISIBLE);
            viewHolder.imgArrow.setVisibility(View.GONE);
        } else {
            viewHolder.btnDelete.setVisibility(View.GONE);
            viewHolder.imgArrow.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public void showButtonDelete() {
    }

    public void hideButtonDelete() {
    }

    private class ViewHolder {
        private TextView txtTitle, txtProductID, txtPrice;
        private ImageView imgIcon;
        private ImageView btnDelete;
        private ImageView imgArrow;
    }

    /**
     * Receives the adapter position of a product whose favourite row was just deleted from the
     * table.
     */
    public interface OnDeleteAble {
        void onDeleteAble(int position);
    }
}
