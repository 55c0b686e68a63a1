/*
 * Fills each recycled or new row from ItemMyShop_V2, keeping the row's text views in a ViewHolder
 * stored as the view's tag so they are found only once. The name goes on the first line and the
 * distance and address share the second.
 */
package com.jp.asics.v2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jp.asics.v2.item.ItemMyShop_V2;

import java.util.ArrayList;
import java.util.Locale;

import jp.telvedex.catalog.R;

/**
 * Rows of the shops near the current location: the shop's name, its address and its distance.
 */
public class AdapterSearchWithGPS_V2 extends ArrayAdapter<ItemMyShop_V2> {

    private LayoutInflater layoutInflater;

    public AdapterSearchWithGPS_V2(Context context, ArrayList<ItemMyShop_V2> objects) {
        super(context, -1, objects);
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and its holder is made once; recycled rows carry their holder in
        // the tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_search_shop_with_gps_v2, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.txtShopName = (TextView) convertView.findViewById(R.id.txt_shop_name);
            viewHolder.txtContent = (TextView) convertView.findViewById(R.id.txt_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ItemMyShop_V2 item = getItem(position);
        viewHolder.txtShopName.setText(item.getShopName());
        // The distance is divided by 1000 and labelled km, so it is read as metres: 1234.0 prints
        // "1.2 km", then two spaces and the address. Locale.JAPAN keeps the decimal point a
        // period.
        viewHolder.txtContent.setText(String.format(Locale.JAPAN, "%.1f km  %s",
                item.getDistance() / 1000, item.getAddress()));
        return convertView;
    }

    private static class ViewHolder {
        private TextView txtShopName;
        private TextView txtContent;
    }
}
