// Stand-in for the HelloDaemon keep-alive library's AbstractWorkService: a plain Service that runs
// the subclass's work. Each start asks the subclass whether to stop (then stopWork) or, when its
// work is not running, starts it (startWork); while the work runs, an alarm starts the service
// again every DaemonEnv interval, until cancelJobAlarmSub().
package com.xdandroid.hellodaemon;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

public abstract class AbstractWorkService extends Service {

    public abstract Boolean shouldStopService(Intent intent, int flags, int startId);

    public abstract void startWork(Intent intent, int flags, int startId);

    public abstract void stopWork(Intent intent, int flags, int startId);

    public abstract Boolean isWorkRunning(Intent intent, int flags, int startId);

    public abstract IBinder onBind(Intent intent, Void alwaysNull);

    public abstract void onServiceKilled(Intent rootIntent);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Boolean.TRUE.equals(shouldStopService(intent, flags, startId))) {
            stopWork(intent, flags, startId);
            stopSelf();
            return START_NOT_STICKY;
        }
        if (!Boolean.TRUE.equals(isWorkRunning(intent, flags, startId))) {
            startWork(intent, flags, startId);
            scheduleWakeUp();
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return onBind(intent, null);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        onServiceKilled(rootIntent);
    }

    /** Cancels the wake-up alarm that starts the work service again. */
    public static void cancelJobAlarmSub() {
        PendingIntent wakeUp = wakeUpIntent();
        if (wakeUp != null) {
            ((AlarmManager) DaemonEnv.sApp.getSystemService(Context.ALARM_SERVICE)).cancel(wakeUp);
        }
    }

    private void scheduleWakeUp() {
        PendingIntent wakeUp = wakeUpIntent();
        if (wakeUp == null || DaemonEnv.sWakeUpInterval <= 0) return;
        ((AlarmManager) getSystemService(ALARM_SERVICE)).setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + DaemonEnv.sWakeUpInterval, DaemonEnv.sWakeUpInterval, wakeUp);
    }

    private static PendingIntent wakeUpIntent() {
        if (DaemonEnv.sApp == null || DaemonEnv.sServiceClass == null) return null;
        return PendingIntent.getService(DaemonEnv.sApp, 0, new Intent(DaemonEnv.sApp, DaemonEnv.sServiceClass),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
