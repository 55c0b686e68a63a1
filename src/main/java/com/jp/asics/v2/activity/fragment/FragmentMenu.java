/*
 * Builds the sliding menu from three parallel arrays indexed by list position: the icon, the title
 * and the screen to open. The host activity must implement OnCloseSlidingMenu, because onAttach
 * casts it and a host without it throws ClassCastException. A click always closes the menu first,
 * then starts the entry's activity if it has one.
 */
package com.jp.asics.v2.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jp.asics.v2.activity.ActivityAbout_V2;
import com.jp.asics.v2.activity.ActivityCatalog_V2;
import com.jp.asics.v2.activity.ActivityChangeMyShop_V2;
import com.jp.asics.v2.activity.ActivityCoordinateV2;
import com.jp.asics.v2.activity.ActivityFavorite_V2;
import com.jp.asics.v2.activity.ActivityGift_V2;
import com.jp.asics.v2.activity.ActivitySearchShop_V2;
import com.jp.asics.v2.activity.ActivityWalkingLife_V2;

import jp.telvedex.catalog.R;

/**
 * The sliding menu's list: the first entry only closes the menu, each other entry closes it and
 * opens its screen.
 */
public class FragmentMenu extends Fragment implements AdapterView.OnItemClickListener {

	/**
	 * Entry i of ICONS, TITLES and SCREENS describes the same row, so all three must keep the same
	 * length and order, and a new entry goes into each.
	 */
	private static final int[] ICONS = { R.drawable.ic_menu_back_v2, R.drawable.ic_menu_catalog_v2,
			R.drawable.ic_menu_coordinate_v2, R.drawable.ic_menu_walking_life_v2, R.drawable.ic_menu_search_shop_v2,
			R.drawable.ic_menu_my_shop_v2, R.drawable.ic_menu_gift_v2, R.drawable.ic_menu_favorite_v2,
			R.drawable.ic_menu_about_v2 };
	private static final int[] TITLES = { R.string.close, R.string.menu_catalog, R.string.coordinate,
			R.string.walking_life, R.string.search_shop, R.string.my_shop, R.string.gift, R.string.favorite,
			R.string.about };
	/**
	 * The null at index 0 is the close entry, which opens no screen.
	 */
	private static final Class<?>[] SCREENS = { null, ActivityCatalog_V2.class, ActivityCoordinateV2.class,
			ActivityWalkingLife_V2.class, ActivitySearchShop_V2.class, ActivityChangeMyShop_V2.class,
			ActivityGift_V2.class, ActivityFavorite_V2.class, ActivityAbout_V2.class };

	/**
	 * The host activity, set in onAttach and called on every click.
	 */
	private OnCloseSlidingMenu onCloseSlidingMenu;

	public interface OnCloseSlidingMenu {
		void onCloseSlidingMenu();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		onCloseSlidingMenu = (OnCloseSlidingMenu) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = (ListView) inflater.inflate(R.layout.fragment_menu, container, false);
		// The adapter's items are just the positions 0 to 8, one per title, so getView can index
		// the arrays directly with position.
		Integer[] entries = new Integer[TITLES.length];
		for (int i = 0; i < entries.length; i++) {
			entries[i] = i;
		}
		listView.setAdapter(new ArrayAdapter<Integer>(inflater.getContext(), R.layout.item_sliding_menu_v2, entries) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = convertView;
				// A recycled row is reused; only a missing one is inflated.
				if (view == null) {
					view = LayoutInflater.from(getContext()).inflate(R.layout.item_sliding_menu_v2, parent, false);
				}
				((ImageView) view.findViewById(R.id.img_icon)).setImageResource(ICONS[position]);
				((TextView) view.findViewById(R.id.txt_title)).setText(TITLES[position]);
				return view;
			}
		});
		listView.setOnItemClickListener(this);
		return listView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Runs for every entry, so position 0 only closes the menu.
		onCloseSlidingMenu.onCloseSlidingMenu();
		if (SCREENS[position] != null) {
			// The intent is addressed with the application context, but it is started through the
			// fragment, so it runs in the host activity's task.
			Intent intent = new Intent(getActivity().getApplicationContext(), SCREENS[position]);
			// Class objects are compared by reference, which matches exactly one screen.
			if (SCREENS[position] == ActivitySearchShop_V2.class) {
				// the shop search in menu mode, as the home screen's store button opens it
				intent.putExtra(ActivitySearchShop_V2.MENU_SEARCH, "menu search");
			}
			startActivity(intent);
		}
	}
}
