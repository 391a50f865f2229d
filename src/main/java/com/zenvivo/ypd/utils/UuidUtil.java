package com.zenvivo.ypd.utils;

import com.zenvivo.ypd.application.MyApplication;

public class UuidUtil {

    /**
     * This install's id. Myservices compares it with the equipmentToken the server keeps, so it
     * must stay the same across calls: it is the UUID that DeviceIdUtil keeps in uuid.dat.
     */
    public static String getUUID() {
        return DeviceIdUtil.getDeviceId(MyApplication.getContext());
    }
}
