/* Stand-in for the AMap location SDK (not served by a registry): a Location plus its error state. */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private final AMapLocException exception;

    AMapLocation(Location position, AMapLocException exception) {
        super(position);
        this.exception = exception;
    }

    public AMapLocException getAMapException() {
        return exception;
    }
}
