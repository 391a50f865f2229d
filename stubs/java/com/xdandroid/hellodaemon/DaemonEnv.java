// Stand-in for the HelloDaemon keep-alive library's DaemonEnv: it keeps the app's context, its
// work service class and the wake-up interval, and starts the service as Android would.
// AbstractWorkService uses the interval for an AlarmManager alarm that starts the service again.
package com.xdandroid.hellodaemon;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public final class DaemonEnv {

    private static final String TAG = "DaemonEnv";

    static Context sApp;
    static Class<? extends AbstractWorkService> sServiceClass;
    static long sWakeUpInterval;

    private DaemonEnv() {
    }

    public static void initialize(Context app, Class<? extends AbstractWorkService> serviceClass, long wakeUpInterval) {
        sApp = app.getApplicationContext();
        sServiceClass = serviceClass;
        sWakeUpInterval = wakeUpInterval;
    }

    public static void startServiceMayBind(Class<? extends android.app.Service> serviceClass) {
        if (sApp == null) {
            Log.w(TAG, "startServiceMayBind before initialize: " + serviceClass.getName());
            return;
        }
        try {
            sApp.startService(new Intent(sApp, serviceClass));
        } catch (IllegalStateException e) {
            // Android refuses to start a background service while the app is not in the foreground.
            Log.w(TAG, "startService refused: " + e);
        }
    }
}
