/*
 * Records audio while a button is held, confirms it in a bottom popup with optional playback, then
 * uploads it through a chain of three requests. The chain is: multipart upload, then an order
 * request carrying the returned audio value and the stored market id, then a statistics request
 * carrying the returned order id; after that the screen shows a toast and finishes. Every resume
 * also sends a check request using the stored mobile number; a 70000 reply opens a dialog whose
 * buttons all leave the screen. OkHttp callbacks never touch views: they post numbered messages to
 * three main-looper handlers, one per request family. Playback runs on a single-thread executor
 * guarded by mIsPlaying, and onDestroy queues a stop, shuts the executor down and deletes the
 * recording.
 */
package com.zenvivo.ypd.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.audiorecoder.AudioRecoderDialog;
import com.zenvivo.ypd.audiorecoder.AudioRecoderUtils;
import com.zenvivo.ypd.audiorecoder.ProgressTextUtils;
import com.zenvivo.ypd.utils.AlertDialog;
import com.zenvivo.ypd.utils.CheckUtil;
import com.zenvivo.ypd.utils.DeleteSD;
import com.zenvivo.ypd.utils.SpUtil;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.XingZhengURl;
import com.zenvivo.ypd.view.AlertDialogThree;
import com.zenvivo.ypd.view.AnimDrawableAlertDialog;
import com.solderex.database.AppDb;
import com.solderex.database.entity.HcMarket;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the touch listener for the record button and as the recorder's listener for volume
 * updates.
 */
