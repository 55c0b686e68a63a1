package com.ixnetix.sdk.location;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.ixnetix.sdk.IxneTixSDKConfig;
import com.ixnetix.sdk.request.DefaultRequestExecutor;
import com.ixnetix.sdk.request.ReportTask;
import com.ixnetix.sdk.request.RequestParams;

/**
 * Takes one location fix per start and reports it when the device has moved. An alarm restarts the
 * service every hour.
 */
public class LocationService extends Service implements GooglePlayServicesClient.ConnectionCallbacks , GooglePlayServicesClient.OnConnectionFailedListener {

	private LocationClient mLocationClient;
	
	private int mRetryCounter = 0;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		// 1000*60*60 = 3,600,000 ms. ELAPSED_REALTIME_WAKEUP fires even while the device sleeps.
		int times = 1000*60*60; // Every hour acquires the current position 
		getAlarmManagerService().setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + times, times,
                getPendingIntent());
		super.onCreate();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Locating starts only when no connection attempt is in progress. This keeps repeated
		// start commands from overlapping.
		if (mLocationClient == null || !mLocationClient.isConnecting()){
			mRetryCounter = 0;
			startLocate();
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() {
		// While location is enabled the alarm stays, so the service starts again next hour.
		if (!IxneTixSDKConfig.getLocationEnabled(this)){
			getAlarmManagerService().cancel(getPendingIntent());
			getPendingIntent().cancel();
		}
		super.onDestroy();
	}

	private PendingIntent getPendingIntent() {
        return PendingIntent.getService(getApplicationContext(), -1,
                new Intent(getApplicationContext(), LocationService.class), PendingIntent.FLAG_CANCEL_CURRENT);
    }
	
	private AlarmManager getAlarmManagerService() {
        return (AlarmManager) getSystemService(ALARM_SERVICE);
    }
	
	private void startLocate(){
		if (mLocationClient == null){
			mLocationClient = new LocationClient(this, this, this);
		}
		mLocationClient.connect();
	}
	
	private void stopLocate(){
		if (mLocationClient != null && mLocationClient.isConnected()){
			mLocationClient.removeLocationUpdates(mLocationListener);
			mLocationClient.disconnect();
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) { }

	@Override
	public void onConnected(Bundle connectionHint) {
		if (mLocationClient != null && mLocationClient.isConnected()){
			// Although the interval is 5 s, the listener stops updates after the first fix.
			LocationRequest loRequest = LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setInterval(5000);
			mLocationClient.requestLocationUpdates(loRequest, mLocationListener);
		}
	}

	@Override
	public void onDisconnected() {
		// Dropping the client makes the next startLocate build a new one.
		mLocationClient = null;
	}
	
	private final LocationListener mLocationListener = new LocationListener() {

		@Override
		public void onLocationChanged(final Location location) {
			// Only one fix is used per start.
			stopLocate();
			String locationStr = location.getLatitude()+","+location.getLongitude();
			if (LocationManager.checkLocation(getApplicationContext() , locationStr)){
				String token = IxneTixSDKConfig.getGCMRegisterId(getApplicationContext());
				if (TextUtils.isEmpty(token)){
					// With no GCM token, locating is retried up to 3 times, 1 s apart. After that,
					// the next try is the hourly alarm.
					if (mRetryCounter >= 3){
						mRetryCounter = 0;
					} else {
						// no GCM token yet, locate again after a short delay
						new Handler().postDelayed(new Runnable() {
							
							@Override
							public void run() {
								mRetryCounter++;
								startLocate();
							}
						}, 1000);
					}
				} else {
					// The location is stored only when a report is sent, so a skipped report does
					// not raise the 100 m threshold for the next one.
					LocationManager.setLocation(getApplicationContext(), locationStr);
					double lat = location.getLatitude();
					double lng = location.getLongitude();
					float  acc = location.getAccuracy();
					RequestParams requestPrams = new RequestParams(getApplicationContext() , token ,lat ,lng ,acc);
					DefaultRequestExecutor executor = new DefaultRequestExecutor(requestPrams, getApplicationContext());
					ReportTask task = new ReportTask(getApplicationContext() , false);
					task.execute(executor);
				}
			}
		}
	};
	
	
}
