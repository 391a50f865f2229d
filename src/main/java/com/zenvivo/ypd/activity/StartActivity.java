/*
 * Launch screen that decides where the app goes first. It saves the installed version name. On a
 * first start it seeds the market table with one blank record on a background thread and shows a
 * privacy consent dialog. Otherwise it waits two seconds and lets handler read the stored market
 * record, run app initialization and open either the home screen or login. Each path that
 * navigates also finishes this activity.
 */
package com.zenvivo.ypd.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenvivo.ypd.MainActivityHome;
import com.zenvivo.ypd.PermissionDialog;
import com.zenvivo.ypd.R;
import com.zenvivo.ypd.application.MyApplication;
import com.zenvivo.ypd.utils.AnimUtil;
import com.zenvivo.ypd.utils.AppInitializer;
import com.zenvivo.ypd.utils.SpUtil;
import com.zenvivo.ypd.utils.VersionUtil;
import com.solderex.database.AppDb;
import com.solderex.database.entity.HcMarket;

import java.util.concurrent.CompletableFuture;

public class StartActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.startactivity);
        Log.e("eee", "onCreate1: " + "version" );
        SpUtil.put("version", VersionUtil.getLocalVersionName(this));
        Log.e("eee", "onCreate2: " + String.valueOf(SpUtil.get("version", 0)) );

        // The flag defaults to true when it has never been stored.
        if ((boolean) SpUtil.get("is_first_start", true)) {
            SpUtil.get("ZQFW", "0");

            // Database work runs off the main thread. deleteAll before insertAll leaves exactly
            // one record, with id 0 and every text field empty.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    HcMarket hcMarket=new HcMarket();
                    hcMarket.id=0L;
                    hcMarket.city="";
                    hcMarket.USER_ID="";
                    hcMarket.KEFUMOBILE="";
                    hcMarket.USER_MOBILE="";
                    hcMarket.SEX="";
                    hcMarket.SHENG="";
                    hcMarket.SHI="";
                    hcMarket.QU="";
                    hcMarket.UNIONID="";
                    hcMarket.MARKETID="";
                    hcMarket.marketName="";
                    hcMarket.TYPE="";
                    hcMarket.QFYZ="";
                    Log.e("7777777777777777777", "run: " );
                    AppDb.INSTANCE.getDb().marketDao().deleteAll();
                    AppDb.INSTANCE.getDb().marketDao().insertAll(hcMarket);
                    Log.e("888888888888888888", "run: " );
                }
            }).start();

            // The dialog is shown without waiting for the seeding thread to finish.
            showprivacyDialog();
        }else {
            handler.sendEmptyMessageDelayed(1, 2000);
        }

    }

    /**
     * Agreeing opens GuideActivity, runs AppInitializer and closes this screen. Refusing opens a
     * second dialog: its first button reopens this one and its second closes the screen, so the
     * user loops until choosing one of those. Each lambda returns null because the dialog's
     * callbacks are value-returning functions.
     */
    protected void showprivacyDialog() {
        PermissionDialog firstDialog = new PermissionDialog(StartActivity.this, R.style.MyPermissionDialog,
                "file:///android_asset/permission.html",
                "同意",
                "不同意",
                () -> {
                    AnimUtil.jump2NextPage(StartActivity.this, GuideActivity.class);
                    AppInitializer.INSTANCE.initialize(MyApplication.getContext());
                    finish();
                    return null;
                },
                () -> {
                    new PermissionDialog(StartActivity.this, R.style.MyPermissionDialog,
                            "file:///android_asset/permission_reject.html",
                            "去同意",
                            "退出应用",
                            () -> {
                                showprivacyDialog();
                                return null;
                            },
                            () -> {
                                finish();
                                return null;
                            }
                    ).show();
                    return null;
                }
        );
        firstDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Removes the pending delayed message, so leaving within the two-second wait does not
        // start another screen from a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // The lookup runs on the common pool, but join blocks the main thread until it
            // returns.
            HcMarket record = CompletableFuture.supplyAsync(
                    () -> {
                        return AppDb.INSTANCE.getDb().marketDao().getFirst();
                    }
            ).join();

            AppInitializer.INSTANCE.initialize(MyApplication.getContext());
            // With no record, or a record whose MARKETID is non-empty, the app goes home. The
            // seeded blank record has an empty MARKETID, so it leads to login with flag
            // "StartActivity".
            if (record != null) {
                if (!record.MARKETID.equals("")) {
                    // 已记录市场，直接进入首页
                    startActivity(new Intent(StartActivity.this, MainActivityHome.class));
                }else {
                    // 未记录市场，跳转到登录注册界面
                    Intent intent = new Intent(StartActivity.this, LoginAndRegisterActivity.class);
                    intent.putExtra("flag", "StartActivity");
                    startActivity(intent);
                }
            } else {
                startActivity(new Intent(StartActivity.this, MainActivityHome.class));
            }
            finish();
        }
    };
}
