/*
 * Takes callbacks from the push SDK and reports the device's push token to the backend. When
 * registration finishes, onReceiveRegisterResult saves the registration id in SpUtil, passes it to
 * setpushtoken, and then sets the alias to the market id. setpushtoken sends the token, market id,
 * manufacturer and mobile in a GET request through OkHttp, and it reuses the stored token when
 * called with null. The message and command callbacks copy content, topic, alias, account, time
 * window and reg id into instance fields. Only onNotificationMessageArrived hands the message
 * extras to PushNotificationType.
 */
package com.zenvivo.ypd.receiver;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.zenvivo.ypd.application.BaseServerConfig;
import com.zenvivo.ypd.push.PushNotificationType;
import com.zenvivo.ypd.utils.SpUtil;
import com.zenvivo.ypd.utils.StringUtil;
import com.zenvivo.ypd.utils.UrlEncode;
import com.zenvivo.ypd.utils.XingZhengURl;
import com.solderex.database.AppDb;
import com.solderex.database.entity.HcMarket;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MiMessageReceiver extends PushMessageReceiver {
    /**
     * Written by the callbacks below, each holding the latest reg id, alias, topic, account,
     * accept-time window or message content reported to this receiver instance.
     */
    private String mRegId;
    private String mAlias;
    private String mTopic;
    private String mUserAccount;
    private String mStartTime;
    private String mEndTime;
    private String mMessage;
    private final long mResultCode = -1;
    private String mReason;
    private String mCommand;

    /**
     * Static, so it can be called without a receiver instance; it does nothing unless the first
     * stored market row has a market id.
     */
    public static void setpushtoken(String t){

        // The database read runs on the common pool, but join() makes the calling thread wait for
        // it, and any exception from getFirst comes back wrapped in a CompletionException.
        HcMarket market = CompletableFuture.supplyAsync(()->{
            return AppDb.INSTANCE.getDb().marketDao().getFirst();
        }).join();
        Log.e("4141414141414141414141414141414141", "setpushtoken: " + market);
        if (market.MARKETID!=null) {



            // Returns when t is null and no "xiaomitoken" is stored.
            if (t == null && "".equals(SpUtil.get("xiaomitoken", ""))) {
                return;
            }
            // A non-null t is used as given, even when it is empty; for null, the stored value is
            // used, and the check above guarantees it is not empty.
            String str = t == null ? SpUtil.get("xiaomitoken", "") : t;
            // This runs after UrlEncode.toURLEncoded so that a '+' in the token is not read as a
            // space in the query string.
            str = UrlEncode.toURLEncoded(str);
            str = str.replace("+", "%2B");
            Log.e("小米token取出+", str);
            // Only the token is encoded; the market id, manufacturer and mobile go into the query
            // string as they are, followed by XingZhengURl.fixedParameters().
            String url = BaseServerConfig.setpushtoken() +"token="+ str + "&marketId=" + market.MARKETID + "&model=" + Build.MANUFACTURER
                    + "&mobile=" + market.USER_MOBILE + XingZhengURl.fixedParameters();
            Log.e("aaa", "----登录接口-----" + url);
            // A new client is built on every call, and enqueue runs the request on OkHttp's
            // dispatcher thread, so setpushtoken returns before the server answers.
            OkHttpClient okHttpClient = new OkHttpClient();
            final Request request = new Request.Builder()
                    .url(url)
                    .build();
            final Call call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Log.e("eee", "token存入");
                    response.close();

                }
            });
        }
    }

    /**
     * 用来接收服务器向客户端发送的透传消息
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        // Only one of topic, alias or user account is recorded, in that order of precedence, and
        // the other two keep their earlier values.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }

    }

    /**
     * Records the clicked message with the same precedence as the pass-through handler, but unlike
     * the arrival callback it does not call PushNotificationType.
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {

        Log.e("小米", "通知");
        mMessage = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {

            mAlias = message.getAlias();

        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        Log.e("小米", "通知2");
        mMessage = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
        // Reads orderId, soundType, orderType and timer from the extras map with
        // StringUtil.getStringExtra and passes them, together with a fixed source label, to
        // PushNotificationType.PushMessage.
        PushNotificationType.PushMessage(context, StringUtil.getStringExtra(message.getExtra(), "orderId"), StringUtil.getStringExtra(message.getExtra(), "soundType"),"小米",StringUtil.getStringExtra(message.getExtra(), "orderType"),StringUtil.getStringExtra(message.getExtra(), "timer"));


    }

    /**
     * Branches on the command name and copies the arguments into the matching field only when the
     * result code is 0; other codes and unrecognised commands leave every field unchanged.
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {

        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The argument list may be null or shorter than expected, and a missing argument becomes
        // null instead of causing an index error.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }

        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        }

    }


    /**
     * Stores the reg id under "xiaomitoken" before calling setpushtoken, which falls back to that
     * key when given no token. The alias is then set to the market id.
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        // Blocks the callback thread until the first market row has been read.
        HcMarket market = CompletableFuture.supplyAsync(()->{
            return AppDb.INSTANCE.getDb().marketDao().getFirst();
        }).join();
        Log.e("小米", "注册");
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        SpUtil.put("xiaomitoken", MiPushClient.getRegId(context));
        // setpushtoken performs its own market lookup, so each registration reads the database
        // twice and sends the same id that was just stored.
        setpushtoken(MiPushClient.getRegId(context));
        // The alias is set whatever result code the registration returned, provided the market has
        // an id.
        if (market.MARKETID!=null) {
            MiPushClient.setAlias(context, market.MARKETID, null);


        }
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        // mRegId is set from the command argument only on result code 0, after the token has
        // already been sent using MiPushClient.getRegId.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        }

    }
}
