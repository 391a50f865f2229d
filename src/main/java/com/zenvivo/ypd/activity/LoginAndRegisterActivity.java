/*
 * Drives the login screen: a debounced login tap or a posted MessageEventZC sets uname and passwd
 * and calls gethyshurl, which takes market data for that phone number from the "login_data"
 * preferences or else fetches it over HTTP. Either way saveMarketInfo stores service values and
 * rewrites the single HcMarket row, then login checks the input and both agreement boxes, shows a
 * progress dialog and queues performLogin on a one-thread executor. performLogin hashes and signs
 * the credentials, adds any market id saved in "id_data", and calls the login endpoint.
 * handleLoginResponse saves the user fields to SpUtil and the database and opens the next screen.
 * HTTP callbacks run off the main thread and report to mHandler with codes 0, 9 and 20.
 */
package com.zenvivo.ypd.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.zenvivo.ypd.MainActivityHome;
import com.zenvivo.ypd.R;
import com.zenvivo.ypd.bean.MarketNewBean;
import com.zenvivo.ypd.utils.AppInitializer;
import com.zenvivo.ypd.utils.CheckUtil;
import com.zenvivo.ypd.utils.DataCleanManager;
import com.zenvivo.ypd.utils.EncryptUtil;
import com.zenvivo.ypd.utils.JsonUtil;
import com.zenvivo.ypd.utils.MessageEventZC;
import com.zenvivo.ypd.utils.SpUtil;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.UuidUtil;
import com.zenvivo.ypd.utils.VersionUtil;
import com.zenvivo.ypd.utils.XingZhengURl;
import com.zenvivo.ypd.view.AnimDrawableAlertDialog;
import com.solderex.database.AppDb;
import com.solderex.database.entity.HcMarket;

import java.io.IOException;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆界面
 */
