@file:JvmName("ImageExt")

package com.zenvivo.ypd.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File

/**
 * Saves the bitmap as a JPEG in the shared album under relativePath (default "Pictures") and
 * returns its content Uri, or null when it could not be saved. Before Android 10 the file is
 * written by path through FileUtilPl, which needs the storage permission, and then registered.
 */
fun Bitmap.saveToAlbum(context: Context, fileName: String, relativePath: String?, quality: Int): Uri? {
    val bytes = FileUtilPl.bitmapToBytes(this, quality)
    val resolver = context.contentResolver
    val values = ContentValues().apply {
        put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
        put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
    }
    val folder = relativePath ?: Environment.DIRECTORY_PICTURES
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
        val dir = File(Environment.getExternalStorageDirectory(), folder).path
        val path = FileUtilPl.saveFile(context, dir, fileName, bytes)
        if (path.isEmpty()) return null
        values.put(MediaStore.Images.Media.DATA, path)
        return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
    }
    values.put(MediaStore.Images.Media.RELATIVE_PATH, folder)
    val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return null
    return try {
        resolver.openOutputStream(uri)!!.use { it.write(bytes) }
        uri
    } catch (e: Exception) {
        resolver.delete(uri, null, null)
        null
    }
}
