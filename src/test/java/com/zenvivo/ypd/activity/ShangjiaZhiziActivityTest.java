package com.zenvivo.ypd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Color;

import com.zenvivo.ypd.AppHost;
import com.zenvivo.ypd.Merchant;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Licences, opened from the settings tab: the list, adding one with its type and photo, viewing and deleting it. */
@RunWith(RobolectricTestRunner.class)
public class ShangjiaZhiziActivityTest {
    private final AppHost host = new AppHost();

    private JSONArray licences(Merchant m) throws Exception {
        return new JSONObject(Merchant.op("/_op/state")).getJSONObject("markets").getJSONObject(m.marketId).getJSONArray("licences");
    }

    @Test
    public void addViewAndDeleteALicence() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Merchant m = Merchant.open("资质小店");
        m.logIn(host);
        host.tap("不保存");
        host.tap("设置");
        host.tap("店铺资质");
        assertEquals(ShangjiaZhiziActivity.class, host.top().getClass());
        assertFalse(host.texts().contains("健康证"));

        host.tap("添加资质");
        assertEquals(ZzscImagActivity.class, host.top().getClass());
        host.tap("完成");
        assertTrue(host.toasts().contains("请选择图片类型"));
        host.tap("请选择图片类型");
        host.tap("健康证");
        host.tap("完成");
        assertTrue(host.toasts().contains("请添加资质图"));
        host.tap("添加图片");
        host.tap("拍照");
        host.answerImage(host.imageFile("licence.png", Color.MAGENTA));
        host.answerImage(host.imageFile("licence-cropped.png", Color.CYAN));
        host.tap("完成");
        assertEquals(ShangjiaZhiziActivity.class, host.top().getClass());
        assertTrue(host.texts().contains("健康证"));
        JSONObject licence = licences(m).getJSONObject(0);
        assertEquals("4", licence.getString("type"));
        assertTrue(licence.getString("pic").startsWith("image/supermarket/"));

        host.tapId("sjzzimg");
        assertEquals(ChaKanImg.class, host.top().getClass());
        assertEquals(licence.getString("pic"), host.top().getIntent().getStringExtra("url"));
        host.back();

        host.longTapId("sjzzimg");
        host.tap("确认");
        assertFalse(host.texts().contains("健康证"));
        assertEquals(0, licences(m).length());

        // The same screen is the store settings' "营业资质".
        host.back();
        host.tap("店铺设置");
        host.tap("营业资质");
        assertEquals(ShangjiaZhiziActivity.class, host.top().getClass());
    }
}
