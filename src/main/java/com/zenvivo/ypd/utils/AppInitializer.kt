/*
 * Performs one-time startup of third-party SDKs once privacy consent is given: it records
 * acceptance in SpUtil, marks the AMap privacy prompt as shown and agreed, starts the push helper,
 * registers the WeChat API and then requests a push token from the phone maker's service.
 * Build.MANUFACTURER is compared case-insensitively against four distinct names, so at most one
 * vendor branch runs. Tokens arrive asynchronously through a vivo lambda, the OPPO callback object
 * or a Huawei worker thread. Each token that is obtained is saved to SpUtil under a vendor key and
 * passed to that vendor's receiver class.
 */
package com.zenvivo.ypd.utils

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.Log
import com.amap.api.maps.MapsInitializer
import com.zenvivo.ypd.helper.PushHelper
import com.zenvivo.ypd.oppopushutils.LogUtil
import com.zenvivo.ypd.receiver.HuaWeiHmsMessageService
import com.zenvivo.ypd.receiver.QOppoMessageService
import com.zenvivo.ypd.receiver.VivoPushMessageReceiverImpl
import com.heytap.msp.push.HeytapPushManager
import com.heytap.msp.push.callback.ICallBackResultService
import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.hms.common.ApiException
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.vivo.push.PushClient
import com.vivo.push.util.VivoPushException
import com.xiaomi.mipush.sdk.MiPushClient

/**
 * 应用初始化管理器
 * 用于初始化第三方SDK，只执行一次
 */
object AppInitializer {
    /**
     * Set before any SDK call, so if a later step throws, a repeat call still returns at once and
     * that step is not retried.
     */
    private var initialized = false
    /**
     * Assigned only in pushSdk; reading it before initialize has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var api: IWXAPI

    /**
     * 初始化第三方SDK
     */
    fun initialize(context: Context) {
        if (initialized) return
        initialized = true

        // 设置已接受隐私政策
        SpUtil.put("isFuWuYinSi", "1")

        // 高德地图隐私声明
        MapsInitializer.updatePrivacyShow(context.applicationContext, true, true)
        // Both privacy calls come before pushSdk and getToken, so consent is recorded before any
        // other SDK starts.
        MapsInitializer.updatePrivacyAgree(context.applicationContext, true)

        // 推送SDK初始化
        Log.e("eee", "友盟: 初始化")
        pushSdk(context.applicationContext)
        
        // 获取各厂商推送token
        getToken(context)
    }

    /**
     * 获取各厂商推送token
     */
    fun getToken(context: Context) {
        // vivo
        if ("vivo".equals(Build.MANUFACTURER, ignoreCase = true)) {
            try {
                // A VivoPushException here is only printed, and turnOnPush below is still
                // attempted.
                PushClient.getInstance(context).initialize()
            } catch (e: VivoPushException) {
                e.printStackTrace()
            }
            PushClient.getInstance(context).turnOnPush { state ->
                Log.e("vivo", "启动结果0是成功+$state")
                // Only state 0 is treated as success; the regId is then read back from the client
                // rather than taken from the callback.
                if (state == 0) {
                    val regId = PushClient.getInstance(context).regId
                    SpUtil.put("vivotoken", regId)
                    VivoPushMessageReceiverImpl.setpushtoken(regId)
                }
            }
        }

        // oppo
        if ("OPPO".equals(Build.MANUFACTURER, ignoreCase = true)) {
            HeytapPushManager.init(context.applicationContext, true)
            // Registration and the notification permission request happen only when the OPPO
            // service reports support; the result comes back through mPushCallback.
            if (HeytapPushManager.isSupportPush(context.applicationContext)) {
                HeytapPushManager.register(
                    context.applicationContext,
                    "YOUR_OPPO_APP_KEY",
                    "YOUR_OPPO_APP_SECRET",
                    mPushCallback
                )
                HeytapPushManager.requestNotificationPermission()
            }
        }

        // 小米
        if ("Xiaomi".equals(Build.MANUFACTURER, ignoreCase = true)) {
            MiPushClient.registerPush(
                context.applicationContext,
                "YOUR_MI_APP_ID",
                "YOUR_MI_APP_KEY"
            )
            MiPushClient.enablePush(context.applicationContext)
            Log.e("小米推送regid", "小米推送regid+" + MiPushClient.getRegId(context.applicationContext))
        }

        // 华为
        if ("HUAWEI".equals(Build.MANUFACTURER, ignoreCase = true)) {
            // HmsInstanceId.getToken blocks, so it runs on a new thread; an empty or null token is
            // neither stored nor forwarded.
            object : Thread() {
                override fun run() {
                    try {
                        //输入所需的应用ID
                        val appId = "YOUR_HUAWEI_APP_ID"
                        //输入token标识"HCM"
                        val tokenScope = "HCM"
                        val token = HmsInstanceId.getInstance(context.applicationContext).getToken(appId, tokenScope)
                        Log.e("huawei", "get token:$token")
                        if (!TextUtils.isEmpty(token)) {
                            SpUtil.put("huaweitoken", token)
                            HuaWeiHmsMessageService.setpushtoken(token)
                        }
                    } catch (e: ApiException) {
                        // Only ApiException is caught; any other exception ends this thread
                        // without being caught.
                        Log.e("huawei", "get token failed, $e")
                    }
                }
            }.start()
        }
    }

    /**
     * 初始化推送SDK（友盟、微信）
     */
    private fun pushSdk(context: Context) {
        // preInit runs synchronously before the threaded init in initPushSDK.
        PushHelper.preInit(context)
        initPushSDK(context)
        LogUtil.setDebugs(true)

        // 微信sdk的注册
        val appId = "YOUR_WX_APP_ID"
        api = WXAPIFactory.createWXAPI(context, appId, true)
        api.registerApp(appId)
    }

    private fun initPushSDK(context: Context) {
        // In any process other than the main one, PushHelper.init is skipped, while WeChat
        // registration in pushSdk still runs.
        if (PushHelper.isMainProcess(context)) {
            Thread { PushHelper.init(context) }.start()
        }
    }

    /**
     * Handles OPPO register results: code 0 means the string is the registerId, which is saved as
     * oppotoken; any other code means the string is an error message.
     */
    private val mPushCallback: ICallBackResultService = object : ICallBackResultService {
        override fun onRegister(code: Int, s: String) {
            if (code == 0) {
                Log.e("注册成功", "registerId:$s")
                SpUtil.put("oppotoken", s)
                QOppoMessageService.setpushtoken(s)
            } else {
                Log.e("注册失败", "code=$code,msg=$s")
            }
        }

        override fun onUnRegister(code: Int) {
            if (code == 0) {
                Log.e("注销成功", "code=$code")
            } else {
                Log.e("注销失败", "code=$code")
            }
        }

        override fun onGetPushStatus(code: Int, status: Int) {
            // Reported as healthy only when both code and status are 0; for example, code 0 with
            // status 1 is logged as an error.
            if (code == 0 && status == 0) {
                Log.e("Push状态正常", "code=$code,status=$status")
            } else {
                Log.e("Push状态错误", "code=$code,status=$status")
            }
        }

        override fun onGetNotificationStatus(code: Int, status: Int) {
            if (code == 0 && status == 0) {
                Log.e("通知状态正常", "code=$code,status=$status")
            } else {
                Log.e("通知状态错误", "code=$code,status=$status")
            }
        }

        override fun onError(code: Int, s: String) {
            Log.e("onError", "onError code : " + code + "   message : " + s)
        }

        override fun onSetPushTime(code: Int, s: String) {
            Log.e("SetPushTime", "code=$code,result:$s")
        }
    }
}
