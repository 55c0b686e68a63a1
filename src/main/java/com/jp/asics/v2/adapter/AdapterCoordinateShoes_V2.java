/*
 * Shows each ItemCoordinateShoes_V2 by its title in a row inflated from item_coordinate_shoes_v2,
 * reusing recycled rows. Only the title is shown; the item's content is not used here.
 */
package com.jp.asics.v2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jp.asics.v2.item.ItemCoordinateShoes_V2;

import java.util.ArrayList;

import jp.telvedex.catalog.R;

/**
 * Rows of the fitting topics list: one title each.
 */
public class AdapterCoordinateShoes_V2 extends ArrayAdapter<ItemCoordinateShoes_V2> {
	private LayoutInflater layoutInflater;

	public AdapterCoordinateShoes_V2(Context context, ArrayList<ItemCoordinateShoes_V2> objects) {
		// The -1 resource is never inflated, because getView is overridden and inflates its own
		// layout.
		super(context, -1, objects);
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_coordinate_shoes_v2, parent, false);
		}
		// The text view is looked up on every call, since no holder is kept on the row.
		TextView txtTitle = (TextView) convertView.findViewById(R.id.txt_title);
		txtTitle.setText(getItem(position).getTitle());
		return convertView;
	}
}
