/*
 * Sets up the process at startup: it opens both databases, loads preferences and toasts, makes
 * sure a placeholder market row exists, starts the keep-alive daemon and initializes the SDK once
 * the "isFuWuYinSi" preference is "1". It also owns one Bluetooth socket tied to app visibility.
 * When the app comes to the foreground, a ConnectBluetoothTask is started for the saved or paired
 * printer. When it goes to the background, the socket is closed. The static instance, context and
 * handler are assigned in onCreate, so the getters return null before that.
 */
package com.zenvivo.ypd.application;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.zenvivo.ypd.oppopushutils.LogUtil;
import com.zenvivo.ypd.service.Myservices;
import com.zenvivo.ypd.utils.AppInitializer;
import com.zenvivo.ypd.utils.BluetoothNewUtil;
import com.zenvivo.ypd.utils.ConnectBluetoothTask;
import com.zenvivo.ypd.utils.SpUtil;
import com.zenvivo.ypd.utils.ToastUtil;
import com.solderex.database.AppDb;
import com.solderex.database.entity.HcMarket;
import com.solderex.sqlite.AppSqlite;
import com.xdandroid.hellodaemon.DaemonEnv;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * 初始化Application
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    private static Context mContext;
    /**
     * Bound to the main looper in onCreate; the instance getter below returns this shared static.
     */
    private static Handler mMainThreadHandler;
    public static final String WX_APPID = "YOUR_WX_APPID";

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return mContext;
    }

    public Handler getMainThreadHandler() {
        return mMainThreadHandler;
    }

    //市场
    private static HcMarket market;

    // No Activity has started yet.
    private boolean isBackground = true;

    /**
     * Starts true and is flipped only by the foreground listener registered in onCreate.
     */
    public boolean isBackground() {
        return isBackground;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing MultiDex here, before onCreate, lets classes from secondary dex files load
        // during startup.
        MultiDex.install(this);
    }

    public BluetoothSocket getSocket() {
        if (socket != null) {
            Log.e("aaa", "---------application.socket get--------" + socket.isConnected());
        }
        return socket;
    }

    public void setSocket(BluetoothSocket soc) {
        this.socket = soc;
        if (socket != null) {
            Log.e("aaa", "---------application.socket set--------" + socket.isConnected());
        }
    }

    /**
     * Holds only the most recently started connect task; each new start overwrites it, so
     * cancelConnectTask reaches just that one.
     */
    private AsyncTask<BluetoothDevice, Integer, BluetoothSocket> mConnectTask;
    private BluetoothSocket socket;

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Cancelling the pending connect attempt before closing the socket keeps a connect task
        // from being left running at shutdown.
        cancelConnectTask();
        // 关闭socket.
        closeSocket();
    }

    public void closeSocket() {
        if (socket != null) {
            try {
                socket.close();
                // Passing the closed socket back keeps the reference and only logs its state; the
                // field is cleared only when close throws.
                setSocket(socket);
                Log.e("aaa", "------applacation ondestry-----");
            } catch (IOException e) {
                socket = null;
                e.printStackTrace();
            }
        }
    }

    /**
     * 取消当前的 AsyncTask
     */
    public void cancelConnectTask() {
        if (mConnectTask != null) {
            // Passing true lets a running background attempt be interrupted, and clearing the
            // field makes a repeat call do nothing.
            mConnectTask.cancel(true);
            mConnectTask = null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Databases and preferences are set up first because the market check and the privacy flag
        // lookup below read them.
        AppDb.INSTANCE.initDb(this);
        AppSqlite.initAppSqlite(this);//Android原生的db
        SpUtil.initSp(this);//初始化参数
        ForegroundCallbacks.init(this);//前后台切换的判断
        LogUtil.setDebugs(true);
        // Assigned after the database and preference setup, so code running inside those calls
        // cannot rely on getInstance or getContext.
        instance = this;
        mMainThreadHandler = new Handler(Looper.getMainLooper());
        mContext = this;
        ToastUtil.init(MyApplication.this);//初始化ToastUtil
        //数据库中没有市场时写入一条空的默认市场
        HcMarket hcMarket = CompletableFuture.supplyAsync(() -> AppDb.INSTANCE.getDb().marketDao().getFirst()).join();
        // The default row is written on a separate thread that onCreate does not wait for, so code
        // running right after startup may still find no market.
        if (hcMarket == null) {
            SpUtil.put("token","");//清空token
            new Thread(() -> {
                HcMarket market = new HcMarket();
                market.id = 0L;
                market.city = "";
                market.USER_ID = "";
                market.KEFUMOBILE = "";
                market.USER_MOBILE = "";
                market.SEX = "";
                market.SHENG = "";
                market.SHI = "";
                market.QU = "";
                market.UNIONID = "";
                market.MARKETID = "";
                market.marketName = "";
                market.TYPE = "";
                market.QFYZ = "";
                // Deleting first leaves the placeholder as the table's only row.
                AppDb.INSTANCE.getDb().marketDao().deleteAll();
                AppDb.INSTANCE.getDb().marketDao().insertAll(market);
            }).start();
        }
        if (SpUtil.get("isFuWuYinSi", "0").equals("1")) {
            AppInitializer.INSTANCE.initialize(this);//已同意隐私政策时初始化SDK
        }
        /**
         * 唤醒app
         */
        DaemonEnv.initialize(mContext, Myservices.class, 6 * 60 * 1000);
        /**
         * 监听应用的前后台切换
         */
        ForegroundCallbacks.get().addListener(new ForegroundCallbacks.Listener() {
            @Override
            public void onBecameForeground() {
                isBackground = false;
                // Without a socket the paired devices are searched; a socket that exists but is
                // disconnected is reconnected to its own remote device below.
                if (socket == null) {
                    Log.e("aaa", "这里++++++++++++++");
                    List<BluetoothDevice> pairedDevices = new ArrayList<>();
                    try {
                        // If the lookup throws, the list stays empty, both loops are skipped and
                        // no connection is attempted.
                        pairedDevices = BluetoothNewUtil.getPairedDevices();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    boolean isPairedExist = false;
                    // 优先连接上次保存的设备
                    for (BluetoothDevice device : pairedDevices) {
                        if (device == null) continue;
                        // The address saved under "blueya" is preferred, and the first match
                        // starts a single task and ends the search.
                        if (SpUtil.get("blueya", "").equals(device.getAddress())) {
                            isPairedExist = true;
                            mConnectTask = new ConnectBluetoothTask(socket).execute(device);
                            break;
                        }
                    }
                    if (!isPairedExist) {
                        // This fallback has no break: with three non-null paired devices and
                        // Bluetooth on, three tasks start, mConnectTask keeps only the third and
                        // "blueya" ends up holding the third address.
                        for (BluetoothDevice mdc : pairedDevices) {
                            if (mdc != null && BluetoothNewUtil.isBluetoothOn()) {
                                mConnectTask = new ConnectBluetoothTask(socket).execute(mdc);
                                SpUtil.put("blueya", mdc.getAddress());
                                Log.e("aa", "===============" + mdc);
                            }
                        }
                    }
                } else if (!socket.isConnected()) {
                    Log.e("aaa", "————————————————————————————这里++++++++++++++");
                    BluetoothDevice mdc = socket.getRemoteDevice();
                    if (mdc != null && BluetoothNewUtil.isBluetoothOn()) {
                        mConnectTask = new ConnectBluetoothTask(socket).execute(mdc);
                        Log.e("aa", "===============" + mdc);
                    }
                }
                Log.e("aaa", "当前程序切换到前台");
            }

            @Override
            public void onBecameBackground() {
                // The socket is closed but kept, so the next foreground event sees it non-null and
                // disconnected and takes the reconnect branch.
                isBackground = true;
                if (socket != null) {
                    if (socket.isConnected()) {
                        try {
                            socket.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                setSocket(socket);
                Log.e("aaa", "当前程序切换到后台");

            }
        });
    }


}
