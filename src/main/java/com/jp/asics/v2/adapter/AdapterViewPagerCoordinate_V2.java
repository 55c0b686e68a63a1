/*
 * Feeds a pager with one FragmentPagerCoordinateV2 per coordinate item. Each page's arguments
 * carry its index under "POSITION" and its item under "ITEM COORDINATE HOME V2", the same keys the
 * home adapter uses, and the page count follows the list size.
 */
package com.jp.asics.v2.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.jp.asics.v2.activity.fragment.FragmentPagerCoordinateV2;
import com.jp.asics.v2.item.ItemCoordinateHome_V2;

import java.util.ArrayList;

public class AdapterViewPagerCoordinate_V2 extends FragmentStatePagerAdapter {
	private ArrayList<ItemCoordinateHome_V2> data;

	public AdapterViewPagerCoordinate_V2(FragmentManager fm, ArrayList<ItemCoordinateHome_V2> data) {
		super(fm);
		this.data = data;
	}

	@Override
	public Fragment getItem(int position) {
		FragmentPagerCoordinateV2 fragment = FragmentPagerCoordinateV2.newInstance();
		Bundle data = new Bundle();
		data.putInt("POSITION", position);
		data.putSerializable("ITEM COORDINATE HOME V2", this.data.get(position));
		fragment.setArguments(data);
		return fragment;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// Every page counts as changed, so notifyDataSetChanged rebuilds all fragments from the
		// current list and none keeps a stale item.
		return PagerAdapter.POSITION_NONE;
	}

}
