package com.zenvivo.ypd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.zenvivo.ypd.AppHost;
import com.zenvivo.ypd.MainActivityHome;
import com.zenvivo.ypd.Merchant;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The store notice, opened from the store home's page: published, and shown again on reopening. */
@RunWith(RobolectricTestRunner.class)
public class ChaoshiglfabugonggaoTest {
    private final AppHost host = new AppHost();

    private String notice() {
        return ((TextView) host.byId("et_content")).getText().toString();
    }

    @Test
    public void noticeIsPublishedAndShownOnReopening() throws Exception {
        Merchant m = Merchant.open("公告小店");
        m.logIn(host);
        host.tap("不保存");
        host.bridge("Android", "Jumpnineboxes", "", "店铺公告", "1");
        assertEquals(Chaoshiglfabugonggao.class, host.top().getClass());
        assertEquals("", notice());

        host.type("et_content", "   ");
        host.tap("发布");
        assertTrue(host.toasts().contains("请输入公告"));
        assertEquals(Chaoshiglfabugonggao.class, host.top().getClass());

        host.type("et_content", "本店满30元减5元 & 免配送费");
        host.tap("发布");
        assertTrue(host.toasts().contains("修改成功"));
        assertEquals(MainActivityHome.class, host.top().getClass());
        JSONObject market = new JSONObject(Merchant.op("/_op/state")).getJSONObject("markets").getJSONObject(m.marketId);
        assertEquals("本店满30元减5元 & 免配送费", market.getString("notice"));

        host.bridge("Android", "Jumpnineboxes", "", "店铺公告", "1");
        assertEquals("本店满30元减5元 & 免配送费", notice());
        host.tap("返回");
        assertEquals(MainActivityHome.class, host.top().getClass());
    }
}
