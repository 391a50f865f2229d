/*
 * Verification step between the phone check and Register. It shows the number passed in "tel",
 * loads an image captcha and sends an SMS-code request that carries the typed captcha. After a
 * successful send it runs a 60-second countdown on the request button. Three main-looper handlers
 * split the work: hqyzmhandler loads the captcha image, mHandlers reports the SMS request outcome
 * and mHandler drives the countdown. Submitting compares the typed SMS code with the value kept
 * from the send response and, on a match, opens Register with the number and code.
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
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvivo.ypd.R;
import com.zenvivo.ypd.utils.DeviceIdUtil;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.XingZhengURl;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Registerstart extends Activity implements View.OnClickListener {

    private EditText et_register_checkCode;
    private Button tv_register_obtain_checkCode;
    private RelativeLayout btn_login;
    private ImageView fanhuicc;
    private String mobile;
    /**
     * Filled by getPhoneNumber; initViews reads it, so getPhoneNumber must run first.
     */
    private String imei;
    private TextView et_register_phoneNumber;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xiugaimima_register);
        Intent it = getIntent();
        mobile = it.getStringExtra("tel");
        // getPhoneNumber runs before initViews because initViews strips "+86" from imei.
        getPhoneNumber(this);
        initViews();
        // Requested after initViews, because the response handler loads the image into imagyzm.
        requestTuCode();
    }



    private ImageView imagyzm;//图片验证码
    private EditText edityzm;
    /**
     * Value returned by the getTime request; it is pasted right after "?" in the captcha image
     * URL.
     */
    private String yzmid;
    private TextView texthyz;



    private String imeiNumber;
    private void initViews(){
        et_register_phoneNumber = (TextView) findViewById(R.id.et_register_phoneNumber);
        try {
            // If getDeviceId returned null, the exception is caught and imeiNumber stays null.
            imeiNumber =imei.replace("+86","");
        } catch (Exception e) {
            e.printStackTrace();
        }
        et_register_phoneNumber.setText(mobile);
        et_register_checkCode = (EditText) findViewById(R.id.et_register_checkCode);
        tv_register_obtain_checkCode = (Button) findViewById(R.id.tv_register_obtain_checkCode);
        btn_login = (RelativeLayout) findViewById(R.id.btn_login);
        fanhuicc = (ImageView) findViewById(R.id.fanhuicc);

        edityzm = (EditText) findViewById(R.id.edityzm);
        imagyzm = (ImageView) findViewById(R.id.imagyzm);
        texthyz = (TextView) findViewById(R.id.texthyz);


        btn_login.setOnClickListener(this);
        fanhuicc.setOnClickListener(this);
        texthyz.setOnClickListener(this);
        tv_register_obtain_checkCode.setOnClickListener(this);

    }
    //获取手机唯一标识
    private void getPhoneNumber(Context context) {
        imei =  DeviceIdUtil.getDeviceId(context);
    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btn_login:
                // The phone comes from the display TextView, which holds the "tel" extra.
                String phone = et_register_phoneNumber.getText().toString().trim();
                String yzm = et_register_checkCode.getText().toString().trim();
                if (phone.equals("")) {
                    ToastUtil.showShort("请输入手机号");
                    return;
                } else if (yzm.equals("")) {
                    ToastUtil.showShort("请输入短信验证码");
                    return;
                }else if(!yzm.equals(yzmht.split("c")[0] )){
                    ToastUtil.showShort("验证码不正确");
                    return;
                }
                intent.setClass(this, Register.class);
                intent.putExtra("mobile", phone);
                intent.putExtra("yzm", yzm);
                startActivity(intent);
                // This screen closes so that going back from Register skips it.
                Registerstart.this.finish();
                break;
            //图片验证码
            case R.id.texthyz://单击更换验证码
                requestTuCode();
                break;
            case R.id.fanhuicc:
                this.finish();
                break;
            case R.id.tv_register_obtain_checkCode:
                // Re-reads and re-validates the displayed number, since the SMS URL uses this
                // field.
                mobile = et_register_phoneNumber.getText().toString().trim();
                    if (TextUtils.isEmpty(mobile)) {
                        ToastUtil.showShort("手机号码不能为空");
                        return;
                    }
                    if (mobile.length() != 11) {
                        ToastUtil.showShort("手机号码长度不正确");
                        return;
                    }

                tuxing_yzm = edityzm.getText().toString().trim();
                if (TextUtils.isEmpty(tuxing_yzm)) {
                    ToastUtil.showShort("图形验证码不能为空");
                    return;
                }
                // The captcha must be exactly 4 characters, so "12345" or "123" is rejected
                // without a request.
                if (tuxing_yzm.length() != 4) {
                    ToastUtil.showShort("请输入正确的图形验证码");
                    return;
                }

                    obtainCheckCodezh();
                break;
        }
    }
    //生成图片验证码
    private String tuxing_yzm;
    /**
     * Asks the server for a captcha id; on success, message 0 carries it to hqyzmhandler. Network
     * failures, non-10000 codes and parse errors all arrive as message 2 with a toast text.
     */
    private void requestTuCode() {
        OkHttpClient client = new OkHttpClient();
        String xz = XingZhengURl.xzurl();
            String url ="https://api.example/center-important-business/important-service/MemeberLoginController/getTime?" + xz;
        Request request = new Request.Builder().url(url).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = "网络出错";
                hqyzmhandler.sendMessage(msg);
            }
            @Override
            public void onResponse(Call call, Response response){
                try {
                    String responseBody = response.body().string();
                    JSONObject jsonObject = new JSONObject(responseBody);
                    String resultCode = jsonObject.getString("code");
                    if ("10000".equals(resultCode)) {
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = jsonObject.getString("resultCode");
                        hqyzmhandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = jsonObject.getString("message");
                        hqyzmhandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = "网络出错";
                    hqyzmhandler.sendMessage(msg);
                }
            }
        });
    }
    /**
     * Holds the SMS response's "resultCode". It is written on the worker thread and read by
     * btn_login on the main thread.
     */
    private String yzmht = "";

    /**
     * Disabling the button first stops repeat taps while the request runs. The message 2 and 3
     * paths enable it again, and the success path leaves it to the countdown.
     */
    private void obtainCheckCodezh() {
        tv_register_obtain_checkCode.setEnabled(false);
        new Thread(() -> {
            try {
            String xz = XingZhengURl.xzurl();
            String url = "https://api.example/center-important-business/centerimportant/SendMsg/sendMsg?&mobile=" + mobile + xz + "&code=" + tuxing_yzm;

            Log.e("aaa", "-----获取短信验证码接口-----" + url);
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            // execute blocks, which is why this runs on its own thread instead of the main thread.
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                try {
                    String data = response.body().string();
                    JSONObject jsonObject = new JSONObject(data);
                    System.out.println("==jddddd" + jsonObject.getString("code"));
                    String code = jsonObject.getString("code");
                    if ("10000".equals(code)) {
                        Message msg = new Message();
                        msg.what = 1;
                        mHandlers.sendMessage(msg);
                        // The code is stored before the countdown message is queued, and after the
                        // "sent" toast message.
                        yzmht = jsonObject.getString("resultCode");
                        Log.e("aaa", "----验证码-----");
                        mHandler.sendEmptyMessage(1);
                    } else {
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = jsonObject.getString("message");
                        mHandlers.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    Message msg = new Message();
                    msg.what = 3;
                    mHandlers.sendMessage(msg);
                }

            } else {
                // A non-2xx reply is closed and reported as message 3, which enables the button
                // again without a toast.
                response.close();
                Message msg = new Message();
                msg.what = 3;
                mHandlers.sendMessage(msg);
            }

        } catch (Exception e) {
            Message msg = new Message();
            msg.what = 3;
            mHandlers.sendMessage(msg);
        }
    }).

            start();
}

    /**
     * Outcome of the SMS request: 1 shows a toast only, 2 shows the server text and enables the
     * button again, 3 enables it silently.
     */
    private final Handler mHandlers = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ToastUtil.showShort("验证码已发送");
                    break;
                case 2:
                    ToastUtil.showShort((String) msg.obj);
                    tv_register_obtain_checkCode.setEnabled(true);
                    break;
                case 3:
                    tv_register_obtain_checkCode.setEnabled(true);
                    break;
                default:
                    break;
            }
        }
    };