public class LoginAndRegisterActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "LoginAndRegisterActivity";
    /**
     * 密码
     */
    private EditText  et_login_password;
    /**
     * 手机号码
     */
    private EditText  et_login_phoneNumber;
    /**
     * 登陆按钮
     */
    private RelativeLayout btn_login;

    //上一次点击时间
    private long lastClickTime = 0;
    /**
     * 清空密码按钮
     */
    private ImageView imagqk;
    /**
     * 注册按钮
     */
    private TextView tv_register_start;
    /**
     * 协议
     */
    private TextView textxieyi ;
    /**
     * Second agreement link, which opens its own page in SjxyActivity.
     */
    private TextView textxieyi2 ;

    /**
     * 显示版本号
     */
    private TextView tv_version;
    /**
     * Second agreement checkbox; both login and register refuse to go on until it is checked, with
     * a food safety agreement toast.
     */
    private CheckBox box2;
    /**
     * First agreement checkbox, checked before box2 in both login and register.
     */
    private CheckBox box;
    private TextView tv_forget;
    /**
     * Phone number used for the current attempt; it is also the key for cached entries in the
     * "login_data" and "id_data" preference files, and the network callbacks read it later.
     */
    private String uname ;
    /**
     * Plain password as typed or as sent in the event; signLoginAndGetMarketId hashes it into
     * jmma.
     */
    private String passwd ;
    /**
     * MD5 of passwd, set by signLoginAndGetMarketId and sent as the passwd query parameter.
     */
    private String jmma;
    /**
     * MD5 of uname + version name + jmma, sent as the autograph parameter.
     */
    private String loginSignature;
    private TextView tvDxdl;
    /**
     * One-thread pool with an unbounded queue, so a lookup task and a later performLogin task run
     * one at a time in the order they were submitted.
     */
    private ExecutorService executorService;
    /**
     * Static count of failed market lookups, shared by all instances; it allows one retry and is
     * reset to zero on any response or after the final failure.
     */
    private static int domainRetryCount;
    /**
     * Static holder for the most recently built request URL; each request overwrites it.
     */
    private static String url;
    private int zhi;
    /**
     * Parsed marketNew data, set only when the account type is not "2"; its step value chooses the
     * screen that opens after login.
     */
    private MarketNewBean bean;
    private String uuid;
    private TextView tvQSAgreement;

    //动画提示对话框
    AnimDrawableAlertDialog progressDrawableAlertDialog;
    /**
     * Runs on the main looper so callbacks on OkHttp threads can reach the UI. Code 0 shows a
     * server message, then clears cache and preferences. Code 20 continues with login after a good
     * lookup. Code 9 shows the phone number error.
     */
    public final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            String obj = null;
            switch (msg.what) {
                // Any exception in this block is swallowed, and the calls after the failing one
                // are skipped.
                case 0:
                    try {
                        obj = (String) msg.obj;
                        Toast.makeText(LoginAndRegisterActivity.this, obj, Toast.LENGTH_SHORT).show();
                        progressDrawableAlertDialog.dismiss();
                        //清除缓存
                        DataCleanManager.cleanInternalCache(LoginAndRegisterActivity.this);
                        Log.e("aaa", "-登录 1-----");
                        DataCleanManager.cleanSharedPreference(LoginAndRegisterActivity.this);
                        Log.e("aaa", "-登录 2-----");
                    } catch (Exception e) {
                    }
                    break;
                // The market lookup succeeded on a network thread, and this case moves login onto
                // the main thread, where it reads the checkboxes and shows the dialog.
                case 20:
                    login();
                    break;
                case 9:
                    try {
                        Toast.makeText(LoginAndRegisterActivity.this, "请输入正确的手机号!", Toast.LENGTH_SHORT).show();
                        progressDrawableAlertDialog.dismiss();
                    } catch (Exception e) {
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Takes the lookup result map from either the cache or the network. Each listed key must be
     * present, or toString throws. The first HcMarket row gets the new city and QFYZ, the table is
     * cleared and that row inserted again, so the table keeps one row.
     */
    private static void saveMarketInfo(Map<?,?> resultMap) {
        String city = resultMap.get("city").toString();
        Log.e(TAG, "saveMarketInfo: " + resultMap);
        SpUtil.put("service",resultMap.get("MarketImportant").toString());
        SpUtil.put("serviceimg", resultMap.get("image_service").toString());
        if(city!=null){
            // The database work runs on the common ForkJoin pool, and join blocks the calling
            // thread until the row has been rewritten.
            CompletableFuture.<HcMarket>supplyAsync(() -> {
                        HcMarket hcMarket = AppDb.INSTANCE.getDb().marketDao().getFirst();
                        hcMarket.city = city;
                        hcMarket.QFYZ = resultMap.get("qfyz").toString();
                        AppDb.INSTANCE.getDb().marketDao().deleteAll();
                        AppDb.INSTANCE.getDb().marketDao().insertAll(hcMarket);
                        return hcMarket;
                    }
            ).join();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Generates an id that is only logged here.
        uuid = UuidUtil.getUUID();
        Log.e("eee", "onCreate: uuid->"+uuid);
        setContentView(R.layout.login);
        // Registers for MessageEventZC; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        initViews();
        //预填手机号
        String registerMobile = getIntent().getStringExtra("registerMobile");
        // A caller may pass the phone number as the "registerMobile" extra so the field starts
        // filled.
        if (registerMobile != null) this.et_login_phoneNumber.setText(registerMobile);
        TimeUnit timeUnit = TimeUnit.MILLISECONDS;
        LinkedBlockingQueue<Runnable> objects
                = new LinkedBlockingQueue<>();
        // One core thread and one maximum thread with no keep-alive, so queued tasks run strictly
        // one after another.
        this.executorService = new ThreadPoolExecutor(1,1,0, timeUnit,objects);


    }


    /**
     * 初始化视图
     */
    private void initViews() {
        box =  findViewById(R.id.box);
        box2 = findViewById(R.id.box2);
        et_login_phoneNumber = (EditText) findViewById(R.id.et_login_phoneNumber);
        et_login_password = (EditText) findViewById(R.id.et_login_password);
        btn_login = (RelativeLayout) findViewById(R.id.btn_login);
        tv_forget =  findViewById(R.id.tv_forget);
        tvDxdl = (TextView) findViewById(R.id.dxdl);
        // 注册
        tv_register_start =  findViewById(R.id.tv_register_start);


        this.textxieyi2 = (TextView) findViewById(R.id.textxieyi2);
        this.textxieyi = (TextView) findViewById(R.id.textxieyi);
        this.tvQSAgreement=  findViewById(R.id.QSXieyi);
        tv_version =  findViewById(R.id.tv_version);
        imagqk =  findViewById(R.id.imagqk);
        btn_login.setOnClickListener(this);
        tv_forget.setOnClickListener(this);
        tvDxdl.setOnClickListener(this);
        imagqk.setOnClickListener(this);
        tv_register_start.setOnClickListener(this);
        tv_version.setOnClickListener(this);
        this.textxieyi2.setOnClickListener(this);
        this.textxieyi.setOnClickListener(this);
        this.tvQSAgreement.setOnClickListener(this);
        String versionName = VersionUtil.getLocalVersionName(this);
        // Shows the installed version name, for example "版本号: v1.2" when the version name is 1.2.
        tv_version.setText("版本号: v" + versionName);

    }

    @Override
    public void onClick(View v) {
        Intent it = null;
        switch (v.getId()) {
            // Each agreement link opens SjxyActivity with the page address in the "url" extra.
            case R.id.QSXieyi:
                it = new Intent();
                it.putExtra("url", "https://api.market.example/marketnormalbusiness/NormalBusiness/ActionLogController/OtherInfo?id=826");
                it.setClass(LoginAndRegisterActivity.this, SjxyActivity.class);
                startActivity(it);
                break;
            case R.id.btn_login:
                // Debounce: the first tap always goes through, and later taps only when more than
                // 1000 ms have passed since the last accepted one. For example, with an accepted
                // tap at 5000 ms, a tap at 5800 is ignored (800) and one at 6100 goes through
                // (1100).
                if (lastClickTime == 0) {
                    lastClickTime = new Date().getTime();
                    //登陆
                    uname = et_login_phoneNumber.getText().toString().trim();
                    passwd = et_login_password.getText().toString().trim();
                    gethyshurl();
                } else {
                    long currentTime = new Date().getTime();
                    if ((currentTime - lastClickTime) > 1000) {
                        lastClickTime = currentTime;
                        //登陆
                        uname = et_login_phoneNumber.getText().toString().trim();
                        passwd = et_login_password.getText().toString().trim();
                        gethyshurl();
                    }
                }
                break;
            case R.id.dxdl:

                it = new Intent();

                it.setClass(LoginAndRegisterActivity.this, YzmlogDlActivity.class);
                startActivity(it);
                break;
            case R.id.imagqk:
                et_login_password.setText("");
                break;
            case R.id.textxieyi:
                it = new Intent();
                it.putExtra("url", "https://api.market.example/marketnormalbusiness/NormalBusiness/ActionLogController/OtherInfo?id=33");
                it.setClass(LoginAndRegisterActivity.this, SjxyActivity.class);
                startActivity(it);

                break;
            case R.id.textxieyi2:
                it = new Intent();
                it.putExtra("url", "https://api.market.example/marketnormalbusiness/NormalBusiness/ActionLogController/OtherInfo?id=31");
                it.setClass(LoginAndRegisterActivity.this, SjxyActivity.class);
                startActivity(it);

                break;
            // Forgot password and register both open RegisterOne; the "czcll" extra tells them
            // apart, "1" here and "2" for registration.
            case R.id.tv_forget:

                it = new Intent();

                it.setClass(LoginAndRegisterActivity.this, RegisterOne.class);
                it.putExtra("czcll", "1");
                startActivity(it);

                break;
            case R.id.tv_register_start: // 注册
                // Registration needs both agreement boxes checked, the same rule login applies.
                if (!box.isChecked()) {
                    LoginAndRegisterActivity.this.runOnUiThread(() -> ToastUtil.showShort("请阅读并勾选协议"));
                    return;
                }
                if (!box2.isChecked()) {
                    LoginAndRegisterActivity.this.runOnUiThread(() -> ToastUtil.showShort("请阅读并勾选食品安全协议"));
                    return;
                }
                it = new Intent(LoginAndRegisterActivity.this, RegisterOne.class);
                it.putExtra("czcll", "2");
                startActivity(it);

                break;

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.executorService!=null) {
            // shutdownNow interrupts a running task and drops queued lookup or login tasks, so no
            // new request starts after the screen is gone.
            executorService.shutdownNow();
        }
        EventBus.getDefault().unregister(this);
        // The dialog is created only on the first login, so it may still be null here.
        if (null != progressDrawableAlertDialog) {
            if (progressDrawableAlertDialog.isShowing()) {
                progressDrawableAlertDialog.dismiss();
            }
            progressDrawableAlertDialog = null;
        }
    }

    /**
     * POSTING delivers on the poster's thread. Credentials from the event go straight into the
     * lookup flow and skip the tap debounce.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void getmessage(MessageEventZC event) {
        uname = event.getMobile();
        passwd = event.getPasswd();
        gethyshurl();
    }

    /**
     * Gets market data for uname, then continues into login. Without a network connection it only
     * shows a toast.
     */
    private void gethyshurl() {
        if (!CheckUtil.isNetworkConnected(LoginAndRegisterActivity.this)) {
            LoginAndRegisterActivity.this.runOnUiThread(() -> ToastUtil.showShort("网络连接失败！"));
            return;
        }

        // 优先检查SharedPreferences
        SharedPreferences prefs = getSharedPreferences("login_data", MODE_PRIVATE);
        // The key is the phone number, and the empty default means nothing has been cached for it
        // yet.
        String cachedData = prefs.getString(uname, "");

        if (!cachedData.isEmpty()) {
            // 存在缓存数据，直接使用
            Map<?, ?> resultMap = JSON.parseObject(cachedData, Map.class);
            saveMarketInfo(resultMap);
            login(); // 继续登录流程
        } else {
            // 无缓存则提交任务到已创建的线程池
            executorService.submit(() -> {
                try {
                    // 构建请求URL
                    url = "https://api.market.example/marketimportantbusiness/ImportantBusiness/HcMarket/city"
                            + "?&type=3" + "&mobile=" + Uri.encode(uname) + "&groupid=3";
                    Log.e("aaa", "--------获取域名--------" + url);

                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder().url(url).build();

                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // Starting from 0, the first failure makes the count 1 and retries
                            // once with a URL that carries a version parameter. A second failure
                            // makes it 2, resets it to 0 and shows the failure toast.
                            domainRetryCount++;
                            if (domainRetryCount < 2) {
                                url = "https://api.market.example/marketimportantbusiness/ImportantBusiness/HcMarket/city"
                                        + "?&type=3" + "&mobile=" + Uri.encode(uname) + "&version=" + XingZhengURl.xzurl();
                                Request retryRequest = new Request.Builder().url(url).build();
                                // Enqueuing the same callback again routes the retry's result back
                                // into these two methods.
                                client.newCall(retryRequest).enqueue(this);
                            } else {
                                domainRetryCount = 0;
                                LoginAndRegisterActivity.this.runOnUiThread(() -> ToastUtil.showShort("验证失败!"));
                            }
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            try {
                                domainRetryCount = 0; // 重置失败计数
                                String json = response.body().string();
                                Log.e("lk", "域名内容" + json);
                                JSONObject data = new JSONObject(json);

                                // Only a code equal to "10000" counts as success. resultCode holds
                                // a JSON object as a string and is both parsed and cached under
                                // uname.
                                if ("10000".equals(data.getString("code"))) {
                                    Map<?, ?> resultMap = JSON.parseObject(data.getString("resultCode"), Map.class);
                                    saveMarketInfo(resultMap);
                                    getSharedPreferences("login_data", Context.MODE_PRIVATE)
                                            .edit()
                                            .putString(uname, data.getString("resultCode"))
                                            .apply();
                                    Log.e(TAG, "gethyshurl: 登陆页走的接口");
                                    // 通过Handler切换到主线程
                                    Message msg = new Message();
                                    msg.what = 20;
                                    mHandler.sendMessage(msg);
                                } else {
                                    // 错误处理切换到主线程
                                    Message msg = new Message();
                                    // Any other code sends the server's message to case 0.
                                    msg.what = 0;
                                    msg.obj = data.getString("message");
                                    mHandler.sendMessage(msg);
                                }
                            } catch (JSONException e) {
                                // Malformed JSON or a missing field goes to case 9.
                                Message msg = new Message();
                                msg.what = 9;
                                mHandler.sendMessage(msg);
                            }
                        }
                    });
                } catch (Exception e) {
                    Message msg = new Message();
                    msg.what = 9;
                    mHandler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * Saves the credentials to SpUtil before any check, then stops early when CheckUtil rejects
     * them or an agreement box is unchecked.
     */
    private void login() {
        SpUtil.put("uname", uname);
        SpUtil.put("passwd", passwd);
        if (!CheckUtil.checkNameAndPwd(uname, passwd))return;
        if (!box.isChecked()) {
            runOnUiThread(() -> ToastUtil.showShort("请阅读并勾选协议"));
            return;
        }
        if (!box2.isChecked()) {
            runOnUiThread(() -> ToastUtil.showShort("请阅读并勾选食品安全协议"));
            return;
        }

        // Created once and reused for later attempts; handleLoginResponse and the handler dismiss
        // it.
        if (progressDrawableAlertDialog == null) {
            progressDrawableAlertDialog = new AnimDrawableAlertDialog(LoginAndRegisterActivity.this);
        }
        progressDrawableAlertDialog.show();
        progressDrawableAlertDialog.text("登录中...");


        // Queued behind any pending lookup task on the one-thread executor.
        this.executorService.submit(this::performLogin);

    }

    // 发起登录请求
    private void performLogin() {
        // Runs on the executor thread. The stored id defaults to an empty string when none is
        // saved for uname, in which case the request carries an empty marketId.
        String marketId = signLoginAndGetMarketId();
        if (marketId == null) {
            progressDrawableAlertDialog.dismiss();
            return;
        }

        try {
            // Query parameters: market id, encoded phone number, hashed password, signature, the
            // version suffix from XingZhengURl, and the push token saved under "umengToken" (empty
            // if absent).
            url = "https://api.market.example/marketimportantbusiness/ImportantBusiness/MarketLogin" +
                    "?&marketId=" + marketId +
                    "&uname=" + Uri.encode(uname) +
                    "&passwd=" + jmma +
                    "&autograph=" + loginSignature +
                    XingZhengURl.xzurlVersion(this) +
                    "&umengToken=" + SpUtil.get("umengToken", "");

            Log.e("aaa", "----登录接口-----");
            new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Transport failure goes to case 9.
                    Message msg = new Message();
                    msg.what = 9;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // 处理响应逻辑
                        handleLoginResponse(response);
                    } catch (JSONException | NumberFormatException | IOException e) {
                        Log.e("aaa", "----登录解析----" + e.getMessage());
                        Message msg = new Message();
                        msg.what = 9;
                        mHandler.sendMessage(msg);
                    }
                }
            });
        } catch (Exception e) {
            runOnUiThread(() -> ToastUtil.showShort("网络连接失败!"));
        }

    }

    /**
     * Only a code equal to "10000" takes the success path, which fills an HcMarket from
     * resultCode, mirrors the fields into SpUtil, rewrites the database and opens the next screen.
     * Other codes send the server message to case 0.
     */
    public void handleLoginResponse(Response response) throws IOException, JSONException {
        domainRetryCount = 0;
        String data = response.body().string();
        JSONObject jsonObject = new JSONObject(data);
        if ("10000".equals(jsonObject.getString("code"))) {
            // 解析登录成功数据
            JSONObject marketData = new JSONObject(jsonObject.getString("resultCode"));

            HcMarket hcMarket = new HcMarket();
            // parseLong throws on a non-numeric market_id, and the caller turns that into message
            // 9 before anything is saved.
            hcMarket.id = Long.parseLong(marketData.getString("market_id"));
            hcMarket.city = marketData.getString("city");

            // Saving the id under uname lets signLoginAndGetMarketId send it with the next login
            // for this number.
            if (isValidMarketId(marketData.getString("market_id"))) {
                // 存储market_id
                getSharedPreferences("id_data", Context.MODE_PRIVATE)
                        .edit()
                        .putString(uname, marketData.getString("market_id"))
                        .apply();
            }

            hcMarket.USER_ID = marketData.getString("id");
            hcMarket.KEFUMOBILE = marketData.getString("mobile_service");
            hcMarket.USER_MOBILE = marketData.getString("mobile");
            hcMarket.SEX = marketData.getString("sex");
            hcMarket.SHENG = marketData.getString("sheng");
            hcMarket.SHI = marketData.getString("shi");
            hcMarket.QU = marketData.getString("qu");
            hcMarket.UNIONID = marketData.getString("unionid");
            hcMarket.MARKETID = marketData.getString("market_id");
            hcMarket.marketName = marketData.getString("name");

            // The same values go into SpUtil so other screens can read them without the database.
            SpUtil.put("user_id", marketData.getString("id"));
            SpUtil.put("kefumobile", marketData.getString("mobile_service"));
            SpUtil.put("user_mobile", marketData.getString("mobile"));
            SpUtil.put("sex", marketData.getString("sex"));
            SpUtil.put("sheng", marketData.getString("sheng"));
            SpUtil.put("shi", marketData.getString("shi"));
            SpUtil.put("qu", marketData.getString("qu"));
            SpUtil.put("unionid", marketData.getString("unionid"));
            SpUtil.put("market_id", marketData.getString("market_id"));
            SpUtil.put("city", marketData.getString("city"));
            SpUtil.put("MARKETNAME", marketData.getString("name"));
            SpUtil.put("CLASSIFY", marketData.getString("classify"));
            String type1 = marketData.getString("type");
            SpUtil.put("type", type1);
            hcMarket.TYPE = type1;
            // For any type other than "2", the mobile from marketNew replaces the account mobile
            // in both SpUtil and the row.
            if (!type1.equals("2")) {
                bean = JsonUtil.parseJsonToBean(marketData.getString("marketNew"), MarketNewBean.class);
                SpUtil.put("user_mobile", bean.mobile);
                hcMarket.USER_MOBILE = bean.mobile;
            }
            // Clears the table and inserts the new row, so it holds exactly this account; the row
            // read back is only logged.
            HcMarket saved = CompletableFuture.<HcMarket>supplyAsync(() -> {
                        AppDb.INSTANCE.getDb().marketDao().deleteAll();

                        AppDb.INSTANCE.getDb().marketDao().insertAll(hcMarket);
                        return AppDb.INSTANCE.getDb().marketDao().getFirst();
                    }
            ).join();
            Log.e(TAG, "handleLoginResponse: " + saved);
            // Type "2" sets token "1" and goes home. Other types set an empty token and follow
            // bean.step.
            if (SpUtil.get("type", "").equals("2")) {
                SpUtil.put("token", "1");
                startActivity(new Intent(LoginAndRegisterActivity.this, MainActivityHome.class));
                finish();
            } else {
                SpUtil.put("token", "");
                if (bean != null) {

                    Intent i = null;
                    // Step "1" opens shop info with the password, "2" opens identity verification
                    // with rence, and "3" opens home and finishes this screen. Any other step
                    // opens nothing and the user stays on this screen.
                    switch (bean.step) {
                        case "1":
                            i = new Intent(LoginAndRegisterActivity.this, ShopInfoActivity.class);
                            i.putExtra("pwd", bean.passwd);
                            break;
                        case "2":
                            i = new Intent(LoginAndRegisterActivity.this, IdentityauthenticationActivity.class);
                            i.putExtra("rence", bean.rence);
                            break;
                        case "3":
                            i = new Intent(LoginAndRegisterActivity.this, MainActivityHome.class);
                            finish();
                            break;
                    }
                    if (i!=null) startActivity(i);
                }
            }

            // Errors while dismissing are ignored, so the token request below still runs.
            try {
                progressDrawableAlertDialog.dismiss();
            } catch (Exception e) {
            }
            AppInitializer.INSTANCE.getToken(getApplicationContext());

        } else {
            // Sends the server's message to case 0, which shows it and clears cache and
            // preferences.
            Message msg = new Message();
            msg.what = 0;
            msg.obj = jsonObject.getString("message");
            mHandler.sendMessage(msg);
        }

    }

    
    /**
     * Sets jmma and loginSignature as side effects, so it must run before the URL is built. For
     * uname "u", version "1.0" and password hash "h", the signature is the MD5 of "u1.0h". Returns
     * the id saved in "id_data", or an empty string.
     */
    private String signLoginAndGetMarketId() {
        jmma = EncryptUtil.MD5(passwd);
        String versionName = VersionUtil.getLocalVersionName(this);
        String signatureJia = uname + versionName + jmma;
        loginSignature = EncryptUtil.MD5(signatureJia);
        SharedPreferences sp = getSharedPreferences("id_data", MODE_PRIVATE);
        String string = sp.getString(uname, "");
        Log.i(TAG, "login: 登录商家id" + string);
        return string;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back sends the whole task to the background instead of finishing this activity, so the
        // login screen stays in place.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
    /**
     * Any string that Long.parseLong accepts counts as valid, including negative numbers; null or
     * non-numeric text gives false.
     */
    private boolean isValidMarketId(String marketId) {
        try {
            Long.parseLong(marketId);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
