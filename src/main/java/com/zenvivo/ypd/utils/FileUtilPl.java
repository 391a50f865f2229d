/*
 * Saves images and byte arrays as files. The Bitmap overloads compress to JPEG and hand the bytes
 * to the byte-array saveFile. That overload creates the folder as needed and returns the file path
 * on success or an empty string on failure.
 */
package com.zenvivo.ypd.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtilPl {

    /**
     * 保存bitmap到指定位置
     * @param context
     * @param fileName
     * @param bitmap
     * @param imageQuality  图片质量
     * @return
     */
    public static String saveFile(Context context, String fileName, Bitmap bitmap, int imageQuality) {
        // Uses the root of the app-specific external files directory as the folder; the
        // empty-string argument selects that root rather than a subfolder.
        return saveFile(context, context.getExternalFilesDir("").getAbsolutePath(), fileName, bitmap, imageQuality);

    }

    /**
     * 保存bitmap到指定位置
     * @param context
     * @param filePath  文件夹路径
     * @param fileName
     * @param bitmap
     * @param imageQuality  图片质量
     * @return
     */
    public static String saveFile(Context context, String filePath, String fileName, Bitmap bitmap, int imageQuality) {
        byte[] bytes = bitmapToBytes(bitmap, imageQuality);
        return FileUtilPl.saveFile(context, filePath, fileName, bytes);

    }
    /**
     * 图片转数组
     * @param bitmap
     * @param imageQuality
     * @return
     */
    public static byte[] bitmapToBytes(Bitmap bitmap, int imageQuality) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // imageQuality is Bitmap.compress's 0 to 100 scale, 100 being highest; output is always
        // JPEG whatever extension fileName carries.
        bitmap.compress(Bitmap.CompressFormat.JPEG, imageQuality, baos);
        byte[] bytes = baos.toByteArray();
        return bytes;
    }

    /**
     * 保存byte[] 到指定位置
     * @param context
     * @param filePath  文件夹路径
     * @param fileName  文件名称
     * @param bytes  文件数组
     * @return 保存成功时为文件路径，失败时为空字符串
     */
    public static String saveFile(Context context, String filePath, String fileName, byte[] bytes) {
        String filepath = "";
        FileOutputStream fos = null;
        try {
            // A null or blank folder falls back to the Bz/Pzcj subfolder of the external files
            // directory.
            if (filePath == null || filePath.trim().length() == 0) {
                File fileLog = context.getExternalFilesDir("");
                filePath = fileLog + "/Bz/Pzcj/";
            }

            File dir = new File(filePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // Concatenating with "" turns a null fileName into a file literally named "null"
            // instead of throwing.
            File file = new File(dir, "" + fileName);
            fos = new FileOutputStream(new File(filePath, "" + fileName));
            fos.write(bytes);
            fos.close();
            // Set only after the write and close succeed, so any exception, such as the stream
            // failing to open because mkdirs could not create the folder, leaves the empty string
            // to be returned.
            filepath = file.getPath();
        } catch (Exception e) {
        } finally {
            // Closes the stream when write throws before the inner close; after the inner close
            // has already run, this second close on a FileOutputStream has no further effect.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
        return filepath;
    }


}
