package com.zenvivo.ypd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenvivo.ypd.AppHost;
import com.zenvivo.ypd.Merchant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Feedback, opened from the settings tab: submitted, then seen in the history with the reply. */
@RunWith(RobolectricTestRunner.class)
public class SuggestionActivityTest {
    private final AppHost host = new AppHost();

    @Test
    public void submitsFeedbackAndSeesItWithTheReply() throws Exception {
        Merchant m = Merchant.open("反馈小店");
        m.logIn(host);
        host.tap("不保存");
        host.tap("设置");
        host.tap("意见反馈");
        assertEquals(SuggestionActivity.class, host.top().getClass());

        host.type("et_content", "  ");
        host.tap("提交");
        assertTrue(host.toasts().contains("请输入您的建议"));

        host.type("et_content", "希望能导出月度账单");
        host.tap("提交");
        assertTrue(host.texts().contains("希望能导出月度账单"));
        assertTrue(host.texts().contains("反馈小店"));
        assertEquals("", host.texts().contains("[请输入您的意见或建议]") ? "" : "input not cleared");
        assertFalse(host.texts().contains("客服回复"));

        Merchant.op("/_op/suggestion_reply?market_id=" + m.marketId + "&reply=%E4%B8%8B%E4%B8%AA%E7%89%88%E6%9C%AC%E5%8A%A0%E4%B8%8A");
        host.back();
        host.tap("意见反馈");
        assertTrue(host.texts().contains("客服回复"));
        assertTrue(host.texts().contains("下个版本加上"));
    }
}
