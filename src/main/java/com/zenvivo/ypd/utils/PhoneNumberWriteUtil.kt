/*
 * Saves a server-supplied list of order-notification phone numbers into the device address book as
 * one contact. reqContactsPer checks both contacts permissions and either writes at once or shows
 * a consent dialog that requests them with CONTACTS_PER_REQ_CODE. The host Activity must pass its
 * permission result to onRequestPermissionsResult, which writes on full grant or else offers the
 * app settings page. writeNotificationPhone fetches and parses the list, then runs writeContacts
 * on an IO coroutine and reports the outcome with a toast on the main thread.
 */
package com.zenvivo.ypd.utils

import android.app.Activity
import android.content.Context
import android.content.ContentUris
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.ContactsContract
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.zenvivo.ypd.R
import com.zenvivo.ypd.bean.CddhBean
import com.zenvivo.ypd.bean.ReturnType
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object PhoneNumberWriteUtil {
    /**
     * The same code is passed to requestPermissions and checked in onRequestPermissionsResult, so
     * both sides must keep this value.
     */
    private const val CONTACTS_PER_REQ_CODE = 67890

    //写入联系人
    fun reqContactsPer(context: Activity) {
        val pers =
            arrayOf("android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS")
        // Becomes true if either permission is missing, and then both are requested together.
        var fl = false
        for (i in pers.indices) {
            if (ContextCompat.checkSelfPermission(
                    context,
                    pers[i]
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                fl = true
            }
        }
        if (fl) {
            // The positive button only starts the system request, and writing resumes later in
            // onRequestPermissionsResult. The preference flag below is set to "0" as soon as the
            // dialog is shown, before the user chooses.
            reqPerDialog = AlertDialog.Builder(context)
                .setTitle("保存来单通知电话")
                .setMessage(context.resources.getString(R.string.app_name) + "需要使用读写通讯录权限为您保存订单通知电话")
                .setCancelable(false)
                .setPositiveButton("同意并保存到通讯录") { dialog: DialogInterface, which: Int -> context.requestPermissions(pers, CONTACTS_PER_REQ_CODE) }
                .setNegativeButton("不保存") { dialog: DialogInterface, which: Int -> dialog.dismiss() }
                .show()
            //保存状态
            SpUtil.put("NEED_SAVE_ORDER_NOTIFICATION_PHONE_NUMBER", "0")
        } else {
            // Both permissions are already held, so the list is fetched without asking.
            writeNotificationPhone(context)
        }
    }

    private var reqPerDialog: AlertDialog? = null

    private fun writeNotificationPhone(context: Activity){
        OkHttpUtils.getInstance()
            .doGet(
                "https://api.example/center-general-business/general-business/OrderNotificationPhoneNumberList",
                object : OkHttpUtils.OkCallback {
                    override fun onResponse(json: String) {
                        // Stays null when Gson throws, so a malformed body is only logged and
                        // nothing is written or shown.
                        var returnType: ReturnType<CddhBean>? = null
                        try {
                            val gson = Gson()
                            val type = object : TypeToken<ReturnType<CddhBean>>() {}.type
                            returnType = gson.fromJson<ReturnType<CddhBean>>(json, type)
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                        // Only code 10000 counts as success. The contact name is the app name
                        // followed by contcatsName, so "AppName" and "Notify" give
                        // "AppNameNotify".
                        if (returnType != null && returnType.code == 10000) {
                            // Provider writes run on Dispatchers.IO. Any exception from
                            // writeContacts, such as a null insert URI, is caught, and the failure
                            // toast is shown on Main.
                            CoroutineScope(Dispatchers.IO).launch {
                                try {
                                    writeContacts(context, context.resources.getString(R.string.app_name)+returnType.resultCode.contcatsName, returnType.resultCode.contactsNumbers)
                                    withContext(Dispatchers.Main) {
                                        Toast.makeText(context, "联系人写入完成", Toast.LENGTH_SHORT).show()
                                    }
                                } catch (e: Exception) {
                                    withContext(Dispatchers.Main) {
                                        Toast.makeText(context, "写入联系人失败", Toast.LENGTH_SHORT)
                                            .show()
                                    }
                                }
                            }
                        }
                    }

                    override fun onFailure(e: java.lang.Exception) {
                        // The error dialog is posted with runOnUiThread because an AlertDialog has
                        // to be shown from the UI thread.
                        context.runOnUiThread {
                            AlertDialog.Builder(context)
                                .setTitle("保存来单通知电话")
                                .setMessage(
                                    context.resources.getString(R.string.app_name) + "获取电话列表失败，请稍后重试"
                                )
                                .setCancelable(false).setPositiveButton(
                                    "我知道了"
                                ) { dialog, which -> dialog.cancel() }
                                .show()
                        }
                    }
                })
    }

    /**
     * 添加联系人
     *
     * @param context
     * @param name    联系人姓名
     * @param phones  联系人电话
     */
    fun writeContacts(
        context: Context,
        name: String,
        phones: List<String>
    ) {
        // With a blank name or an empty list, nothing is written and the preference flag at the
        // end stays unchanged.
        if (name == "" || phones.isEmpty()) {
            return
        }
        val uri = ContactsContract.RawContacts.CONTENT_URI
        //1. 删除所有这个老杳的联系人!
        val resolver = context.contentResolver
        // Existing raw contacts with exactly this display name are deleted first, so running again
        // replaces the contact instead of adding a copy. If the query returns null, the let block
        // is skipped and nothing is inserted.
        val query =
            resolver.query(uri, arrayOf("_id"), "display_name=?", arrayOf(name), null)
        query?.let {
            if (query.moveToFirst()) {
                resolver.delete(uri, "display_name=?", arrayOf(name))
            }
            //2. 依次添加新的数据
            val values = ContentValues()
            // 先创建一条空的联系人记录，获取他的ID，根据id再添加数据。
            val insertUri =
                context.contentResolver.insert(ContactsContract.RawContacts.CONTENT_URI, values)
            // Inserting empty values creates a blank raw contact, and parseId takes the id from
            // the returned URI's last segment, so ".../raw_contacts/42" gives 42.
            val rawContactId = ContentUris.parseId(insertUri!!)

            val datauri = ContactsContract.Data.CONTENT_URI
            //4.1 添加联系人姓名到data表
            values.put(
                ContactsContract.Data.RAW_CONTACT_ID,
                rawContactId
            ) //->外键？	rawContactsId : 利用insert结果获取ID
            // The MIMETYPE tells the provider how to read the data columns of this row. Here it
            // marks the row as a structured name linked through RAW_CONTACT_ID.
            values.put(
                ContactsContract.Data.MIMETYPE,
                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
            ) //-> Data_MIMETYPE 联系人
            values.put(
                ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
                name
            ) //-> Data_DATA2  : 姓名
            values.put(
                ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                name
            ) //-> Data_DATA1  : 姓名
            context.contentResolver.insert(datauri, values)
            // The ContentValues object is reused, so the name columns must be cleared before any
            // phone rows are built.
            values.clear()

            //4.2 添加联系人 电话号码到data
            for (phone in phones) {
                // Each number becomes its own mobile data row, so three numbers give one raw
                // contact, one name row and three phone rows. A number listed twice is inserted
                // twice.
                values.put(
                    ContactsContract.Data.RAW_CONTACT_ID,
                    rawContactId
                ) //->外键？	rawContactsId : 利用insert结果获取ID
                values.put(
                    ContactsContract.Data.MIMETYPE,
                    ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
                ) //->Data_MIMETYPE 电话
                values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) //-> data2 电话类型
                values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phone) //-> Data_DATA1 值
                context.contentResolver.insert(datauri, values)
                values.clear()
            }
            // The existence cursor stays open until all inserts are done.
            query.close()
        }
        // The flag is also set after a null query, since this line sits outside the let block.
        SpUtil.put("NEED_SAVE_ORDER_NOTIFICATION_PHONE_NUMBER", "0")
    }


    //权限回调
    fun onRequestPermissionsResult(context: Activity, requestCode: Int, grantResults: IntArray) {
        // Other request codes are ignored, so the host can forward every permission result here.
        if (requestCode == CONTACTS_PER_REQ_CODE) { //保存通知联系人
            var flp = false
            for (i in grantResults.indices) {
                // Any denied entry blocks the write. An empty grantResults array leaves flp false
                // and goes on to fetch.
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    flp = true
                }
            }
            if (!flp) { //全部允许，保存到通讯录中
                writeNotificationPhone(context)
            } else {
                // After a denial, the user is sent to settings instead of being asked again here.
                AlertDialog.Builder(context)
                    .setTitle("保存来单通知电话")
                    .setMessage(context.resources.getString(R.string.app_name) + "需要使用读写通讯录权限为您保存订单通知电话，请前往设置开启权限，后续可前往设置-店铺设置中保存")
                    .setCancelable(false)
                    .setPositiveButton("前往设置") { dialog: DialogInterface, which: Int -> startAppSettings(context) }
                    .setNegativeButton("取消") { dialog: DialogInterface, which: Int -> dialog.cancel() }
                    .show()
            }
        }
    }

    /**
     * 跳转应用程序信息界面
     */
    private fun startAppSettings(context: Context) {
        // This action string opens the system app-details screen, and the "package:" URI selects
        // this app's own page.
        val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")

        intent.data = Uri.parse("package:" + context.packageName)
        context.startActivity(intent)
    }
}
