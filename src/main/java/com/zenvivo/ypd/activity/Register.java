package com.zenvivo.ypd.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.application.BaseServerConfig;
import com.zenvivo.ypd.utils.EncryptUtil;
import com.zenvivo.ypd.utils.MessageEventZC;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.XingZhengURl;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 设置新密码：手机号和短信验证码已在上一页（忘记密码、短信登录）校验过，由 extra "mobile"、"yzm" 带来。
 * 修改成功后发 MessageEventZC，登录页用新密码登录。
 */
public class Register extends Activity implements View.OnClickListener {
    private EditText et_new_pwd;
    private EditText et_confirm_pwd;
    private String mobile;
    private String yzm;
    private String pwd;

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                ToastUtil.showShort("密码修改成功");
                EventBus.getDefault().post(new MessageEventZC(mobile, pwd));
                finish();
            } else {
                ToastUtil.showShort((String) msg.obj);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        mobile = getIntent().getStringExtra("mobile");
        yzm = getIntent().getStringExtra("yzm");
        TextView et_register_phoneNumber = findViewById(R.id.et_register_phoneNumber);
        et_register_phoneNumber.setText(mobile);
        et_new_pwd = findViewById(R.id.et_new_pwd);
        et_confirm_pwd = findViewById(R.id.et_confirm_pwd);
        Button btn_submit = findViewById(R.id.btn_submit);
        ImageView fanhuicc = findViewById(R.id.fanhuicc);
        btn_submit.setOnClickListener(this);
        fanhuicc.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                pwd = et_new_pwd.getText().toString().trim();
                if (TextUtils.isEmpty(pwd)) {
                    ToastUtil.showShort("请输入新密码");
                    return;
                }
                if (!pwd.equals(et_confirm_pwd.getText().toString().trim())) {
                    ToastUtil.showShort("两次输入的密码不一致");
                    return;
                }
                resetPassword();
                break;
            case R.id.fanhuicc:
                finish();
                break;
        }
    }

    /**
     * 请求服务器重置密码
     */
    private void resetPassword() {
        String url = BaseServerConfig.FORGET_PASSWORD + XingZhengURl.xzurl() + "&mobile=" + mobile
                + "&password=" + EncryptUtil.MD5(pwd) + "&getCode=" + yzm;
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
                        mHandler.sendEmptyMessage(1);
                    } else {
                        mHandler.obtainMessage(0, res.optString("message", "修改失败")).sendToTarget();
                    }
                } catch (JSONException e) {
                    mHandler.obtainMessage(0, "修改失败").sendToTarget();
                }
            }
        });
    }
}
