/*
 * Checks a typed phone number with the server and then opens the next registration screen. The
 * launching intent's "czcll" extra sets the title and decides where a result leads. A valid tap
 * first stores the number in the first market row on a background thread, then posts checkMobile
 * back to the main thread. checkMobile sends an asynchronous GET request, and its callbacks report
 * back only through numbered messages to the main-looper handler. That handler shows toasts or
 * starts an activity based on the parsed bean and the mode.
 */
package com.zenvivo.ypd.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.bean.CheckMobileBean;
import com.zenvivo.ypd.utils.AlertDialog;
import com.zenvivo.ypd.utils.CheckUtil;
import com.zenvivo.ypd.utils.JsonUtil;
import com.zenvivo.ypd.utils.SpUtil;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.XingZhengURl;
import com.solderex.database.AppDb;
import com.solderex.database.entity.HcMarket;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterOne extends Activity implements View.OnClickListener {

    private RelativeLayout btn_send_tel;
    /**
     * Set in onClick before the check starts; checkMobile's URL, the handler's intents and the
     * dialog's intent all read this field.
     */
    private String mobile;
    private RelativeLayout iv_fanhui;
    private TextView iv_title;

    private EditText new_register_phoneNumber;
    /**
     * Mode from the "czcll" extra. "2" gives the register title, and any other value, including a
     * missing extra, gives the modify title. After a check, only "1" and "2" lead anywhere.
     */
    private String czcll;
    /**
     * Assigned on the OkHttp callback thread just before message 4 is sent, so case 4 reads the
     * result of the latest successful check.
     */
    private CheckMobileBean bean;
    /**
     * Turns callback outcomes into UI on the main thread: 1 is a connection failure, 2 shows the
     * server text carried in msg.obj, 3 is a parse failure and 4 is a parsed check result.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    ToastUtil.showShort("连接服务器失败");
                    break;
                case 2:
                    ToastUtil.showShort((String) msg.obj);
                    break;
                case 3:
                    ToastUtil.showShort("解析失败");
                    break;
                case 4:
                    // Mode "1" with status "0" asks through a dialog, and with status "1" it goes
                    // straight to Registerstart. Mode "2" with status "0" opens RegisterActivity,
                    // and with status "1" it shows the server's msg and closes. Any other status
                    // does nothing.
                    if ("1".equals(czcll)) {
                        if ("0".equals(bean.status)) {
                            showDailog("手机号未注册");
                        } else if ("1".equals(bean.status)) {
                            Intent intent = new Intent(RegisterOne.this, Registerstart.class);
                            intent.putExtra("tel", mobile);
                            startActivity(intent);
                        }
                    } else if ("2".equals(czcll)) {
                        if ("0".equals(bean.status)) {
                            Intent intent = new Intent(RegisterOne.this, RegisterActivity.class);
                            intent.putExtra("tel", mobile);
                            startActivity(intent);
                        } else if ("1".equals(bean.status)) {
                            ToastUtil.showShort(bean.msg);
                            finish();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * The positive button opens Registerstart with the current number; the negative button has an
     * empty handler.
     */
    private void showDailog(String s) {
        final AlertDialog alertDialog = new AlertDialog(RegisterOne.this).builder();
        alertDialog.setTitle(s);
        alertDialog.setMsg("前往注册还是重新输入手机号？");
        alertDialog.setPositiveButton("注册", v -> {
            Intent intent = new Intent(RegisterOne.this, Registerstart.class);
            intent.putExtra("tel", mobile);
            startActivity(intent);
        });
        alertDialog.setNegativeButton("取消", v -> {
        });
        alertDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reg_one);
        Intent intent = getIntent();
        czcll = intent.getStringExtra("czcll");
        initViews();
    }


    private void initViews() {

        new_register_phoneNumber = (EditText) findViewById(R.id.new_register_phoneNumber);
        btn_send_tel = (RelativeLayout) findViewById(R.id.btn_send_tel_lay);
        iv_fanhui = (RelativeLayout) findViewById(R.id.iv_fanhui);

        iv_title = (TextView) findViewById(R.id.iv_title);
        String tt = "注册";
        if (!"2".equals(czcll)) {
            tt = "修改";
        }
        iv_title.setText(tt);
        iv_fanhui.setOnClickListener(this);
        btn_send_tel.setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_fanhui:
                finish();
                break;
            case R.id.btn_send_tel_lay:
                // Trimmed before validation, so " 13800000000 " passes and a 10-digit entry is
                // rejected by the length check.
                mobile = new_register_phoneNumber.getText().toString().trim();
                if (TextUtils.isEmpty(mobile)) {
                    ToastUtil.showShort("手机号码不能为空");
                    return;
                }
                if (mobile.length() != 11) {
                    ToastUtil.showShort("手机号码长度不正确");
                    return;
                }
                // The supplier runs on the common pool. It copies the first stored market row with
                // the new number and writes it back, and thenRun fires only after that write
                // finishes. handler.post returns checkMobile to the main thread, where it shows
                // toasts. If the supplier throws, thenRun's action is skipped and no request is
                // sent.
                CompletableFuture.supplyAsync(() -> {
                    HcMarket hcMarket = AppDb.INSTANCE.getDb().marketDao().getFirst();
                    hcMarket.USER_MOBILE = mobile;
                    // Deleting before inserting leaves the table holding only the updated row.
                    AppDb.INSTANCE.getDb().marketDao().deleteAll();
                    AppDb.INSTANCE.getDb().marketDao().insertAll(hcMarket);
                    return hcMarket;
                }).thenRun(() -> handler.post(this::checkMobile));
                break;

            default:
                break;
        }
    }

    //验证手机号码
    private void checkMobile() {
        String xz = XingZhengURl.xzurl();
        String version = SpUtil.get("version", "");
        // The query joins the stored version, the number and the xzurl suffix; mobile is inserted
        // into it as typed.
        String url = "https://api.example/center-important-business/centerimportant/Market/PreRegister?" + "&version=" + version + "&mobile=" + mobile + xz;
        Log.e("aaa", "------注册前验证手机号码---------" + url);
        // When there is no network the check stops with a toast and no message reaches the
        // handler.
        if (!CheckUtil.isNetworkConnected(RegisterOne.this)) {
            ToastUtil.showShort("网络连接失败！");
            return;
        }
        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message msg = handler.obtainMessage();
                msg.what = 1;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on an OkHttp worker thread, so every outcome below reaches the UI only
                // through handler messages.
                String data = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String code = jsonObject.getString("code");
                    // "10000" marks success, and the "resultCode" field is then parsed into the
                    // bean. Any other code forwards the "message" field as toast text.
                    if ("10000".equals(code)) {
                        bean = JsonUtil.parseJsonToBean(jsonObject.getString("resultCode"), CheckMobileBean.class);
                        Message msg = handler.obtainMessage();
                        msg.what = 4;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = handler.obtainMessage();
                        msg.obj = jsonObject.getString("message");
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    // Reached when the body is not JSON or lacks code, resultCode or message.
                    Message msg = handler.obtainMessage();
                    msg.what = 3;
                    handler.sendMessage(msg);
                    e.printStackTrace();
                }

            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
