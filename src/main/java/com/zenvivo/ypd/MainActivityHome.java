/*
 * Runs the app's main screen: a bottom bar of four tabs whose content fragments are created on
 * first use in one container, shown and hidden through initFragment, with the selected index kept
 * in curIndex and saved across recreation. onCreate reads the first market row from the local
 * database and sends the user to LoginAndRegisterActivity when that row is missing, has an empty
 * city, or the stored "service" value is empty. onStop repeats the missing-row check. gethyshurl
 * fills "service" and the row's city and QFYZ through saveMarketInfo, from a per-mobile cache or
 * from a server reply. EventBus events switch tabs, reload the order page and start or stop
 * TimedshiService, while lifecycle callbacks keep Myservices running, register push tokens and
 * show or hide a notification-permission banner.
 */
package com.zenvivo.ypd;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.zenvivo.ypd.activity.BasePrintActivity;
import com.zenvivo.ypd.activity.LoginAndRegisterActivity;
import com.zenvivo.ypd.activity.VideoTutorialActivity;
import com.zenvivo.ypd.application.BaseServerConfig;
import com.zenvivo.ypd.fragment.FragmentWebview;
import com.zenvivo.ypd.fragment.SettingsFragment;
import com.zenvivo.ypd.fragment.ThreeFragment;
import com.zenvivo.ypd.receiver.HuaWeiHmsMessageService;
import com.zenvivo.ypd.receiver.MiMessageReceiver;
import com.zenvivo.ypd.receiver.QOppoMessageService;
import com.zenvivo.ypd.receiver.VivoPushMessageReceiverImpl;
import com.zenvivo.ypd.service.Myservices;
import com.zenvivo.ypd.service.TimedshiService;
import com.zenvivo.ypd.utils.AppInitializer;
import com.zenvivo.ypd.utils.CheckedNotification;
import com.zenvivo.ypd.utils.MapUtil;
import com.zenvivo.ypd.utils.MessageEventDY;
import com.zenvivo.ypd.utils.MessageEventSX;
import com.zenvivo.ypd.utils.MessageEventSXJD;
import com.zenvivo.ypd.utils.MessageEventTZ;
import com.zenvivo.ypd.utils.OkHttpUtils;
import com.zenvivo.ypd.utils.PhoneNumberWriteUtil;
import com.zenvivo.ypd.utils.SpUtil;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.TuiSongCaiJiUtils;
import com.zenvivo.ypd.utils.Valueutil;
import com.zenvivo.ypd.utils.VersionUtil;
import com.zenvivo.ypd.utils.XingZhengURl;
import com.solderex.database.AppDb;
import com.solderex.database.entity.HcMarket;
import com.solderex.sqlite.AppSqlite;
import com.umeng.message.PushAgent;
import com.umeng.message.api.UPushSettingCallback;
import com.xdandroid.hellodaemon.DaemonEnv;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so the four tab layouts and the two banner views found in initView
 * all route their clicks to onClick.
 */
public class MainActivityHome extends BasePrintActivity implements View.OnClickListener {

    private final String push_normal = "1";
    /**
     * Fragments are tagged FRAGMENT_TAG plus their tab index, so the order tab is "fragment_tag1".
     * onCreate looks up the same four tags to hide fragments the system restored after recreation.
     */
    public static final String FRAGMENT_TAG = "fragment_tag";
    /**
     * Tab indexes run 0 to 3: 0 business data, 1 order management, 2 ThreeFragment, 3 settings.
     * The value -1 means no tab has been shown yet, and onCreate then opens tab 2.
     */
    private int curIndex = -1; //当前展示Fragment
    public final static String BUNDLE_CACHE_INDEX_KEY = "bundle_cache_index_key";

