// Stand-in for the Huawei HMS SDK's HmsInstanceId: getToken hands the app a push token made here
// (one per process, as no push server is reachable); it fails without an app id.
package com.huawei.hms.aaid;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.common.ApiException;

import java.util.UUID;

public class HmsInstanceId {
    private static HmsInstanceId sInstance;
    private static final String TOKEN = UUID.randomUUID().toString().replace("-", "");

    private HmsInstanceId() {
    }

    public static synchronized HmsInstanceId getInstance(Context context) {
        if (sInstance == null) sInstance = new HmsInstanceId();
        return sInstance;
    }

    public String getToken(String appId, String scope) throws ApiException {
        if (TextUtils.isEmpty(appId)) {
            throw new ApiException("no app id");
        }
        return TOKEN;
    }
}
