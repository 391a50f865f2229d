package com.zenvivo.ypd.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.solderex.database.AppDb;
import com.solderex.database.entity.Push;
import com.zenvivo.ypd.AppHost;
import com.zenvivo.ypd.Merchant;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.concurrent.CompletableFuture;

/**
 * Vendor push (Xiaomi's): the phone's token reaches the server at login, and a push arriving at the
 * app goes to the alert path: stored and reported received.
 */
@RunWith(RobolectricTestRunner.class)
public class MiMessageReceiverTest {
    private final AppHost host = new AppHost();
    private final Application app = RuntimeEnvironment.getApplication();

    private static Push stored(String orderId) {
        for (Push p : CompletableFuture.supplyAsync(() -> AppDb.INSTANCE.getDb().pushDao().selectPushListAll()).join()) {
            if (orderId.equals(p.orderId)) return p;
        }
        return null;
    }

    @Test
    public void aXiaomiPhoneUploadsItsTokenAndAnArrivedOrderPushIsStoredAndReported() throws Exception {
        ShadowBuild.setManufacturer("Xiaomi");
        Merchant m = Merchant.open("小米小店");
        m.logIn(host);
        host.tap("不保存");
        // Registered with Xiaomi's push at login; its token reached the server.
        assertTrue(host.until(() -> {
            try {
                return m.market().getJSONObject("push_tokens").optString("Xiaomi").equals(MiPushClient.getRegId(app));
            } catch (Exception e) {
                return false;
            }
        }));
        Bundle extra = new Bundle();
        extra.putString("orderId", "mi-" + m.marketId);
        extra.putString("soundType", "dingdan");
        extra.putString("orderType", "vendor_order");
        extra.putString("timer", String.valueOf(System.currentTimeMillis()));
        // As Xiaomi's push service delivers a notification that arrived.
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_TYPE, PushMessageReceiver.TYPE_ARRIVED).putExtra("content", "新订单")
                .putExtra("extra", extra));
        assertTrue(host.until(() -> stored("mi-" + m.marketId) != null));
        Push push = stored("mi-" + m.marketId);
        assertEquals("小米", push.manufacturer);
        assertEquals("dingdan", push.soundType);
        assertTrue(host.until(() -> {
            try {
                return Merchant.op("/_op/state").contains("\"manufacturer\": \"小米\"");
            } catch (Exception e) {
                return false;
            }
        }));
    }
}
