package com.zenvivo.ypd.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.zenvivo.ypd.R;

/**
 * Started by Myservices right after it went to the foreground (before Android O). It takes the
 * same notification id into the foreground, then leaves the foreground with the notification and
 * stops, so the keep-alive notification disappears while Myservices stays a foreground service.
 */
public class CancelNoticeService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification.Builder builder = new Notification.Builder(this);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        startForeground(Myservices.NOTICE_ID, builder.build());
        // 稍后移除通知并结束自己
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            stopForeground(true);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(Myservices.NOTICE_ID);
            stopSelf();
        }, 1000);
        return START_NOT_STICKY;
    }
}
