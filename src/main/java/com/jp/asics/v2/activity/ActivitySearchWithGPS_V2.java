/*
 * Shows the device's position on a Google map with markers for shops within 100 km, and a sliding
 * list of the same shops below the map. initViews builds the views, starts an async shop fetch and
 * adds the map fragment. onStart connects the LocationClient, and onConnected asks for updates and
 * reads the last known location. The filter pipeline (calculateDiatance, getListShopFromDistance,
 * addShopMarkerToMap, then a new adapter) runs once both the shop list and a location exist: from
 * fillDataToList, onConnected or onLocationChanged, whichever sees both. Markers carry their index
 * into dataWithDistance as the title, which ties the map back to the list. A receiver registered
 * between onResume and onPause switches the views when the GPS provider is turned on or off.
 */
package com.jp.asics.v2.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jp.asics.v2.adapter.AdapterSearchWithGPS_V2;
import com.jp.asics.v2.item.ComparetorShopItem;
import com.jp.asics.v2.item.ItemMyShop_V2;
import com.jp.asics.v2.task.TaskGetListShop;
import com.jp.asics.v2.task.TaskGetListShopWithProductID;
import com.jp.asics.v2.utils.Utils;
import com.jp.asics.v2.view.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.Collections;

import jp.telvedex.catalog.R;

