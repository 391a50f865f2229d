/*
 * Edits a notice: the screen opens with the text from the "neirong" intent extra, and the publish
 * button sends the trimmed text to the server's notice-update endpoint along with the stored
 * token. The request is built on a new thread and queued with OkHttp, so the response arrives on a
 * background thread. The callback reads the JSON "code" and "message" fields and hands the message
 * to the main-looper handler to show as a toast. Only code "10000" also posts an EventBus
 * MessageEventSX("3") and closes the screen; the back control just finishes.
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
import android.widget.Toast;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.utils.MessageEventSX;
import com.zenvivo.ypd.utils.SpUtil;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.XingZhengURl;

import java.io.IOException;
import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class Chaoshiglfabugonggao extends Activity implements View.OnClickListener {
    private RelativeLayout fanhui;
    private EditText et_content;
    private TextView fabu;

    /**
     * 显示接口返回的提示信息
     * success 显示为成功
     */
    public final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only what 0 is produced by this class; any other value skips the toast and goes
            // straight to the default handling.
            if (msg.what == 0) {
                String aDefault = (String) msg.obj;
                if ("success".equals(aDefault)) {
                    aDefault = "成功";
                }
                Toast.makeText(Chaoshiglfabugonggao.this, aDefault, Toast.LENGTH_SHORT).show();

            }
            super.handleMessage(msg);
        }
    };
    private String nerong;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bdchaoshifabugonggao);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        nerong = extras.getString("neirong");
        init();
    }

    public void init() {
        et_content = (EditText) findViewById(R.id.et_content);
        et_content.setSelection(et_content.getText().length());

        fabu = (TextView) findViewById(R.id.fabu);
        fanhui = (RelativeLayout) findViewById(R.id.fanhui);

        // The edit box starts with the text passed in by the caller, so publishing unchanged text
        // resubmits the current notice.
        et_content.setText(nerong);
        fabu.setOnClickListener(this);
        fanhui.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fanhui:
                finish();
                break;
            case R.id.fabu:
                // Trimming means whitespace-only input counts as empty and gets the "please enter
                // a notice" toast instead of a request.
                String neirong = et_content.getText().toString().trim();
                if (!TextUtils.isEmpty(neirong)) {
                    xiugai(neirong);
                } else {
                    ToastUtil.showShort("请输入公告");
                }
                break;
        }
    }

    /**
     * 修改公告
     *
     */

    public void xiugai(String content) {
        new Thread(() -> {
            //修改公告接口
            try {

                // The notice is URL-encoded as UTF-8 so that characters such as & or spaces in the
                // text cannot split the query string; the token defaults to "" when none is
                // stored, and xzurl() appends its own extra parameters.
                String url = "https://jmarket.yipuda.cn/marketimportantbusiness/ImportantBusiness/RuKouController/update?&token="
                        + SpUtil.get("token", "")
                        + "&notice=" + URLEncoder.encode(content, "UTF-8")
                        + XingZhengURl.xzurl();
                // The first token value is masked before logging, so the stored token never
                // reaches the log.
                Log.e("aaa", "----超市发布公告 修改公告接口----" + url.replaceFirst("token=[^&]*", "token=***"));
                OkHttpClient okHttpClient = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(url)
                        .build();
                okHttpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A network failure produces only a log entry; the user sees no toast and
                        // the screen stays open.
                        String error = "加载失败";
                        Log.i("======加载失败====", error);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            String mess = response.body().string();
                            JSONObject jsonObject = new JSONObject(mess);

                            // A body without "code" or "message" throws JSONException, which is
                            // caught below and only printed, so no toast appears.
                            String code = jsonObject.getString("code");

                            //返回操作结果
                            if ("10000".equals(code)) {
                                //成功
                                Message message = new Message();
                                message.what = 0;
                                message.obj = jsonObject.getString("message");
                                mHandler.sendMessage(message);

                                // Only a successful update closes the screen; the store home reloads the notice.
                                EventBus.getDefault().post(new MessageEventSX("3"));
                                finish();

                            } else {
                                //失败
                                Message message = new Message();
                                message.what = 0;
                                message.obj = jsonObject.getString("message");
                                mHandler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }).start();

    }
}
