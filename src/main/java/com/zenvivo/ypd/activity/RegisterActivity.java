/*
 * Drives a phone-number registration screen. On creation it fills in the number from the launching
 * intent or from DeviceIdUtil, then fetches an image captcha whose token goes to hqyzmhandler and
 * is loaded into imagyzm with Glide. Tapping the SMS button checks the number and the 4-character
 * image code, writes the number into the first stored HcMarket row off the main thread, and then
 * obtainCheckCodezh requests an SMS code on a worker thread and starts a 60-second countdown in
 * mHandler. Tapping register compares the typed SMS code with the stored reply, hashes the
 * password with MD51 and sends both through requestRegister. Network callbacks never touch views;
 * they post numbered messages to three main-looper handlers, which show toasts, re-enable buttons
 * or open the next screen.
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
import com.zenvivo.ypd.utils.OkHttpUtils;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.XingZhengURl;
import com.solderex.database.AppDb;
import com.solderex.database.entity.HcMarket;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.concurrent.CompletableFuture;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面
 */
public class RegisterActivity extends Activity implements View.OnClickListener{

    private TextView et_register_phoneNumber;//获取手机号
    private TextView et_register_pwd;//获取手机密码
    private EditText et_register_checkCode;//获取验证码
    private Button tv_register_obtain_checkCode;//获取验证码按钮
    private RelativeLayout btn_login;
    /**
     * mobile is read and written on several threads: the UI and intent set it, and the captcha
     * URL, the database lambda, the SMS worker and the next-screen intents read it. encryptedPwd
     * is set only just before requestRegister and is forwarded to ShopInfoActivity.
     */
    private String imei, mobile, encryptedPwd,tel;// 获取手机号和Pwd
    private ImageView fanhuicc;
    private EditText edityzm;
    /**
     * Holds the captcha text once the SMS button passes validation; the SMS worker thread sends it
     * as the code parameter.
     */
    private String tuxing_yzm;
    private ImageView imagyzm;
    /**
     * Token returned by requestTuCode, inserted unchanged into the captcha image URL.
     */
    private String yzmid;
    private TextView texthyz;
    /**
     * Holds the resultCode of the SMS reply, written by the worker thread in obtainCheckCodezh.
     * Because it starts empty, splitting it yields a single empty piece, so any register attempt
     * before an SMS succeeds fails the code comparison.
     */
    private String yzmht = "";

