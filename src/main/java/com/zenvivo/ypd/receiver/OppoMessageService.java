/*
 * Handles data messages from the SDK's compatible callback service by logging a fixed line; the
 * message itself is never read.
 */
package com.zenvivo.ypd.receiver;

import android.content.Context;
import android.util.Log;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;

public class OppoMessageService extends CompatibleDataMessageCallbackService {
    @Override
    public void processMessage(Context context, DataMessage dataMessage) {
        Log.e("oppo", "消息2");
    }
}
