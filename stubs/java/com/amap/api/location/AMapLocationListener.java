/* Stand-in for the AMap location SDK (not served by a registry): receives located positions. */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
    void onLocationChanged(AMapLocation location);
}
