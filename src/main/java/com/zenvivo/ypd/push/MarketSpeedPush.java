/*
 * Turns one incoming push payload into at most four order notifications. The JSON is parsed into a
 * MarketCallbackBeam, and each of its four order fields, in a fixed order, goes to
 * handleOrderTypePush with a sound type and an order-type constant. A non-null field is itself
 * JSON; its orderId and timer are read from it. A database lookup then decides whether that push
 * is a duplicate or should be forwarded to PushNotificationType.PushMessage. The static mContext
 * and bean are overwritten on every call and are read by the helpers.
 */
package com.zenvivo.ypd.push;

import android.content.Context;
import android.util.Log;

import com.zenvivo.ypd.ACache.ACache;
import com.zenvivo.ypd.bean.MarketCallbackBeam;
import com.zenvivo.ypd.utils.JsonUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solderex.database.AppDb;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 极光推送
 */

public class MarketSpeedPush {

    private static final String TAG = "MarketSpeedPush";
    private static Context mContext;
    private static MarketCallbackBeam bean;
    public static final String MARKET_ACTIVE = "market_change";
    public static final String MARKET_TWO_MINUTES = "MPush";
    public static final String NEW_ORDER = "new_order";
    public static final String USER_REFUND = "user_refund";

    public static final String MANUFACTURER = "极光推送";


    /**
     * mContext is stored before any field is handled because handleOrderTypePush passes it on to
     * PushMessage. Each field is handled independently, since handleOrderTypePush catches its own
     * exceptions.
     */
    public static void marketSpeedPush(Context context, JSONObject json) throws JSONException {
        mContext = context;
        String json_result = json.toString();
        bean = JsonUtil.parseJsonToBean(json_result, MarketCallbackBeam.class);
        /*处理有订单的信息回调*/
        handleOrderTypePush(bean.getMarketNewOrder(), "dingdan", NEW_ORDER);
//处理两分钟询问的信息回调
        handleOrderTypePush(bean.getMarketTwoMinutes(), "marketCD", MARKET_TWO_MINUTES);
        handleOrderTypePush(bean.getMarketActive(), "tts", MARKET_ACTIVE);
        handleOrderTypePush(bean.getMarketTuiKuan(), "sjtk", USER_REFUND);

    }

    private static void handleOrderTypePush(String orderTypeData, String soundType, String handleOrderType) {
        if (orderTypeData != null) {
            try {
                Map<String, String> data = jsonToMap(orderTypeData);
                String orderId = data.get("orderId");
                // String.valueOf turns a missing "timer" entry into the text "null" rather than a
                // null reference, and that text is what PushMessage receives as orderDate.
                String orderDate = String.valueOf(data.get("timer"));

                // A push counts as a duplicate when a stored row already matches this orderId,
                // sound type, MANUFACTURER label and timer. Only a zero count forwards it.
                int skillCount = AppDb.INSTANCE.getDb().pushDao().selectPushJiGuang(orderId, soundType, MANUFACTURER, orderDate);
                if (skillCount > 0) {
                    Log.i(TAG, "handleOrderTypePush: 极光推送重复订单查询：已拥有");
                } else {
                    PushNotificationType.PushMessage(mContext, orderId, soundType, MANUFACTURER, handleOrderType, orderDate);
                    Log.i(TAG, "PushDemo 回调 " + handleOrderType + " " + orderId);
                }

            } catch (Exception e) {
                // Any failure for this field, from parsing the map to PushMessage itself, ends up
                // here and is only logged, so the remaining fields still run.
                Log.e(TAG, "回调解析报错" + e.getMessage());
            }
        }
    }

    /**
     * The TypeToken keeps the generic Map<String, String> type for Gson. A nested object or array
     * value makes fromJson throw, and the caller's catch logs it.
     */
    private static Map<String, String> jsonToMap(String json) {
        Gson gson = new Gson();
        Type type = new TypeToken<Map<String, String>>() {
        }.getType();
        Map<String, String> map = gson.fromJson(json, type);
        return map;
    }

    private static boolean isCacheValueNull(String time) {
        ACache aCache = ACache.get(mContext);
        String value = aCache.getAsString(time);
        return value == null;
    }

    private static void putCacheValue(String pushOrderId, String status) {

        ACache aCache = ACache.get(mContext);
        aCache.put(pushOrderId, status, 290);
    }
}
