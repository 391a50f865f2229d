// Stand-in for the Xiaomi push SDK's PushMessageReceiver: the broadcast receiver that the app
// extends and declares in its manifest with the action ACTION_RECEIVE_MESSAGE. Each broadcast
// carries one event in plain extras, which onReceive turns into the callbacks below:
//   EXTRA_TYPE = TYPE_COMMAND: "command", "arguments" (String[]), "result_code" (long, 0 = success);
//       a "register" command also goes to onReceiveRegisterResult.
//   EXTRA_TYPE = TYPE_ARRIVED / TYPE_CLICKED / TYPE_PASS_THROUGH: "content", "topic", "alias",
//       "user_account", and "extra" (a Bundle of strings).
// MiPushClient sends the command broadcasts; a test delivers a message the same way.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String EXTRA_TYPE = "mipush_type";
    public static final String TYPE_COMMAND = "command";
    public static final String TYPE_ARRIVED = "notification_arrived";
    public static final String TYPE_CLICKED = "notification_clicked";
    public static final String TYPE_PASS_THROUGH = "pass_through";

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra(EXTRA_TYPE);
        if (TYPE_COMMAND.equals(type)) {
            String[] args = intent.getStringArrayExtra("arguments");
            List<String> arguments = args == null ? new ArrayList<>() : Arrays.asList(args);
            MiPushCommandMessage command = new MiPushCommandMessage(intent.getStringExtra("command"), arguments,
                    intent.getLongExtra("result_code", -1L));
            onCommandResult(context, command);
            if ("register".equals(command.getCommand())) {
                onReceiveRegisterResult(context, command);
            }
            return;
        }
        Map<String, String> extra = new HashMap<>();
        Bundle bundle = intent.getBundleExtra("extra");
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                extra.put(key, value == null ? null : value.toString());
            }
        }
        MiPushMessage message = new MiPushMessage(intent.getStringExtra("content"), intent.getStringExtra("topic"),
                intent.getStringExtra("alias"), intent.getStringExtra("user_account"), extra);
        if (TYPE_ARRIVED.equals(type)) {
            onNotificationMessageArrived(context, message);
        } else if (TYPE_CLICKED.equals(type)) {
            onNotificationMessageClicked(context, message);
        } else if (TYPE_PASS_THROUGH.equals(type)) {
            onReceivePassThroughMessage(context, message);
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
