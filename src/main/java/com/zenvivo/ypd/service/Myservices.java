/*
 * A keep-alive background service for a logged-in store. On creation it posts a foreground
 * notification and prepares a looping sound. startWork then starts several jobs: the sound, a poll
 * every `time` seconds that requests store status and refund orders over HTTP, a 30 s bell
 * reminder, and a RabbitMQ subscription to a per-store queue carrying order pushes and auto-print
 * triggers. A poll response can change the interval, log the device out on a token mismatch, or
 * start uploading a local table to a central broker in batches of 50; `sending` and `pendingSends`
 * stop uploads from overlapping. stopService sets a static flag and tears these down, and
 * onDestroy restarts the service when the ZQFW preference is "1".
 */
package com.zenvivo.ypd.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.application.BaseServerConfigConst;
import com.zenvivo.ypd.oppopushutils.LogUtil;
import com.zenvivo.ypd.push.MarketSpeedPush;
import com.zenvivo.ypd.push.PushNotificationType;
import com.zenvivo.ypd.utils.AlarmReceiverDt;
import com.zenvivo.ypd.utils.LoginUtil;
import com.zenvivo.ypd.utils.OkHttpUtils;
import com.zenvivo.ypd.utils.SpUtil;
import com.zenvivo.ypd.utils.StringUtil;
import com.zenvivo.ypd.utils.UrlEncode;
import com.zenvivo.ypd.utils.UuidUtil;
import com.zenvivo.ypd.utils.XingZhengURl;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solderex.database.AppDb;
import com.solderex.database.entity.ErrorMessage;
import com.solderex.database.entity.HcMarket;
import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.DefaultConsumer;
import com.rabbitmq.client.Envelope;
import com.xdandroid.hellodaemon.AbstractWorkService;
import com.xdandroid.hellodaemon.DaemonEnv;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class Myservices extends AbstractWorkService {

    //这里的定时任务和mq的轮训是互不影响的

    private static final String TAG = "Myservices";

    /**
     * Set in onCreate, so getInstance returns null until the service has been created.
     */
    private static Myservices instance;

    /**
     * Application context stored in onCreate. The MQ consumer, the HTTP callbacks and the static
     * helpers use it, so it must be set before any of them run.
     */
    private static Context mcontext;

    public synchronized static Myservices getInstance() {
        return instance;
    }

    private static void setInstance(Myservices instance) {
        Myservices.instance = instance;
    }

    /**
     * Runs the per-batch log publishes of executeSendTask, up to ten at once.
     */
    private final ExecutorService executorService = Executors.newFixedThreadPool(10); // 线程池，包含10个线程

    public static final int NOTICE_ID = 100; //前台通知的id

    private MediaPlayer mMediaPlayer;


    /**
     * 确保外部可以调用停止方法
     */
    public static boolean sShouldStopService;
    /**
     * Subscription of the status poll. isWorkRunning reports on it, and monitor replaces it when
     * the server sends a new interval.
     */
    public static Disposable sDisposable;
    public static Disposable disposablePush;

    /**
     * Returns the static flag: stopService sets it true, and the restart path in onDestroy clears
     * it.
     */
    @Override
    public Boolean shouldStopService(Intent intent, int flags, int startId) {
        Log.e(TAG, "定时服务: 应当停止服务" + sShouldStopService);
        return sShouldStopService;
    }

    /**
     * `factory` reaches the store's order broker and `centerFactory` the log broker. Each is
     * rebuilt on every setup call.
     */
    ConnectionFactory factory;
    ConnectionFactory centerFactory;
    Connection connection;
    Channel channel;
    ThreadPoolExecutor executor;
    /**
     * True from the moment monitor starts an upload until finishSend sees pendingSends reach zero.
     * While it is true, further pushLog requests are ignored.
     */
    private Boolean sending = false;
    /**
     * Counts outstanding upload work. mqLog holds one count while it queues batches and each batch
     * holds one until its finally block, so the total returns to zero only after every batch has
     * finished.
     */
    private final AtomicInteger pendingSends = new AtomicInteger();

    @Override
    public void startWork(Intent intent, int flags, int startId) {
        Log.e("aaa", "启动services");
        //保活音乐
        startPlayMusic();
        // The first tick comes after `time` seconds, 30 at start. observeOn(io) keeps the blocking
        // DB read and the HTTP calls off the timer thread.
        sDisposable = Observable
                .interval(time, TimeUnit.SECONDS) //每隔time秒执行一次
                .observeOn(Schedulers.io()) //指定运行在哪条线程中
                .subscribe(aLong -> requestMarketSpeed());
        // This timer has no observeOn, so the join runs on RxJava's computation scheduler.
        // Disposing it also cancels the library's job and alarm scheduling.
        disposablePush = Observable
                .interval(30, TimeUnit.SECONDS) //每隔30秒执行一次
                .doOnDispose(AbstractWorkService::cancelJobAlarmSub)
                .subscribe(aLong -> {
                    // The bell rings only while a store row exists, that is, while someone is
                    // logged in.
                    if (CompletableFuture.supplyAsync(() -> AppDb.INSTANCE.getDb().marketDao().getFirst()).join() != null) {
                        Log.i(TAG, "---startWork---: 30秒上传接口");
                        //给mainactivity做一个保活提醒语音播报
                        PushNotificationType.ringTheBell(mcontext);
                    }
                });

        // Core 1, max 2 with an unbounded queue: extra tasks wait in the queue rather than
        // starting a second thread.
        executor = new ThreadPoolExecutor(1, 2, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());
        executor.execute(this::setupConnectionFactory);
    }

    /**
     * Returns epoch seconds six days back. For example, now = 1,000,000 s gives 1,000,000 −
     * 518,400 = 481,600. Error rows are stored in seconds, so the two can be compared directly.
     */
    public static long getTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -6);
        return calendar.getTimeInMillis() / 1000;
    }

    //记录错误日志
    public static void handleRecode(String fileName, String errorMessage) {
        // Each record is stored with its time in epoch seconds, and rows older than six days are
        // pruned on every call. Any exception is caught here, so logging never fails the caller.
        try {
            Log.e(fileName, "handleRecode: " + errorMessage);
            ErrorMessage errorMessage1 = new ErrorMessage();
            errorMessage1.time = String.valueOf(System.currentTimeMillis() / 1000);
            errorMessage1.fileName = fileName;
            errorMessage1.errorMessage = errorMessage;
            //数据库插入
            AppDb.INSTANCE.getDb().errorMessageDao().insert(errorMessage1);
            //删除6天之前的日志
            AppDb.INSTANCE.getDb().errorMessageDao().deleteErrorSixDaysAgo(getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //记录错误日志
    public static void handleErrors(Exception e) {
        // Stores the exception's class name as fileName and its full stack trace as the message,
        // then prunes the same way as handleRecode.
        try {
            ErrorMessage errorMessage = new ErrorMessage();
            errorMessage.fileName = e.getClass().getName();

            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            errorMessage.errorMessage = sw.toString();

            errorMessage.time = String.valueOf(System.currentTimeMillis() / 1000);
            Log.i(TAG, errorMessage.errorMessage);
            //数据库插入
            AppDb.INSTANCE.getDb().errorMessageDao().insert(errorMessage);
            //删除6天之前的日志
            AppDb.INSTANCE.getDb().errorMessageDao().deleteErrorSixDaysAgo(getTime());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent, Void alwaysNull) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mcontext = getApplicationContext();
        // From Android O a channel must exist before startForeground. Returning early when there
        // is no manager also skips creating the player and registering the instance, so
        // startPlayMusic does nothing and getInstance stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "xxx";
            String channelName = "xxx";
            NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_LOW);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (manager == null) {
                return;
            }
            manager.createNotificationChannel(chan);
            NotificationCompat.Builder notification = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                    .setAutoCancel(true)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .setOngoing(true)
                    .setPriority(NotificationCompat.PRIORITY_MAX);
            // On this path the notification uses id 101 rather than NOTICE_ID.
            startForeground(101, notification.build());
        } else {
            Notification.Builder notification = new Notification.Builder(this);
            notification.setSmallIcon(R.mipmap.ic_launcher);
            notification.setContentTitle("KeepAppAlive");
            notification.setContentText("DaemonService is runing...");

            startForeground(NOTICE_ID, notification.build());
            //noinspection deprecation
            startService(new Intent(this, CancelNoticeService.class));
        }
        // The looping sound is started in startWork and stopped and released in onDestroy.
        mMediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.wu);
        // 设置循环播放
        mMediaPlayer.setLooping(true);
        setInstance(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTICE_ID);
        Log.d(TAG, "DaemonService---->onDestroy，前台service被杀死");
        //保活音乐
        stopPlayMusic();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        //增强服务开启时重新拉起服务
        if ("1".equals(SpUtil.get("ZQFW", "0"))) {
            Log.e(TAG, "onDestroy: 增强服务");
            sShouldStopService = false;
            DaemonEnv.startServiceMayBind(Myservices.class);
        }
    }

    // 启动后台播放音乐
    private void startPlayMusic() {
        if (mMediaPlayer != null) {
            //启动
            Log.e(TAG, "启动后台播放音乐");
            mMediaPlayer.start();
        }
    }

    // 结束后台播放音乐
    private void stopPlayMusic() {
        if (mMediaPlayer != null) {
            // 停止后台播放
            Log.e(TAG, "关闭后台播放音乐");
            mMediaPlayer.stop();
        }
    }

    //初始化订单推送的链接
    private void setupConnectionFactory() {
        // Waits on a background DB read for the logged-in store. With no store row, no broker
        // connection is made.
        HcMarket hcMarket = CompletableFuture.supplyAsync(() -> AppDb.INSTANCE.getDb().marketDao().getFirst()).join();
        if (hcMarket != null) {
            Log.e("eee", "注册xiaofeizhe");
            factory = new ConnectionFactory();
            //rabbitmq 服务器 (the system property mq.host points it at another machine)
            factory.setHost(System.getProperty("mq.host", BaseServerConfigConst.CONSUMER));
            factory.setPort(5672);
            //用户名
            factory.setUsername("YOUR_MQ_USERNAME");
            //密码
            factory.setPassword("YOUR_MQ_PASSWORD");

            // A second DB read hands the store row to basicConsume asynchronously. A failed read
            // passes null.
            CompletableFuture.supplyAsync(() -> {
                try {
                    return AppDb.INSTANCE.getDb().marketDao().getFirst();
                } catch (Exception e) {
                    return null;
                }
            }).thenAccept(this::basicConsume);
        }
    }

    //关闭资源连接
    private void closeConnection() {
        // The channel is closed before its connection. Close errors are only logged, so callers
        // never see them.
        try {
            if (null != channel && channel.isOpen()) {
                channel.close();
            }
            if (null != connection && connection.isOpen()) {
                connection.close();
            }
        } catch (IOException | TimeoutException e) {
            LogUtil.e(TAG, "报错" + e);
        }
    }

    private void basicConsume(HcMarket hcMarket) {
        try {
            // Kept in fields so that closeConnection and stopService can shut them down later.
            connection = factory.newConnection();
            channel = connection.createChannel();
            Map<String, Object> args = new HashMap<>();
            // Undelivered messages expire after 86,400,000 ms, which is 24 h. The queue is
            // durable, non-exclusive and not auto-deleted, and its name carries the store id.
            args.put("x-message-ttl", 86400000);

            channel.queueDeclare("market_sound_mq_" + hcMarket.id, true, false, false, args);
            Log.e("eeee", "订阅的队列名是==》>> " + "market_sound_mq_" + hcMarket.id);
            // autoAck is false, so every branch below acknowledges the delivery itself; an unacked
            // message would stay with the broker.
            channel.basicConsume("market_sound_mq_" + hcMarket.id, false, new DefaultConsumer(channel) {
                @Override
                public void handleDelivery(String consumerTag, Envelope envelope, AMQP.BasicProperties properties, byte[] body) throws IOException {
                    super.handleDelivery(consumerTag, envelope, properties, body);
                    long deliveryTag = envelope.getDeliveryTag();
                    String msg = new String(body);
                    Log.e("ceshi", "来消息喽" + msg);
                    try {
                        JSONObject jsonObject = new JSONObject(msg);
                        //如果携带orderType参数，则是推送订单
                        if (jsonObject.has("orderType")) {
                            Gson gson = new Gson();
                            Map<String, String> map = gson.fromJson(jsonObject.toString(), new TypeToken<Map<String, String>>() {
                            }.getType());
                            String orderId = StringUtil.getStringExtra(map, "orderId");
                            String orderType = StringUtil.getStringExtra(map, "soundType");
                            String source = StringUtil.getStringExtra(map, "orderType");
                            String timer = StringUtil.getStringExtra(map, "timer");
                            LogUtil.i(TAG, "PushDemo MQ: Mq收到推送");
                            PushNotificationType.PushMessage(mcontext, orderId, orderType, "MQ", source, timer);
                            channel.basicAck(deliveryTag, true);
                        }

                        //携带timestamp时间戳的是自动打印
                        else if (jsonObject.has("timestamp")) {
                            System.out.println("自动打印状态 = " + SpUtil.get("consum", "0"));
                            if (SpUtil.get("consum", "0").equals("1")) {
                                // Prevents a second ack when the failure comes after the ack, such
                                // as a timestamp that is not a number.
                                boolean acked = false;
                                try {
                                    channel.basicAck(deliveryTag, true);
                                    acked = true;
                                    Long time = System.currentTimeMillis() / 1000;
                                    if (time - Long.valueOf(jsonObject.getString("timestamp")) <= 2 * 60 * 60) {
                                        Log.e("eee", msg + time);
                                        //广播
                                        Intent intent = new Intent(mcontext, AlarmReceiverDt.class);
                                        mcontext.sendBroadcast(intent);
                                    }
                                } catch (Exception e) {
                                    if (!acked) {
                                        channel.basicAck(deliveryTag, false);
                                    }
                                    System.out.println("my自动打印失败" + e);
                                    e.printStackTrace();
                                }
                            } else {
                                System.out.println("Mq 打印 来了，但是没开自动化打印");
                                channel.basicAck(deliveryTag, true);
                            }
                        } else {
                            System.out.println("这不是 声音 和 打印的消息 不消费");
                            channel.basicAck(deliveryTag, false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        System.out.println("数据解析失败" + e);
                        channel.basicAck(deliveryTag, false);
                    }
                }
            });
        } catch (IOException | TimeoutException e) {
            // The retry runs the consume again, reusing the same factory and store row.
            e.printStackTrace();
            // The broker was not reached, or the queue not set up on a connection that was: what
            // was opened is closed, and it is tried again in 30 s while the service is meant to run.
            closeConnection();
            Observable.timer(30, TimeUnit.SECONDS)
                    .filter(aLong -> !sShouldStopService)
                    .subscribe(aLong -> basicConsume(hcMarket));
        }
    }

    /**
     * The table keyword picks which local table to send. An unknown keyword leaves list null,
     * which sends the text "null".
     */
    private void mqLog(String str) {
        List list = null;
        Gson gson = new Gson();
        switch (str) {
            case "hc_push":
                list = AppDb.INSTANCE.getDb().pushDao().selectPushListAll();
                break;
            case "hc_market":
                list = AppDb.INSTANCE.getDb().marketDao().getAll();
                break;
            case "hc_errorMessage":
                list = AppDb.INSTANCE.getDb().errorMessageDao().getError();
                break;
            default:
                break;
        }
        // Held while batches are being queued, so a fast batch cannot drop the count to zero
        // early.
        pendingSends.incrementAndGet();
        if (list == null) {
            executeSendTask("null");
        } else {
            // Fewer than 50 rows go as one message. Otherwise the rows are split into chunks of
            // 50; for example, 120 rows become 0–50, 50–100 and 100–120.
            if (list.size() < 50) {
                executeSendTask(gson.toJson(list));
            } else {
                // 每50条分批发送
                for (int i = 0; i < list.size(); i += 50) {
                    int endIndex = Math.min(i + 50, list.size());
                    executeSendTask(gson.toJson(list.subList(i, endIndex)));
                }
            }
        }
        // Releases mqLog's own count. sending clears here if every batch has already finished.
        finishSend();
    }

    /**
     * 执行 发送任务
     */
    private void executeSendTask(String content) {
        // Counted before the task is submitted, so finishSend in the task can never see the
        // counter before it was raised.
        pendingSends.incrementAndGet();
        executorService.execute(() -> {
            Connection centerConnection = null;
            try {
                Log.i(TAG, "mqLog: jineu mq");
                // Each batch opens its own connection to the central broker and closes it in
                // finally.
                centerConnection = centerFactory.newConnection();
                Channel channel = centerConnection.createChannel();
                // 声明队列并绑定交换机
                channel.queueDeclare("android_marketMq_Log", false, false, false, null);
                channel.queueBind("android_marketMq_Log", "ypd", "android_marketMq_Log");
                channel.confirmSelect();
                Log.i(TAG, "mqLog: " + content);
                channel.basicPublish("ypd", "android_marketMq_Log", null, content.getBytes());
                channel.close();
            } catch (Exception e) {
                // 异常处理代码
                handleErrors(e);
                Log.e(TAG, "mq回调日志报错", e);
            } finally {
                if (centerConnection != null) {
                    try {
                        centerConnection.close();
                    } catch (Exception e) {
                        Log.e(TAG, "mq回调日志报错", e);
                    }
                }
                finishSend();
            }
        });
    }

    /**
     * Clears `sending` only when the last outstanding count is released.
     */
    private void finishSend() {
        if (pendingSends.decrementAndGet() == 0) {
            sending = false;
        }
    }

    /**
     * Poll interval in seconds. It starts at 30 and is replaced by the server's "time" value.
     */
    private long time = 30;

    //中心伺服器的连接（发送日志的MQ）
    private void centerSetupConnectionFactory(String table_name) {
        // A fresh factory is built for every upload, then mqLog reads the table on the caller's
        // thread.
        LogUtil.e(TAG, "注册xiaofeizhe center");
        centerFactory = new ConnectionFactory();
        //rabbitmq 服务器 (the system property mq.center.host points it at another machine)
        centerFactory.setHost(System.getProperty("mq.center.host", BaseServerConfigConst.CENTER_CONSUMER));
        centerFactory.setPort(5672);
        //用户名
        centerFactory.setUsername("YOUR_MQ_USERNAME");
        //密码
        centerFactory.setPassword("YOUR_MQ_PASSWORD");
        mqLog(table_name);
    }

    @Override
    public void stopWork(Intent intent, int flags, int startId) {
        // Called through the daemon library; stopService does all the teardown.
        Log.e(TAG, "定时服务: 停止服务");
        stopService();
    }

    public void stopService() {
        //我们现在不再需要服务运行了, 将标志位置为 true
        sShouldStopService = true;
        //取消对任务的订阅
        if (sDisposable != null) sDisposable.dispose();
        if (disposablePush != null) disposablePush.dispose();
        // Closing the broker connection is network I/O, so it runs on its own thread.
        new Thread(this::closeConnection).start();
        if (executor != null) {
            executor.shutdown();
            // shutdownNow interrupts a connection setup still running on the executor.
            executor.shutdownNow();
        }
        //取消 Job / Alarm / Subscription
        cancelJobAlarmSub();
    }

    @Override
    public Boolean isWorkRunning(Intent intent, int flags, int startId) {
        // Reports running while the status poll is still subscribed.
        Log.e(TAG, "定时服务: 正在运行中");
        //若还没有取消订阅, 就说明任务仍在运行.
        return sDisposable != null && !sDisposable.isDisposed();
    }

    @Override
    public void onServiceKilled(Intent rootIntent) {
        Log.e(TAG, "定时服务: 被杀死");
    }

    //定时请求门店状态，并查询退款打印
    private void requestMarketSpeed() {
        Log.i(TAG, "requestMarketSpeed:  打印打印打印 ");
        // A store id of 0 is treated the same as having no store: the poll is skipped.
        HcMarket hcMarket = CompletableFuture.supplyAsync(() -> AppDb.INSTANCE.getDb().marketDao().getFirst()).join();
        if (hcMarket == null || hcMarket.id == 0) {
            LogUtil.i(TAG, "未登录跳过传值");
            return;
        }
        // The city is URL-encoded because it may contain characters that are not allowed in a
        // query string.
        String url = "https://market.example/marketnormalbusiness/NormalBusiness/HcMarketRecordController/marketSpeed" + "?&marketId=" + hcMarket.id + "&city=" + UrlEncode.toURLEncoded(hcMarket.city);
        Log.i(TAG, "requestMarketSpeed: " + url);
        OkHttpUtils.getInstance().doGet(url, new OkHttpUtils.OkCallback() {
            @Override
            public void onResponse(String jsondata) {
                Log.i(TAG, "onResponse: " + jsondata);
                monitor(jsondata);
            }
        });
        // Runs right after the status request is queued, without waiting for its response.
        refundPrinting(hcMarket.id);
    }

    private void monitor(String jsonData) {
        //判断是否是退出登录
        Log.i(TAG, "monitor: 本地id++++" + UuidUtil.getUUID());
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            // "10000" is the success code; any other code only logs the server's message.
            if (jsonObject.getString("code").equals("10000")) {
                JSONObject result = jsonObject.optJSONObject("resultCode");
                if (result == null) {
                    handleRecode(TAG, "回调resultCode为空");
                } else {
                    JSONObject resultCode = jsonObject.getJSONObject("resultCode");
                    //后台轮训时间
                    if (resultCode.has("time")) {
                        // The poll is rebuilt only when the value changed, the current
                        // subscription is live, and the service is not stopping. For example, a
                        // change from 30 to 60 disposes the 30 s poll and starts a 60 s one.
                        long newTime = Long.parseLong(resultCode.getString("time"));
                        if (newTime != time) {
                            time = newTime;
                            if (sDisposable != null && !sDisposable.isDisposed() && !sShouldStopService) {
                                sDisposable.dispose();
                                sDisposable = Observable
                                        .interval(time, TimeUnit.SECONDS) //每隔time秒执行一次
                                        .observeOn(Schedulers.io())
                                        .subscribe(aLong -> requestMarketSpeed());
                            }
                        }
                    }
                    //过期退出逻辑
                    String token = jsonObject.getJSONObject("resultCode").getString("equipmentToken");
                    // Differing non-empty tokens log the device out and post a notification. If
                    // either token is empty, the case is only recorded.
                    String locadtoken = UuidUtil.getUUID();
                    if (!token.isEmpty() && !locadtoken.isEmpty()) {
                        if (!token.equals(locadtoken)) {
                            handleRecode(TAG, "回调resultCode退出登录");
                            LoginUtil.logOut(mcontext);
                            PushNotificationType.sendNotificationToOutMarket(mcontext);
                        }
                    } else {
                        handleRecode(TAG, "退出登录token异常本地：" + locadtoken + "回调token" + token);
                    }
                    //保活指令
                    MarketSpeedPush.marketSpeedPush(mcontext, jsonObject.getJSONObject("resultCode"));

                    //判断是否需要上传本地日志
                    if (result.has("pushLog")) {
                        // pushLog names the table to upload. An upload already running causes the
                        // request to be skipped, not queued.
                        String pushLog = result.optString("pushLog");
                        if (pushLog.isEmpty()) {
                            handleRecode(TAG, "回调pushLog为空");
                        } else {
                            if (!sending) {
                                sending = true;
                                centerSetupConnectionFactory(pushLog);
                                Log.i(TAG, "onResponse: 进入了");
                            } else {
                                Log.i(TAG, "onResponse: 还在发送");
                            }
                        }
                    }
                }
            } else {
                Log.e(TAG, "monitor: " + jsonObject.getString("message"));
            }
        } catch (JSONException e) {
            handleRecode(TAG, "那紫腚是报戳了:" + e);
        }
    }

    //获取需要打印的退款订单
    private void refundPrinting(long marketId) {
        // The marketId and the fixed parameters are appended as query string values.
        String urlAction = "https://market.example/marketnormalbusiness/NormalBusiness/PrintController/getRefuondOrderByPrint" + "?&marketId=" + marketId + XingZhengURl.fixedParameters();
        Log.i(TAG, "refundPrinting: " + urlAction);
        OkHttpUtils.getInstance().doGet(urlAction, new OkHttpUtils.OkCallback() {
            @Override
            public void onResponse(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // On success the whole response text is broadcast under the extra
                    // "refundOrder".
                    if (jsonObject.getString("code").equals("10000")) {
                        //广播
                        Intent intent = new Intent(mcontext, AlarmReceiverDt.class);
                        intent.putExtra("refundOrder", data);
                        mcontext.sendBroadcast(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
