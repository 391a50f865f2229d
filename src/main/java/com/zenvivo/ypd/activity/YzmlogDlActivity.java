/*
 * Lets the user request an SMS check code for a phone number, then opens the Register screen once
 * the typed code matches the one the server returned. On create, the phone field is pre-filled
 * from the DeviceIdUtil value with "+86" removed. Tapping the obtain button validates the number,
 * disables the button and sends a GET on a background thread. Two main-thread handlers receive the
 * outcome: one shows result toasts and re-enables the button, the other runs a 60-second
 * countdown. The returned resultCode is kept in yzmht, which the login click compares against the
 * typed code.
 */
package com.zenvivo.ypd.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.utils.DeviceIdUtil;
import com.zenvivo.ypd.utils.ToastUtil;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class YzmlogDlActivity extends Activity implements View.OnClickListener {

    private EditText et_register_checkCode;
    private EditText et_register_phoneNumber;
    private Button tv_register_obtain_checkCode;
    private RelativeLayout btn_login;
    private ImageView fanhuicc;
    private String imei;
    private String phoneNumber;
    private TextView dxdl;

    /**
     * Main-thread receiver for the send outcome: 1 means sent, 2 means the server rejected the
     * number, 3 means a network, HTTP or JSON failure; 2 and 3 re-enable the button because no
     * countdown will run to do it.
     */
    private final Handler mHandlers = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ToastUtil.showShort("验证码已发送");
                    break;
                case 2:
                    ToastUtil.showShort("手机号码未注册");
                    tv_register_obtain_checkCode.setEnabled(true);
                    break;
                case 3:
                    tv_register_obtain_checkCode.setEnabled(true);
                    break;
            }
        }
    };

    /**
     * Set from the server's resultCode after a successful send. Until then it is empty, so split
     * gives [""] and any non-empty typed code fails the comparison.
     */
    private String yzmht = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yzm_logindl);
        // Must run before initViews, which reads imei to pre-fill the phone field.
        getPhoneNumber(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Drops pending countdown ticks and result messages so neither handler touches views after
        // the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        mHandlers.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initViews() {
        et_register_phoneNumber = findViewById(R.id.et_register_phoneNumber);
        // If imei is null, replace throws and the catch simply leaves the phone field blank.
        try {
            phoneNumber = imei.replace("+86", "");
            et_register_phoneNumber.setText(phoneNumber);
        } catch (Exception e) {
            e.printStackTrace();
        }
        et_register_checkCode = findViewById(R.id.et_register_checkCode);
        tv_register_obtain_checkCode = findViewById(R.id.tv_register_obtain_checkCode);
        btn_login = findViewById(R.id.btn_login);
        fanhuicc=findViewById(R.id.fanhuicc);
        dxdl=findViewById(R.id.dxdl);

        dxdl.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        fanhuicc.setOnClickListener(this);
        tv_register_obtain_checkCode.setOnClickListener(this);
    }

    private void getPhoneNumber(Context context) {
        imei = DeviceIdUtil.getDeviceId(context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                String phone = et_register_phoneNumber.getText().toString().trim();
                String code = et_register_checkCode.getText().toString().trim();
                // Empty phone and empty code are rejected first, each with its own toast, before
                // any comparison.
                if (phone.equals("")) {
                    ToastUtil.showShort("请输入手机号");
                    return;
                } else if (code.equals("")) {
                    ToastUtil.showShort("请输入短信验证码");
                    return;
                } else {
                    // Only the text before the first "c" is compared; for example, a resultCode of
                    // "123456c789" gives "123456". On a match, phone and code go to Register and
                    // this screen finishes, so pressing back skips it.
                    if (code.equals(yzmht.split("c")[0])){
                        Intent intent = new Intent();
                        intent.setClass(YzmlogDlActivity.this, Register.class);
                        intent.putExtra("mobile", phone);
                        intent.putExtra("yzm", code);
                        startActivity(intent);
                        finish();
                    }else {
                        ToastUtil.showShort("验证码不正确");
                        return;
                    }
                }
                break;

            // Both the back icon and the dxdl view just close this screen.
            case R.id.fanhuicc:
            case R.id.dxdl:
                finish();
                break;
            case R.id.tv_register_obtain_checkCode:
                obtainCheckCodezh();
                break;
        }
    }

    private void obtainCheckCodezh() {
        String phone = et_register_phoneNumber.getText().toString().trim();
        // Validation happens before the button is disabled, so a rejected number leaves the button
        // usable.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShort("手机号码不能为空");
            return;
        }
        // Only the length is checked: exactly 11 characters after trimming.
        if (phone.length() != 11) {
            ToastUtil.showShort("手机号码长度不正确");
            return;
        }
        // Disabled at once to block repeat taps while the request runs; mHandlers re-enables it on
        // failure, or the countdown does when it ends.
        tv_register_obtain_checkCode.setEnabled(false);
        // execute blocks, so the call runs on its own thread instead of the main thread.
        new Thread(() -> {
            try {
                final String url = "https://jcenter.service.example/center-important-business/centerimportant/SendMsg/sendMsg?&mobile=" + phone;
                OkHttpClient mOkHttpClient = new OkHttpClient();
                Request request = new Request.Builder().url(url).build();
                Response response;

                response = mOkHttpClient.newCall(request).execute();


                if (response.isSuccessful()) {
                    JSONObject object;
                    try {
                        String responses = response.body().string();
                        object = new JSONObject(responses);
                        // "10000" is the success code; any other code is reported as an
                        // unregistered number.
                        if ("10000".equals(object.getString("code"))) {
                            Message msg = new Message();
                            msg.what = 1;
                            mHandlers.sendMessage(msg);
                            // Written on the worker thread and read later on the main thread by
                            // the login click.
                            yzmht=object.getString("resultCode");
                            // Starts the countdown; each tick then reposts itself.
                            mHandler.sendEmptyMessage(1);
                        } else {
                            Message msg = new Message();
                            msg.what = 2;
                            mHandlers.sendMessage(msg);
                        }

                    } catch (JSONException e) {
                        Message msg = new Message();
                        msg.what = 3;
                        mHandlers.sendMessage(msg);
                    }

                } else {
                    Message msg = new Message();
                    msg.what = 3;
                    mHandlers.sendMessage(msg);
                }
                response.close();
            } catch (Exception e) {
                // Any other exception, such as a network error from execute, reports code 3 so the
                // button is re-enabled.
                Message msg = new Message();
                msg.what = 3;
                mHandlers.sendMessage(msg);
            }

        }).start();

    }

    /**
     * Seconds left on the countdown; reset to 60 when it runs out, so the next send starts a full
     * countdown.
     */
    private int count = 60;

    // Countdown on the "get code" button, ticking once per second
    private  final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only message 1 drives the countdown; every tick arrives on the main thread, so the
            // button can be updated directly.
            if (msg.what == 1) {
                if (count > 0) {
                    tv_register_obtain_checkCode.setEnabled(false);
                    tv_register_obtain_checkCode.setBackgroundResource(R.drawable.zc_butbg);
                    tv_register_obtain_checkCode.setTextColor(Color.parseColor("#ffffff"));
                    // Pre-decrement: the first tick shows 59 and the sixtieth shows 0; one second
                    // later count is 0 and the else branch restores the button.
                    tv_register_obtain_checkCode.setText("已发送(" + (--count) + ")");
                    // Reposting the same message once per second keeps the countdown going until
                    // count reaches 0.
                    mHandler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    tv_register_obtain_checkCode.setBackgroundResource(R.drawable.zc_butbg);
                    tv_register_obtain_checkCode.setTextColor(Color.parseColor("#ffffff"));
                    tv_register_obtain_checkCode.setText("获取验证码");
                    tv_register_obtain_checkCode.setEnabled(true);
                    count = 60;
                }
            }
        }
    };
}
