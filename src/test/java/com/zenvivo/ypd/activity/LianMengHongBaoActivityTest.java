package com.zenvivo.ypd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zenvivo.ypd.AppHost;
import com.zenvivo.ypd.Merchant;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Iterator;

/**
 * Alliance red packets. Nothing in the app opens their list: it starts from its manifest entry.
 * Join an alliance with a subsidy, see it listed and in detail, end it; the amount's checks and the
 * stand-in's pre-check.
 */
@RunWith(RobolectricTestRunner.class)
public class LianMengHongBaoActivityTest {
    private final AppHost host = new AppHost();

    private Merchant openList(String shop) {
        Merchant m = Merchant.open(shop);
        m.logIn(host);
        host.tap("不保存");
        host.open(new Intent().setClassName("com.zenvivo.ypd", LianMengHongBao_activity.class.getName()));
        assertTrue(host.until(() -> host.texts().contains("商圈联盟红包")));
        return m;
    }

    /** The shop's part in an alliance as the stand-in holds it, or null. */
    private static JSONObject joined(Merchant m) throws Exception {
        JSONObject all = new JSONObject(Merchant.op("/_op/state")).getJSONObject("alliance_joins");
        for (Iterator<String> ids = all.keys(); ids.hasNext(); ) {
            JSONObject j = all.getJSONObject(ids.next());
            if (j.getString("market_id").equals(m.marketId)) return j;
        }
        return null;
    }

    @Test
    public void joinsWithASubsidyListsItShowsItAndEndsIt() throws Exception {
        Merchant m = openList("联盟小店");
        host.tap("报名");
        assertEquals(LianMengHongBaoCreateActivity.class, host.top().getClass());
        assertTrue(host.texts().contains("与满减活动同享，联盟红包与体验商品、折扣、秒杀、优惠券等互斥"));
        host.type("market_subsidy", "5");
        assertTrue(host.texts().contains("最终红包：满20减5（商家承担5元，超出由悦享餐补贴）"));
        host.tap("立即报名");
        assertTrue(host.until(() -> host.top() instanceof LianMengHongBaoRegActivity));
        assertTrue(host.toasts().contains("创建成功!"));
        assertTrue(host.until(() -> host.texts().contains("商圈联盟红包")));
        assertTrue(host.texts().contains("进行中"));
        JSONObject held = joined(m);
        assertEquals("1", held.getString("relation_id"));
        assertEquals("5", held.getString("market_subsidy"));

        host.tap("商圈联盟红包");
        assertEquals(LianMengHongBaoDetailsActivity.class, host.top().getClass());
        assertTrue(host.texts().contains("5元"));
        assertTrue(host.texts().contains("最终红包：满20减5（商家承担5元，超出由悦享餐补贴）"));
        host.back();

        host.tap("结束活动");
        host.tap("确认");
        assertTrue(host.until(() -> !host.texts().contains("结束活动")));
        assertTrue(host.texts().contains("已结束"));
        assertTrue(joined(m).getBoolean("ended"));
        host.tap("进行中");
        assertTrue(host.until(() -> host.texts().contains("暂无数据")));
        host.tap("已结束");
        assertTrue(host.until(() -> host.texts().contains("商圈联盟红包")));
        assertFalse(host.texts().contains("暂无数据"));
        host.back();
        assertTrue(host.until(() -> host.texts().contains("已结束")));
        assertFalse(host.texts().contains("已参加"));
    }

    @Test
    public void theAmountIsOneToTheThresholdAndAShopJoinsOnce() throws Exception {
        Merchant m = openList("联盟规则");
        host.tap("报名");
        host.tap("立即报名");
        assertEquals("请输入联盟金额", host.lastToast());
        host.type("market_subsidy", "0");
        host.tap("立即报名");
        assertEquals("联盟金额至少需要1元", host.lastToast());
        host.type("market_subsidy", "21");
        host.tap("立即报名");
        assertEquals("不能超过最大金额", host.lastToast());
        host.type("market_subsidy", "20");
        host.tap("立即报名");
        assertTrue(host.until(() -> host.top() instanceof LianMengHongBaoRegActivity));
        assertEquals("20", joined(m).getString("market_subsidy"));

        // Once joined, the list offers no sign-up for it; the stand-in's pre-check refuses another.
        host.back();
        assertTrue(host.until(() -> host.texts().contains("已参加")));
        host.open(new Intent().setClassName("com.zenvivo.ypd", LianMengHongBaoCreateActivity.class.getName())
                .putExtra("relationId", "1").putExtra("sign", "1").putExtra("redpack_threshold", "20"));
        host.type("market_subsidy", "3");
        host.tap("立即报名");
        assertTrue(host.until(() -> "已报名该活动".equals(host.lastToast())));
        assertEquals(LianMengHongBaoCreateActivity.class, host.top().getClass());
        assertEquals("20", joined(m).getString("market_subsidy"));
    }
}
