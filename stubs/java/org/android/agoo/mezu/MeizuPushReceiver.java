// Stand-in for the Umeng push SDK's Meizu channel receiver (MeizuPushReceiver): a broadcast
// receiver that gets a push message relayed by the Meizu system and, while Umeng push is switched
// on, shows it as a notification, as the SDK does by default. The message comes as the extras
// "title" and "content".
package org.android.agoo.mezu;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.umeng.message.PushAgent;

public class MeizuPushReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "umeng_push";

    @Override
    public void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        if (content == null || !PushAgent.getInstance(context).isEnabled()) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true);
        manager.notify((int) System.currentTimeMillis(), builder.build());
    }
}
