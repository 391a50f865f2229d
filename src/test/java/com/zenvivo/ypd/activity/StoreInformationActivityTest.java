package com.zenvivo.ypd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;

import com.zenvivo.ypd.AppHost;
import com.zenvivo.ypd.Merchant;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A pharmacy's qualifications (shops of category 154), opened from the settings tab. */
@RunWith(RobolectricTestRunner.class)
public class StoreInformationActivityTest {
    private final AppHost host = new AppHost();
    private long lastSave;

    private Merchant openPharmacy() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Merchant m = Merchant.open("康泰药店", "154");
        m.logIn(host);
        host.tap("不保存");
        host.tap("设置");
        host.tap("店铺资质");
        assertEquals(StoreInformationActivity.class, host.top().getClass());
        return m;
    }

    private void addQualification(String type, int color) throws Exception {
        host.tapId("store_image");
        host.tap(type);
        host.tap("相册");
        host.answerImage(host.imageFile(type + ".png", color));
        host.answerImage(host.imageFile(type + "-cropped.png", color));
    }

    /** "完成", at least 3 s after the last one counted, as the screen allows. */
    private void save() throws InterruptedException {
        Thread.sleep(Math.max(0, lastSave + 3100 - System.currentTimeMillis()));
        host.tap("完成");
        lastSave = System.currentTimeMillis();
    }

    private JSONObject qualifications(Merchant m) throws Exception {
        return new JSONObject(Merchant.op("/_op/state")).getJSONObject("markets").getJSONObject(m.marketId).getJSONObject("drug_qua");
    }

    @Test
    public void addsQualificationsWithPhotoAndExpiryAndShowsTheirReview() throws Exception {
        Merchant m = openPharmacy();
        addQualification("药品经营许可证", Color.RED);
        addQualification("执业药师注册证", Color.BLUE);
        assertTrue(host.texts().contains("药品经营许可证"));
        assertTrue(host.texts().contains("执业药师注册证"));
        // The first runs to a date: 定期 asks for it before saving, then the date comes from the picker.
        host.tap("定期");
        save();
        assertTrue(host.toasts().contains("请选择日期"));
        host.tap("请选择日期");
        DatePickerDialog picker = (DatePickerDialog) host.dialog();
        picker.updateDate(2030, 0, 31);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
        assertTrue(host.texts().contains("2030-1-31"));
        save();
        assertTrue(host.toasts().contains("保存成功"));
        JSONArray pictures = qualifications(m).getJSONArray("picList");
        assertEquals(2, pictures.length());
        assertEquals("0", pictures.getJSONObject(0).getString("long_term"));
        assertEquals("2030-1-31", pictures.getJSONObject(0).getString("term_time"));
        assertEquals("药品经营许可证", pictures.getJSONObject(0).getString("qua_name"));
        assertEquals("1", pictures.getJSONObject(1).getString("long_term"));
        assertEquals("0", qualifications(m).getString("status"));

        host.back();
        host.tap("店铺资质");
        assertTrue(host.texts().contains("药店资质审核状态:未审核"));
        assertTrue(host.texts().contains("执业药师注册证"));
        Merchant.op("/_op/drug_qua_review?market_id=" + m.marketId + "&status=2&reject_msg=%E8%AF%81%E4%BB%B6%E5%B7%B2%E8%BF%87%E6%9C%9F");
        host.back();
        host.tap("店铺资质");
        assertTrue(host.texts().contains("药店资质审核状态:证件已过期"));
    }

    @Test
    public void refusesAnEmptyListAHurriedSaveAndKeepsNothingDeleted() throws Exception {
        Merchant m = openPharmacy();
        save();
        assertTrue(host.toasts().contains("请添加资质"));
        host.tap("完成");
        assertTrue(host.toasts().contains("点击频繁"));

        addQualification("营业执照", Color.GREEN);
        addQualification("医疗器械经营备案凭证", Color.GRAY);
        host.tap("删除");
        assertTrue(host.texts().contains("医疗器械经营备案凭证"));
        assertTrue(!host.texts().contains("营业执照"));
        save();
        JSONArray pictures = qualifications(m).getJSONArray("picList");
        assertEquals(1, pictures.length());
        assertEquals("医疗器械经营备案凭证", pictures.getJSONObject(0).getString("qua_name"));
    }
}
