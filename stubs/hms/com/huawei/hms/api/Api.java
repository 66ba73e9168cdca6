// Stand-in for the Huawei HMS SDK 2.x, which can't be had here:
// only the members this app calls, with a fake billing behaviour for tests.
package com.huawei.hms.api;

public class Api<O> {

    public static interface ApiOptions {
        interface NoOptions extends ApiOptions {
        }
    }

    private final String name;

    public Api(String name) {
        this.name = name;
    }
}
