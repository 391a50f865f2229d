/*
 * Lets the user view and edit a store's qualification pictures, then save them to the server as
 * one JSON record. onCreate builds listDate from the local market row, then asks the server for a
 * saved record that may replace it and fill the RecyclerView. Adding a picture is a chain of
 * callbacks: tapping the image shows a type dialog that fills listDatePicture, then the gallery or
 * camera, then cropping, then a multipart upload whose response text upDataList appends to
 * listDate.picList. Adapter callbacks remove entries or set their term, and the save button posts
 * listDate after dataCheck; listDate is the state all of these read or replace.
 */
package com.zenvivo.ypd.activity

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zenvivo.ypd.R
import com.zenvivo.ypd.adapter.StoreInformationAdapter
import com.zenvivo.ypd.bean.ReturnType
import com.zenvivo.ypd.model.Qualification
import com.zenvivo.ypd.model.StoreInformation
import com.zenvivo.ypd.utils.ImageUriUtil
import com.zenvivo.ypd.utils.SpUtil
import com.zenvivo.ypd.utils.VersionUtil
import com.zenvivo.ypd.utils.XingZhengURl
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.solderex.database.AppDb
import com.solderex.database.entity.HcMarket

import java.io.File
import java.io.IOException
import java.util.concurrent.CompletableFuture

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

