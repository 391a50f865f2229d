/*
 * Logs the user out. It opens the login screen and clears the internal cache and shared
 * preferences, then writes the privacy-agreement flag back. It resets the local market table to
 * one blank row, disables push messages and finishes the calling activity. The database reset runs
 * on a new thread, so it may still be running when logOut returns.
 */
package com.zenvivo.ypd.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zenvivo.ypd.activity.LoginAndRegisterActivity;
import com.solderex.database.AppDb;
import com.solderex.database.entity.HcMarket;
import com.umeng.message.PushAgent;
import com.umeng.message.api.UPushSettingCallback;

public class LoginUtil {
   public static void logOut(Context context){
        //跳转到登录页面
        Intent intent = new Intent(context, LoginAndRegisterActivity.class);
        // NEW_TASK lets a non-Activity context, such as the application context, start the
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        //删除当前账号的信息
        DataCleanManager.cleanInternalCache(context);
        Log.e("aaa", "-注销 1-----");
        //清除SharedPreferences中的数据
        DataCleanManager.cleanSharedPreference(context);
        //注销的时候需要保存
        SpUtil.put(ConstantUtil.isFuWuYinSi, "1");
        //删除数据库内的数据
        new Thread(() -> {
            // Blank row with id 0 and every text field empty; deleteAll runs before insertAll, so
            // after both calls this row replaces the old contents.
            HcMarket hcMarket = new HcMarket();
            hcMarket.id = 0L;
            hcMarket.city = "";
            hcMarket.USER_ID = "";
            hcMarket.KEFUMOBILE = "";
            hcMarket.USER_MOBILE = "";
            hcMarket.SEX = "";
            hcMarket.SHENG = "";
            hcMarket.SHI = "";
            hcMarket.QU = "";
            hcMarket.UNIONID = "";
            hcMarket.MARKETID = "";
            hcMarket.marketName = "";
            hcMarket.TYPE = "";
            hcMarket.QFYZ = "";

            //删掉
            AppDb.INSTANCE.getDb().marketDao().deleteAll();
            //插入
            AppDb.INSTANCE.getDb().marketDao().insertAll(hcMarket);

        }).start();

        //清除该账户的推送
        closePush(context);
        //销毁
        if (context instanceof Activity)
           ((Activity) context).finish();
    }


     /**
     * 关闭友盟推送
     *
     * @param context
     */
    public static void closePush(Context context) {
        PushAgent instance = PushAgent.getInstance(context);
        Log.e("eee", "closePush: 关闭友盟推送");
        // Both callbacks are empty, so whether disabling push succeeded is neither checked nor
        // reported.
        instance.disable(new UPushSettingCallback() {
            @Override
            public void onSuccess() {

            }


            @Override
            public void onFailure(String value, String value2) {

            }
        });
    }




}