//////////////////////////////////////图形验证

    final Handler hqyzmhandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Skips Glide once the activity is destroyed, since a late network reply can
                    // still arrive here.
                    if (isDestroyed()) break;
                    yzmid = (String) msg.obj;
                    // The id is inserted raw after "?" and followed by the number, so each new id
                    // yields a new image URL.
                    String url = "https://api.example/center-important-business/important-service/HcAuthenticationController/verification?" + yzmid + "&mobile=" + mobile;

                    System.out.println("获取验证码图片的URL:" + url);
                    Glide.with(Registerstart.this).load(url)
                            .placeholder(R.mipmap.ic_launcher)
                            .into(imagyzm);
                    break;
                case 2:
                    ToastUtil.showShort((String) msg.obj);
                    break;
            }
        }
    };

    //倒计时60秒
    private int count = 60;
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Each tick decrements and reposts itself after one second. Starting from 60,
                    // the first tick shows 59 at once and 0 after 59 seconds. The tick at 60
                    // seconds finds count at 0 and takes the reset branch.
                    if (count > 0) {
                        tv_register_obtain_checkCode.setEnabled(false);
                        tv_register_obtain_checkCode.setBackgroundResource(R.drawable.zc_butbg); //设置按钮背景
                        tv_register_obtain_checkCode.setTextColor(Color.parseColor("#ffffff")); //字体颜色
                        int a = --count;
                        tv_register_obtain_checkCode.setText("已发送(" + a + ")");
                        mHandler.sendEmptyMessageDelayed(1, 1000);
                    } else {
                        // At the end of the countdown a new captcha is fetched, the button text is
                        // restored and count returns to 60 for the next send.
                        requestTuCode();
                        tv_register_obtain_checkCode.setBackgroundResource(R.drawable.zc_butbg); //设置按钮背景
                        tv_register_obtain_checkCode.setTextColor(Color.parseColor("#ffffff")); //字体颜色
                        tv_register_obtain_checkCode.setText("获取验证码");
                        tv_register_obtain_checkCode.setEnabled(true);
                        count = 60;
                    }
                    break;
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping pending ticks ends the countdown loop. Messages for the other two handlers are
        // not removed here.
        mHandler.removeMessages(1);
    }


}