@Suppress("PrivatePropertyName", "NAME_SHADOWING")
class StoreInformationActivity : AppCompatActivity(), StoreInformationAdapter.OnImageClickListener {
    internal val TAG = "StoreInformationActivit"
    private lateinit var ivBack: RelativeLayout
    private lateinit var adapter: StoreInformationAdapter
    private lateinit var title: TextView
    private lateinit var msg: TextView
    private lateinit var storeImage: ImageView
    /**
     * Holds the position last passed to onImageClick; stays -1 until an entry is removed.
     */
    private var selectedPosition: Int = -1
    private lateinit var createPhotoLauncher: ActivityResultLauncher<Intent>
    private lateinit var openPhotoLauncher: ActivityResultLauncher<Intent>
    private lateinit var cropPhotoLauncher: ActivityResultLauncher<Intent>
    private lateinit var save: TextView
    /**
     * Path of the last cropped file, written only by the crop callback and read by submit, so an
     * upload always follows a successful crop.
     */
    private lateinit var logoPath: String
    /**
     * The record being edited: built locally in assemblyData, replaced by the server record when
     * one exists, and serialized as it stands on save.
     */
    private lateinit var listDate: StoreInformation
    /**
     * The one pending picture: created when a type is picked in the dialog and completed in
     * upDataList, so picking another type before an upload returns overwrites it.
     */
    private lateinit var listDatePicture: StoreInformation.Picture
    /**
     * Stays null until the first successful type request; after that it already holds the appended
     * "其他" entry, so later dialogs reuse it without a request.
     */
    private var cachedQualificationList: MutableList<Qualification>? = null    //定义一个变量来保存已经获取的资质类型
    private var lastClickTime: Long = 0
    /**
     * Save clicks are ignored unless more than this many milliseconds have passed since the last
     * accepted one; lastClickTime starts at 0, so the first click always passes.
     */
    private val CLICK_TIME_INTERVAL: Long = 3000

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_information)
        initView()
        // Blocks until the market row is read, so listDate exists before getStoreInformation can
        // replace it and before save can be tapped.
        assemblyData()
        getStoreInformation()

        // 注册 ActivityResultLauncher 用于打开相册
        openPhotoLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == RESULT_OK) {
                    // The picked image's URI goes to the crop helper; if the result carries no
                    // URI, nothing happens.
                    result.data?.data?.let { dataUri ->
                        ImageUriUtil.miuiStartPhotoZoomStore(this, dataUri) { intent ->
                            cropPhotoLauncher.launch(intent)
                        }
                    }
                }
            }
        // 注册 ActivityResultLauncher 用于拍照
        createPhotoLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == RESULT_OK) {
                    // Unlike the gallery path, the crop helper is called here without a URI.
                    ImageUriUtil.miuiStartPhotoZoomStore(this) { intent ->
                        cropPhotoLauncher.launch(intent)
                    }
                }
            }
        // Referenced inside the two callbacks above; those only run on a later result, by which
        // time this launcher has been assigned.
        cropPhotoLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == RESULT_OK) {
                    // Reads back the crop output named "CroppedImage.jpg"; only a non-null bitmap
                    // stores the path and starts the upload.
                    ImageUriUtil.setPicToViewer(this, "CroppedImage.jpg") { croppedBitmap, filePath ->
                        if (croppedBitmap != null) {
                            logoPath = filePath.toString()
                            submit()
                            Log.i(TAG, "Image saved at: $filePath")
                        }
                    }
                }
            }
    }

    private fun initView() {
        ivBack = findViewById(R.id.iv_back)
        title = findViewById(R.id.title_g)
        msg = findViewById(R.id.mag_text)
        storeImage = findViewById(R.id.store_image)
        storeImage.setScaleType(ImageView.ScaleType.CENTER)
        storeImage.setImageResource(R.drawable.add_picture)
        save = findViewById(R.id.textwc)
        save.setText("完成")
        title.setText("店铺资质")
        ivBack.setOnClickListener {
            finish()
        }
        storeImage.setOnClickListener {
            getQuaType()

        }
        save.setOnClickListener {
            val currentTime = System.currentTimeMillis()
            // Example: an accepted click at 10000 ms, then a click at 12000 gives 2000, which is
            // not over 3000, so it is rejected without moving lastClickTime; a click at 13500
            // gives 3500 and is accepted.
            if (currentTime - lastClickTime > CLICK_TIME_INTERVAL) {
                lastClickTime = currentTime
                // 进行点击处理
                if (listDate.picList?.size!! > 0) {
                    saveDate(listDate)
                } else {
                    Toast.makeText(this, "请添加资质", Toast.LENGTH_SHORT).show()
                }
            } else {
                // 忽略频繁点击
                Toast.makeText(this, "点击频繁", Toast.LENGTH_SHORT).show()
            }

        }
    }

    /**
     * The first call creates the adapter from the given list and attaches it with a vertical
     * layout; every later call only hands the list to updateData.
     */
    private fun adapterPage(listDate: List<StoreInformation.Picture>?) {
        if (!::adapter.isInitialized) {
            // 初始化适配器
            val recyclerView = findViewById<RecyclerView>(R.id.recycler_view_store_information)
            adapter = listDate?.let {
                StoreInformationAdapter(
                    recyclerView, it,
                    this, this
                )
            }!!
            recyclerView.layoutManager = LinearLayoutManager(this)
            recyclerView.adapter = adapter
        } else {
            // 更新数据集
            listDate?.let { adapter.updateData(it) }
        }
    }

    /**
     * Removes the entry at the clicked position from listDate.picList and redraws the list with
     * what remains.
     */
    override fun onImageClick(position: Int) {
        selectedPosition = position
        listDate.picList!!.removeAt(selectedPosition)
        adapterPage(listDate.picList)
    }

    /**
     * Sets the entry's term: long-term stores "1", otherwise "0" with selectedDate as termTime,
     * which dataCheck later inspects.
     */
    override fun onRadioButtonSelected(position: Int, isLongTerm: Boolean, selectedDate: String) {
        val longTerms = if (isLongTerm) "1" else "0"
        // 检查索引是否在有效范围内
        val isValidIndex = position >= 0 && position < (listDate.picList?.size ?: 0)
        if (isValidIndex) {
            listDate.picList?.get(position)?.apply {
                longTerm = longTerms
                termTime = selectedDate
            }
            adapterPage(listDate.picList)
            println(listDate)
        } else {
            println("Index $position 超出范围.")
        }
    }

    /**
     * Passes one callback per launcher to openOrCreatePhoto, which decides whether the gallery or
     * the camera intent is launched.
     */
    private fun updateImageView() {
        // 在拍照或权限检查后处理图片
        ImageUriUtil.openOrCreatePhoto(this, { intent ->
            openPhotoLauncher.launch(intent)
        }, { intent ->
            createPhotoLauncher.launch(intent)
        })
    }

    /**
     * supplyAsync runs the DAO read off the main thread, but join makes the caller wait for the
     * row before copying city, id as a string, mobile and name into a fresh record.
     */
    private fun assemblyData() {
        //获取营业信息
        val market: HcMarket = CompletableFuture.supplyAsync {
            AppDb.db.marketDao().first
        }.join()

        listDate = StoreInformation()
        listDate.city = market.city
        listDate.marketId = market.id.toString()
        listDate.mobile = market.USER_MOBILE
        listDate.marketName = market.marketName
    }
    private fun getStoreInformation(){
        // Reads market_id with "" as the default when no value is stored.
        val marketId = SpUtil.get("market_id", "")
        val url = "https://market.example/marketimportantbusiness/drug-qua/query?market_id=$marketId" + XingZhengURl.xzurl()

        // 在协程中执行请求
        lifecycleScope.launch {
            // Returns null on a non-2xx status or an IOException, which ends in the "No response"
            // log.
            val response = doGetAsync(url)

            // 处理响应
            response?.let {
                val gson = Gson()
                var returnType: ReturnType<StoreInformation>? = null
                try {
                    // The TypeToken keeps the generic argument StoreInformation, which a plain
                    // class literal would lose to erasure.
                    val returnTypeInfo = object : TypeToken<ReturnType<StoreInformation>>() {}.type
                    returnType = gson.fromJson(response, returnTypeInfo)
                } catch (e: Exception) {
                    Log.e(TAG, "Error parsing JSON: ${e.printStackTrace()}")
                }

                // 使用returnType对象
                returnType?.let {
                    // Only code 10000 is handled; any other code leaves listDate and the screen as
                    // they are.
                    if (it.code == 10000){
                        // With a null id, listDate stays the locally assembled record, and the
                        // adapter is created later by the first upDataList.
                        if (it.resultCode.id != null){   //如果ID为null 表示新增用户没有数据
                            //适配器
                            adapterPage(it.resultCode.picList)
                            // The adapter was just given this record's picList, so later edits
                            // through listDate change the same list the adapter shows.
                            listDate = it.resultCode
                            //判断是不是驳回理由
                            if (it.resultCode.rejectMsg != null || it.resultCode.status == "0" || it.resultCode.status == "1") {
                                if (it.resultCode.status == "0") {
                                    msg.text = "药店资质审核状态:未审核"
                                } else if (it.resultCode.status == "1") {
                                    msg.text = "药店资质审核状态:通过"
                                } else {
                                    msg.text = "药店资质审核状态:" + it.resultCode.rejectMsg
                                }
                            }


                        }

                    }


                }
            } ?: Log.e(TAG, "No response from server")
        }
    }



    // 获取资质类型
    private fun getQuaType() {
        // The cache is filled at most once per successful request, so the "其他" entry is appended
        // only when the list is first built.
        if (cachedQualificationList != null) {          //先判断是不是有缓存 如果有缓存用缓存数据
            // 如果已经有缓存，直接显示缓存的资质列表
            showQualificationDialog(cachedQualificationList!!)
        } else {
            // 没有缓存，从网络获取数据
            lifecycleScope.launch {
                val url = "https://market.example/marketimportantbusiness/drug-qua/get_qua_type?" +
                        XingZhengURl.xzurl()

                val response = doGetAsync(url)

                response?.let {
                    val gson = Gson()
                    var returnType: ReturnType<List<Qualification>>? = null
                    try {
                        val returnTypeInfo = object : TypeToken<ReturnType<List<Qualification>>>() {}.type
                        returnType = gson.fromJson(response, returnTypeInfo)
                    } catch (e: Exception) {
                        Log.e(TAG, "Error parsing JSON: ${e.printStackTrace()}")
                    }
                    returnType?.let {
                        // The server list is copied into a mutable list so an extra "其他" entry
                        // with an empty id can be appended as the last option.
                        cachedQualificationList = it.resultCode.toMutableList()   //将不可变的列表转换为可变的列表：
                        val neqData = Qualification()
                        neqData.id = ""
                        neqData.typeName = "其他"
                        cachedQualificationList?.add(neqData)
                        showQualificationDialog(cachedQualificationList!!)

                    }
                } ?: Log.e(TAG, "No response from server")
            }
        }
    }
    private fun showQualificationDialog(qualificationList: List<Qualification>) {
        // 从 qualificationList 中提取 typeName 作为选项
        val qualificationPairs = qualificationList.map { it.typeName to it.id }
        val qualificationTypes = qualificationPairs.map { it.first }.toTypedArray()

        // 显示一个包含选项的 dialog
        val builder = AlertDialog.Builder(this)

        builder.setTitle("请选择一个类型")
        builder.setItems(qualificationTypes) { _:DialogInterface, which: Int ->
            // which: 选中的选项的索引位置
            val selectedName = qualificationTypes[which]
            val selectedId = qualificationPairs[which].second
            // Each pick starts a new pending picture holding only the type id and name until the
            // upload fills in the rest.
            listDatePicture = StoreInformation.Picture()
            listDatePicture.quaType = selectedId
            listDatePicture.quaName = selectedName
            // 打开相机或相册
            updateImageView()
        }
        builder.show()
    }

    private fun submit() {
        // thenAccept runs after the DAO read completes, and the upload is then started in
        // lifecycleScope so it ends with the activity.
        val future = CompletableFuture.supplyAsync {
            AppDb.db.marketDao().first
        }
        future.thenAccept { market ->
            // 在 IO 线程中
            lifecycleScope.launch {
                // 切回主线程

                // 准备数据和文件
                val filePath = logoPath
                val file = File(filePath)
                val client = OkHttpClient()
                // Sends a multipart form with fields type, size and version plus the cropped file
                // as image/jpg.
                val requestBody = MultipartBody.Builder().setType(MultipartBody.FORM).apply {
                    addFormDataPart("type", "supermarket")                         // type: supermarket
                    addFormDataPart("size", "110")                         // size: 110
                    addFormDataPart("version", VersionUtil.getLocalVersion(this@StoreInformationActivity).toString())
                    addFormDataPart("file", file.name, RequestBody.create("image/jpg".toMediaTypeOrNull(), file)) // 添加文件
                }.build()

                // The version query value comes from SpUtil, with "" when nothing is stored.
                val url = "https://rider.example/backstageimportant/Important/ImageUpload/VueAutoUploadLoge11?&version=" + SpUtil.get("version", "")

                val response = doMultipartPostAsync(url, requestBody)
                response?.let {
                    try {
                        // The raw body text of the upload response is used as the picture value
                        // stored in the new entry.
                        upDataList(it)
                    } catch (e: Exception) {
                        Log.e(TAG, "Failed to parse JSON response", e)
                    }
                } ?: Log.e(TAG, "No response from server")
            }
        }
    }

    private fun saveDate(listDate:StoreInformation){
        // 检查数据钱数据是否完整
        if (!dataCheck(listDate)) {
            return
        }
        val saveUrl = "https://market.example/marketimportantbusiness/drug-qua/add?" + XingZhengURl.xzurl()

        // 在协程中执行请求
        lifecycleScope.launch {
            // 将对象转换为 JSON 字符串
            val gson = Gson()
            // The whole record, picList included, is serialized with its field names as Gson maps
            // them.
            val jsonBody = gson.toJson(listDate)

            // 使用 doPostJsonAsync 发送请求
            val response = doPostJsonAsync(saveUrl, jsonBody)        //发送请求

            // 解析提交信息 回来的参数
            response?.let {
                val jsonObject = JsonParser.parseString(it).asJsonObject
                // A missing code field gives null, which is not 10000, so the server message is
                // shown instead of the success toast.
                val code = jsonObject.get("code")?.asInt

                if (code == 10000) {
                    Toast.makeText(this@StoreInformationActivity, "保存成功", Toast.LENGTH_SHORT).show()
                }else{
                    var message = jsonObject.get("message")?.asString
                    Toast.makeText(this@StoreInformationActivity, message, Toast.LENGTH_SHORT).show()

                }
                // 处理响应
                Log.d(TAG, it)
            } ?: Log.e(TAG, "请求失败或没有响应")
        }
    }

    /**
     * Stops at the first entry with longTerm "0" whose termTime is still the "请选择日期" placeholder;
     * a null picList passes. Example: entries with longTerm "1" and then longTerm "0" with the
     * placeholder return false at the second.
     */
    private fun dataCheck(storeInformation: StoreInformation):Boolean{
        // 遍历listInformation中的所有条目
        storeInformation?.picList?.forEach { listInformation ->
            if (listInformation.longTerm == "0" && "请选择日期" == listInformation.termTime ) {
                Toast.makeText(this, "请选择日期", Toast.LENGTH_SHORT).show()
                return false
            }
        }
        return true
    }
    /**
     * Runs the blocking call on the IO dispatcher and returns the body text for a 2xx status, or
     * null for other statuses and IOExceptions.
     */
    suspend fun doGetAsync(url: String): String? {
        return withContext(Dispatchers.IO) {
            val client = OkHttpClient()
            val request = Request.Builder()
                .url(url)
                .build()

            try {
                val response: Response = client.newCall(request).execute()
                if (response.isSuccessful) {
                    // string() reads the whole body and closes it, so this path returns without
                    // calling close.
                    return@withContext response.body?.string()
                }
                response.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            null
        }
    }

    // 发送 POST 请求，参数为 MultipartBody
    suspend fun doMultipartPostAsync(url: String, requestBody: MultipartBody): String? {
        // Same result rules as doGetAsync, but it logs the body length first and drops an
        // IOException without logging it.
        return withContext(Dispatchers.IO) {
            val client = OkHttpClient()
            val request = Request.Builder()
                .url(url)
                .post(requestBody)
                .build()
            try {
                Log.d("doMultipartPostAsync", "Request body content length: ${requestBody.contentLength()}")
                val response: Response = client.newCall(request).execute()
                if (response.isSuccessful) {
                    return@withContext response.body?.string()
                }
                response.close()
            } catch (e: IOException) {
            }
            null
        }
    }
    suspend fun doPostJsonAsync(url: String, jsonBody: String): String? {
        return withContext(Dispatchers.IO) {
            val client = OkHttpClient()
            // The string is sent as-is with an application/json media type.
            val body: RequestBody = RequestBody.create("application/json".toMediaTypeOrNull(), jsonBody)
            val request = Request.Builder()
                .url(url)
                .post(body)
                .build()
            try {
                val response: Response = client.newCall(request).execute()
                if (response.isSuccessful) {
                    return@withContext response.body?.string()
                }
                response.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            null
        }
    }
    /**
     * Completes the pending picture with the upload text, an empty termTime and long-term "1",
     * appends it to listDate and redraws; a null picList gets nothing added.
     */
    internal fun upDataList(pic:String){
        listDatePicture.pic = pic
        listDatePicture.termTime = ""
        listDatePicture.longTerm = "1"  //默认长期有效
        listDate.picList?.add(listDatePicture)
        adapterPage(listDate.picList)
        println(listDate)

    }
}