public class YuYinPaoTuiActivity extends AppCompatActivity implements View.OnTouchListener, AudioRecoderUtils.OnAudioStatusUpdateListener {
    private TextView button;
    private RelativeLayout iv_back;
    private TextView tv_lishi;
    private AudioRecoderDialog recoderDialog;
    private AudioRecoderUtils recoderUtils;
    /**
     * Time of the last ACTION_DOWN; both the dialog timer in onUpdate and the too-short check in
     * onTouch subtract it from the current time.
     */
    private long downT;
    private AnimDrawableAlertDialog progressDrawableAlertDialog;
    /**
     * Content type given to the file part of the multipart upload.
     */
    public static final String TYPE = "application/octet-stream";
    private String url;
    /**
     * The audio value from the upload reply, stored so that the retry dialog with btn 2 can resend
     * the order request without uploading again.
     */
    private String yuyin;
    /**
     * A fixed path reused by every recording, so each new recording overwrites the last one;
     * playback, upload and the delete in onDestroy all use this same file.
     */
    private File mAudioFile;
    /**
     * A single thread, so play tasks and the stop task queued by onDestroy run one at a time in
     * submit order.
     */
    private ExecutorService mExecutorService;
    private Handler mMainThreadHandler;
    private MediaPlayer mMediaPlayer;
    /**
     * Volatile because it is set on the main thread when play is tapped but cleared by stopPlay,
     * which can run on the executor thread.
     */
    private volatile boolean mIsPlaying;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yuyinpaotui);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);// 需要重新设置状态栏颜
        window.setStatusBarColor(getResources().getColor(R.color.zhucolor));//设置状态栏的颜色


        // Created before any popup exists, because the play button and onDestroy both submit work
        // to it.
        mExecutorService = Executors.newSingleThreadExecutor();
        mMainThreadHandler = new Handler(Looper.getMainLooper());
        button = findViewById(android.R.id.button1);
        iv_back = findViewById(R.id.iv_back);
        tv_lishi = findViewById(R.id.tv_lishi);
        // Recording is driven entirely by touch events on this button, handled in onTouch.
        button.setOnTouchListener(this);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mAudioFile = new File(this.getExternalFilesDir("") + "/recoder.mp3");
        //弹框
        recoderDialog = new AudioRecoderDialog(this);
        //设置透明度
        recoderDialog.setShowAlpha(0.98f);
        //录音工具类
        recoderUtils = new AudioRecoderUtils(mAudioFile);
        //录音监听
        recoderUtils.setOnAudioStatusUpdateListener(this);


        tv_lishi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(YuYinPaoTuiActivity.this, YuYinLiShiActivity.class));
            }
        });
    }

    /**
     * 检测是否开通服务，是否有钱
     */
    private void checkMoney() {
        // With no network only a toast is shown and no request is sent.
        if (!CheckUtil.isNetworkConnected(this)) {
            Toast.makeText(this, "网络连接失败，请检查网络...", Toast.LENGTH_SHORT).show();
        } else {
            // The market row is read on a pool thread, and join() makes the caller wait for it;
            // its mobile number goes into the query string.
            CompletableFuture<HcMarket> marketC = CompletableFuture.supplyAsync(() ->
                    AppDb.INSTANCE.getDb().marketDao().getFirst());
            HcMarket hcMarket = marketC.join();
            String userPhone = hcMarket.USER_MOBILE;
            String url = "https://api-center.example/center-important-business/centerimportant/MarketWalletController/marketMusicPd?&mobile=" + userPhone + XingZhengURl.xzurl();
            System.out.println("检查余额:" + url);
            OkHttpClient mOkHttpClient = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
            final Request request = new Request.Builder().url(url).build();
            Call call = mOkHttpClient.newCall(request);
            // The reply arrives on an OkHttp thread, so each outcome becomes a message for
            // mHandlerjc: 1 for transport or parse failure, 2 for code 10000, 4 with the message
            // for 70000, and 3 with the message for any other code.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    Message msg = new Message();
                    msg.what = 1;
                    mHandlerjc.sendMessage(msg);

                }

                @Override
                public void onResponse(Call call, final Response response) {
                    try {
                        String string = response.body().string();
                        System.out.println("==>>" + string);
                        JSONObject jsonObject = new JSONObject(string);
                        if ("10000".equals(jsonObject.getString("code"))) {
                            Message msg = new Message();
                            msg.what = 2;
                            mHandlerjc.sendMessage(msg);
                        } else if ("70000".equals(jsonObject.getString("code"))) {
                            Message msg = new Message();
                            msg.what = 4;
                            msg.obj = jsonObject.getString("message");
                            mHandlerjc.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.obj = jsonObject.getString("message");
                            msg.what = 3;
                            mHandlerjc.sendMessage(msg);
                        }
                    } catch (Exception ex) {
                        Message msg = new Message();
                        msg.what = 1;
                        mHandlerjc.sendMessage(msg);
                    }

                }
            });

        }

    }

    /**
     * Runs on the main looper. Message 2 does nothing, so the screen simply stays usable, while 1
     * and 3 only show a toast.
     */
    private final Handler mHandlerjc = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    ToastUtil.showShort("连接服务器失败");
                    break;
                }
                case 2: {
                    break;
                }
                case 3: {
                    String result = (String) msg.obj;
                    ToastUtil.showShort(result);
                    break;
                }
                case 4: {
                    final String w = (String) msg.obj;
                    // Marked not cancelable, so back cannot close it; each of its three buttons
                    // finishes this activity, and two of them first open another screen.
                    new AlertDialogThree(YuYinPaoTuiActivity.this)
                            .builder()
                            .setTitle("提示")
                            .setMsg(w)
                            .setPositiveButton("购买", v -> {
                                Intent intent = new Intent(YuYinPaoTuiActivity.this, ChongZhiActivity.class);
                                startActivity(intent);
                                finish();
                            })
                            .setChanKanButton("查看历史", v -> {
                                Intent intent1 = new Intent(YuYinPaoTuiActivity.this, YuYinLiShiActivity.class);
                                startActivity(intent1);
                                finish();
                            })
                            .setNegativeButton("返回", v -> {
                                finish();
                            }).setCancelable(false).show();
                    break;
                }


            }

        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        // Running here rather than in onCreate repeats the check whenever the user comes back, for
        // example from the top-up or history screen.
        checkMoney();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns true for down, up and cancel, and false for every other action.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downT = System.currentTimeMillis();
                // The recording dialog is centred over the button and recording starts
                // immediately; onUpdate then refreshes its level and time.
                recoderDialog.showAtLocation(v, Gravity.CENTER, 0, 0);
                recoderUtils.startRecord();
                break;
            case MotionEvent.ACTION_UP:
                Log.e("aaa", "---ACTION_UP------");
                String time = ProgressTextUtils.getProgressText(System.currentTimeMillis() - downT);
                button.setBackgroundResource(R.drawable.shape_recoder_btn_normal);
                // The dialog is dismissed before the length check, so it closes whether or not the
                // recording is kept.
                recoderDialog.dismiss();
                // An elapsed time that formats as "00:00" counts as too short; the recorder is
                // still stopped but no confirm popup is shown.
                if (time.equals("00:00")) {
                    recoderUtils.stopRecord();
                    ToastUtil.showShort("录制时间太短，未成功！");
                } else {
                    //---------停止录音---------
                    recoderUtils.stopRecord();
                    // stopRecord runs first, so the file is complete before the popup's play or
                    // confirm buttons can read it.
                    showDiaglog();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                String time1 = ProgressTextUtils.getProgressText(System.currentTimeMillis() - downT);
                // A cancel still stops the recorder but shows no confirm popup, so nothing is
                // uploaded.
                recoderUtils.stopRecord();
                button.setBackgroundResource(R.drawable.shape_recoder_btn_normal);
                recoderDialog.dismiss();
                Log.e("aaa", "---ACTION_CANCEL------");

                return true;
            default:
                return false;
        }

        return true;
    }


    /**
     * First upload step. The progress dialog is created once and reused, shown here and dismissed
     * by mHandler when the reply is handled.
     */
    private void requestData() {
        if (!CheckUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络连接失败！");
        } else {
            if (progressDrawableAlertDialog == null) {
                progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);

            }
            progressDrawableAlertDialog.show();
            progressDrawableAlertDialog.text("加载中...");
            // The token from SpUtil is appended to the query, and an empty string is used when
            // none is stored.
            url = "https://api-market.example/marketimportantbusiness/ImportantBusiness/UploadVoice?&token=" + SpUtil.get("token", "") + XingZhengURl.xzurl();
            Log.e("aaa", "----url----" + url);
            RequestBody body = null;
            OkHttpClient mOkHttpClient = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();

            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

            // Checked before building the body, because the POST needs the file part and there is
            // nothing to send without it.
            if (!mAudioFile.exists()) {
                Toast.makeText(this, "文件不存在", Toast.LENGTH_SHORT).show();
                // 没有录音文件时无法发出 POST 请求
                progressDrawableAlertDialog.dismiss();
                return;
            } else {
                RequestBody fileBody = RequestBody.create(MediaType.parse(TYPE), mAudioFile);
                body = builder.setType(MultipartBody.FORM).addFormDataPart("audio", mAudioFile.getName(), fileBody).build();
            }

            final Request request = new Request.Builder().url(url).post(body).build();
            Call call = mOkHttpClient.newCall(request);
            // Outcomes go to mHandler: 6 carrying the audio value, 4 carrying the server message,
            // and 3 for transport or parse failure.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Message msg = new Message();
                    msg.what = 3;
                    mHandler.sendMessage(msg);

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        String string = response.body().string();
                        Log.e("aaa", "----第一次请求----" + string);
                        JSONObject jsonObject = new JSONObject(string);
                        if ("10000".equals(jsonObject.getString("code"))) {
                            Message msg = new Message();
                            // resultCode holds JSON text, so it is parsed a second time to read
                            // the audio field.
                            String audio = jsonObject.getString("resultCode");
                            msg.obj = new JSONObject(audio).getString("audio");
                            msg.what = 6;
                            mHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.obj = jsonObject.getString("message");
                            msg.what = 4;
                            mHandler.sendMessage(msg);
                        }
                    } catch (JSONException | IOException e) {
                        Message msg = new Message();
                        msg.what = 3;
                        mHandler.sendMessage(msg);
                    }
                }
            });
        }
    }

    /**
     * Message 6 stores the audio value in yuyin before chaining into requestYuYin; message 4 opens
     * showDailog with btn 1, so its confirm button re-uploads the file.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is nulled in onDestroy; a reply arriving after that is dropped.
            if (progressDrawableAlertDialog == null) {
                return;
            }
            switch (msg.what) {
                case 3: {
                    progressDrawableAlertDialog.dismiss();
                    ToastUtil.showShort("连接服务器失败！");
                    break;
                }

                case 4: {
                    progressDrawableAlertDialog.dismiss();
                    String result = (String) msg.obj;
                    showDailog(result, 1);
                    break;
                }
                case 6: {
                    progressDrawableAlertDialog.dismiss();
                    yuyin = (String) msg.obj;
                    requestYuYin(yuyin);
                    break;
                }


            }

        }
    };

    /**
     * 录音监听
     *
     * @param db 音量大小 db
     */
    @Override
    public void onUpdate(double db) {
        // The decibel value is truncated, so 42.7 is shown as level 42, and the time shown is the
        // milliseconds since the press.
        if (recoderDialog != null) {
            int level = (int) db;
            recoderDialog.setLevel(level);
            recoderDialog.setTime(System.currentTimeMillis() - downT);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is only dismissed and nulled when it is showing, and the null check in
        // mHandler relies on that.
        if (progressDrawableAlertDialog != null && progressDrawableAlertDialog.isShowing()) {
            progressDrawableAlertDialog.dismiss();
            progressDrawableAlertDialog = null;
        }
        // stopPlay is queued on the executor so it runs after any play task there, then the
        // executor is shut down.
        mExecutorService.submit(this::stopPlay);
        mExecutorService.shutdown();
        // The recording is removed when the screen closes, so a later visit starts without a file.
        if (mAudioFile.exists()) {
            DeleteSD.deleteSdFile(mAudioFile);
        }
    }

    /**
     * Second step, also reached from the btn 2 retry. It reads the market id from the first market
     * row and sends it with the token and the audio value. Replies go to handler: 6 carrying the
     * orderId parsed from the resultCode JSON text, 5 carrying the server message, and 3 on
     * failure.
     */
    private void requestYuYin(String yuyin) {
        CompletableFuture<HcMarket> marketC = CompletableFuture.supplyAsync(() ->
                AppDb.INSTANCE.getDb().marketDao().getFirst());
        HcMarket hcMarket = marketC.join();
        String merchantCode = hcMarket.MARKETID;
        String url = "https://api-market.example/marketimportantbusiness/ImportantBusiness/GenerateVoiceOrder?&token=" + SpUtil.get("token", "") + XingZhengURl.xzurl() + "&market_id=" + merchantCode + "&audio=" + yuyin;
        Log.e("aaa", "----第二次请求---" + url);
        final Request request = new Request.Builder().url(url).build();
        // A client with default timeouts is created for each call, unlike the 30-second clients of
        // the first two requests.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message msg = new Message();
                msg.what = 3;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String string = response.body().string();
                    JSONObject jsonObject = new JSONObject(string);
                    if ("10000".equals(jsonObject.getString("code"))) {
                        Log.e("aaa", "-------二次连接----------" + string);
                        Message msg = new Message();
                        msg.obj = new JSONObject(jsonObject.getString("resultCode")).getString("orderId");
                        msg.what = 6;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.obj = jsonObject.getString("message");
                        msg.what = 5;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    Message msg = new Message();
                    msg.what = 3;
                    handler.sendMessage(msg);
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Drives the last step. Message 6 sends the statistics request; its reply comes back to this
     * same handler as 7 or 2. Message 5 offers a retry of the order request, and 3 reports a
     * connection failure.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1: {
                    checkMoney();
                    break;
                }
                case 2: {
                    String error = (String) msg.obj;
                    ToastUtil.showShort(error);
                    break;
                }
                case 3: {

                    ToastUtil.showShort("连接服务器失败！");

                    break;
                }
                case 5: {
                    String error = (String) msg.obj;
                    showDailog(error, 2);
                    break;
                }
                case 6: {
                    String orderID = (String) msg.obj;
                    Log.e("aaa", "语音单订单号" + orderID);
                    // Sends the stored version from SpUtil, or an empty string if none is stored,
                    // together with the order id from the second reply.
                    final String url = "https://api-market.example/marketimportantbusiness/ImportantBusiness/BigDataStatistics?&version=" + SpUtil.get("version", "") + "&orderId=" + orderID + XingZhengURl.xzurl();
                    Log.e("aaa", "----第三次语音请求---" + url);
                    OkHttpClient okHttpClient = new OkHttpClient();
                    final Request request = new Request.Builder().url(url).build();
                    Call call = okHttpClient.newCall(request);
                    // A 10000 reply becomes 7 and the activity finishes. Any other code becomes 2,
                    // a toast showing the server message, and the screen stays open.
                    call.enqueue(new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Message msg = new Message();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            try {
                                String string = response.body().string();
                                Log.e("aaa", "-------三次次连接接口----------" + string);
                                JSONObject jsonObject = new JSONObject(string);
                                if ("10000".equals(jsonObject.getString("code"))) {
                                    Message msg = new Message();
                                    msg.obj = jsonObject.getString("message");
                                    msg.what = 7;
                                    handler.sendMessage(msg);
                                } else {
                                    Message msg = new Message();
                                    msg.obj = jsonObject.getString("message");
                                    msg.what = 2;
                                    handler.sendMessage(msg);
                                }
                            } catch (Exception e) {
                                Message msg = new Message();
                                msg.what = 3;
                                handler.sendMessage(msg);
                                e.printStackTrace();
                            }

                        }
                    });


                    break;
                }
                case 7: {
                    ToastUtil.showShort("上传成功！");
                    // The activity finishes only after all three requests have returned 10000.
                    finish();
                    break;
                }


            }

        }
    };

    /**
     * The title is the server's message, and btn chooses which step the confirm button retries: 1
     * re-uploads the file, 2 resends the order request with the stored yuyin. Any other value
     * makes confirm do nothing, and cancel only closes the dialog.
     */
    private void showDailog(String result, final int btn) {
        AlertDialog alertDialog = new AlertDialog(this).builder();
        alertDialog.setTitle(result);
        alertDialog.setMsg("上传还是取消？");

        alertDialog.setPositiveButton("上传", v -> {
            if (btn == 1) {
                requestData();
            } else if (btn == 2) {
                requestYuYin(yuyin);
            }
        });
        alertDialog.setNegativeButton("取消", v -> {
        });
        alertDialog.show();
    }

    public void showDiaglog() {
        final View diaglog_view = LayoutInflater.from(this).inflate(R.layout.layout_yuyingpaotui_tankuang, null);

        // Full width and as tall as its content, anchored to the bottom of the decor view.
        final PopupWindow popupWindow = new PopupWindow(diaglog_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);//可以点击
        // A semi-transparent black background behind the popup content.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));//设置背景
        View parent = getWindow().getDecorView();
        popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//设置加载的父布局

        ImageView play_yuyin = diaglog_view.findViewById(R.id.play_yuyin);
        final TextView tv_quxiao = diaglog_view.findViewById(R.id.tv_quxiao);
        TextView tv_queren = diaglog_view.findViewById(R.id.tv_queren);
        ImageView img_quxiao = diaglog_view.findViewById(R.id.img_quxiao);
        //播放语音
        play_yuyin.setOnClickListener(view -> {
            // The flag is set before the task is submitted, so a second tap that arrives before
            // playback starts is also ignored.
            if (mAudioFile == null || mIsPlaying) {
                return;
            }
            mIsPlaying = true;
            mExecutorService.submit(() -> doPlay(mAudioFile));

        });
        tv_queren.setOnClickListener(view -> {
            // The upload starts before the popup closes, and its progress dialog then takes over
            // the screen.
            requestData();
            popupWindow.dismiss();
        });

        // Both cancel controls only close the popup; the file stays until the next recording
        // overwrites it or onDestroy deletes it.
        tv_quxiao.setOnClickListener(view -> popupWindow.dismiss());

        img_quxiao.setOnClickListener(view -> popupWindow.dismiss());
    }

    /**
     * Runs on the executor thread with a fresh MediaPlayer each time. Completion, a player error
     * and a thrown exception all end in stopPlay, which clears mIsPlaying so play can be tapped
     * again.
     */
    private void doPlay(File file) {
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(file.getAbsolutePath());
            mMediaPlayer.setOnCompletionListener(mp -> stopPlay());
            mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
                playFail();
                stopPlay();
                return true;
            });
            mMediaPlayer.setVolume(1, 1);
            mMediaPlayer.setLooping(false);
            // prepare() is synchronous, which is acceptable here because this method runs on the
            // executor, not the main thread.
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            playFail();
            stopPlay();
        }
    }

    /**
     * Callable from the executor or a player callback; when no player exists it only clears the
     * flag. The listeners are removed before stop so the stop and release steps cannot fire them
     * again.
     */
    private void stopPlay() {
        mIsPlaying = false;
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnCompletionListener(null);
            mMediaPlayer.setOnErrorListener(null);
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    private void playFail() {
        // It can be called from the executor thread, so the toast is posted to the main looper.
        mMainThreadHandler.post(() -> Toast.makeText(this, "播放失败", Toast.LENGTH_SHORT).show());
    }

}
