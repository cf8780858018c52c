/*
 * Asks for one position fix; the answer arrives later through the callback, either as a
 * LocationInfo or as an error code with a message.
 */
package com.zenrenix.donkey.webbrower.listener;

import com.zenrenix.donkey.model.map.LocationInfo;

/**
 * Asks for the device position once.
 */
public interface LocationHandler {

    interface LocationCallback {
        void onError(int errorCode, String errorMsg);

        void onLocation(LocationInfo info);
    }

    void requestLocation(LocationCallback listener);
}
