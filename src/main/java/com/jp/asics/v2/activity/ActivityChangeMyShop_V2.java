/*
 * Shows the user's registered shops in a list, lets them remove shops in edit mode, and opens shop
 * detail or the area and GPS searches. Shops are loaded from the database on a background task and
 * added through the adapter, which is built over `data`. Once loading finishes, copies of them are
 * kept in `originListMyShop`. Shops that arrive through the register broadcast are added to both
 * lists. On every pause the first shop is marked as main and the whole list is written back to the
 * database. On destroy, the snapshot and the final list are passed to `Utils` to build a log
 * request for the server.
 */
package com.jp.asics.v2.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.jp.asics.v2.adapter.AdapterSearchShop_V2;
import com.jp.asics.v2.broadcast.BroadCastReceveiMyShop;
import com.jp.asics.v2.dialog.DialogConfirm_V2;
import com.jp.asics.v2.item.ItemMyShop_V2;
import com.jp.asics.v2.task.TaskLoadShopRegisteredFromDB;
import com.jp.asics.v2.task.TaskRegisterAllShopIntoDB;
import com.jp.asics.v2.task.TaskSendLogMyShop;
import com.jp.asics.v2.utils.Utils;
import com.jp.asics.v2.view.DynamicListView;

import java.util.ArrayList;

import jp.telvedex.catalog.R;

/**
 * Acts as the adapter's delete callback and as the confirm dialog's complete and cancel listener.
 */
