/*
 * Shows a screen after registration with three actions: go back, go to the login screen, or share
 * a city poster to the WeChat timeline. Sharing runs getImg, which fetches the poster path for
 * cityId and posts the result to handler on the main looper. On success, sharePosters loads the
 * image with Glide and sends it through the IWXAPI created in regToWx. The receiver registered in
 * onCreate re-registers the app id when the SDK broadcasts a refresh, and onDestroy unregisters
 * it. Both the login button and the system Back key restart the login screen in a new task,
 * passing on registerMobile when it is present.
 */
package com.zenvivo.ypd.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zenvivo.ypd.R;
import com.zenvivo.ypd.utils.OkHttpUtils;
import com.zenvivo.ypd.utils.Util;
import com.zenvivo.ypd.view.AnimDrawableAlertDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ShenHeResultActivity extends Activity {
    private static final String TAG = "ShenHeResultActivity";
    private RelativeLayout ivFanhui;
    private TextView goLogin;
    /**
     * Set to this in onCreate, and used by the lambdas and the handler for Toasts and the login
     * Intent.
     */
    private Context context;
    /**
     * Read from the launching Intent and appended to the poster URL as is, so a missing extra is
     * sent as the text null.
     */
    private String cityId;
    private IWXAPI api;
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private BroadcastReceiver wxBroadcastReceiver;
    /**
     * Edge length in pixels of the square thumbnail that is attached to every shared image.
     */
    private static final int THUMB_SIZE = 150;
    /**
     * Every share sent from this activity uses this timeline scene.
     */
    private final int mTargetScene = SendMessageToWX.Req.WXSceneTimeline;
    private AnimDrawableAlertDialog progressDrawableAlertDialog;

    /**
     * Must run before sharePosters, which uses api. onCreate calls it after initView, and the
     * receiver it creates is the one onDestroy removes.
     */
    private void regToWx() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        // 将应用的appId注册到微信
        wxBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //每次启动程序的时候,把程序提供的appId 注册到微信
                api.registerApp(APP_ID);
            }
        };
        //同时建立广播，来监听微信SDK接口的回调
        IntentFilter intentFilter = new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        // Registered on the activity context, so it stays active only until onDestroy unregisters
        // it.
        registerReceiver(wxBroadcastReceiver, intentFilter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        cityId = getIntent().getStringExtra("cityId");
        setContentView(R.layout.verifylogin);

        initView();
        regToWx();
    }

    private void initView() {
        ivFanhui = findViewById(R.id.iv_fanhui);
        goLogin = findViewById(R.id.go_login_text);
        //返回上级页面
        ivFanhui.setOnClickListener(v -> {
            finish();
        });

        //跳转回登录页面
        goLogin.setOnClickListener(v -> {
            Intent intent = new Intent(context, LoginAndRegisterActivity.class);
            // NEW_TASK together with CLEAR_TASK removes this activity and everything below it from
            // the back stack, so Back from the login screen does not return here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Read at tap time from the Intent that started this activity, and forwarded only when
            // present.
            String mobile = getIntent().getStringExtra("registerMobile");
            Log.i(TAG, "initView: " + mobile);
            if (mobile != null) {
                intent.putExtra("registerMobile", mobile);
            }
            startActivity(intent);
        });

        //去分享
        findViewById(R.id.share_jump).setOnClickListener(v -> {
            getImg();
        });
    }

    private void sharePosters(String posters) {
        try {
            // posters is the resultCode string from getImg, joined to the image host as a path.
            String url = "https://images.example" + posters;
            // asBitmap with a CustomTarget hands the decoded Bitmap to onResourceReady instead of
            // an ImageView. Glide.with(this) ties the load to this activity's lifecycle.
            Glide.with(ShenHeResultActivity.this).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
                @Override
                public void onLoadCleared(Drawable placeholder) {
                }

                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    WXImageObject imageObject = new WXImageObject(resource);
                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = imageObject;
                    msg.title = "Acme";
                    msg.description = "海报";
                    //设置缩略图
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(resource, THUMB_SIZE, THUMB_SIZE, true);
                    msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
                    //设置要发送的消息实体对象
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("img");//transaction字段用于唯一标识一个请求
                    req.message = msg;
                    req.scene = mTargetScene;//目标场景：朋友圈
                    //调起微信
                    api.sendReq(req);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    Log.e(TAG, "onLoadFailed: ");
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "initView: " + e.getMessage());
        }

    }

    /**
     * 生成唯一的标识
     */
    private String buildTransaction(final String type) {
        // A null type gives only the current millisecond count. Otherwise the type is a prefix,
        // e.g. img followed by that count, so two calls within the same millisecond give equal
        // values.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 获取海报
     */
    private void getImg() {

        // A new dialog is created on each call, and handler dismisses the latest one for every
        // outcome.
        progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);
        progressDrawableAlertDialog.show();
        progressDrawableAlertDialog.text("加载中...");

        String url = "https://rider.example/backstageimportant/Important/addCityPromotionalImage?operate=2&city=" + cityId;
        Log.i(TAG, "getImg: " + url);
        // Every outcome becomes a Message for handler, which runs on the main looper, so the
        // dialog and Toasts are touched only there.
        OkHttpUtils.oKHttpGet(url, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                String responseStr = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(responseStr);
                    String returnCode = jsonObject.getString("code"); // 获取到的code
                    // Success puts the resultCode value into obj as a String with what = 0. A
                    // failure, a non-10000 code and a parse error all use what = 1.
                    if ("10000".equals(returnCode)) { //数据已获取
                        Message message = new Message();
                        message.obj = jsonObject.getString("resultCode");
                        message.what = 0;
                        handler.sendMessage(message);
                    } else { //请求失败
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    // On this path the same "no poster" message as a non-10000 code is posted.
                    Log.e(TAG, "getImg: " + e.getMessage());
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            }
        });
    }

    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Dismissed first so that every branch closes the dialog, including the early return.
            progressDrawableAlertDialog.dismiss();
            if (msg.what == 0) {
                // getString turns a JSON null into the text null, so that text is treated as no
                // poster for the city.
                if ("null".equals(msg.obj.toString())) {
                    Toast.makeText(context, "暂无海报", Toast.LENGTH_SHORT).show();
                    return;
                }
                String inputList = msg.obj.toString();
                sharePosters(inputList);
            } else {
                Toast.makeText(context, "暂无海报", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check and reset make a second call a no-op, because unregistering a receiver
        // that is not registered throws IllegalArgumentException.
        if (null != wxBroadcastReceiver) {
            unregisterReceiver(wxBroadcastReceiver);
            wxBroadcastReceiver = null;
        }
    }

    /**
     * 系统物理返回按钮监听
     */
    @Override
    public void onBackPressed() {
        // super is not called, so Back never just closes this screen. Like the login button, it
        // always restarts the login screen in a fresh task.
        Intent intent = new Intent(this, LoginAndRegisterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        String mobile = getIntent().getStringExtra("registerMobile");
        if (mobile != null) {
            intent.putExtra("registerMobile", mobile);
        }
        startActivity(intent);
    }
}
