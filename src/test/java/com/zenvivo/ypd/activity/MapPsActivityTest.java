package com.zenvivo.ypd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CircleOptions;
import com.zenvivo.ypd.AppHost;
import com.zenvivo.ypd.MainActivityHome;
import com.zenvivo.ypd.Merchant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The delivery range, from the settings tab: the shop and its radius on the map, changed and saved. */
@RunWith(RobolectricTestRunner.class)
public class MapPsActivityTest {
    private final AppHost host = new AppHost();

    private Merchant openRange(String name, String shopFields) throws Exception {
        Merchant m = Merchant.open(name);
        Merchant.op("/_op/shop?market_id=" + m.marketId + "&own_postage=1" + shopFields);
        m.logIn(host);
        host.tap("不保存");
        host.tap("设置");
        host.tap("配送管理");
        return m;
    }

    private AMap map() {
        return ((MapView) host.byId("map_local")).getMap();
    }

    @Test
    public void theRangeIsChangedSavedAndShownAgain() throws Exception {
        Merchant m = openRange("范围小店", "&xx=30.28&yy=120.15");
        assertEquals(MapPsActivity.class, host.top().getClass());
        assertTrue(host.texts().contains("0公里以内"));
        assertEquals(30.28, map().getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(120.15, map().getCameraPosition().target.longitude, 1e-9);

        host.tap("修改配送范围");
        assertEquals(PeiSongSettingActivity.class, host.top().getClass());
        assertEquals("0", ((TextView) host.byId("tv_range")).getText().toString());
        for (int i = 0; i < 4; i++) host.tapId("iv_jia");
        host.tapId("iv_jian");
        host.tap("保存设置");

        assertEquals(MapPsActivity.class, host.top().getClass());
        assertEquals("3", m.market().getString("range"));
        assertTrue(host.texts().contains("3公里以内"));
        assertEquals(1, map().getCircles().size());
        CircleOptions circle = map().getCircles().get(0);
        assertEquals(3000, circle.getRadius(), 1e-9);
        assertEquals(30.28, circle.getCenter().latitude, 1e-9);

        // Opened again, the map shows what the stand-in holds.
        host.back();
        assertEquals(MainActivityHome.class, host.top().getClass());
        host.tap("配送管理");
        assertTrue(host.texts().contains("3公里以内"));
        assertEquals(3000, map().getCircles().get(0).getRadius(), 1e-9);
    }

    @Test
    public void theRangeStaysAtLeastOneKilometre() throws Exception {
        Merchant m = openRange("零范围小店", "&xx=30.28&yy=120.15&range=2");
        host.tap("修改配送范围");
        for (int i = 0; i < 3; i++) host.tapId("iv_jian");
        assertEquals("0", ((TextView) host.byId("tv_range")).getText().toString());
        host.tap("保存设置");
        assertTrue(host.toasts().contains("配送范围至少1公里"));
        assertEquals(PeiSongSettingActivity.class, host.top().getClass());
        assertEquals("2", m.market().getString("range"));
    }

    @Test
    public void aShopWithoutAPositionIsToldToMarkIt() throws Exception {
        openRange("无坐标小店", "");
        assertEquals(MapPsActivity.class, host.top().getClass());
        assertTrue(host.toasts().contains("请先标记店铺位置"));
        assertTrue(map().getCircles().isEmpty());
    }
}
