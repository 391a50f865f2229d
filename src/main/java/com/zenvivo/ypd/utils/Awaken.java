/*
 * Broadcast receiver that, on any broadcast it gets, logs a line, prints ten counter lines to
 * standard output and then starts TimedshiService.
 */
package com.zenvivo.ypd.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zenvivo.ypd.service.TimedshiService;

public class Awaken extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("eee","重启timed");
        for (int i= 0 ;i<10;i++){
            System.out.println("找点事做"+i);
        }
        //启动service
        context.startService(new Intent(context, TimedshiService.class));
    }
}
