// Stand-in for the Huawei HMS SDK 2.x, which can't be had here:
// only the members this app calls, with a fake billing behaviour for tests.
package com.huawei.hms.support.api.client;

public interface PendingResult<R> {
    void setResultCallback(ResultCallback<R> callback);
}
