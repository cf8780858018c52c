/*
 * Runs a location request through the AMap SDK and reports the outcome to a caller-supplied
 * Handler as message what 10002. Each report's Bundle carries r (1 success, 0 failure), m
 * (message) and f (the funName given to startLocation); successful reports also carry longitude
 * and latitude. startLocation stores the handler and funName and clears lastLocation; run, when
 * called later, turns a missing fix into a timeout report and calls stopLocation. A single shared
 * instance holds this state, so a new startLocation replaces the handler and funName of the
 * previous request.
 */
package com.zenrenix.donkey.webbrower.plugin;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.zenrenix.donkey.R;
import com.zenrenix.donkey.ui.GlobalApplication;
import com.zenrenix.donkey.util.Logger;
import com.zenrenix.donkey.util.NetworkUtils;

public class LocationService implements AMapLocationListener,Runnable {

	private LocationManagerProxy locationManager = null;
	private AMapLocation  lastLocation;
	private Handler handler;
	/**
	 * Created on the first getInstance call and kept for the rest of the process.
	 */
	private static LocationService instance;
    private String funName = "";
	
	private LocationService(){ }
	
	public static LocationService getInstance() {
		if(instance==null){
			instance = new LocationService();
		}
		return instance;
	}
	


	public void startLocation(Handler handle,String funName) {
		handler = handle;
		this.funName = funName;
		// Cleared so run can tell whether any location callback has arrived since this start.
		lastLocation = null;
		if (NetworkUtils.getInstance(GlobalApplication.mContext).isNetworkAvailable()) {
            locationManager = LocationManagerProxy.getInstance(GlobalApplication.mContext);
            // Fixes arrive on this object's onLocationChanged(AMapLocation).
            locationManager.requestLocationData("lbs", -1, 10, this);
        }else{
            // Offline, a failure is sent at once and no request is made; handler is already
            // assigned, so sendResult can post it.
            sendResult(0,GlobalApplication.mContext.getString(R.string.js_location_error_4),funName);
        }
	}

    public void startLocation(Handler handle){
        startLocation(handle,"");
    }

	public void stopLocation() {
		if(locationManager!=null){
			locationManager.removeUpdates(this);
			locationManager.destory();
		}
		// Nulled so a repeated stopLocation skips the SDK calls.
		locationManager = null;
	}


	@Override
	public void onLocationChanged(Location arg0) {
	}

	@Override
	public void onStatusChanged(String arg0, int status, Bundle arg2) {
        Logger.logDebug("location-onStatusChanged-status:"+status);
	}

	@Override
	public void onProviderEnabled(String arg0) {
        Logger.logDebug("location-onProviderEnabled-provider:"+arg0);
    }

	@Override
	public void onProviderDisabled(String arg0) {
        Logger.logDebug("location-onProviderDisabled-provider:"+arg0);
    }

	@Override
	public void onLocationChanged(AMapLocation location) {
		lastLocation = location;
        if(location!=null) {
            int errorCode = location.getAMapException().getErrorCode();
            Logger.logDebug("location-errorcode:"+errorCode);
            // Any positive error code is a failure; for example code 12 with message "x" is sent
            // as m "[12]x".
            if (errorCode > 0) {
                String msg = location.getAMapException().getErrorMessage();
                Logger.logDebug("location-errorcode:" + errorCode + ";msg:" + msg);
                sendResult(0, "[" + errorCode + "]" + msg, funName);
            } else {
                Double geoLng = location.getLongitude();
                Double geoLat = location.getLatitude();
                // The location's own extras Bundle is reused, with the coordinate and result keys
                // added to it; a location without extras is reported as failure.
                Bundle locBundle = location.getExtras();
                if (locBundle != null) {
                    locBundle.putDouble("longitude", geoLng);
                    locBundle.putDouble("latitude", geoLat);
                    locBundle.putInt("r", 1);
                    locBundle.putString("m", "");
                    locBundle.putString("f", funName);
                    Message msg = handler.obtainMessage();
                    msg.what = 10002;
                    msg.setData(locBundle);
                    handler.sendMessage(msg);
                } else {
                    sendResult(0, GlobalApplication.mContext.getString(R.string.js_location_error_1), funName);
                }
            }
        }else{
            sendResult(0,GlobalApplication.mContext.getString(R.string.js_location_error_1),funName);
        }
	}

	@Override
	public void run() {
		// Only a missing callback counts as a timeout; once a non-null location has arrived, even
		// one with an error code, run does nothing.
		if (lastLocation == null) {
            sendResult(0,GlobalApplication.mContext.getString(R.string.js_location_error_3),funName);
			stopLocation();// 销毁掉定位
		}
	}

    /**
     * Builds the failure-shaped Bundle with the same r, m and f keys as a success, minus the
     * coordinates; callers pass the stored funName.
     */
    private void sendResult(int code,String message,String funName){
        Bundle lbd = new Bundle();
        lbd.putString("m", message);
        lbd.putInt("r", code);
        lbd.putString("f",funName);
        Message msg = handler.obtainMessage();
        msg.what = 10002;
        msg.setData(lbd);
        handler.sendMessage(msg);
    }
}
