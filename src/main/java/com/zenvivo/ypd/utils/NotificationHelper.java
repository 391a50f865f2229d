package com.zenvivo.ypd.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.zenvivo.ypd.R;

/**
 * Order notifications. A channel's sound is fixed once it is made, and every alert here has its
 * own sound, so the channel is silent and the sound plays through mPlayer when notify runs.
 */
public class NotificationHelper {

    private static final String CHANNEL_ID = "order_notice";
    private static final String CHANNEL_NAME = "订单提醒";

    private final Context mContext;
    /**
     * Plays the sound given to the constructor; null if it cannot be opened. Whoever stops it
     * calls stopMediaPlayer.
     */
    public MediaPlayer mPlayer;

    public NotificationHelper(Context context, Uri sound) {
        mContext = context.getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            channel.setSound(null, null);
            mContext.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        mPlayer = MediaPlayer.create(mContext, sound);
    }

    /**
     * The notification stays silent itself: sound is what mPlayer plays.
     */
    public NotificationCompat.Builder getNotification(String title, String text, Uri sound) {
        return new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSilent(true)
                .setAutoCancel(true);
    }

    /**
     * Shows the notification and starts the sound.
     */
    public void notify(int id, NotificationCompat.Builder builder) {
        NotificationManagerCompat.from(mContext).notify(id, builder.build());
        if (mPlayer != null) {
            mPlayer.start();
        }
    }

    public void stopMediaPlayer(MediaPlayer player) {
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            player.stop();
        }
        player.release();
        if (player == mPlayer) {
            mPlayer = null;
        }
    }
}