    /**
     * Handles captcha replies: what 2 shows the string in obj as a toast, and what 0 carries the
     * token and loads the image.
     */
    final Handler hqyzmhandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    ToastUtil.showShort((String)msg.obj);
                    break;
                case 0:
                    // 加载图形验证码
                    if (isDestroyed()) break;
                    // mobile can still be blank when the first captcha arrives, so it falls back
                    // to the intent's "tel" extra. The isDestroyed check above keeps a destroyed
                    // Activity out of Glide.with, which rejects one.
                    if (mobile == null || "".equals(mobile.trim())){
                        Intent intent = getIntent();
                        mobile = intent.getStringExtra("tel");
                    }
                    yzmid = (String) msg.obj;
                    String url = "https://api.service.example/center-important-business/important-service/HcAuthenticationController/verification?" + yzmid + "&mobile=" + mobile;
                    System.out.println("获取验证码图片的URL:" + url);
                    Glide.with(RegisterActivity.this)
                            .load(url)
                            .placeholder(R.mipmap.ic_launcher)//加载占位图（加载失败此图就一直显示）
                            .into(imagyzm);
                    break;
            }
        }
    };

    /**
     * Routes SMS and registration results: 1 shows a sent toast, 2 shows obj and re-enables the
     * SMS button, 3 only re-enables it, 4 reports a network failure, 5 parses a step from the JSON
     * string in obj, and 6 opens ShopInfoActivity.
     */
    private final Handler mHandlers = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ToastUtil.showShort("验证码已发送");
                    break;
                case 2:
                    ToastUtil.showShort((String)msg.obj);
                    tv_register_obtain_checkCode.setEnabled(true);
                    break;
                case 3:
                    tv_register_obtain_checkCode.setEnabled(true);
                    break;
                case 4:
                    ToastUtil.showShort("网络连接失败");
                    break;
                case 5:
                    String resultCode = (String) msg.obj;

                    // obj is the resultCode string from a 20001 reply. A missing "step" leaves
                    // step as "", which matches no case, and any parse error is swallowed; in both
                    // cases the screen stays as it is.
                    try{
                        JSONObject obj = new JSONObject(resultCode);
                        String step = "";
                        if (obj.has("step")) {
                            step = obj.getString("step");
                        }
                        switch (step) {
                            // Step "1" goes to shop info with the hashed password, "2" to identity
                            // authentication with the optional "rence" value, and "3" to the
                            // review-result screen. Only step 3 does not call finish, so pressing
                            // back returns here.
                            case "1":
                                Intent intent1 = new Intent(RegisterActivity.this, ShopInfoActivity.class);
                                intent1.putExtra("pwd", encryptedPwd);
                                intent1.putExtra("registerMobile", mobile);
                                startActivity(intent1);
                                finish();
                                break;
                            case "2":
                                String rence = "";
                                if(obj.has("rence")){
                                    rence = obj.getString("rence");
                                }
                                Intent intent = new Intent(RegisterActivity.this, IdentityauthenticationActivity.class);
                                intent.putExtra("rence",rence);
                                intent.putExtra("registerMobile", mobile);
                                startActivity(intent);
                                finish();
                                break;
                            case "3":
                                Intent intent2 = new Intent(RegisterActivity.this, ShenHeResultActivity.class);
                                intent2.putExtra("registerMobile", mobile);
                                startActivity(intent2);
                                break;
                        }
                    }catch (Exception e){ }
                    break;
                // Sent when registration returns code 10000; it opens the same screen with the
                // same extras as step "1".
                case 6:
                    Intent intent1 = new Intent();
                    intent1.setClass(RegisterActivity.this, ShopInfoActivity.class);
                    intent1.putExtra("pwd", encryptedPwd);
                    intent1.putExtra("registerMobile", mobile);
                    startActivity(intent1);
                    finish();
                    break;
            }
        }
    };

    /**
     * Seconds left in the resend countdown; the else branch of mHandler resets it to 60.
     */
    private int count = 60;
    /**
     * Each what-1 tick predecrements count and reposts itself one second later. Starting from 60,
     * the first label is 已发送(59) and the last is 已发送(0); the next tick finds 0, restores the
     * button and resets count. The button therefore stays disabled for about 60 seconds.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==1){
                if (count>0){
                    tv_register_obtain_checkCode.setEnabled(false);
                    tv_register_obtain_checkCode.setBackgroundResource(R.drawable.zc_butbg);
                    tv_register_obtain_checkCode.setTextColor(Color.parseColor("#ffffff"));
                    tv_register_obtain_checkCode.setText("已发送("+(--count)+")");
                    mHandler.sendEmptyMessageDelayed(1,1000);
                }else{
                    // Replaces the captcha image and token before the button is enabled again.
                    requestTuCode();
                    tv_register_obtain_checkCode.setBackgroundResource(R.drawable.zc_butbg);
                    tv_register_obtain_checkCode.setTextColor(Color.parseColor("#ffffff"));
                    tv_register_obtain_checkCode.setText("获取验证码");
                    tv_register_obtain_checkCode.setEnabled(true);
                    count = 60;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // getPhoneNumber must run before initViews, because initViews falls back to imei when the
        // intent has no number.
        getPhoneNumber(this);//获取设备标识
        initViews();//初始化控件
        requestTuCode();
    }

    private void initViews() {
        // 输入手机号
        et_register_phoneNumber = (TextView) findViewById(R.id.et_register_phoneNumber);
        // 设置密码
        et_register_pwd = (TextView) findViewById(R.id.et_register_pwd);
        // The shown number is the non-blank "tel" extra, or else the DeviceIdUtil value with any
        // "+86" removed. mobile is overwritten only with a non-blank result. An exception is
        // printed and skips the setText.
        try {
            Intent intent2 = getIntent();
            String tel2 = intent2.getStringExtra("tel");
            if (tel2 != null && !"".equals(tel2.trim())) {
                tel = tel2;
            } else {
                if (imei != null) tel = imei.replace("+86", "");
            }
            if(tel != null && !"".equals(tel.trim())){
                mobile = tel;
            }
            et_register_phoneNumber.setText(tel);
        } catch (Exception e) {
            e.printStackTrace();
        }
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
        tv_register_obtain_checkCode.setOnClickListener(this);//获取验证码
    }

    //MD5加密算法
    public String MD51(String inputText) {
        // Returns "" if no MD5 digest is available; otherwise it returns 32 lowercase hex
        // characters.
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        // Each char is cast to a byte, so only its low 8 bits are kept; for ASCII input this
        // matches the UTF-8 bytes.
        char[] c = inputText.toCharArray();
        byte[] texts1 = new byte[c.length];
        for (int i = 0; i < c.length; i++) {
            texts1[i] = (byte) c[i];
        }
        byte[] texts = md.digest(texts1);
        StringBuilder sb = new StringBuilder();
        // Bytes are signed, so negative values are shifted into 0..255 and values below 16 are
        // padded: byte -1 becomes 255, giving "ff", and byte 10 gives "0a".
        for (int offset : texts) {
            if (offset < 0)
                offset += 256;
            if (offset < 16)
                sb.append("0");
            sb.append(Integer.toHexString(offset));
        }
        return sb.toString();
    }

    /**
     * 获取手机号码
     * @param context
     */
    private void getPhoneNumber(Context context){
        // Only stored here; initViews later uses it as the fallback number.
        imei = DeviceIdUtil.getDeviceId(context);
    }

    @Override
    public void onClick(View v) {
        String phonenum;
        String pwd ;
        String yzm ;
        switch (v.getId()){
            case R.id.btn_login://点击注册事件
                //获取电话号码
                phonenum = et_register_phoneNumber.getText().toString().trim();
                //获取手机密码
                pwd = et_register_pwd.getText().toString().trim();
                // All three inputs are trimmed, and the first empty one among number, password and
                // SMS code stops the click with a toast.
                yzm = et_register_checkCode.getText().toString().trim();
                //进行判断
                if ("".equals(phonenum)) {
                    ToastUtil.showShort("请输入手机号");
                    return;
                }
                if ("".equals(pwd)) {
                    ToastUtil.showShort("请输入密码");
                    return;
                }
                if ("".equals(yzm)) {
                    ToastUtil.showShort("请输入短信验证码");
                    return;
                }
                // The expected code is the first piece of yzmht split on "c"; for example, a reply
                // of "1234c5" expects "1234". The case-sensitive comparison happens before any
                // network call.
                String yzmhs = yzmht.split("c")[0];
                if (!yzm.equals(yzmhs)) {
                    ToastUtil.showShort("验证码不正确");
                    return;
                }
                // Kept in the field because a 10000 or step-1 reply forwards it to
                // ShopInfoActivity.
                encryptedPwd = MD51(pwd);
                //请求服务器进行注册
                requestRegister(phonenum, encryptedPwd,yzm);
                break;
            case R.id.fanhuicc:
                finish();
                break;
            // Refreshes the captcha image on demand.
            case R.id.texthyz:
                requestTuCode();
                break;
            case R.id.tv_register_obtain_checkCode://获取验证码

                //先获取到电话号码
                mobile = et_register_phoneNumber.getText().toString().trim();
                // The number must be exactly 11 characters and the image code exactly 4; only the
                // lengths are checked.
                if(TextUtils.isEmpty(mobile)){
                    ToastUtil.showShort("手机号码不能为空");
                    return;
                }
                if(mobile.length()!=11){
                    ToastUtil.showShort("手机号码长度不正确");
                    return;
                }
                tuxing_yzm = edityzm.getText().toString().trim();
                if(TextUtils.isEmpty(tuxing_yzm)){
                    ToastUtil.showShort("图形验证码不能为空");
                    return;
                }
                if(tuxing_yzm.length()!=4){
                    ToastUtil.showShort("请输入正确的图形验证码");
                    return;
                }
                //将手机号保存到数据库中
                CompletableFuture.supplyAsync(() -> {
                    //先取出数据库存入的市场信息
                    HcMarket first = AppDb.INSTANCE.getDb().marketDao().getFirst();
                    // This runs on a background pool: the first stored market row takes the new
                    // mobile, then the table is emptied and that row is reinserted. If any step
                    // throws, including on a null row, the future completes exceptionally and
                    // thenRun's action is skipped, so no SMS is requested. On success,
                    // obtainCheckCodezh is posted to the main thread because it changes the
                    // button.
                    first.USER_MOBILE = mobile;
                    AppDb.INSTANCE.getDb().marketDao().deleteAll();
                    AppDb.INSTANCE.getDb().marketDao().insertAll(first);
                    return first;
                }).thenRun(() -> mHandlers.post(this::obtainCheckCodezh));
                break;
        }
    }

    /**
     * 请求注册
     * @param tel 手机号码
     * @param pwd 加密后的密码
     * @param yzm 短信验证码
     */
    private void requestRegister(String tel, String pwd, String yzm) {
        //配置参数键值对
        String url = "https://api.service.example/center-important-business/centerimportant/Market/Register?"+ XingZhengURl.xzurl() +"&mobile="+tel+"&password="+pwd+"&getCode="+yzm;
        // Sends a GET with the mobile, the hashed password and the SMS code in the query string,
        // with the xzurl() output placed right after the "?".
        Log.e("aaa","------注册-------");
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = client.newCall(request);
        // Callbacks run on an OkHttp thread, so results go through mHandlers: 10000 sends 6, 20001
        // sends 5 with resultCode, 20000 sends 2 with the message, and transport or JSON errors
        // send 4. Any other code sends no message.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message msg = mHandlers.obtainMessage();
                msg.what = 4;
                mHandlers.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body and closes it.
                String res = response.body().string();
                JSONObject resObj = null;
                try {
                    resObj = new JSONObject(res);
                    String code = resObj.getString("code");
                    //根据返回码分别处理
                    if ("10000".equals(code)) {
                        Message message = mHandlers.obtainMessage();
                        message.what = 6;
                        mHandlers.sendMessage(message);
                    }else if("20001".equals(code)){
                        String resultCode = resObj.getString("resultCode");
                        Message msg = mHandlers.obtainMessage();
                        msg.what = 5;
                        msg.obj = resultCode;
                        mHandlers.sendMessage(msg);
                    }else if("20000".equals(code)){
                        String message = resObj.getString("message");
                        Message msg = mHandlers.obtainMessage();
                        msg.what = 2;
                        msg.obj = message;
                        mHandlers.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    Message msg = mHandlers.obtainMessage();
                    msg.what = 4;
                    mHandlers.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 请求图形验证码
     */
    private void requestTuCode(){
        // Fetches the captcha token through OkHttpUtils. Code 10000 passes resultCode to
        // hqyzmhandler as what 0; any other code, failure or parse error shows a toast through
        // what 2.
        String url = "https://api.service.example/center-important-business/important-service/MemeberLoginController/getTime?"+XingZhengURl.xzurl() ;
        OkHttpUtils.getInstance().doGet(url,new OkHttpUtils.OkCallback(){

            @Override
            public void onFailure(Exception e) {
                Message message = new Message();
                message.what = 2;
                message.obj = "网络出错";
                hqyzmhandler.sendMessage(message);
            }

            @Override
            public void onResponse(String res) {
                JSONObject object = null;
                try {
                    object = new JSONObject(res);
                    String code = object.getString("code");

                    if("10000".equals(code)){
                        Message message = new Message();
                        message.what = 0;
                        message.obj = object.getString("resultCode");
                        hqyzmhandler.sendMessage(message);
                    }else {
                        Message message = new Message();
                        message.what = 2;
                        message.obj = object.getString("message");
                        hqyzmhandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    Message message = new Message();
                    message.what = 2;
                    message.obj = "网络出错";
                    hqyzmhandler.sendMessage(message);
                }
            }
        });
    }
    /**
     * Disables the SMS button at once so that repeated taps cannot start parallel requests; every
     * failure path re-enables it through mHandlers with 2 or 3. The request is a blocking call on
     * its own thread.
     */
    private void obtainCheckCodezh() {
        tv_register_obtain_checkCode.setEnabled(false);
        new Thread(() -> {

            try {
                // mobile and tuxing_yzm are read from fields set on the main thread before this
                // thread starts.
                String url = "https://api.service.example/center-important-business/centerimportant/SendMsg/sendMsg?&mobile="+ mobile + XingZhengURl.xzurl() +"&code="+ tuxing_yzm;
                Log.e("aaa","-----获取短信验证码接口-----"+url);
                OkHttpClient okHttpClient = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(url)
                        .build();
                Call call = okHttpClient.newCall(request);
                Response response = call.execute();
                if (response.isSuccessful()) {
                    try {
                        String res = response.body().string();
                        JSONObject object = new JSONObject(res);
                        String code = object.getString("code");

                        // On 10000 the sent toast is queued, yzmht is stored for the register
                        // check, and the countdown starts with an immediate tick that keeps the
                        // button disabled.
                        if("10000".equals(code)){
                            Message message = new Message();
                            message.what = 1;
                            mHandlers.sendMessage(message);
                            yzmht = object.getString("resultCode");
                            Log.e("aaa","----短信验证码已获取------");
                            mHandler.sendEmptyMessage(1);
                        }else {
                            Message message = new Message();
                            message.what = 2;
                            message.obj = object.getString("message");
                            mHandlers.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        Message message = new Message();
                        message.what = 3;
                        mHandlers.sendMessage(message);
                    }
                } else {
                    response.close();
                    Message message = new Message();
                    message.what = 3;
                    mHandlers.sendMessage(message);
                }
            } catch (Exception e) {
                Message message = new Message();
                message.what = 3;
                mHandlers.sendMessage(message);
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so that no tick updates views or calls requestTuCode after
        // destruction; messages queued on the other two handlers are left in place.
        mHandler.removeMessages(1);
    }

}