public class ActivityChangeMyShop_V2 extends ActivityBase implements AdapterSearchShop_V2.OnDelete,
		DialogConfirm_V2.OnCompleteListener, DialogConfirm_V2.OnCancelListener {

	private DynamicListView listViewSearchShop;
	private ImageView btnSearchArea, btnSearchGPS;
	private Button btnEdit;

	/**
	 * The same list object is given to the adapter and to the list view. Deletes look up `data`
	 * and the adapter by the same position.
	 */
	private ArrayList<ItemMyShop_V2> data;
	private AdapterSearchShop_V2 adapterSearchShop_v2;
	
	/**
	 * True while edit mode is on, when each item is marked deletable.
	 */
	private boolean isEdit;
	
	private ItemMyShop_V2 itemMyShop_v2;
	private BroadCastReceveiMyShop broadCastReceiverRegisterMyShop, broadCastReceiverRemoveMyShop;
	private View footerDescription;

	private Tracker v3EasyTracker;

	private LocationManager locationManager;
	private boolean statusOfGPS;
	
	/**
	 * Snapshot of the shops as loaded, used as the baseline for the server log. It stays null
	 * until the load finishes or a register broadcast arrives, and while null no log is sent.
	 */
	private ArrayList<ItemMyShop_V2> originListMyShop;

	@Override
	protected int layoutId() {
		return R.layout.activity_change_my_shop_v2;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		initHeader();
		setHeaderTitle(R.string.change_my_shop);

		 footerDescription = getLayoutInflater().inflate(R.layout.footer_list_view_search_shop, null);
		
		data = new ArrayList<ItemMyShop_V2>();
		
		v3EasyTracker = EasyTracker.getInstance(this);

		listViewSearchShop = (DynamicListView) findViewById(R.id.list_view_search_shop);
		btnSearchArea = (ImageView) findViewById(R.id.img_search_area);
		btnSearchGPS = (ImageView) findViewById(R.id.img_search_with_gps);
		btnEdit = (Button) findViewById(R.id.btn_edit);
	}

	@SuppressLint("NewApi")
	@Override
	protected void initVariables(Bundle savedInstanceState) {
		
		// The footer is added before `setAdapter`, which older ListView versions require. The
		// `false` makes the footer unselectable.
		listViewSearchShop.addFooterView(footerDescription, null, false);
		
		data = new ArrayList<ItemMyShop_V2>();
		
		adapterSearchShop_v2 = new AdapterSearchShop_V2(getApplicationContext(), data);
		adapterSearchShop_v2.setmOnDelete(this);
		
		listViewSearchShop.setCheeseList(data);
		
		listViewSearchShop.setAdapter(adapterSearchShop_v2);
		listViewSearchShop.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		listViewSearchShop.setOnItemClickListener(onOpenShopDetailListener);

		btnSearchArea.setOnClickListener(onOpenActivityMapDetailListener);
		btnSearchGPS.setOnClickListener(onOpenActivitySearchWithGPSListener);
		
		btnEdit.setOnClickListener(onEditListener);
		
		
		locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);

		// Loading starts here. The footer becomes visible when the load's results are added.
		onLoadShopRegisterFromDb();
		
		broadCastReceiverRegisterMyShop = new BroadCastReceveiMyShop() {

			@Override
			protected void onReceiveData(ItemMyShop_V2 item) {
				adapterSearchShop_v2.add(item);
				adapterSearchShop_v2.notifyDataSetChanged();
				
				footerDescription.setVisibility(View.VISIBLE);
				
				// A register broadcast can arrive before the load has created the snapshot, so the
				// list is created here if needed.
				if (originListMyShop == null) {
					originListMyShop = new ArrayList<ItemMyShop_V2>();
				}
				
				try {
					originListMyShop.add(item.clone());
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
			}

		};

		// This action string must match the one the broadcast is sent with, or no shops arrive
		// here.
		IntentFilter intentFilterRegister = new IntentFilter("com.jp.asics.REGISTER_MY_SHOP");
		registerReceiver(broadCastReceiverRegisterMyShop, intentFilterRegister);
	}

	private void onLoadShopRegisterFromDb() {
		TaskLoadShopRegisteredFromDB taskLoadShopRegisteredFromDB = new TaskLoadShopRegisteredFromDB(){

			@Override
			protected void onPostExecute(ArrayList<ItemMyShop_V2> result) {
				// `onPostExecute` runs on the UI thread, so the adapter can be changed here. The
				// list is filled before it is cloned, so the snapshot includes the loaded shops.
				super.onPostExecute(result);
				
				updateListView(result);
				
				cloneListMyShop();
				
			}
			
		};
		Utils.executeAsyncTask(taskLoadShopRegisteredFromDB, null);
	}
	
	
	/**
	 * Stores copies, not the same objects, so later changes such as `setIsMainShop` in onPause or
	 * `setDeleteAble` do not change the baseline. The try surrounds the whole loop, so one failed
	 * clone leaves the remaining items out of the snapshot.
	 */
	private void cloneListMyShop() {
		originListMyShop = new ArrayList<ItemMyShop_V2>();
		try {
			for (ItemMyShop_V2 itemMyShop_V2 : data) {
				originListMyShop.add(itemMyShop_V2.clone());
			}
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
	}
	
	private void updateListView(ArrayList<ItemMyShop_V2> result)
	{
		for (ItemMyShop_V2 item : result) {
			adapterSearchShop_v2.add(item);
		}
		adapterSearchShop_v2.notifyDataSetChanged();
		
		// The footer is shown even when the result is empty.
		footerDescription.setVisibility(View.VISIBLE);
	}
	

	/**
	 * `colorValue` must be a string `Color.parseColor` accepts, such as "#37b0dd". Only the flags
	 * are set here; the caller must call `notifyDataSetChanged` to redraw the rows.
	 */
	private void onChangeStatusButtonEdit(String colorValue, int drawableCompoundValue, int backgroundResourceValue, boolean isDeleteAble)
	{
		btnEdit.setTextColor(Color.parseColor(colorValue));
		btnEdit.setCompoundDrawablesWithIntrinsicBounds(drawableCompoundValue, 0, 0, 0);
		btnEdit.setBackgroundResource(backgroundResourceValue);
		
		for (int i = 0; i < adapterSearchShop_v2.getCount(); i++) {
			adapterSearchShop_v2.getItem(i).setDeleteAble(isDeleteAble);
		}
	}
	
	private AdapterView.OnItemClickListener onOpenShopDetailListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			// The clicked shop is passed to the detail screen as a Serializable extra under
			// "item_my_shop".
			itemMyShop_v2 = adapterSearchShop_v2.getItem(position);

			Bundle bundle = new Bundle();
			bundle.putSerializable("item_my_shop", itemMyShop_v2);

			Intent intent = new Intent(getApplicationContext(), ActivityShopDetail_V2.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}

	};

	/**
	 * The area button passes -1 and the GPS button -2. Only the area button sends the area search
	 * event here; the GPS button sends its own.
	 */
	public void onStartActivity(Class<?> cls, int shop_area) {
		if (shop_area == ActivitySearchShop_V2.SHOP_AREA_1)
			v3EasyTracker.send(MapBuilder.createEvent("ActivityChangeMyShop_V2", "onStartActivity", "地域から探す", null).build());
		Intent intent = new Intent(getApplicationContext(), cls);
		// Both search buttons open the same activity, which reads this extra to tell area search
		// from GPS search.
		intent.putExtra(ActivitySearchShop_V2.SHOP_AREA, shop_area);
		startActivity(intent);
	}

	private View.OnClickListener onOpenActivityMapDetailListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onStartActivity(ActivitySearchWithArea_V2.class, ActivitySearchShop_V2.SHOP_AREA_1);
		}
	};

	private View.OnClickListener onOpenActivitySearchWithGPSListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onStartActivity(ActivitySearchWithArea_V2.class, ActivitySearchShop_V2.SHOP_AREA_2);
			v3EasyTracker.send(MapBuilder.createEvent("ActivityChangeMyShop_V2", "onOpenActivitySearchWithGPSListener", "現在地から探す", null).build());
		}
	};

	private View.OnClickListener onEditListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Leaving edit mode restores the white normal look and turns deletion off. Entering it
			// applies the blue pressed look and turns deletion on.
			if (isEdit) {
				isEdit = !isEdit;
				onChangeStatusButtonEdit("#ffffff", R.drawable.ic_edit_normal_v2, R.drawable.bg_btn_edit_normal, false);
			}
			else
			{
				isEdit = !isEdit;
				onChangeStatusButtonEdit("#37b0dd", R.drawable.ic_edit_pressed_v2, R.drawable.bg_btn_edit_pressed, true);
			}
			adapterSearchShop_v2.notifyDataSetChanged();
		}
	};
	
	@Override
	public void onDeleteComplete(int position) {
		// The shop is read and broadcast before it is removed, because removing it shifts the
		// items after it. Reading `data.get(position)` after the remove would return the next
		// shop.
		changeShopInProductDetail(data.get(position));
		adapterSearchShop_v2.remove(adapterSearchShop_v2.getItem(position));
		adapterSearchShop_v2.notifyDataSetChanged();
	}

	private void changeShopInProductDetail(ItemMyShop_V2 item){
		Bundle bundle = new Bundle();
		bundle.putSerializable("my_shop", item);
		
		Intent intent = new Intent("com.jp.asics.ACTION_REMOVE_SHOP");
		intent.putExtras(bundle);
		sendBroadcast(intent);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the register receiver is unregistered here. It was registered in initVariables.
		unregisterReceiver(broadCastReceiverRegisterMyShop);
		
		sendLogMyShopToServer();
	}

	@Override
	public void onCancel() {
		
	}

	@Override
	public void onComplete() {
		// Request code 1 must match the check in onActivityResult.
		Intent intent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS );
		startActivityForResult(intent, 1);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if( requestCode == 1 ) {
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
	
	private void sendLogMyShopToServer(){
		// Nothing is sent if the load never finished and no shop was registered.
		if (data == null || originListMyShop == null) return;
		
		String strRequest = Utils.genDataActionMyShopToResquest(originListMyShop, data);
		
		// An empty request means there is nothing to log.
		if (strRequest.isEmpty() || strRequest.equals("")) return;
		
		TaskSendLogMyShop taskSendLogMyShop = new TaskSendLogMyShop();
		taskSendLogMyShop.execute(strRequest);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// The first shop in the list becomes the main shop, and no other stays one
		for (int i = 0; i < data.size(); i++)
			data.get(i).setIsMainShop(i == 0 ? 1 : 0);
		
		TaskRegisterAllShopIntoDB taskRegisterAllShopIntoDB = new TaskRegisterAllShopIntoDB();
		// This runs on every pause, so the database receives the current order and main-shop
		// flags. For example, [A, B, C] is saved with A as main and B and C as not main.
		taskRegisterAllShopIntoDB.execute(data);
	}

}
