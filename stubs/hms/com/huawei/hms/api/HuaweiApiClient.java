// Stand-in for the Huawei HMS SDK 2.x, which can't be had here:
// only the members this app calls, with a fake billing behaviour for tests.
package com.huawei.hms.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class HuaweiApiClient {

    public interface ConnectionCallbacks {
        void onConnected();

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
        private final List<OnConnectionFailedListener> failedListeners =
                new ArrayList<OnConnectionFailedListener>();

        public Builder(Context context) {
        }

        /**
         * The api argument is ignored in this stub, unlike the HMS SDK, where an added API is
         * registered with the client.
         */
        public Builder addApi(Api<?> api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.add(callback);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public HuaweiApiClient build() {
            return new HuaweiApiClient(callbacks, failedListeners);
        }
    }

    /** 0 means no failure is pending. */
    private static int nextConnectionFailure = 0;

    /** Test hook: the next connect() (of any client) fails with this code, then the hook clears. */
    public static synchronized void failNextConnection(int errorCode) {
        nextConnectionFailure = errorCode;
    }

    private static synchronized int takeConnectionFailure() {
        int code = nextConnectionFailure;
        nextConnectionFailure = 0;
        return code;
    }

    private final List<ConnectionCallbacks> callbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private volatile boolean connected;
    private volatile boolean connecting;

    HuaweiApiClient(List<ConnectionCallbacks> callbacks,
                    List<OnConnectionFailedListener> failedListeners) {
        this.callbacks = new ArrayList<ConnectionCallbacks>(callbacks);
        this.failedListeners = new ArrayList<OnConnectionFailedListener>(failedListeners);
    }

    /**
     * This stub never reaches the HMS service: isConnected() is already true when connect()
     * returns, whereas in the SDK the client stays connecting until the service answers.
     */
    public void connect() {
        connecting = true;
        final int failure = takeConnectionFailure();
        Handler main = new Handler(Looper.getMainLooper());
        if (failure != 0) {
            connected = false;
            connecting = false;
            main.post(new Runnable() {
                @Override
                public void run() {
                    ConnectionResult result = new ConnectionResult(failure);
                    for (OnConnectionFailedListener listener : failedListeners) {
                        listener.onConnectionFailed(result);
                    }
                }
            });
        } else {
            connected = true;
            connecting = false;
            main.post(new Runnable() {
                @Override
                public void run() {
                    for (ConnectionCallbacks callback : callbacks) {
                        callback.onConnected();
                    }
                }
            });
        }
    }

    public void disconnect() {
        connected = false;
        connecting = false;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public boolean isConnected() {
        return connected;
    }
}
