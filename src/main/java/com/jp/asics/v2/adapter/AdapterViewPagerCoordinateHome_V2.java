/*
 * Supplies one FragmentHome_V2 page per entry of the coordinate list given to the constructor.
 * getItem packs the page index and that entry into the fragment's arguments, and getCount follows
 * the list size, so the list must not be null.
 */
package com.jp.asics.v2.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.jp.asics.v2.activity.fragment.FragmentHome_V2;
import com.jp.asics.v2.item.ItemCoordinateHome_V2;

import java.util.ArrayList;

public class AdapterViewPagerCoordinateHome_V2 extends FragmentStatePagerAdapter {
	private ArrayList<ItemCoordinateHome_V2> data;

	public AdapterViewPagerCoordinateHome_V2(FragmentManager fm, ArrayList<ItemCoordinateHome_V2> data) {
		super(fm);
		this.data = data;
	}

	@Override
	public Fragment getItem(int position) {
		FragmentHome_V2 fragment = FragmentHome_V2.newInstance();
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
		// Reporting POSITION_NONE for every page makes notifyDataSetChanged destroy and rebuild
		// all pages, so changes to the shared list appear on screen.
		return PagerAdapter.POSITION_NONE;
	}

}
