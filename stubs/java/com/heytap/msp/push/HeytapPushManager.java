// Stand-in for the OPPO (HeyTap) push SDK's HeytapPushManager: after init, registering makes a
// register id (one per process, as no push server is reachable) and reports it through the
// app's ICallBackResultService. The notification-permission request is the system's dialog and
// shows nothing here.
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.UUID;

public class HeytapPushManager {
    private static volatile Context sContext;
    private static volatile String sRegisterId;

    public static void init(Context context, boolean debug) {
        sContext = context.getApplicationContext();
    }

    public static boolean isSupportPush(Context context) {
        return sContext != null;
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        if (sContext == null) {
            callback.onRegister(-1, "HeytapPushManager.init has not run");
            return;
        }
        synchronized (HeytapPushManager.class) {
            if (sRegisterId == null) sRegisterId = UUID.randomUUID().toString().replace("-", "");
        }
        callback.onRegister(0, sRegisterId);
    }

    public static void requestNotificationPermission() {
    }
}
