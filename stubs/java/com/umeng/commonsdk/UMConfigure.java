// Stand-in for the Umeng common SDK's UMConfigure: records that the SDK was initialised, which
// push registration needs. Pre-init (before the user's consent) collects nothing here, and
// nothing is sent anywhere.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static volatile boolean sInitialized;

    public static void preInit(Context context, String appKey, String channel) {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        sInitialized = true;
    }

    public static boolean isInit() {
        return sInitialized;
    }
}
