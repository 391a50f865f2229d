/*
 * Receives filtered pushes, records them, and later rings one sound per pending sound type.
 * PushMessage drops pushes when no market is logged in or when they are too old or already seen.
 * It reports "dingdan" orders to the server and stores a Push row on a background thread. It also
 * marks the push id in ACache. ringTheBell reads the stored rows, picks the first row per
 * soundType, and plays the matching raw sound through a notification. It waits five seconds after
 * each sound and then updates those rows. The cache helpers depend on the static mContext, which
 * PushMessage and ringTheBell set before using them.
 */
package com.zenvivo.ypd.push;

import android.content.Context;
import android.database.SQLException;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.zenvivo.ypd.ACache.ACache;
import com.zenvivo.ypd.R;
import com.zenvivo.ypd.activity.WebViewActivity;
import com.zenvivo.ypd.oppopushutils.LogUtil;
import com.zenvivo.ypd.utils.MessageEventSXJD;
import com.zenvivo.ypd.utils.NotificationHelper;
import com.zenvivo.ypd.utils.OkHttpUtils;
import com.zenvivo.ypd.utils.UrlEncode;
import com.solderex.database.AppDb;
import com.solderex.database.entity.HcMarket;
import com.solderex.database.entity.Push;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class PushNotificationType {

    private static final String TAG = "PushNotificationType";
    private static NotificationHelper mNotificationHelper;
    private static Context mContext;
    private static String pushOrderId;
    private static final long RELOAD_INTERVAL = 5000; // 5秒
    private static long lastReloadTime = 0;

    /**
     * For "wu" nothing is recorded. WebViewActivity is reloaded at most once per RELOAD_INTERVAL;
     * with reloads asked at 0, 3000 and 5000 ms, only the first and last run.
     */
    public static void PushMessage(Context context, String orderId, String soundType, String manufacturer, String orderType, String orderDate) {

        if (soundType.equals("wu")) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastReloadTime >= RELOAD_INTERVAL) {
                WebViewActivity.reload();
                lastReloadTime = currentTime;
            }
            return;
        }

        CompletableFuture<HcMarket> future = CompletableFuture.supplyAsync(() -> {
            return AppDb.INSTANCE.getDb().marketDao().getFirst();
        });
        /**
         * 拦截无用推送
         */
        // 等待异步任务完成
        HcMarket marketBean = future.join();
        Log.e(TAG, "PushMessage: *******************************************************************************" + manufacturer);
        mContext = context;
        String orderId1 = orderId;
        String type = soundType;
        // orderId时间戳
        pushOrderId = "Push_" + orderType + "_" + orderId1+"_"+orderDate;
        // A stored market without a MARKETID stops the push before anything is reported, stored or
        // cached.
        if (marketBean.MARKETID == null) {
            LogUtil.i(TAG, "未登录拦截推送");
            return;
        }
        if (type.equals("dingdan")) {
            // The home-page refresh event is posted only while this push id is not yet cached. It
            // is cached at the end of this method, so a repeat within the cache lifetime posts
            // nothing.
            if (isCacheValueNull(pushOrderId)) {
                // 是新订单发送eventBus更新首页数据
                EventBus.getDefault().post(new MessageEventSXJD("1"));
            }
            // The server report runs for every "dingdan" push that gets here, before the age check
            // below can drop it.
            ordinaryMarket(orderId,manufacturer);
            LogUtil.i(TAG,"PushDemo  "+type+"   记录");
        }
        //推送时间差十分钟以上拦截
        if (!isTimestampLessThanTenMinutes(orderDate, orderType)) {
            LogUtil.i(TAG, "PushDemo  " + manufacturer + "   推送超时");
            return;
        }
        // Row storage runs on its own thread, so the cache update below does not wait for the
        // insert.
        new Thread(
                () -> {
                    LogUtil.i(TAG, "PushDemo ++++++++++++++ " + manufacturer);
                    Push push = new Push();
                    push.orderId = orderId1;
                    push.soundType = type;
                    push.timer = orderDate;
                    push.orderType = orderType;
                    push.manufacturer = manufacturer;
                    long currentTime = System.currentTimeMillis();
                    long currentSeconds = currentTime / 1000;
                    push.warehousingTime = String.valueOf(currentSeconds);

                    /**
                     * 如果已响过该订单，入库时标记状态为1
                     */
                    int skillCount = AppDb.INSTANCE.getDb().pushDao().selectOrderPush(orderId1, type, orderDate);
                    // A status of "1" marks a row whose order, sound type and timer were already
                    // stored once.
                    if (skillCount > 0) {
                        Log.i(TAG, "PushMessage: 以响过订单入库");
                        push.status = "1";
                    }
                    count++;
                    Log.i(TAG, "PushMessage: +++++++++++++++++++++++ 入库"+count);


                    try {
                        AppDb.INSTANCE.getDb().pushDao().insert(push);
                    } catch (SQLException e) {
                        LogUtil.e(TAG, "推送入库报错：" + e);
                    }

                    // 获取当前时间
                    Calendar calendar = Calendar.getInstance();
                    // 减去六天的时间
                    calendar.add(Calendar.DAY_OF_YEAR, -6);
                    // 获取减去六天后的时间戳
                    long sixDaysAgoTimestamp = calendar.getTimeInMillis()/1000;
                    try {
                        AppDb.INSTANCE.getDb().pushDao().deletePushSixDaysAgo(sixDaysAgoTimestamp);
                    }catch (Exception e){
                        LogUtil.e(TAG, "删除六天以前的推送信息异常：" + e);
                    }
                }
        ).start();
        LogUtil.i(TAG, "PushDemo ++ +++" + pushOrderId);
        // "jiangli" pushes always refresh the cache entry; other types only write it the first
        // time within its lifetime. No sound plays here; ringTheBell does the ringing.
        if (isCacheValueNull(pushOrderId) || soundType.equals("jiangli")) {
            Log.e(TAG, "PushDemo: "+manufacturer+"响了"+soundType);
            putCacheValue(pushOrderId, orderId1);
        } else {
            LogUtil.i(TAG,"PushDemo  "+type+"   推送没收");
        }

    }

    static int count =0;
    /**
     * Runs on the caller's thread and blocks it about five seconds per distinct sound type.
     */
    public static void ringTheBell(Context context) {
        mContext = context;

        List<Push> pushList = AppDb.INSTANCE.getDb().pushDao().selectPushList();
        Log.i(TAG, "ringTheBell: "+ pushList.size());
        if (pushList.isEmpty()){
            LogUtil.i(TAG ,"数据为空");
            return;
        }
        // 以soundType为键的Map
        Map<String,Push> mapPushList = new HashMap<>();
        // 将对象放入Map中
        for (Push push : pushList) {

            String soundType = push.soundType;
            LogUtil.i(TAG ,soundType);
            // Only the first row of each soundType in the query's list order is kept. Rows
            // [dingdan, tts, dingdan] give two entries and about ten seconds of waiting.
            if (!mapPushList.containsKey(soundType)) {
                mapPushList.put(soundType, push);
            }
        }
        // The queue takes the HashMap's key order, which is not the list order, so the sequence of
        // sounds across types is not fixed.
        Queue<String> delayedQueue = new LinkedList<>(mapPushList.keySet());

        while (!delayedQueue.isEmpty()) {
            String soundTypePush = delayedQueue.poll();
            Push push = mapPushList.get(soundTypePush);
            if (push == null) {
                // 数据为空时结束处理
                break;
            }
            LogUtil.i(TAG ,soundTypePush + ": " + push.soundType);
            switch (push.soundType){
                case "dingdan":
                    Log.i(TAG, "PushMessage: 发送刷新首页消息");
                    sendNotificationToInvite( mContext);
                    break;
                case "tts":
                    sendNotificationToTTS(mContext);
                    break;
                case "jiangli":
                    sendNotificationToJianLi(mContext);
                    break;
                case "marketCD":
                    // The first "marketCD" seen with no cache key only sets a 5-unit key and stays
                    // silent. A sound plays only when a later call finds that key still present.
                    if (!isCacheValueNull("marketCD")){
                        sendNotificationToReminder(mContext);
                    }else {
                        putCache("marketCD","marketCD");
                    }
                    break;
                case "sjtk":
                    sendNotificationToInviteSJTK(mContext);
                    break;

                default:
                    break;

            }
            try {
                // The pause spaces the sounds apart. An interrupt is logged and the loop continues
                // with the next type.
                TimeUnit.SECONDS.sleep(5);
            } catch (InterruptedException e) {
                LogUtil.e(TAG, "延迟队列异常：" + e);
            }
            try {
                // Every row of this soundType is updated with the current time in seconds, not
                // only the row that rang.
                AppDb.INSTANCE.getDb().pushDao().upDateOrderType(push.soundType,String.valueOf(System.currentTimeMillis()/1000));
            } catch (Exception e){
                LogUtil.e(TAG, "更新推送信息状态报错：" + e);
            }
        }
    }

    /**
     * Each sound helper builds an android.resource URI from the package name and a raw resource
     * id, and rings it through the shared notification path.
     */
    private static void sendNotificationToReminder(Context context) {
        // 创建通知
        Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.reminder);
        ringNotification(context, soundUri);
    }

    private static void sendNotificationToInvite(Context context) {
        // 创建通知
        Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notice_order);
        ringNotification(context, soundUri);
    }
    private static void sendNotificationToInviteSJTK(Context context) {
        // 创建通知
        Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.sjtk);
        ringNotification(context, soundUri);
    }

    private static void sendNotificationToTTS(Context context) {
        // 创建通知
        Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.tts);
        ringNotification(context, soundUri);
    }

    public static void sendNotificationToOutMarket(Context context) {
        // 创建通知
        Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.remind);
        ringNotification(context, soundUri);
    }

    public static void sendNotificationToJianLi(Context context) {
        // 创建通知
        Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notice_teacher);
        ringNotification(context, soundUri);
    }


    /**
     * A new helper replaces the static one on every call. Notification id 1 is reused, so each
     * ring replaces the previous notification.
     */
    private static void ringNotification(Context context, Uri soundUri) {
        mNotificationHelper = new NotificationHelper(context, soundUri);
        NotificationCompat.Builder nb = mNotificationHelper.getNotification("外卖商家", "外卖商家app正在运行", soundUri);
        mNotificationHelper.notify(1, nb);

        // 在通知显示后，监听播放完成事件
        if (mNotificationHelper != null && mNotificationHelper.mPlayer != null) {
            // Once playback completes, the listener hands the player to stopMediaPlayer.
            mNotificationHelper.mPlayer.setOnCompletionListener(mp -> {
                // 播放完成时停止播放器
                mNotificationHelper.stopMediaPlayer(mp);
            });
        }
    }


    /**
     * These cache helpers read mContext, so they work only after PushMessage or ringTheBell has
     * set it.
     */
    private static boolean isCacheValueNull(String key) {
        ACache aCache = ACache.get(mContext);
        String value = aCache.getAsString(key);
        return value == null;
    }

    private static void putCacheValue(String pushOrderId, String status) {
        ACache aCache = ACache.get(mContext);
        // Push ids live for 50000 cache units, while putCache keys live for 5, so the
        // per-timestamp and "marketCD" markers expire much sooner.
        aCache.put(pushOrderId, status, 50000);
    }

    private static void putCache(String pushOrderId, String status) {
        ACache aCache = ACache.get(mContext);
        aCache.put(pushOrderId, status, 5);
    }


    /**
     * Blocks on reading the first market, then sends a GET with the orderId, the type as
     * "manufacturer", the URL-encoded city and the MARKETID. The response is only logged and
     * closed.
     */
    public static void ordinaryMarket(String orderId, String type) {


        CompletableFuture<HcMarket> future = CompletableFuture.supplyAsync(() -> {
            return AppDb.INSTANCE.getDb().marketDao().getFirst();
        });
        // 等待异步任务完成
        HcMarket marketBean = future.join();


        String url;
        String post = "https://jmarket.example/marketimportantbusiness/ImportantBusiness/HcMessageController/searPutOrderNew?";

        url = post + "&orderId=" + orderId
                + "&manufacturer=" + type
                + "&city=" + UrlEncode.toURLEncoded(marketBean.city)
                + "&shop_id=" + marketBean.MARKETID;
        Log.i(TAG, "PushStatus：" + url);
        OkHttpUtils.oKHttpGet(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    LogUtil.i(TAG, "PushStatus: 完成");

                } else {
                    LogUtil.w(TAG, "PushStatus: 失败");

                }
                response.close();
            }
        });
    }

    // 时间戳与当前时间相差不足十分钟时返回true
    public static boolean isTimestampLessThanTenMinutes(String timestampStr, String orderType) {
        if ("".equals(timestampStr)) {
            return true;
        }
        if (orderType.equals("jiangli")) {
            return true;
        }
        if (isCacheValueNull(orderType + "_" + timestampStr)) {
            putCache(orderType + "_" + timestampStr, timestampStr);
        } else {
            return false;
        }
        Long timestamp = Long.parseLong(timestampStr);
        long currentTimeMillis = System.currentTimeMillis();
        long tenMinutesInMillis = 10 * 60 * 1000;

        return currentTimeMillis - timestamp < tenMinutesInMillis;
    }

}
