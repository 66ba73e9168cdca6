// Stand-in for the Huawei HMS SDK 2.x, which can't be had here:
// only the members this app calls, with a fake billing behaviour for tests.
package com.huawei.hms.api;

import android.app.Activity;
import android.content.Intent;

public class HuaweiApiAvailability {

    /** Action of the Intent started by resolveError (nothing handles it here). */
    public static final String ACTION_RESOLVE = "com.huawei.hms.action.RESOLVE_ERROR";

    /** Int result extra a host reads: 0 resolved, 13 cancelled, 8 internal error. */
    public static final String RESULT_EXTRA = "intent.extra.RESULT";

    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    private HuaweiApiAvailability() {
    }

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    /** 1: service missing, 2: update required, 3: service disabled. */
    public boolean isUserResolvableError(int code) {
        return code == 1 || code == 2 || code == 3;
    }

    public void resolveError(Activity activity, int errorCode, int requestCode) {
        Intent intent = new Intent(ACTION_RESOLVE);
        intent.putExtra("errorCode", errorCode);
        activity.startActivityForResult(intent, requestCode);
    }
}
