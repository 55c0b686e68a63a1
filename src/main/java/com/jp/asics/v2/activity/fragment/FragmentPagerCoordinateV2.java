/*
 * Builds one coordinate page from its arguments each time the view is created. newInstance sets no
 * arguments, so the creator must call setArguments with both keys before the view is made;
 * otherwise getArguments returns null.
 */
package com.jp.asics.v2.activity.fragment;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jp.asics.v2.item.ItemCoordinateHome_V2;

import jp.telvedex.catalog.R;

/**
 * One page of the coordinate pager: shows the picture of the item passed under
 * "ITEM COORDINATE HOME V2"; the view is tagged with the page's "POSITION".
 */
public class FragmentPagerCoordinateV2 extends Fragment {

	public static FragmentPagerCoordinateV2 newInstance() {
		return new FragmentPagerCoordinateV2();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pager_coordinate_v2, container, false);
		ItemCoordinateHome_V2 item = (ItemCoordinateHome_V2) getArguments().getSerializable("ITEM COORDINATE HOME V2");
		// The position tag lets code that holds only the view read back which page it is.
		view.setTag(getArguments().getInt("POSITION"));
		ImageView imgItem = (ImageView) view.findViewById(R.id.img_item);
		// decodeFile returns null when the file is missing or can't be decoded, which leaves the
		// image empty.
		imgItem.setImageBitmap(BitmapFactory.decodeFile(item.getImagePath()));
		return view;
	}
}
