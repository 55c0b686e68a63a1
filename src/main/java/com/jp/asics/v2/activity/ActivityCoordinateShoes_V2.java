/*
 * Shows a fixed menu of seven shoe-fitting topics. Tapping one sends an analytics event and opens
 * ActivityFittingOfBoots with the topic's title and a web page address. The adapter is created
 * over an empty list in initViews. The rows are added in initVariables before the adapter is
 * attached to the list. The position constants are row indexes, so the order of the `data.add`
 * calls must match them.
 */
package com.jp.asics.v2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.jp.asics.v2.adapter.AdapterCoordinateShoes_V2;
import com.jp.asics.v2.item.ItemCoordinateShoes_V2;

import java.util.ArrayList;

import jp.telvedex.catalog.R;

public class ActivityCoordinateShoes_V2 extends ActivityBase {

	/**
	 * Each constant is the zero-based row position of its topic in `data`, from 0 to 6.
	 */
	public static final int MEASURE_FOOT_SIZE	= 0;
	public static final int NEWEST_SHOES 		= 1;
	public static final int CORRECT_FITTING_SHOES = 2;
	public static final int FIITING_HEEL_SHOES = 3;
	public static final int FITTING_SANDALS = 4;
	public static final int FITTING_OF_BOOTS 	= 5;
	public static final int LACES 				= 6;
	
	private ListView listView;
	
	private ArrayList<ItemCoordinateShoes_V2> data;
	private ItemCoordinateShoes_V2 itemCoordinateShoes_v2;
	private AdapterCoordinateShoes_V2 adapterCoordinateShoes_v2;
	
	private Tracker v3EasyTracker;
	
	@Override
	protected int layoutId() {
		return R.layout.activity_coordinate_shoes_v2;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		initHeader();
		setHeaderTitle(getResources().getString(R.string.coordinate_shoes_v2));
		
		v3EasyTracker = EasyTracker.getInstance(this);
		
		listView = (ListView) findViewById(R.id.list_view_coordinate_shoes);
		
		data = new ArrayList<ItemCoordinateShoes_V2>();
		// The adapter holds the `data` list itself. Rows added to it in initVariables show up
		// because the adapter is attached only after they are added.
		adapterCoordinateShoes_v2 = new AdapterCoordinateShoes_V2(getApplicationContext(), data);
	}

	@Override
	protected void initVariables(Bundle savedInstanceState) {
		
		// Each row gets its title from string resources and an empty second value. The order of
		// these seven calls fixes which constant each row matches.
		data.add(new ItemCoordinateShoes_V2(getResources().getString(R.string.measure_foot_size), ""));
		data.add(new ItemCoordinateShoes_V2(getResources().getString(R.string.newest_shoes), ""));
		data.add(new ItemCoordinateShoes_V2(getResources().getString(R.string.correct_fitting_of_shoes), ""));
		data.add(new ItemCoordinateShoes_V2(getResources().getString(R.string.fitting_heel_shoes), ""));
		data.add(new ItemCoordinateShoes_V2(getResources().getString(R.string.fitting_sandals), ""));
		data.add(new ItemCoordinateShoes_V2(getResources().getString(R.string.fitting_of_boots), ""));
		data.add(new ItemCoordinateShoes_V2(getResources().getString(R.string.laces), ""));
		
		listView.setAdapter(adapterCoordinateShoes_v2);
		listView.setOnItemClickListener(onItemCLickListener);
	}
	
	private AdapterView.OnItemClickListener onItemCLickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// `position` is compared with the row constants. Each case sends its page address as
			// the event label and passes the same address to the next screen.
			switch (position) {
			case MEASURE_FOOT_SIZE:
				v3EasyTracker.send(MapBuilder.createEvent("ActivityCoordinateShoes_V2", "OnItemClickListener", "http://retail.example/catalog/webview_html/3_3_02.html", null).build());
				onStartActivity(ActivityFittingOfBoots.class, position, "http://retail.example/catalog/webview_html/3_3_02.html");
				break;
				
			case NEWEST_SHOES:
				v3EasyTracker.send(MapBuilder.createEvent("ActivityCoordinateShoes_V2", "OnItemClickListener", "http://retail.example/catalog/webview_html/3_3_03.html", null).build());
				onStartActivity(ActivityFittingOfBoots.class, position, "http://retail.example/catalog/webview_html/3_3_03.html");
				break;
				
			case CORRECT_FITTING_SHOES:
				v3EasyTracker.send(MapBuilder.createEvent("ActivityCoordinateShoes_V2", "OnItemClickListener", "http://retail.example/catalog/webview_html/3_3_04.html", null).build());
				onStartActivity(ActivityFittingOfBoots.class, position, "http://retail.example/catalog/webview_html/3_3_04.html");
				break;

			case FIITING_HEEL_SHOES:
				v3EasyTracker.send(MapBuilder.createEvent("ActivityCoordinateShoes_V2", "OnItemClickListener", "http://retail.example/catalog/webview_html/3_3_05.html", null).build());
				onStartActivity(ActivityFittingOfBoots.class, position, "http://retail.example/catalog/webview_html/3_3_05.html");
				break;

			case FITTING_SANDALS:
				v3EasyTracker.send(MapBuilder.createEvent("ActivityCoordinateShoes_V2", "OnItemClickListener", "http://retail.example/catalog/webview_html/3_3_06.html", null).build());
				onStartActivity(ActivityFittingOfBoots.class, position, "http://retail.example/catalog/webview_html/3_3_06.html");
				break;

			case FITTING_OF_BOOTS:
				v3EasyTracker.send(MapBuilder.createEvent("ActivityCoordinateShoes_V2", "OnItemClickListener", "http://retail.example/catalog/webview_html/3_3_07.html", null).build());
				onStartActivity(ActivityFittingOfBoots.class, position, "http://retail.example/catalog/webview_html/3_3_07.html");
				break;

			case LACES:
				v3EasyTracker.send(MapBuilder.createEvent("ActivityCoordinateShoes_V2", "OnItemClickListener", "http://retail.example/catalog/webview_html/3_3_08.html", null).build());
				onStartActivity(ActivityFittingOfBoots.class, position, "http://retail.example/catalog/webview_html/3_3_08.html");
				break;

			// Positions outside 0 to 6 do nothing.
			default:
				break;
			}
		}

	};
	
	private void onStartActivity(Class<?> cls, int positin, String url)
	{
		Intent intent = new Intent(getApplicationContext(), cls);
		// The title is read from the adapter at this position, so `positin` must be a valid row
		// index. The extra keys, including the one with spaces, must match the keys the target
		// activity reads.
		intent.putExtra("title sub coordinate shoes", adapterCoordinateShoes_v2.getItem(positin).getTitle());
		intent.putExtra("url", url);
		startActivity(intent);
	}
}
