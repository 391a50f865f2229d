package com.zenvivo.ypd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenvivo.ypd.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The network-lost screen (nothing in the app opens it: started from its manifest entry). */
@RunWith(RobolectricTestRunner.class)
public class NetworkDisconnectedActivityTest {
    private final AppHost host = new AppHost();

    /** The screen checks again 3 s after the tap. */
    private void waitForTheCheck() {
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        host.settle();
    }

    @Test
    public void retryStaysWhileOfflineAndClosesOnceConnected() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        host.open(new Intent(app, NetworkDisconnectedActivity.class));
        host.back();
        assertEquals(NetworkDisconnectedActivity.class, host.top().getClass());
        host.tap("我知道了");
        waitForTheCheck();
        assertEquals(NetworkDisconnectedActivity.class, host.top().getClass());

        shadowOf(cm).setActiveNetworkInfo(connected);
        host.tap("我知道了");
        waitForTheCheck();
        assertNull(host.top());
    }
}
