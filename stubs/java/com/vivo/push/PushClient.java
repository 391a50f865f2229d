// Stand-in for the vivo push SDK's PushClient: once initialised, turning push on makes a reg id
// (one per process, as no push server is reachable) and reports success to the listener; before
// that it reports a failure state.
package com.vivo.push;

import android.content.Context;

import com.vivo.push.util.VivoPushException;

import java.util.UUID;

public class PushClient {
    private static PushClient sInstance;

    private volatile boolean mInitialized;
    private volatile String mRegId;

    private PushClient() {
    }

    public static synchronized PushClient getInstance(Context context) {
        if (sInstance == null) sInstance = new PushClient();
        return sInstance;
    }

    public void initialize() throws VivoPushException {
        mInitialized = true;
    }

    public void turnOnPush(IPushActionListener listener) {
        if (!mInitialized) {
            listener.onStateChanged(1);
            return;
        }
        synchronized (this) {
            if (mRegId == null) mRegId = UUID.randomUUID().toString().replace("-", "");
        }
        listener.onStateChanged(0);
    }

    public String getRegId() {
        return mRegId;
    }
}
