package com.zenvivo.ypd.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.annotation.NonNull;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.application.BaseServerConfig;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.XingZhengURl;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 开启通知权限的视频教程：向服务器要视频地址（GET_PERMISSION_VEDIO）后播放。
 */
public class VideoTutorialActivity extends Activity {
    private VideoView videoView;

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                videoView.setVideoURI(Uri.parse((String) msg.obj));
                videoView.start();
            } else {
                ToastUtil.showShort((String) msg.obj);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_tutorial);
        RelativeLayout iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(v -> finish());
        videoView = findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        requestVideoUrl();
    }

    private void requestVideoUrl() {
        String url = BaseServerConfig.GET_PERMISSION_VEDIO + XingZhengURl.xzurl();
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                mHandler.obtainMessage(0, "网络连接失败！").sendToTarget();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                try {
                    JSONObject res = new JSONObject(response.body().string());
                    if ("10000".equals(res.getString("code"))) {
                        mHandler.obtainMessage(1, res.getString("resultCode")).sendToTarget();
                    } else {
                        mHandler.obtainMessage(0, res.optString("message", "获取视频失败")).sendToTarget();
                    }
                } catch (JSONException e) {
                    mHandler.obtainMessage(0, "获取视频失败").sendToTarget();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        videoView.stopPlayback();
        super.onDestroy();
    }
}
