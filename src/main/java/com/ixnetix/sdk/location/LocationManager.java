package com.ixnetix.sdk.location;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.text.TextUtils;

public class LocationManager {

	private static SharedPreferences mPref = null;
	
	private LocationManager() {}
	
	public static void startLocationService(Context AppContext){
		Intent i = new Intent(AppContext , LocationService.class);
		AppContext.getApplicationContext().startService(i);
	}
	
	public static void stopLocationService(Context AppContext){
		Intent i = new Intent(AppContext , LocationService.class);
		AppContext.getApplicationContext().stopService(i);
	}
	
	
	public static void setLocation(Context context , String location){
		if (mPref == null)
			mPref = context.getSharedPreferences(context.getPackageName()+"_location", Context.MODE_PRIVATE);
		mPref.edit().putString("location", location).commit();
	}
	
	/**
	 * Expects "lat,lng". Returns true when nothing is stored or the distance is at least 100 m.
	 * For example, stored "35.0,139.0" against "35.001,139.0" is about 111 m, so true.
	 */
	public static boolean checkLocation(Context context , String location){
		if (mPref == null)
			mPref = context.getSharedPreferences(context.getPackageName()+"_location", Context.MODE_PRIVATE);
		String[] currentLocation = location.split(",");
		if (TextUtils.isEmpty(mPref.getString("location", null)))
			return true;
		String[] lastLocation = mPref.getString("location", null).split(",");
		float[] results = new float[1];
		Location.distanceBetween(Double.valueOf(lastLocation[0]),
		        Double.valueOf(lastLocation[1]),
		        Double.valueOf(currentLocation[0]),
		        Double.valueOf(currentLocation[1]),
		        results);
		if (results[0] >= 100)
			return true;
		return false;
	}
	
}
