// Stand-in for the Huawei HMS SDK's HmsMessageService: the push message service that the app
// extends and declares in its manifest. The app overrides none of its callbacks (its token comes
// from HmsInstanceId), so here it is a plain service that binds to nothing.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
