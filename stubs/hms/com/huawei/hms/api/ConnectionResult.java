// Stand-in for the Huawei HMS SDK 2.x, which can't be had here:
// only the members this app calls, with a fake billing behaviour for tests.
package com.huawei.hms.api;

public class ConnectionResult {

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
