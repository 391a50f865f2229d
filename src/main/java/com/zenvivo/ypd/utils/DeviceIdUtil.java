/*
 * Returns a per-install identifier kept in uuid.dat under the app's data directory, generating a
 * random UUID on first use.
 */
package com.zenvivo.ypd.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.UUID;

public class DeviceIdUtil {

    /**
     * With no file, a fresh UUID is returned even if creating or writing the file fails, so that
     * id is not kept for the next call. With a file, its first line is returned, which is null for
     * an empty file. The fixed fallback string comes back only if reading throws.
     */
    public static String getDeviceId(Context context) {
        String deviceId = "ABCDEFG123456789";
        // Context.getDataDir needs API level 24 or higher.
        File file = new File(context.getDataDir().getPath() + "/uuid.dat");

        if (!file.exists()) {
            // 文件不存在
            deviceId = UUID.randomUUID().toString();
            try {
                if (file.createNewFile()) {
                    // 文件创建成功
                    try (BufferedWriter writer = new BufferedWriter(new FileWriter(file, false))) {
                        writer.write(deviceId);
                        writer.newLine(); // 换行
                        writer.flush();  // 刷新缓冲区
                    }
                }
            } catch (IOException e) {
            }

        } else {
            // 文件已存在
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                deviceId = reader.readLine();
            } catch (IOException e) {
            }
        }

        return deviceId;
    }
}
