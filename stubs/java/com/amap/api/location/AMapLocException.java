/* Stand-in for the AMap location SDK (not served by a registry): a location error; code 0 means none. */
package com.amap.api.location;

public class AMapLocException extends Exception {
    private final int errorCode;
    private final String errorMessage;

    AMapLocException(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
