package com.zenvivo.ypd.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import com.zenvivo.ypd.utils.Awaken;
import com.zenvivo.ypd.utils.SpUtil;

public class TimedshiService extends Service {
    private static final String CHANNEL_ID = "11111";
    private static final String CHANNEL_NAME = "ForegroundServiceChannel";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onCreate() {        //在service创建时就开启前台服务
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);

            Notification notification = new Notification.Builder(getApplicationContext(),CHANNEL_ID).build();
            // A service started with startForegroundService must call this soon after, or the
            // system stops the app; the id must be nonzero.
            startForeground(1, notification);
        }
    }
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("aaa", "====== TimedshiService onStartCommand======");
        SpUtil.put("zddy","1");
        AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        int i = 60*1000;
        long triggerAtTime = SystemClock.elapsedRealtime() + i;
        Intent intent2 = new Intent(this, Awaken.class);
        PendingIntent pi = null;
        // From API 31 a PendingIntent must state its mutability.
        if (Build.VERSION.SDK_INT >= 31) {
            pi = PendingIntent.getBroadcast(this, 0, intent2, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pi = PendingIntent.getBroadcast(this, 0, intent2, PendingIntent.FLAG_ONE_SHOT);
        }
        // Wakes the device one minute after boot-relative now, even in Doze; each start schedules
        // just one alarm.
        manager.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pi);
        // Asks the system to recreate the service after it is killed.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("aaa", "====== TimedshiService onDestroy 1======");
        AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Same target and request code 0 as in onStartCommand, so this PendingIntent matches the
        // scheduled alarm and cancel removes it.
        Intent intent = new Intent(this, Awaken.class);
        PendingIntent pi = null;
        if (Build.VERSION.SDK_INT >= 31) {
            pi = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pi = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        }
        manager.cancel(pi);

        //关闭服务 是否手动停止的标识
        String isStopService = SpUtil.get("stop_service","");
        Log.e("aaa", "=======TimedshiService onDestroy isStopService======"+isStopService);
        // Restart only when the stop flag is set to something other than "1"; an unset (empty)
        // flag also lets the service stay stopped.
        if (!"".equals(isStopService)) {
            Log.e("aaa", "====== TimedshiService onDestroy 2======");
            if (!"1".equals(isStopService)) {
                Log.e("aaa", "====== TimedshiService onDestroy 3======");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0以上
                    startForegroundService(new Intent(TimedshiService.this, TimedshiService.class));
                } else {
                    startService(new Intent(TimedshiService.this, TimedshiService.class));
                }
            }
        }
    }
}
