/*
 * Receives push callbacks through the SDK's client receiver and adds a static setpushtoken that
 * reports a token to the backend. The method reads the first market row synchronously and uses the
 * given token, or the value stored under "vivotoken" when given null. It then encodes the token
 * and sends a GET with market id, manufacturer and mobile through OkHttp without waiting for the
 * reply.
 */
package com.zenvivo.ypd.receiver;

import android.os.Build;
import android.util.Log;

import com.zenvivo.ypd.application.BaseServerConfig;
import com.zenvivo.ypd.utils.SpUtil;
import com.zenvivo.ypd.utils.UrlEncode;
import com.zenvivo.ypd.utils.XingZhengURl;
import com.solderex.database.AppDb;
import com.solderex.database.entity.HcMarket;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class VivoPushMessageReceiverImpl extends OpenClientPushMessageReceiver {

    /**
     * Blocks on join() for the market read, and sends nothing when the first market row has no
     * market id.
     */
    public static void setpushtoken(String t){

        HcMarket market = CompletableFuture.supplyAsync(()->{
            return AppDb.INSTANCE.getDb().marketDao().getFirst();
        }).join();
        if (market.MARKETID!=null) {
            // Returns when t is null and no "vivotoken" is stored.
            if (t == null && "".equals(SpUtil.get("vivotoken", ""))) {
                return;
            }
            // The argument wins whenever it is non-null, even if it is empty; only null reads the
            // stored token.
            String str = t == null ? SpUtil.get("vivotoken", "") : t;
            // Replaced after URL-encoding so that a '+' is not read as a space.
            str = UrlEncode.toURLEncoded(str);
            str = str.replace("+", "%2B");
            String url = BaseServerConfig.setpushtoken() +"token="+ str + "&marketId=" + market.MARKETID + "&model=" + Build.MANUFACTURER
                    + "&mobile=" + market.USER_MOBILE + XingZhengURl.fixedParameters();
            Log.e("aaa", "----登录接口-----" + url);
            OkHttpClient okHttpClient = new OkHttpClient();
            final Request request = new Request.Builder()
                    .url(url)
                    .build();
            final Call call = okHttpClient.newCall(request);
            // The request runs on OkHttp's dispatcher thread, and its outcome is only logged,
            // never returned.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Log.e("eee", "vtoken存入");
                    response.close();

                }
            });
        }
    }


}
