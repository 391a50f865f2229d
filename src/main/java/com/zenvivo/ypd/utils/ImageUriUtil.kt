/*
 * Drives picking or capturing a photo, cropping it and loading the cropped result, using
 * MediaStore rows looked up or created by display name. openOrCreatePhoto shows an action sheet
 * that hands back either a gallery pick intent or a camera intent whose output goes to photoUri.
 * The crop builders record a new outputUri and hand back a crop intent, and setPicToViewer decodes
 * whatever was written there. Callers launch each returned intent themselves, so the order is:
 * sheet, launch, crop (the overloads without a uri read photoUri), launch, then setPicToViewer.
 * State lives in the object, so every caller shares the two URIs and the permission flag, and a
 * later call overwrites an earlier call's URIs.
 */
package com.zenvivo.ypd.utils

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import androidx.core.content.ContextCompat
import com.zenvivo.ypd.R
import torvonor.iosdialog.widget.ActionSheetDialog
import torvonor.iosdialog.widget.AlertDialog
import java.io.File
import java.io.IOException
import java.util.function.BiConsumer
import java.util.function.Consumer

object ImageUriUtil {

    /**
     * Set only by the camera item of openOrCreatePhoto; read by dataUri and by the crop overloads
     * without a uri argument, which pass null here until a camera intent has been built.
     */
    private var photoUri: Uri? = null
    /**
     * Set by each crop builder to the row for the crop output name; setPicToViewer reads it and
     * does nothing while it is null.
     */
    private var outputUri: Uri? = null

    /**
     * Camera plus both storage permissions, requested together by permissions().
     */
    val PERMISSION = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

    /**
     * Holds "0" until a permission request is denied, then "1"; permissions() shows the
     * first-request dialog only while it is "0" and otherwise goes straight to the settings tips.
     */
    internal var permission: String = "0"

