// Stand-in for the vivo push SDK's OpenClientPushMessageReceiver: the broadcast receiver that the
// app extends and declares in its manifest. The app overrides none of its message callbacks, so a
// delivered message has no effect beyond being received; the token goes through PushClient.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OpenClientPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