public class ActivitySearchWithGPS_V2 extends ActivityBase
							 implements LocationListener,
										GooglePlayServicesClient.ConnectionCallbacks,
										GooglePlayServicesClient.OnConnectionFailedListener,
										SlidingUpPanelLayout.PanelSlideListener{
	
	/**
	 * In metres, because it is compared with results from Location.distanceBetween, which reports
	 * metres.
	 */
	private static final float DISTANCE_SEARCH              = 100000; //100km
	
	private MapFragment mMapFragment;
	private GoogleMap mMap;
	private LocationRequest mLocationRequest;
	private LocationClient mLocationClient;
	private Marker mMarker;
	private Location mLocation;
	private LatLng coordinate;
	
	// fill data into list
	private ArrayList<ItemMyShop_V2> data;
	/**
	 * Subset of data within DISTANCE_SEARCH, sorted; a marker's title is its index in this list,
	 * so the list and markers must be rebuilt together.
	 */
	private ArrayList<ItemMyShop_V2> dataWithDistance;
	/**
	 * Parallel to data: index i holds the distance to data.get(i). Stays null until the first
	 * computation, and onConnected treats null as not computed yet.
	 */
	private ArrayList<Float> mListDistance;
	
	// variable for list view
	private SlidingUpPanelLayout mSlidingUpPanelLayout;
	private ListView listShop;
	private View mSpaceView;
	private View mTextHeaderView;
	private View mTransparentHeaderView;
	private View mTransparentView;
	/**
	 * Pixel height used both as the collapsed panel height and as the scrollable view offset.
	 */
	private int mapHeight;
	private TextView txtHeaderView;
	private AdapterSearchWithGPS_V2 adapterSearchWithGPS_v2;
	
	private ItemMyShop_V2 itemMyShop_v2;
	private TextView txtContentNoGPS;
	
	private String productID ;

	@Override
	protected int layoutId() {
		return R.layout.activity_search_with_gps_v2;
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void initViews(Bundle savedInstanceState) {
		
		initHeader();
		setHeaderTitle(R.string.title_map);
		
		txtContentNoGPS         = (TextView) findViewById(R.id.txt_content_no_gps);
		mSlidingUpPanelLayout   = (SlidingUpPanelLayout) findViewById(R.id.slidingLayout);
		
		// check gps enabled
        LocationManager manager = (LocationManager) getSystemService( Context.LOCATION_SERVICE );
        // Checked only once here; later changes arrive through GpsStatusReceiver.
        boolean statusOfGPS = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if(!statusOfGPS)
        {
        	txtContentNoGPS.setVisibility(View.VISIBLE);
        	mSlidingUpPanelLayout.setVisibility(View.GONE);
        }else
        {
        	txtContentNoGPS.setVisibility(View.GONE);
        	mSlidingUpPanelLayout.setVisibility(View.VISIBLE);
        }
		
		
		// Configure location updates
		mLocationRequest = LocationRequest.create();
		// Interval 120000 ms is two minutes and the fastest rate is one second, though
		// onLocationChanged stops updates after its first fix.
		mLocationRequest.setInterval(120000L);
		mLocationRequest.setPriority( LocationRequest.PRIORITY_HIGH_ACCURACY);
		mLocationRequest.setFastestInterval(1000L);
		// This activity serves as both connection listener and failure listener; the actual
		// connect happens in onStart.
		mLocationClient = new LocationClient(getApplicationContext(), this,this);
		
		// list view intialize
		listShop = (ListView) findViewById(R.id.listShop);
		listShop.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		
		mSlidingUpPanelLayout.setEnableDragViewTouchEvents(true);
		
		mapHeight   = getResources().getDimensionPixelSize( R.dimen.height_transparent_header_view );
		
		mSlidingUpPanelLayout.setPanelHeight( mapHeight );
		mSlidingUpPanelLayout.setPanelSlideListener(this);
		mTransparentView = findViewById(R.id.transparentView);

		// Inflated without a parent; its space view becomes visible only while the panel is
		// expanded (collapseMap).
		mTransparentHeaderView = LayoutInflater.from(this).inflate(R.layout.transparent_header_view, null, false);
		mSpaceView = mTransparentHeaderView.findViewById(R.id.space);
		mSpaceView.setOnClickListener(null);
		
		mTextHeaderView = LayoutInflater.from(this).inflate(R.layout.header_list_view_search_with_gps, null, false);
		txtHeaderView   = (TextView) mTextHeaderView.findViewById(R.id.txt_header_search_with_gps);
	    mTextHeaderView.setOnClickListener(null);
	    
	    // The shop fetch starts here but its result arrives later through onPostExecute, which
	    // calls fillDataToList.
	    loadListShop();
	    
		// Two headers go in this order, so getHeaderViewsCount is 2 and list position 2 is adapter
		// item 0.
		listShop.addHeaderView( mTransparentHeaderView );
		listShop.addHeaderView( mTextHeaderView );
		listShop.setOnItemClickListener(onOpenActivitySearchShopDetailListener);
		
		mMapFragment = MapFragment.newInstance();
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.add(R.id.mapContainer,mMapFragment, "map");
		fragmentTransaction.commit();
		// The commit is scheduled rather than run at once, so getMap may still give null here;
		// onResume calls setUpMapIfNeeded again.
		setUpMapIfNeeded();
		

		// Starts in the map-expanded state, with the space header hidden.
		expandMap();
		
		
	}
	
private void loadListShop()
{
	Intent i = getIntent();
	// With a product_id extra only the shops for that product are fetched; otherwise the whole
	// shop list is fetched using the application context.
	if(i.hasExtra("product_id"))
	{
		productID = getIntent().getStringExtra("product_id");
		
		TaskGetListShopWithProductID taskGetListShopWithProductID = new TaskGetListShopWithProductID()
		{
            @Override
            protected void onPostExecute(ArrayList<ItemMyShop_V2> result)
            {
            	fillDataToList(result);
            }
        };

        Utils.executeAsyncTask(taskGetListShopWithProductID, new String[]{productID});
		
	}else {
        TaskGetListShop taskGetListShop = new TaskGetListShop()
        {
            @Override
            protected void onPostExecute(ArrayList<ItemMyShop_V2> result)
            {
            	fillDataToList(result);
            }
        };

        Utils.executeAsyncTask(taskGetListShop, new Context[]{getApplicationContext()});
		
	}
	
	
}
	
	/**
	 * Always stores the list, but builds the markers and adapter only if a location is already
	 * known; otherwise onConnected or onLocationChanged does it once a fix arrives.
	 */
	private void fillDataToList(ArrayList<ItemMyShop_V2> list) {

		data = list;
		if (mLocation != null) {
			
			// Order matters: distances fill mListDistance, the filter reads it to build
			// dataWithDistance, and the markers are built from that list.
			calculateDiatance();
			getListShopFromDistance(DISTANCE_SEARCH);
			addShopMarkerToMap();
			
			adapterSearchWithGPS_v2 = new AdapterSearchWithGPS_V2(getApplicationContext(),dataWithDistance);
			listShop.setAdapter(adapterSearchWithGPS_v2);
			mSlidingUpPanelLayout.setScrollableView(listShop, mapHeight);
			
			}
	}



	 /*
     * Called when the Activity becomes visible.
     */
    @Override
    protected void onStart() {
        // Connecting is asynchronous; onConnected is called once the client is ready.
        super.onStart();
        // Connect the client.
        mLocationClient.connect();
    }
    
	       
    /*
     * Called when the Activity is no longer visible.
     */
    @Override
    protected void onStop() {
        // If the client is connected
        if (mLocationClient.isConnected()) {
            // Updates are removed while the client is still connected, before disconnect.
            stopPeriodicUpdates();
        }
        // After disconnect() is called, the client is considered "dead".
        mLocationClient.disconnect();
        super.onStop();
    }



	@Override
	protected void initVariables(Bundle savedInstanceState) {

	}    

	@Override
	public void onConnected(Bundle bundle) {
		// Updates are requested first; if getLocation finds no cached fix, the position comes
		// later through onLocationChanged.
		startUpdates();
	    getLocation();
		if( mLocation != null)
		{
			moveToLocation(  new LatLng( mLocation.getLatitude(), mLocation.getLongitude())  );
			
			// Skips the rebuild when fillDataToList or an earlier callback has already computed
			// distances.
			if(mListDistance == null)
			{
				if(data != null)
				{
				calculateDiatance();
				
				getListShopFromDistance(DISTANCE_SEARCH);
				
				addShopMarkerToMap();
				
				adapterSearchWithGPS_v2 = new AdapterSearchWithGPS_V2(getApplicationContext(),dataWithDistance);
				listShop.setAdapter(adapterSearchWithGPS_v2);
				mSlidingUpPanelLayout.setScrollableView(listShop, mapHeight);
				
				
				}
				
			}
			
		}
	}

	@Override
	public void onDisconnected() {

	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {

	}

	@Override
	public void onLocationChanged(Location location) {
		// Each fix replaces the stored location, recentres the camera and rebuilds the shop list
		// when data is present.
		mLocation = location;
		moveToLocation(  new LatLng( mLocation.getLatitude(), mLocation.getLongitude())  );
		
		if(data != null)
		{
			calculateDiatance();
			
			getListShopFromDistance(DISTANCE_SEARCH);
			
			addShopMarkerToMap();
			
			adapterSearchWithGPS_v2 = new AdapterSearchWithGPS_V2(getApplicationContext(),dataWithDistance);
			listShop.setAdapter(adapterSearchWithGPS_v2);
			// Called on the adapter just set, which already holds the new list.
			adapterSearchWithGPS_v2.notifyDataSetChanged();
			mSlidingUpPanelLayout.setScrollableView(listShop, mapHeight);
			}
		
		 // Only the first fix after each request is handled; updates resume on the next
		 // onConnected.
		 stopUpdates();

	}
	
	 private void getLocation() {
	        if (servicesConnected()) {
	        	
	            
	        	// Null when the client has no cached fix.
	        	mLocation = mLocationClient.getLastLocation();
	        
	            if (mLocation == null) {

	                mMap.getUiSettings().setZoomGesturesEnabled( true );
	                mMap.getUiSettings().setAllGesturesEnabled( true );

	            }
	        }
	    }
	 
	  private void setUpMapIfNeeded() {
		   
	        if (mMap == null) {
	          mMap = mMapFragment.getMap();
	            if (mMap != null) {
	                // The built-in location layer and button are off, so the user's position is
	                // shown only by where the camera is centred.
	                mMap.setMyLocationEnabled(false);
	                mMap.getUiSettings().setMyLocationButtonEnabled(false);
        			// The custom info window and its click handler both read the marker title as
        			// an index.
        			mMap.setInfoWindowAdapter(mInfoWindowAdapter);
        			mMap.setOnInfoWindowClickListener(onInfoWindowClickListener);
	                mMap.setOnMarkerClickListener(onMarkerClickListener);
	            }
	        }
	    }
	  
	    private GoogleMap.OnMarkerClickListener onMarkerClickListener = new GoogleMap.OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(Marker marker) {
				marker.showInfoWindow();
				// Info window anchor is in marker image coordinates where (0,0) is top-left; u of
				// -2.225 lies left of the icon and v 0 at its top. Returning true consumes the
				// click, so the map's default click handling does not run.
				marker.setInfoWindowAnchor(-2.225f, 0f);
				return true;
			}
		}; 
		
	  // receiver
	  private GpsStatusReceiver receiver = new GpsStatusReceiver();

	    private class GpsStatusReceiver extends BroadcastReceiver
	    {
	        @Override
	        public void onReceive(Context context, Intent intent)
	        {
	            // Re-reads the GPS provider state on each broadcast instead of reading it from the
	            // intent.
	            LocationManager manager = (LocationManager) context.getSystemService( Context.LOCATION_SERVICE );
	            boolean isEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	            onGpsStatusChanged(isEnabled);
	        }
	    }

	
	  @Override
	    protected void onResume()
	    {
	        super.onResume();
	        setUpMapIfNeeded();
	        
	     
	        IntentFilter filter = new IntentFilter();
	        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
	        // Registered here and unregistered in onPause, so the two calls always come in pairs.
	        registerReceiver(receiver, filter);
	    }

	    @Override
	    protected void onPause()
	    {
	        super.onPause();
	        unregisterReceiver(receiver);
	    }

	    /**
	     * Changes only visibility and shows a toast; location updates are not restarted here.
	     */
	    private void onGpsStatusChanged(boolean isGpsEnabled)
	    {
	        if(isGpsEnabled)
	        {
	            Toast.makeText(getApplicationContext(), "GPS on", Toast.LENGTH_SHORT).show();
	            txtContentNoGPS.setVisibility(View.GONE);
	            mSlidingUpPanelLayout.setVisibility(View.VISIBLE);
	            
	           
	        }else
	        {
	            Toast.makeText(getApplicationContext(), "GPS off", Toast.LENGTH_SHORT).show();
	            txtContentNoGPS.setVisibility(View.VISIBLE);
	            mSlidingUpPanelLayout.setVisibility(View.GONE);
	        }
	    }
	    
	    

	    // method move camera to new location
	    private void moveToLocation(LatLng newLatLng) {
	        if (mMap != null) {
	            // Zoom 14 matches the level onPanelCollapsed animates back to.
	            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(newLatLng, 14);
	            mMap.moveCamera(cameraUpdate);
	        }
	    }
	    
	    
	    private boolean servicesConnected() {
	        // Check that Google Play services is available
	        int resultcode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

	        // Any other result code means Play services can't be used, so callers skip their
	        // location calls.
	        if (resultcode == ConnectionResult.SUCCESS) {
	            return true;
	        } else {
	            // Get the error dialog from Google Play services
	            Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(resultcode, this, 0);

	            if (errorDialog != null) {
	                ErrorDialogFragment errorDialogFragment = new ErrorDialogFragment();
	                errorDialogFragment.setDialog(errorDialog);
	                // Uses the support fragment manager because ErrorDialogFragment extends the
	                // support DialogFragment, while the map fragment uses the framework manager.
	                errorDialogFragment.show(getSupportFragmentManager(), "LocationSample");
	            }

	            return false;
	        }
	    }
	    
	    public void onPanelSlide(View panel, float slideOffset) {
	    }

	    /**
	     * List collapsed: the map takes the screen and zooms in to 14 over 1000 ms.
	     */
	    public void onPanelCollapsed(View panel) {
	        expandMap();
	        mMap.animateCamera(CameraUpdateFactory.zoomTo(14), 1000, null);
	    }

	    /**
	     * List expanded: the map area shrinks, so it zooms out to 11 to show a wider area.
	     */
	    public void onPanelExpanded(View panel) {
	        collapseMap();
	        mMap.animateCamera(CameraUpdateFactory.zoomTo(11), 1000, null);
	    }

	    public void onPanelAnchored(View panel) {

	    }
	    
	    /**
	     * The space header takes up the top of the list while the transparent overlay is removed
	     * from the layout.
	     */
	    private void collapseMap() {
	        mSpaceView.setVisibility(View.VISIBLE);
	        mTransparentView.setVisibility(View.GONE);

	    }

	    private void expandMap() {
	        mSpaceView.setVisibility(View.GONE);
	        // INVISIBLE keeps the overlay's layout space, unlike GONE in collapseMap.
	        mTransparentView.setVisibility(View.INVISIBLE);
	    }
	    
	    
	    // implement onItemClickListener in ListView
	    private AdapterView.OnItemClickListener onOpenActivitySearchShopDetailListener = new AdapterView.OnItemClickListener()
	    {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	        {
	            // The panel is collapsed before any navigation, even when a header row was tapped.
	            mSlidingUpPanelLayout.collapsePane();

	            // Header rows are ignored; for other rows the header count is subtracted to get
	            // the adapter index.
	            if( position >= listShop.getHeaderViewsCount() )
	            {
	                itemMyShop_v2 = adapterSearchWithGPS_v2.getItem(position - listShop.getHeaderViewsCount());
	               
	                Bundle bundle = new Bundle();
		            bundle.putSerializable( "item_my_shop", itemMyShop_v2 );
	             
	                Log.e("onItemClick", "id = " + itemMyShop_v2.getShopID());
	                Intent intent = new Intent( getApplicationContext(), ActivityShopDetail_V2.class );
	                intent.putExtras( bundle );
	                startActivity( intent );
	            }


	        }
	    };
	    
	    
	    /**
	     * Holds a prepared Dialog so the fragment manager can show it; onCreateDialog returns
	     * whatever setDialog stored, so setDialog must come before show.
	     */
	    public static class ErrorDialogFragment extends DialogFragment
	    {
	        private Dialog mDialog = null;

	        public void setDialog( Dialog dialog )
	        {
	            mDialog = dialog;
	        }

	        @Override
	        public Dialog onCreateDialog( Bundle savedInstanceStace )
	        {
	            return mDialog;
	        }
	    }
	    
	    // Find list shop near current location
	    
	    private void getListShopFromDistance(float distance)
	    {
	    	// Needs mListDistance built from the current data with the same size. Example:
	    	// distances [50000, 150000, 3000] keep items 0 and 2, and each kept item stores its
	    	// distance on the shared object that data also holds.
	    	dataWithDistance = new ArrayList<ItemMyShop_V2>();
	   
	    	for (int i = 0, n = data.size(); i < n; i++) {

	    		 if (mListDistance.get(i) <= distance) {
	    			data.get(i).setDistance(mListDistance.get(i));
	    			 dataWithDistance.add(data.get(i));
	    		 }

	    	 }
	    	 
	    	 // sort list shop has distance <= distance
	    	 Collections.sort(dataWithDistance, new  ComparetorShopItem());
	    	
	    }
	    
	  
	   
	    
	    // info marker
	    private GoogleMap.InfoWindowAdapter mInfoWindowAdapter = new GoogleMap.InfoWindowAdapter() {

			@Override
			public View getInfoContents(Marker marker) {
				// Not consulted while getInfoWindow returns a view, since the map uses the full
				// custom window first.
				return null;
			}

			@Override
			public View getInfoWindow(Marker marker) {


				// A new view is inflated on each call, each time the window is drawn.
				View view = getLayoutInflater().inflate(R.layout.item_info_window, null);
 
				TextView content      = (TextView) view.findViewById(R.id.lblContent);
				// marker title holds the index in dataWithDistance
				content.setText( dataWithDistance.get(Integer.parseInt(marker.getTitle())).getShopName());
				
			
				
				return view;
				
			}
	    	
		};
		
		//*************** Add Marker to Google Map  ********************//
		
		private void addShopMarkerToMap(){
    
    	
	    	 // the list is built again for each new location; the last list's markers go first
	    	 mMap.clear();
	    	 // Titles are decimal indexes, e.g. the third shop gets "2"; an anchor of (0.33, 1.0)
	    	 // puts the point a third of the way along the icon's bottom edge on the coordinate.
	    	 for (int i = 0, n = dataWithDistance.size(); i < n; i++) {

	    		 mMap.addMarker(new MarkerOptions()
	
					.position(
							new LatLng(dataWithDistance.get(i).getLat(), dataWithDistance.get(i).getLng())
							)
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.ic_shop_marker_v2)
									)
							.title("" + i)).setAnchor(0.33f, 1.0f);
		
	     }
	   }
		
		public GoogleMap.OnInfoWindowClickListener onInfoWindowClickListener = new GoogleMap.OnInfoWindowClickListener() {

	        @Override
	        public void onInfoWindowClick(Marker marker) {
	        	
	        	 // Parses the title back to an index; this stays valid because markers are cleared
	        	 // and re-added each time dataWithDistance is rebuilt.
	        	 itemMyShop_v2 = dataWithDistance.get( Integer.parseInt(marker.getTitle()) );
		          
                 Bundle bundle = new Bundle();
	             bundle.putSerializable( "item_my_shop", itemMyShop_v2 );
	              
	             
			     Intent intent = new Intent( getApplicationContext(), ActivityShopDetail_V2.class );
			     intent.putExtras( bundle );
			     startActivity( intent );
	            
					
	           
	        }
	    };
	    
	    private void calculateDiatance() {
	  
	    	mListDistance = new ArrayList<Float>();
	    	
	    	for (int i = 0, n = data.size(); i < n; i++) {
	    		
	    		 // distanceBetween writes the distance in [0] and, with room for it, the initial
	    		 // bearing in [1].
	    		 float[] results = new float [ 2 ];
	 			
	    		 Location.distanceBetween(mLocation.getLatitude(), mLocation.getLongitude(), data.get(i).getLat(), data.get(i).getLng(), results);
	 			 
	 			// On a fresh list, add(i, …) appends, so each index lines up with data.
	 			mListDistance.add(i, results[0]);
	 		
	    	 }
	    }
	    
	    private void stopPeriodicUpdates() {
	        // Detaches this activity as listener; only called while the client is connected.
	        mLocationClient.removeLocationUpdates(this);
	    }

	    private void startPeriodicUpdates() {
	        mLocationClient.requestLocationUpdates(mLocationRequest, this);
	    }
	    
	    private void startUpdates() {
	        // Updates are requested only when Play services is available; otherwise
	        // servicesConnected has already shown its error dialog.
	        if (servicesConnected()) {
	            startPeriodicUpdates();
	        }
	    }

	    private void stopUpdates() {
	        // The same availability check guards removal, so a failed check leaves any earlier
	        // request in place until onStop.
	        if (servicesConnected()) {
	           stopPeriodicUpdates();
	        }
	    }
    
}