    // fileName图片路径的命名
    private fun getImageContentUri(context: Context, fileName: String): Uri? {
        // Throws if the app's external files directory is unavailable; on the camera path the
        // catch in openOrCreatePhoto turns that into onCanceled.
        val imageDir = context.getExternalFilesDir("")!!
        val imagePath = imageDir.path
        // The file only decides which insert branch runs below; the returned URI comes from
        // MediaStore, not from this path.
        val currentImgFile = File(imagePath, fileName)
        // Looks for an existing MediaStore row whose DISPLAY_NAME equals fileName, so repeated
        // calls with the same name reuse that row's id.
        val cursor = context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Images.Media._ID),
            MediaStore.Images.Media.DISPLAY_NAME + "=? ",
            arrayOf(fileName),
            null
        )
        cursor.use {
            return if (cursor != null && cursor.moveToFirst()) {
                val id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID))
                val baseUri = Uri.parse("content://media/external/images/media")
                Uri.withAppendedPath(baseUri, "" + id)
            } else if (currentImgFile.exists()) {
                val values = ContentValues()
                values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
                context.contentResolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values
                )
            } else {
                try {
                    // A failed create is only logged; the insert still runs.
                    currentImgFile.createNewFile()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                val values = ContentValues()
                values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
                context.contentResolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values
                )
            }
        }
    }

    /**
     * 打开相册/照相
     *
     * @param onOpenPhoto  打开相册回调，返回相册Intent
     * @param onCreatePhoto 拍照回调，返回拍照Intent
     */
    @JvmStatic
    fun openOrCreatePhoto(
        context: Context, onOpenPhoto: Consumer<Intent?>,
        onCreatePhoto: Consumer<Intent?>
    ) {
        // Delegates with a no-op cancel handler.
        openOrCreatePhoto(
            context = context,
            onOpenPhoto,
            onCreatePhoto,
            onCanceled = Runnable { }
        )

    }

    @JvmStatic
    fun openOrCreatePhoto(
        context: Context, onOpenPhoto: Consumer<Intent?>, onCreatePhoto: Consumer<Intent?>, onCanceled: Runnable
    ){
        ActionSheetDialog(context)
            .builder()
            .setCancelable(true)
            .setCanceledOnTouchOutside(true)
            .setOnCanceled(onCanceled)
            .addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue) {
                // Without permission the item builds no intent: it shows the pre-request dialog,
                // requests access only if the user accepts, and on denial sets the flag and shows
                // the settings tips. A grant does nothing further, so the user has to choose the
                // item again.
                if (!hasAlbumPermission(context)) {
                    showTipsDialog_before(context) {
                        if (it) {
                            requestAlbumPermissions(context) {
                                permission = "1"
                                showTipsDialog(context)
                            }
                        }
                    }
                    // Runs right after the dialog is shown, not after the user answers it, so the
                    // caller learns at once that no intent is coming.
                    onCanceled.run()
                    return@addSheetItem
                }
                // The chosen image's URI comes back to the caller with the activity result;
                // photoUri is not updated by this item.
                val photoPickerIntent = Intent(Intent.ACTION_PICK, null)
                photoPickerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
                onOpenPhoto.accept(photoPickerIntent)
            }
            .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue) {
                try {
                    if (!hasCameraPermission(context)) {
                        showTipsDialog_before(context) {
                            if (it) {
                                requestCameraPermissions(context) {
                                    permission = "1"
                                    showTipsDialog(context)
                                }
                            }
                        }
                        onCanceled.run()
                        return@addSheetItem
                    }
                    val openCameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    // Looks up the row for the same fixed capture name each time, so every capture
                    // targets that row's URI.
                    photoUri = getImageContentUri(context, "PZtp.jpg")
                    openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                    onCreatePhoto.accept(openCameraIntent)
                } catch (e: Exception) {
                    onCanceled.run()
                }
            }.show()
    }

    private fun hasAlbumPermission(context: Context): Boolean {
        // API 33 and above grants gallery access through READ_MEDIA_IMAGES; earlier versions use
        // READ_EXTERNAL_STORAGE.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.READ_MEDIA_IMAGES
            ) == PackageManager.PERMISSION_GRANTED
        } else {
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        }
    }

    private fun hasCameraPermission(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED
    }

    internal fun requestAlbumPermissions(context: Context, onDenied: () -> Unit) {
        // Uses request code 1, like the camera and combined requests; only the denial outcome is
        // forwarded to the caller.
        XPermissionUtils.requestPermissions(
            context,
            1,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
            } else {
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
            },
            object : XPermissionUtils.OnPermissionListener {
                override fun onPermissionGranted() = Unit
                override fun onPermissionDenied() {
                    onDenied()
                }
            }
        )
    }

    internal fun requestCameraPermissions(context: Context, onDenied: () -> Unit) {
        // A grant is ignored; callers react only to denial.
        XPermissionUtils.requestPermissions(
            context,
            1,
            arrayOf(Manifest.permission.CAMERA),
            object : XPermissionUtils.OnPermissionListener {
                override fun onPermissionGranted() = Unit
                override fun onPermissionDenied() {
                    onDenied()
                }
            }
        )
    }

    /**
     * 头像设置-裁剪图片
     *
     * @param onCropPhoto 裁剪回调，返回裁剪Intent
     */
    @JvmStatic
    fun miuiStartPhotoZoom(context: Context, onCropPhoto: Consumer<Intent?>) {
        // Crops the last camera capture; photoUri is null if the camera item was never used, and
        // still holds the previous capture after a gallery pick.
        miuiStartPhotoZoom(context, photoUri, onCropPhoto)
    }

    /**
     * App 中"我的"-本店专属-裁剪图片
     *
     * @param onCropPhoto 裁剪回调，返回裁剪Intent
     */
    @JvmStatic
    fun miuiStartPhotoZoomStore(context: Context, onCropPhoto: Consumer<Intent?>) {
        miuiStartPhotoZoomStore(context, photoUri, onCropPhoto)
    }

    /**
     * App商品/状态发表-裁剪图片
     *
     * @param onCropPhoto 裁剪回调，返回裁剪Intent
     */
    @JvmStatic
    fun miuiStartPhotoZoomStoreStatus(
        context: Context, imgType: String,
        onCropPhoto: Consumer<Intent?>
    ) {
        miuiStartPhotoZoomStoreStatus(context, imgType, photoUri, onCropPhoto)
    }

    /**
     * 获取打开相册/照相时源文件的Uri
     *
     * @return photoUri Uri
     */
    @get:JvmStatic
    val dataUri: Uri?
        get() = photoUri

    /**
     * 获取裁剪后图片输出Uri
     *
     * @return outputUri Uri
     */
    @JvmStatic
    fun getOutputUri(): Uri? = outputUri

    /**
     * 裁剪图片
     *
     * @param originalUri 原始Uri
     * @param onCropPhoto 裁剪回调，返回裁剪Intent
     */
    @JvmStatic
    fun miuiStartPhotoZoom(
        context: Context, originalUri: Uri?,
        onCropPhoto: Consumer<Intent?>
    ) {
        // Every crop builder uses the same output name, so outputUri always ends up pointing at
        // that one shared row.
        outputUri = getImageContentUri(context, "PZtz.jpg")
        val intent = Intent("com.android.camera.action.CROP")
        // Lets the receiving crop activity open originalUri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION) //Uri读权限
        intent.setDataAndType(originalUri, "image/*")
        intent.putExtra("crop", "true")
        // Huawei devices get their own aspect values; all other devices get a 1:1 box with 200x200
        // output.
        if (Build.MANUFACTURER.contains("HUAWEI")) {
            intent.putExtra("aspectX", 9998) //华为特有
            intent.putExtra("aspectY", 9999) //华为特有
        } else {
            intent.putExtra("aspectX", 1) //裁剪框比例
            intent.putExtra("aspectY", 1)
        }
        intent.putExtra("outputX", 200) //输出图片大小
        intent.putExtra("outputY", 200)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri) //输出uri
        // Passes the enum name, the string "JPEG".
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
        intent.putExtra("noFaceDetection", true)
        onCropPhoto.accept(intent)
    }

    /**
     * 裁剪图片
     *
     * @param originalUri 原始Uri
     * @param onCropPhoto 裁剪回调，返回裁剪Intent
     */
    @JvmStatic
    fun miuiStartPhotoZoomStore(
        context: Context, originalUri: Uri?,
        onCropPhoto: Consumer<Intent?>
    ) {
        outputUri = getImageContentUri(context, "PZtz.jpg")
        val intent = Intent("com.android.camera.action.CROP")
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION) //Uri读权限
        intent.setDataAndType(originalUri, "image/*")
        intent.putExtra("crop", "true")
        intent.putExtra("aspectX", 3) //裁剪框比例
        intent.putExtra("aspectY", 2)
        // A 3:2 box with matching output size, since 1734 / 1156 = 1.5.
        intent.putExtra("outputX", 1734) //输出图片大小

        intent.putExtra("outputY", 1156)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri) //输出uri
        intent.putExtra("scale", true)
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
        intent.putExtra("noFaceDetection", true)
        onCropPhoto.accept(intent)
    }

    /**
     * 裁剪图片
     *
     * @param originalUri 原始Uri
     * @param onCropPhoto 裁剪回调，返回裁剪Intent
     */
    @JvmStatic
    fun miuiStartPhotoZoomStoreStatus(
        context: Context, imgType: String, originalUri: Uri?,
        onCropPhoto: Consumer<Intent?>
    ) {
        outputUri = getImageContentUri(context, "PZtz.jpg")
        val intent = Intent("com.android.camera.action.CROP")
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION) //Uri读权限
        intent.setDataAndType(originalUri, "image/*")
        intent.putExtra("crop", "true")
        // imgType "1" selects a square box; any other value, including an empty string, gives 3:2.
        // No outputX or outputY is set here, so the output size is left to the crop activity.
        if (imgType == "1") {
            intent.putExtra("aspectX", 1) //裁剪框比例
            intent.putExtra("aspectY", 1)
        } else {
            intent.putExtra("aspectX", 3) //裁剪框比例
            intent.putExtra("aspectY", 2)
        }

        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri) //输出uri
        intent.putExtra("scale", true)
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
        intent.putExtra("noFaceDetection", true)
        onCropPhoto.accept(intent)
    }

    /**
     * 压缩保存图片和Notice View显示
     *
     * @param fileName 图片名
     * @param callback 根据返回结果设置View
     */
    @JvmStatic
    fun setPicToViewer(
        context: Context, fileName: String?,
        callback: BiConsumer<Bitmap?, String?>
    ) {
        // Any exception while opening, decoding or saving ends the method without invoking the
        // callback.
        try {
            // Without a prior crop builder call there is nothing to decode, and the callback is
            // never invoked.
            if (outputUri != null) {
                /*以下代码为设置压缩后的图片*/
                val bitmap = context.contentResolver.openInputStream(outputUri!!).use {
                    // use closes the stream after decoding; if decodeStream yields null, that null
                    // is passed on as the bitmap.
                    BitmapFactory.decodeStream(it)
                }
                // The second argument is whatever FileUtilPl.saveFile returns for the decoded
                // bitmap and the given name.
                callback.accept(
                    bitmap,
                    FileUtilPl.saveFile(context, fileName, bitmap, 100)
                )
            }
        } catch (e: Exception) {
        }
    }

    private fun permissions(context: Context) {
        if ("0" == permission) {
            AlertDialog(context)
                .builder()
                .setTitle(context.getString(R.string.request_permission_dialog_title))
                .setMsg(
                    context.getString(
                        R.string.camera_and_storage_tips,
                        context.getString(R.string.app_name)
                    )
                )
                .setPositiveButton(
                    context.getString(R.string.request_permission_dialog_accept),
                    View.OnClickListener {
                        // Requests camera and both storage permissions at once; a denial sets the
                        // flag to "1", so later calls skip this dialog.
                        XPermissionUtils.requestPermissions(
                            context,
                            1,
                            PERMISSION,
                            object : XPermissionUtils.OnPermissionListener {
                                override fun onPermissionGranted() {}
                                override fun onPermissionDenied() {
                                    permission = "1"
                                    showTipsDialog(context)
                                }
                            })
                    })
                .setNegativeButton(
                    context.getString(R.string.request_permission_dialog_reject),
                    { v: View? -> ToastUtil.showShort("上传图像需要您授予[相机权限,读写存储权限]") })
                .show()
        } else {
            showTipsDialog(context)
        }

    }

    /**
     * Non-cancelable dialog: accept opens this app's system settings page, and reject only closes
     * the dialog.
     */
    internal fun showTipsDialog(context: Context) {
        AlertDialog(context).builder().setCancelable(false)
            .setTitle(context.getString(R.string.request_permission_dialog_title))
            .setMsg(
                context.getString(
                    R.string.camera_and_storage_setting_tips,
                    context.getString(R.string.app_name),
                    context.getString(R.string.request_permission_dialog_accept)
                )
            )
            .setCancelable(false)
            .setNegativeButton(context.getString(R.string.request_permission_dialog_reject),
                { v: View? -> })
            .setPositiveButton(context.getString(R.string.request_permission_dialog_accept), View.OnClickListener {
                startAppSettings(context)
            }).show()
    }

    /**
     * Reports the user's choice through the callback, true for accept and false for reject.
     */
    private fun showTipsDialog_before(context: Context, callback: (Boolean) -> Unit) {
        AlertDialog(context).builder().setCancelable(false)
            .setTitle(context.getString(R.string.request_permission_dialog_title))
            .setMsg(
                context.getString(
                    R.string.camera_and_storage_setting_tips2,
                    context.getString(R.string.app_name),
                    context.getString(R.string.request_permission_dialog_accept)
                )
            )
            .setNegativeButton(context.getString(R.string.request_permission_dialog_reject), { callback.invoke(false) })
            .setPositiveButton(context.getString(R.string.request_permission_dialog_accept), { callback.invoke(true) }).show()
    }

    private fun startAppSettings(context: Context) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // The package: scheme with this app's package name selects this app's details screen.
        intent.data = Uri.parse("package:${context.packageName}")
        context.startActivity(intent)
    }

}
