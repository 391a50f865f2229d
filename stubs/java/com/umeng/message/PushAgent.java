// Stand-in for the Umeng push SDK's PushAgent: registers the app for push after UMConfigure.init
// and hands it a device token made here (one per process, as no push server is reachable), and
// keeps whether push is switched on.
package com.umeng.message;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.api.UPushRegisterCallback;

import java.util.UUID;

public class PushAgent {
    private static PushAgent sInstance;
    private static final String DEVICE_TOKEN = UUID.randomUUID().toString().replace("-", "");

    private volatile boolean mEnabled = true;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) sInstance = new PushAgent();
        return sInstance;
    }

    public void register(UPushRegisterCallback callback) {
        if (!UMConfigure.isInit()) {
            callback.onFailure("-1", "UMConfigure.init has not run");
            return;
        }
        callback.onSuccess(DEVICE_TOKEN);
    }

    public void enable(IUmengCallback callback) {
        mEnabled = true;
        callback.onSuccess();
    }

    public void disable(IUmengCallback callback) {
        mEnabled = false;
        callback.onSuccess();
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
