// Stand-in for the Xiaomi push SDK's MiPushClient: registration makes a reg id (one per process,
// as no push server is reachable) and reports it, like an alias change, as a command result
// broadcast to the app's PushMessageReceiver (see that class for the extras).
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class MiPushClient {
    private static volatile String sRegId;

    public static void registerPush(Context context, String appId, String appKey) {
        synchronized (MiPushClient.class) {
            if (sRegId == null) sRegId = UUID.randomUUID().toString().replace("-", "");
        }
        sendCommandResult(context, "register", sRegId);
    }

    /** Push is on from registration onwards here, so there is nothing more to switch on. */
    public static void enablePush(Context context) {
    }

    public static String getRegId(Context context) {
        return sRegId;
    }

    public static void setAlias(Context context, String alias, String category) {
        sendCommandResult(context, "set-alias", alias);
    }

    private static void sendCommandResult(Context context, String command, String argument) {
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE)
                .setPackage(context.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_TYPE, PushMessageReceiver.TYPE_COMMAND)
                .putExtra("command", command)
                .putExtra("arguments", new String[]{argument})
                .putExtra("result_code", 0L);
        context.sendBroadcast(intent);
    }
}
