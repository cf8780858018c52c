/* Stand-in for the AMap location SDK (not served by a registry): reports the device's last known position, geocoded by android.location.Geocoder. */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class LocationManagerProxy {
    private static LocationManagerProxy instance;

    private final Context context;
    private final List<AMapLocationListener> listeners = new ArrayList<AMapLocationListener>();
    private boolean destroyed;

    private LocationManagerProxy(Context context) {
        this.context = context;
    }

    public static synchronized LocationManagerProxy getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new LocationManagerProxy(app != null ? app : context);
        }
        return instance;
    }

    /** Answers at once, on the calling thread; provider, minTime and minDistance are ignored. */
    public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
        if (destroyed || listener == null) return;
        if (!listeners.contains(listener)) listeners.add(listener);
        AMapLocation result = locate();
        if (!destroyed && listeners.contains(listener)) listener.onLocationChanged(result);
    }

    public void removeUpdates(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public void destory() {
        destroyed = true;
        listeners.clear();
        synchronized (LocationManagerProxy.class) {
            if (instance == this) instance = null;
        }
    }

    private AMapLocation locate() {
        // The position is the newest fix the device already holds from any provider, however old
        // it is. No new fix is requested, whereas the SDK's request starts its own location
        // attempt.
        Location best = lastKnown();
        if (best == null) {
            return new AMapLocation(new Location("lbs"), new AMapLocException(12, "no location"));
        }
        String desc = "", province = "", city = "", district = "";
        try {
            List<Address> found = new Geocoder(context).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
            if (found != null && !found.isEmpty()) {
                Address a = found.get(0);
                desc = text(a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null);
                province = text(a.getAdminArea());
                city = text(a.getLocality());
                district = text(a.getSubLocality());
            }
        } catch (IOException e) {
            // no address: keep empty strings
        } catch (IllegalArgumentException e) {
            // out-of-range coordinates: keep empty strings
        }
        Bundle extras = new Bundle();
        extras.putString("desc", desc);
        extras.putString("province", province);
        extras.putString("city", city);
        extras.putString("district", district);
        AMapLocation location = new AMapLocation(best, new AMapLocException(0, ""));
        location.setExtras(extras);
        return location;
    }

    private Location lastKnown() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) return null;
        Set<String> providers = new LinkedHashSet<String>();
        try {
            providers.addAll(manager.getProviders(true));
        } catch (RuntimeException e) {
            // fall back to the standard providers below
        }
        providers.add(LocationManager.GPS_PROVIDER);
        providers.add(LocationManager.NETWORK_PROVIDER);
        providers.add(LocationManager.PASSIVE_PROVIDER);
        Location best = null;
        for (String p : providers) {
            Location l;
            try {
                l = manager.getLastKnownLocation(p);
            } catch (SecurityException e) {
                continue;
            } catch (IllegalArgumentException e) {
                continue;
            }
            if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
        }
        return best;
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }
}
