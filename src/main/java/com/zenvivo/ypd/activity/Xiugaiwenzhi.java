package com.zenvivo.ypd.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.application.BaseServerConfig;
import com.zenvivo.ypd.utils.SpUtil;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.XingZhengURl;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 修改店铺名称（pd "0"）或店铺电话（pd "1"）：extra "conte" 是原来的内容，"title" 是页面标题。
 * 保存成功后返回 RESULT_OK，店铺设置页重新加载店铺信息。
 */
public class Xiugaiwenzhi extends Activity implements View.OnClickListener {
    private EditText et_content;
    private String pd;

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            ToastUtil.showShort((String) msg.obj);
            if (msg.what == 1) {
                setResult(RESULT_OK);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiugaiwenzhi);
        pd = getIntent().getStringExtra("pd");
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(getIntent().getStringExtra("title"));
        et_content = findViewById(R.id.et_content);
        et_content.setText(getIntent().getStringExtra("conte"));
        if ("1".equals(pd)) {
            et_content.setInputType(InputType.TYPE_CLASS_PHONE);
        }
        RelativeLayout fanhui = findViewById(R.id.fanhui);
        TextView baocun = findViewById(R.id.baocun);
        fanhui.setOnClickListener(this);
        baocun.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fanhui:
                finish();
                break;
            case R.id.baocun:
                String content = et_content.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showShort("内容不能为空");
                    return;
                }
                if ("1".equals(pd) && content.length() != 11) {
                    ToastUtil.showShort("手机号码长度不正确");
                    return;
                }
                save(content);
                break;
        }
    }

    /**
     * 保存到服务器：名称用 title，电话用 mobile
     */
    private void save(String content) {
        String url;
        try {
            url = BaseServerConfig.BDCSGLGG + "&token=" + SpUtil.get("token", "")
                    + ("1".equals(pd) ? "&mobile=" : "&title=") + URLEncoder.encode(content, "UTF-8")
                    + XingZhengURl.xzurl();
        } catch (IOException e) {
            return;
        }
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                mHandler.obtainMessage(0, "网络连接失败！").sendToTarget();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                try {
                    JSONObject res = new JSONObject(response.body().string());
                    boolean ok = "10000".equals(res.getString("code"));
                    mHandler.obtainMessage(ok ? 1 : 0, ok ? "修改成功" : res.optString("message", "修改失败")).sendToTarget();
                } catch (JSONException e) {
                    mHandler.obtainMessage(0, "修改失败").sendToTarget();
                }
            }
        });
    }
}