    /**
     * Registered in onCreate for ACTION_CLOSE_SYSTEM_DIALOGS and unregistered in onDestroy. It
     * clears the "time" preference when the broadcast's reason extra is "homekey".
     */
    private final BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        final String SYSTEM_REASON = "reason";
        final String SYSTEM_HOME_KEY = "homekey";
        final String SYSTEM_HOME_KEY_LONG = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // TextUtils.equals returns false for a null reason, so broadcasts without the
                // extra change nothing.
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
//判断是主页键
                    SpUtil.put("time", "");
                }
            }
        }
    };


    /**
     * The two web-view tabs, 0 and 1. Each stays null until its tab is first selected, and
     * hideFragment and the reload calls check for null.
     */
    private FragmentWebview businessDataFragment, addressFragment;
    private Fragment friendFragment;

    private Fragment settingFragment;

    /**
     * Set each time TimedshiService is started from this activity and kept so stopService can
     * target it later. If it is still null, the service was never started by this instance, and
     * the stop paths skip the call.
     */
    Intent intenttime;

    public static final String TAG = "loginFragment";

    /**
     * Starts true, so the first onStart after onCreate does not send "shopStart" a second time,
     * because onCreate has already sent it. onStop and the MessageEventSXJD handler refresh it.
     */
    private boolean isCurrentRunningForeground = true;

    /**
     * Sends the market's id, the device manufacturer and the user's mobile to the push-token
     * endpoint as query parameters. The request runs asynchronously; the reply is only logged and
     * closed, and a failure is only printed. onCreate calls this after it has confirmed that the
     * market row exists.
     */
    public void setumengpushtoken() {
        HcMarket market = CompletableFuture.supplyAsync(() -> {
            return AppDb.INSTANCE.getDb().marketDao().getFirst();
        }).join();
        String URLstring = BaseServerConfig.setpushtoken() + "&marketId=" + market.MARKETID +
                "&model=" + Build.MANUFACTURER + "&mobile=" + market.USER_MOBILE + XingZhengURl.fixedParameters();
        Log.e("aaa", "----登录接口-----" + URLstring);
        OkHttpClient mOkHttpClient = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(URLstring)
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {    //请求失败
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) {
                Log.e("eee", "token存入");
                // Closing the response releases its connection. The body is never read.
                response.close();

            }
        });
    }


    /**
     * Expects the keys MarketImportant, image_service, city and qfyz. If a key is absent, get
     * returns null and toString throws, stopping at that point. Keys stored before it stay
     * written. The row keeps its other fields; only city and QFYZ are replaced. join blocks until
     * the rewrite is done, so code that calls getFirst next sees the new values.
     */
    private void saveMarketInfo(Map resultMap) {
        Log.e(TAG, "saveMarketInfo: " + resultMap);
        SpUtil.put("service", resultMap.get("MarketImportant").toString());
        SpUtil.put("serviceimg", resultMap.get("image_service").toString());
        CompletableFuture.supplyAsync(() -> {
            HcMarket market = AppDb.INSTANCE.getDb().marketDao().getFirst();
            market.city = resultMap.get("city").toString();
            market.QFYZ = resultMap.get("qfyz").toString();
            // Delete-then-insert replaces the table's contents with this one updated row. Every
            // read in this class goes through getFirst.
            AppDb.INSTANCE.getDb().marketDao().deleteAll();
            AppDb.INSTANCE.getDb().marketDao().insertAll(market);
            return null;
        }).join();
    }

    /**
     * Runs the notification check again so the banner hides after the user enables notifications
     * in system settings and comes back. A "pdsjxq" value of "1" is consumed here: it is reset to
     * "0" and "time" is kept for this one resume. Any other value clears "time". The order page
     * reloads only while tab 1 is the visible tab.
     */
    @Override
    public void onResume() {
        check();
        Myservices.sShouldStopService = false;
        DaemonEnv.startServiceMayBind(Myservices.class);
        if (addressFragment != null && curIndex == 1) addressFragment.reload();
        try {
            if ("1".equals(SpUtil.get("pdsjxq", ""))) {
                SpUtil.put("pdsjxq", "0");
            } else {
                SpUtil.put("time", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onResume();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Restored in onCreate, so the same tab reopens after the activity is recreated.
        outState.putInt(BUNDLE_CACHE_INDEX_KEY, curIndex);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // supplyAsync moves the database read off the main thread, but join makes the main thread
        // wait for its result. The same pattern is used everywhere getFirst is read in this class.
        HcMarket market = CompletableFuture.supplyAsync(() -> {
            return AppDb.INSTANCE.getDb().marketDao().getFirst();
        }).join();

        // With no row at all, the token is cleared and a blank row is written on a new thread.
        // Later getFirst calls then return a row with empty strings instead of null, and the empty
        // city sends the user to login.
        if (market == null) {
            SpUtil.put("token", "");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    HcMarket marketz = new HcMarket();
                    marketz.id = 0L;
                    marketz.city = "";
                    marketz.USER_ID = "";
                    marketz.KEFUMOBILE = "";
                    marketz.USER_MOBILE = "";
                    marketz.SEX = "";
                    marketz.SHENG = "";
                    marketz.SHI = "";
                    marketz.QU = "";
                    marketz.UNIONID = "";
                    marketz.MARKETID = "";
                    marketz.marketName = "";
                    marketz.TYPE = "";
                    marketz.QFYZ = "";
                    AppDb.INSTANCE.getDb().marketDao().deleteAll();
                    AppDb.INSTANCE.getDb().marketDao().insertAll(marketz);
                }
            }).start();
            // super.onCreate must run even on this early exit, because an activity that skips it
            // fails with SuperNotCalledException.
            super.onCreate(savedInstanceState);
            Intent intent = new Intent(this, LoginAndRegisterActivity.class);
            startActivity(intent);
            this.finish();
            return;
        }

        super.onCreate(savedInstanceState);
        // The static field lets requireNotificationPer read string resources from this activity.
        context = this;
        openPush();
        //隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // requestWindowFeature on the line above must run before setContentView, or Android
        // throws.
        setContentView(R.layout.mainactivityhome);


        // Stored before gethyshurl runs, because its server request reads "version" back as a
        // query parameter.
        SpUtil.put("version", VersionUtil.getLocalVersionName(this));
        Log.e("aaa", "===版本号=>>" + VersionUtil.getLocalVersionName(this));
        // On a cache hit, saveMarketInfo runs synchronously inside this call, so "service" is already
        // stored when the check below reads it. On a miss, the server reply arrives later.
        gethyshurl();

        try {
            // The same "shopStart" report is repeated by onStart when the app returns from the
            // background.
            Valueutil.requestDataCZ(this, "shopStart", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Paired with unregisterReceiver in onDestroy.
            registerReceiver(mHomeKeyEventReceiver,
                    new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            // Registration lets the three getmessage handlers receive events. onDestroy
            // unregisters.
            EventBus.getDefault().register(this);


            //检查文件夹是否存在
            String path = this.getExternalFilesDir("") + "/Bz/Pzcj/";
            File file = new File(path);

            // 若目录不存在，创建目录
            try {
                if (!file.exists()) {
                    // mkdirs also creates missing parent directories. Its boolean result is
                    // ignored.
                    file.mkdirs();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When "zddy" is "1", TimedshiService starts at launch and getThread sets "consum" to "1".
        // This mirrors the "开" branch of the MessageEventDY handler.
        if ("1".equals(SpUtil.get("zddy", ""))) {
            try {
                intenttime = new Intent(this, TimedshiService.class);
                startService(intenttime);
                getThread();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // This test uses the row as it was loaded at the top of onCreate, plus the "service" value
        // that saveMarketInfo stores. Either one being empty counts as not signed in, and the activity
        // stops here before any view or fragment exists.
        if ("".equals(market.city) || "".equals(SpUtil.get("service", ""))) {
            SpUtil.put("token", "");
            Intent intent = new Intent(this, LoginAndRegisterActivity.class);
            startActivity(intent);
            this.finish();
            return;
        }

        // initView must run first, because initEvent, restartBotton and check all use the view
        // fields it fills.
        initView();
        initEvent();
        // After recreation the fragment manager has re-attached earlier fragments while the fields
        // here are null. Hiding each tag from 0 to 3 keeps them from showing alongside the one
        // initFragment displays.
        if (savedInstanceState != null) {
            curIndex = savedInstanceState.getInt(BUNDLE_CACHE_INDEX_KEY, curIndex);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (int i = 0; i < 4; i++) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG + i);
                if (fragment != null) transaction.hide(fragment);
            }
            transaction.commitAllowingStateLoss();
        }
        // For example, with no saved state curIndex is -1, so tab 2 opens. A saved value of 1
        // reopens the order tab.
        initFragment(curIndex == -1 ? 2 : curIndex);

        HuaWeiHmsMessageService.setpushtoken(null);
        MiMessageReceiver.setpushtoken(null);
        QOppoMessageService.setpushtoken(null);
        VivoPushMessageReceiverImpl.setpushtoken(null);
        setumengpushtoken();
        Myservices.sShouldStopService = false;
        // The flag is cleared before the start, and onResume repeats the same pair, so Myservices
        // is asked to run again on each return to the screen.
        DaemonEnv.startServiceMayBind(Myservices.class);


        // Placed after initView because check uses rv_need_notification.
        check();

        // The default "1" means the contacts permission request runs whenever the key has never
        // been set. The result arrives in onRequestPermissionsResult.
        if ("1".equals(SpUtil.get("NEED_SAVE_ORDER_NOTIFICATION_PHONE_NUMBER", "1"))) {
            PhoneNumberWriteUtil.INSTANCE.reqContactsPer(this);
        }
    }

    /**
     * Writes "consum" as "1" on a background thread and prints the value it reads back. The
     * MessageEventDY handler reads this flag to decide whether the thread is needed again.
     */
    private void getThread() {
        new Thread(() -> {
            SpUtil.put("consum", "1");
            System.out.println("开关状态 = " + (String) (SpUtil.get("consum", "100")));
        }).start();
    }


    /**
     * Sends "shopStart" only when the last onStop found the app in the background. A return from
     * another activity of this app, which leaves the flag true, sends nothing.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if (!isCurrentRunningForeground) {
            Valueutil.requestDataCZ(this, "shopStart", "");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // onStop repeats the missing-row check from onCreate. If the row has vanished, it writes
        // the same blank row and sends the user to login.
        HcMarket market = CompletableFuture.supplyAsync(() -> AppDb.INSTANCE.getDb().marketDao().getFirst()).join();
        if (market == null) {
            SpUtil.put("token", "");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    HcMarket marketz = new HcMarket();
                    marketz.id = 0L;
                    marketz.city = "";
                    marketz.USER_ID = "";
                    marketz.KEFUMOBILE = "";
                    marketz.USER_MOBILE = "";
                    marketz.SEX = "";
                    marketz.SHENG = "";
                    marketz.SHI = "";
                    marketz.QU = "";
                    marketz.UNIONID = "";
                    marketz.MARKETID = "";
                    marketz.marketName = "";
                    marketz.TYPE = "";
                    marketz.QFYZ = "";
                    AppDb.INSTANCE.getDb().marketDao().deleteAll();
                    AppDb.INSTANCE.getDb().marketDao().insertAll(marketz);
                }
            }).start();
            Intent intent = new Intent(this, LoginAndRegisterActivity.class);
            startActivity(intent);
            this.finish();
            return;
        }

        //获取手机中正在运行的程序
        isCurrentRunningForeground = isRunningForeground();
        if (!isCurrentRunningForeground) {
            Log.e("aaa", "==========kankan后台=======>>>>");
            System.out.println("==========kankan后台=======>>>>");

            try {
                AppInitializer.INSTANCE.getToken(getApplicationContext());
            } catch (Exception e) {
                System.out.println("更新推送token报错" + e);
            }
        } else {
            System.out.println("==========kankan前台=======>>>>");
        }

    }


    /**
     * Scans the running processes for one whose name equals this app's process name and whose
     * importance is IMPORTANCE_FOREGROUND. It returns false when no entry matches both conditions.
     */
    public boolean isRunningForeground() {
        //获取activity管理对象
        ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager.getRunningAppProcesses();
        //遍历运行的进程列表
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfos) {
            //找到当前应用的进程，并且判断是否前台运行
            if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcessInfo.processName.equals(this.getApplicationInfo().processName)) {
                return true;
            }
        }
        return false;
    }


    /**
     * POSTING runs the handler on the poster's thread. Because it changes views, events must be
     * posted from the main thread. A mobile value of "2" opens the order tab; any other value
     * opens tab 0.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void getmessage(MessageEventTZ messageEvent) {
        Log.e("aaa", "---------messageEvent--------" + messageEvent.getMobile());
        restartBotton();
        if (messageEvent.getMobile().equals("2")) {
            iv_address.setImageResource(R.mipmap.shop_btn_orderguanli_change);
            tv_address.setTextColor(0xFF0090EA);
            initFragment(1);
        } else {
            iv_business_data.setImageResource(R.mipmap.ic_management_on);
            tv_business_data.setTextColor(0xFF0090EA);
            initFragment(0);
        }
    }

    /**
     * Delivered on the main thread. A date of "1" reloads the order page only when the app is in
     * the foreground and tab 1 is visible. It also refreshes isCurrentRunningForeground, which the
     * next onStart reads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getmessage(MessageEventSXJD messageEventSXJD) {
        if (messageEventSXJD.getDate().equals("1")) {
            Log.i(TAG, "urlReload: 刷新首页");
            isCurrentRunningForeground = isRunningForeground();
            Log.e(TAG, "getmessage: 是否前台" + isCurrentRunningForeground);
            Log.e(TAG, "getmessage: 是否是1" + curIndex);
            if (addressFragment != null && isCurrentRunningForeground) {
                if (curIndex == 1) addressFragment.reload();
            }
        }
    }

    /**
     * "开" starts TimedshiService. getThread runs only when "consum" reads "0", and "0" is also the
     * default when unset. For example, after an earlier stop has written "0", a new start sets it
     * back to "1". Any other value writes "stop_service" as "1", stops the service if this
     * instance started it, and writes "consum" as "0" off the main thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void getmessage(MessageEventDY messageEventZ) {
        if (messageEventZ.getDate().equals("开")) {
            try {
                intenttime = new Intent(this, TimedshiService.class);
                startService(intenttime);
                if (((String) (SpUtil.get("consum", "0"))).equals("0")) {
                    getThread();
                    Log.e("eee", "连接线程");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {

            SpUtil.put("stop_service", "1");
            if (intenttime != null) {
                stopService(intenttime);
            }
            new Thread(() -> {
                SpUtil.put("consum", "0");
            }).start();

        }
    }


    /**
     * Reads the market row on each call, because the two web tabs build their URLs from it: tab 0
     * from id and tab 1 from MARKETID. Every existing fragment is hidden first, then the target is
     * created and added under its tag on first use, or shown otherwise. Re-showing tab 1 also
     * reloads it. commitAllowingStateLoss lets event handlers switch tabs even after state has
     * been saved, at the cost that such a switch may not survive recreation. curIndex is updated
     * last.
     */
    private void initFragment(int index) {
        HcMarket shopMap = CompletableFuture.supplyAsync(() -> AppDb.INSTANCE.getDb().marketDao().getFirst()).join();
        String tag = FRAGMENT_TAG + index;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideFragment(transaction);
        switch (index) {
            case 0:
                if (businessDataFragment == null) {
                    businessDataFragment = FragmentWebview.newInstance("https://vmarket.app.example/MerchantProject/operation?" + XingZhengURl.xzurl() + "&marketId=" + shopMap.id);
                    if (!businessDataFragment.isAdded()) {
                        transaction.add(R.id.fl_content, businessDataFragment, tag);
                    } else {
                        transaction.show(businessDataFragment);
                    }
                } else {
                    transaction.show(businessDataFragment);
                }
                break;
            case 1:      //订单管理
                if (addressFragment == null) {
                    addressFragment = FragmentWebview.newInstance(
                            "https://vmarket.app.example/OrderManagement/AllOrder?&marketId="
                                    + shopMap.MARKETID + "&PhoneType=android" + XingZhengURl.xzurl());
                    if (!addressFragment.isAdded()) {
                        transaction.add(R.id.fl_content, addressFragment, tag);
                    } else {
                        transaction.show(addressFragment);
                    }
                } else {
                    transaction.show(addressFragment);
                    addressFragment.reload();
                }
                break;
            case 2:
                if (friendFragment == null) {
                    friendFragment = new ThreeFragment();
                    if (!friendFragment.isAdded()) {
                        transaction.add(R.id.fl_content, friendFragment, tag);
                    } else {
                        transaction.show(friendFragment);
                    }
                } else {
                    transaction.show(friendFragment);
                }
                break;
            case 3:
                if (settingFragment == null) {
                    settingFragment = new SettingsFragment();
                    if (!settingFragment.isAdded()) {
                        transaction.add(R.id.fl_content, settingFragment, tag);
                    } else {
                        transaction.show(settingFragment);
                    }
                } else {
                    transaction.show(settingFragment);
                }
                break;
            default:
                break;
        }
        transaction.commitAllowingStateLoss();
        curIndex = index;
    }

    /**
     * Null fields are skipped, so only fragments that have already been created are hidden.
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (businessDataFragment != null) transaction.hide(businessDataFragment);
        if (addressFragment != null) transaction.hide(addressFragment); //订单管理
        if (friendFragment != null) transaction.hide(friendFragment);
        if (settingFragment != null) transaction.hide(settingFragment);
    }

    /**
     * 给按钮设置事件
     */
    private void initEvent() {
        ll_address.setOnClickListener(this);
        ll_business_data.setOnClickListener(this);
        ll_friend.setOnClickListener(this);
        ll_setting.setOnClickListener(this);
    }

    /**
     * 初始化view
     */
    private void initView() {
        ll_address = findViewById(R.id.ll_address);
        ll_business_data = findViewById(R.id.ll_business_data);
        ll_friend = findViewById(R.id.ll_friend);
        ll_setting = findViewById(R.id.ll_setting);

        iv_address = findViewById(R.id.iv_address);
        iv_business_data = findViewById(R.id.iv_business_data);
        iv_friend = findViewById(R.id.iv_friend);
        iv_setting = findViewById(R.id.iv_setting);

        tv_address = findViewById(R.id.tv_address);
        tv_business_data = findViewById(R.id.tv_business_data);
        tv_friend = findViewById(R.id.tv_friend);
        tv_setting = findViewById(R.id.tv_setting);

        // Both banners are click targets as well. rv_push_normal opens the video tutorial, and
        // handler message 2 hides it.
        rv_push_normal = findViewById(R.id.rv_push_normal);
        rv_push_normal.setOnClickListener(this);

        rv_need_notification = findViewById(R.id.rv_need_notification);
        rv_need_notification.setOnClickListener(this);

    }

    /**
     * Tab clicks highlight the chosen tab in 0xFF0090EA, the color restartBotton does not use,
     * then switch the fragment. The order tab also posts MessageEventSX("2") and sends a click
     * report through TuiSongCaiJiUtils.
     */
    @Override
    public void onClick(View v) {
        //每次点击后先重置所有按钮的选中状态
        restartBotton();
        switch (v.getId()) {
            case R.id.ll_address:
                iv_address.setImageResource(R.mipmap.shop_btn_orderguanli_change);
                tv_address.setTextColor(0xFF0090EA);
                initFragment(1);
                MessageEventSX messageEventzz = new MessageEventSX("2");
                EventBus.getDefault().post(messageEventzz);

                TuiSongCaiJiUtils.requestTuiSong(this, "onclick-订单管理", "");

                break;
            case R.id.ll_business_data:
                iv_business_data.setImageResource(R.mipmap.ic_management_on);
                tv_business_data.setTextColor(0xFF0090EA);
                initFragment(0);
                break;
            case R.id.ll_friend:
                iv_friend.setImageResource(R.mipmap.shop_btn_shangjia_change);
                tv_friend.setTextColor(0xFF0090EA);
                initFragment(2);
                break;
            case R.id.ll_setting:
                iv_setting.setImageResource(R.mipmap.shop_btn_sezhi_change);
                tv_setting.setTextColor(0xFF0090EA);
                initFragment(3);
                break;
            case R.id.rv_push_normal:
                startActivity(new Intent(this, VideoTutorialActivity.class));
                break;
            case R.id.rv_need_notification:
                // 检查并提示
                requireNotificationPer();
                break;

            default:
                break;
        }
    }

    /**
     * The dialog is built on first use and reused afterwards. The positive button opens system
     * settings through CheckedNotification.goToSet. When the user returns, onResume runs check
     * again, which hides the banner if notifications are now enabled.
     */
    private void requireNotificationPer() {
        if (reqNotificationDialog == null) {
            reqNotificationDialog = new AlertDialog.Builder(this).setTitle("开启来单通知")
                    .setMessage(context.getResources().getString(R.string.app_name)
                            + "需要使用发送通知权限提醒您有新的订单")
                    .setNegativeButton("不同意", (v, d) -> reqNotificationDialog.dismiss())
                    .setPositiveButton("同意并开启", (v, d) -> CheckedNotification.goToSet(this))
                    .create();
        }
        reqNotificationDialog.show();
    }

    private AlertDialog reqNotificationDialog;
    private ImageView iv_address;
    private ImageView iv_business_data;
    private ImageView iv_friend;
    private ImageView iv_setting;
    /**
     * Static, and holds this activity from onCreate onward. requireNotificationPer reads resources
     * through it.
     */
    static Context context;
    private TextView tv_address;
    private TextView tv_business_data;
    private TextView tv_friend;
    private TextView tv_setting;
    private LinearLayout ll_address;
    private LinearLayout ll_business_data;
    private LinearLayout ll_friend;
    private LinearLayout ll_setting;

    /**
     * 重置所有文本的选中状态
     */
    private void restartBotton() {
        //设置全部图片为未选中
        iv_address.setImageResource(R.mipmap.shop_btn_orderguanli);
        iv_business_data.setImageResource(R.mipmap.ic_management_off);
        iv_friend.setImageResource(R.mipmap.shop_btn_shangjia);
        iv_setting.setImageResource(R.mipmap.shop_btn_sezhi);
        //设置全部文字颜色为未选中
        tv_address.setTextColor(0xFF666666);
        tv_business_data.setTextColor(0xFF666666);
        tv_friend.setTextColor(0xFF666666);
        tv_setting.setTextColor(0xFF666666);

    }


    /**
     * When the order page reports isTopLevelPage, Back returns false without calling super or
     * moving the task. Otherwise Back sends the whole task to the background instead of finishing,
     * so the tabs and their pages survive. Keys other than Back go to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (addressFragment != null) {
                if (addressFragment.isTopLevelPage()) {
                    return false;
                }
            }
            //不退出，将应用切到后台
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 授予权限处理
        PhoneNumberWriteUtil.INSTANCE.onRequestPermissionsResult(this, requestCode, grantResults);
    }


    private boolean isServiceStarted = false;

    @Override
    protected void onDestroy() {
        // Releases the SQLite handle, the connection task, the socket and the location client.
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, such as when onCreate left early for login. That exception is caught here.
        super.onDestroy();
        AppSqlite.closeDb();
        if (!isServiceStarted) {
            isServiceStarted = true;
        }
        cancelConnectTask();
        closeSocket();
        MapUtil.destroyLocation();
        try {
            if (this.mHomeKeyEventReceiver != null) this.unregisterReceiver(this.mHomeKeyEventReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Stops TimedshiService only while "zddy" is "1" and this instance started it.
        // "stop_service" is written first.
        if ("1".equals(SpUtil.get("zddy", "")) && intenttime != null) {
            SpUtil.put("stop_service", "1");
            stopService(intenttime);
        }
        EventBus.getDefault().unregister(this);
    }


    // 有缓存数据时直接使用，否则请求服务器
    private void gethyshurl() {
        // The cache lives in the "login_data" preferences, keyed by the user's mobile. On a hit,
        // the stored text is parsed into a Map and applied at once. An empty stored string counts
        // as a miss. On a miss, the request runs on a new thread with type 3, the mobile and the
        // stored version as parameters.
        HcMarket market = CompletableFuture.supplyAsync(() -> AppDb.INSTANCE.getDb().marketDao().getFirst()).join();
        // 首先检查本地是否有缓存数据
        SharedPreferences prefs = getSharedPreferences("login_data", Context.MODE_PRIVATE);
        if (market != null) {
            String cachedData = prefs.getString(market.USER_MOBILE, "");
            if (!cachedData.isEmpty()) {
                Map fastjson = JSON.parseObject(cachedData, Map.class); //通过fastjson 把JSON字符串转成Map对象
                saveMarketInfo(fastjson);
                return;
            }
        }

        new Thread(() -> {
            try {
                String URLstring = "https://jmarket.app.example/marketimportantbusiness/ImportantBusiness/HcMarket/city?" +
                        "&type=3" + "&mobile=" + market.USER_MOBILE + "&version=" +
                        SpUtil.get("version", "") + XingZhengURl.xzurl();

                OkHttpUtils.getInstance().doGet(URLstring, response -> {
                    try {
                        JSONObject jsonobject = new JSONObject(response);
                        String code = jsonobject.getString("code");
                        // For example, a reply with code "10000" has its resultCode text applied
                        // and cached. A reply with any other code, such as "20001" and message
                        // "x", shows "x" through handler message 0. getString also turns a numeric
                        // 10000 into "10000".
                        if ("10000".equals(code)) {
                            Map fastjson = JSON.parseObject(jsonobject.getString("resultCode"), Map.class); //通过fastjson 把JSON字符串转成Map对象
                            saveMarketInfo(fastjson);

//将返回结果保存到本地
                            SharedPreferences prefs1 = getSharedPreferences("login_data", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs1.edit();
                            // The entry is written only after saveMarketInfo succeeds, so a reply that
                            // cannot be used is never cached.
                            editor.putString(market.USER_MOBILE, jsonobject.getString("resultCode"));
                            editor.apply();
                        } else {
                            // The handler is bound to the main looper, so the toast is shown on
                            // the main thread whatever thread delivers the reply.
                            Message msg = new Message();
                            msg.what = 0;
                            msg.obj = jsonobject.getString("message");
                            mhandler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        // A reply that is not valid JSON, or that lacks code, message or
                        // resultCode, ends here and shows the re-login prompt through message 9.
                        Message msg = new Message();
                        msg.what = 9;
                        mhandler.sendMessage(msg);
                    }
                });
            } catch (Exception e) {
                // Exceptions while building the URL or starting the request are reported the same
                // way as a bad reply.
                Message msg = new Message();
                msg.what = 9;
                mhandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Runs on the main thread. 0 toasts a server message, 1 toasts a string, 2 hides the tutorial
     * banner, 9 prompts the user to log in again, and 999 shows a long toast. Within this class
     * only 0 and 9 are sent. The try blocks around ToastUtil drop any exception it throws.
     */
    private final Handler mhandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        ToastUtil.showShort((String) msg.obj);
                    } catch (Exception e) {
                    }
                    break;
                case 1:
                    String msgobj = (String) msg.obj;
                    Toast.makeText(MainActivityHome.this, msgobj, Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    rv_push_normal.setVisibility(View.GONE);
                    break;
                case 9:
                    try {
                        ToastUtil.showShort("请重新登录");
                    } catch (Exception e) {
                    }
                    break;
                case 999:
                    ToastUtil.showLong(msg.obj + "======");
                    break;
            }
        }
    };

    /**
     * Enables the push agent for this context. Both callbacks are empty, so success and failure
     * are both ignored.
     */
    public void openPush() {
        PushAgent mPushAgent = PushAgent.getInstance(this);
        Log.e("eee", "openPush: 打开友盟推送");
        mPushAgent.enable(new UPushSettingCallback() {

            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(String s, String s1) {
            }
        });
    }

    /**
     * Shows the notification banner while notifications are disabled for the app and hides it
     * otherwise. It needs initView to have run first.
     */
    private void check() {
        if (!CheckedNotification.isNotificationEnabled(this)) {
            rv_need_notification.setVisibility(View.VISIBLE);
        } else {
            rv_need_notification.setVisibility(View.GONE);
        }
    }

    private RelativeLayout rv_push_normal;
    private RelativeLayout rv_need_notification;
}
