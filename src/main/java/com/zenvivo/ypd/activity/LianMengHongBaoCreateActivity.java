/*
 * Lets the user create an alliance red packet by entering a whole-yuan amount the merchant covers,
 * checked against the threshold passed in the launching Intent. The submit click validates the
 * amount and keeps a copy in checkedSubsidyInput, then requestData sends a pre-check GET. A
 * success code from the pre-check posts what=4 to mhandler, which sends the create GET using the
 * market city from the local database. A success code from the create call posts what=66, which
 * opens the registration screen and finishes this one. Both network callbacks run off the main
 * thread and only pass results back as Handler messages, with the server's error text left in the
 * message field.
 */
package com.zenvivo.ypd.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.adapter.LianMengHongBaoCreateAdapter;
import com.zenvivo.ypd.bean.LianMengHongBaoCreateBean;
import com.zenvivo.ypd.utils.CheckUtil;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.UrlEncode;
import com.zenvivo.ypd.utils.XingZhengURl;
import com.zenvivo.ypd.view.AnimDrawableAlertDialog;
import com.solderex.database.AppDb;
import com.solderex.database.entity.HcMarket;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LianMengHongBaoCreateActivity  extends Activity implements View.OnClickListener {
    private RelativeLayout iv_back;
    private TextView button_name;

    /**
     * relationId, sign and redpack_threshold come from Intent extras in onCreate; relationId goes
     * into both request URLs and redpack_threshold is the upper bound checked in onClick.
     */
    String relationId,sign,redpack_threshold,marketSubsidyInput,shangjia_butie;
    /**
     * Set only after every check in onClick passes, so handler case 4 builds its URL from the
     * validated amount even if the field is edited while the pre-check is in flight.
     */
    private String checkedSubsidyInput;
    private EditText market_subsidy;
    private TextView textbutie;
    private AnimDrawableAlertDialog progressDrawableAlertDialog;

    /**
     * message holds the server's "message" text, written in a network callback just before a
     * what=2 message is sent, so handler case 2 reads the value for that reply.
     */
    private String message,url;
    private ImageView huchi;
    private TextView huchi_text;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lianmenghongbao);
        relationId = getIntent().getStringExtra("relationId");
        sign = getIntent().getStringExtra("sign");
        redpack_threshold = getIntent().getStringExtra("redpack_threshold");
        initView();
        progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);

        market_subsidy.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) }); //限制输入内容位数

        market_subsidy.setKeyListener(DigitsKeyListener.getInstance("1234567890")); //限制输入内容类型

        // Keeps the summary line in step with the field as the user types; only onTextChanged does
        // any work.
        market_subsidy.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // 输入框改变之前的回调
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 输入框改变过程中的回调
                //动态显示用户输入值
                String str_market_subsidy = market_subsidy.getText().toString().trim();
                // When the field is cleared nothing is updated, so the summary keeps showing the
                // last non-empty amount.
                if (!TextUtils.isEmpty(s)){
                    shangjia_butie = str_market_subsidy;
                    // The 8-character limit caps input at 99999999, which fits in an int, so
                    // Integer.valueOf does not overflow; with threshold "30" and input "005" the
                    // text reads 满30减5 and 商家承担5元.
                    textbutie.setText("最终红包：满"+redpack_threshold+"减"+Integer.valueOf(shangjia_butie)+"（商家承担"+Integer.valueOf(shangjia_butie)+"元，超出由悦享餐补贴）");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 输入框改变之后的回调
            }
        });
    }

    /**
     * Must run after the extras are read in onCreate, because it branches on sign and prints
     * redpack_threshold.
     */
    private void initView() {
        iv_back = (RelativeLayout) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        button_name = (TextView) findViewById(R.id.button_name);
        button_name.setOnClickListener(this);

        market_subsidy = (EditText) findViewById(R.id.market_subsidy);
        textbutie = (TextView) findViewById(R.id.textbutie);
        huchi = (ImageView) findViewById(R.id.huchi);
        huchi_text = (TextView) findViewById(R.id.huchi_text);
        // Only "1" and "0" set the icon and text; any other sign value leaves the layout's
        // defaults.
        if(sign.equals("1")){
            huchi.setImageResource(R.mipmap.tx_icon);
            huchi_text.setText("与满减活动同享，联盟红包与体验商品、折扣、秒杀、优惠券等互斥");
        } else if(sign.equals("0")){
            huchi.setImageResource(R.mipmap.hc_icon);
            huchi_text.setText("与满减活动互斥，不可同享，联盟红包\n与体验商品、折扣、秒杀、优惠券等互斥");
        }
        // Starting text assumes an amount of 1, the smallest value onClick accepts, until the user
        // types.
        textbutie.setText("最终红包：满"+redpack_threshold+"减1（商家承担1元，超出由悦享餐补贴）");

        lianmenghongbaocreateAdapter = new LianMengHongBaoCreateAdapter(this);

    }

    private LianMengHongBaoCreateAdapter lianmenghongbaocreateAdapter;
    List<LianMengHongBaoCreateBean> lianmenghongbaocreatelist;
    /**
     * Bound to the main looper so toasts, dialog calls and starting an Activity happen on the UI
     * thread even though the OkHttp callbacks post from background threads.
     */
    final Handler mhandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what){
                case 1:
                    if(lianmenghongbaocreatelist.size() > 0){
                        lianmenghongbaocreateAdapter.clearr();
                        lianmenghongbaocreateAdapter.setData(lianmenghongbaocreatelist);
                        progressDrawableAlertDialog.dismiss();
                    }else{
                        lianmenghongbaocreateAdapter.clearr();
                        progressDrawableAlertDialog.dismiss();
                    }
                    break;

                // Reached from either request on an IOException or a reply that is not valid JSON
                // or has no "code".
                case 3:
                    ToastUtil.showShort("连接服务器失败!");
                    progressDrawableAlertDialog.dismiss();
                    break;
                // Reached when a reply has a code other than "10000"; shows the text the callback
                // stored in message.
                case 2:
                    ToastUtil.showShort(message);
                    progressDrawableAlertDialog.dismiss();
                    break;
                case 4:
                    // 添加前查询通过，提交创建请求
                    HcMarket hcMarket = CompletableFuture.supplyAsync(() ->
                            AppDb.INSTANCE.getDb().marketDao().getFirst()
                    ).join();
                    Log.e("aaa", "发布成功!");
                    // Unlike the pre-check, which uses a default OkHttpClient, the create call
                    // sets 30-second connect, write and read timeouts.
                    OkHttpClient client = new OkHttpClient.Builder()
                            .connectTimeout(30, TimeUnit.SECONDS  )//设置连接超时时间
                            .writeTimeout(30, TimeUnit.SECONDS)//设置写入超时时间
                            .readTimeout(30, TimeUnit.SECONDS)//设置读取数据超时时间
                            .build();
                    // The amount is the value that passed the checks in onClick, not the field's
                    // current text. Integer.valueOf normalises it, so "05" is sent as 5.
                    String url = "https://market-api.example/marketimportantbusiness/marketimportantbusiness/AllianceRedPack/AddAllianceActive?relationId="+relationId+"&city="+UrlEncode.toURLEncoded(hcMarket.city)+"&market_subsidy="+Integer.valueOf(checkedSubsidyInput)+ XingZhengURl.xzurl();
                    Log.e("aaa","联盟红包创建状态：url---------------"+url);
                    Request.Builder builder = new Request.Builder().url(url);
                    Request request = builder.build();
                    Call mcall = client.newCall(request);
                    // Callback outcomes mirror the pre-check's: "10000" sends 66, another code
                    // sends 2 with the server message, and a JSON error or IO failure sends 3.
                    mcall.enqueue(new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Message msg = new Message();
                            msg.what = 3;
                            mhandler.sendMessage(msg);
                        }
                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            try {
                                String res = response.body().string();
                                Log.e("aaa","----发布满减改态--------"+res);
                                JSONObject json = new JSONObject(res);

                                String code = json.getString("code");
                                if("10000".equals(code)){
                                    Message msg = new Message();
                                    msg.what = 66;
                                    mhandler.sendMessage(msg);
                                }else{
                                    message = json.getString("message");
                                    Message msg = new Message();
                                    msg.what = 2;
                                    mhandler.sendMessage(msg);
                                }
                            } catch (JSONException e) {
                                Message msg = new Message();
                                msg.what = 3;
                                mhandler.sendMessage(msg);
                            }
                        }
                    });
                    // The dialog is dismissed as soon as the create call is queued, before its
                    // reply; cases 66, 2 and 3 dismiss it again.
                    progressDrawableAlertDialog.dismiss();

                    break;
                // Final step of the flow: after a successful create, the registration screen opens
                // and this Activity finishes, so Back does not return to the form.
                case 66:
                    ToastUtil.showShort("创建成功!");

                    progressDrawableAlertDialog.dismiss();

                    Intent intent = new Intent(LianMengHongBaoCreateActivity.this, LianMengHongBaoRegActivity.class);
                    startActivity(intent);
                    finish();
                    break;
            }
        }
    };

    /**
     * Step two of submit, called from onClick only after validation; success here is what triggers
     * the create request in handler case 4.
     */
    private void requestData(){
        // With no connection, the pre-check is not sent and no create request follows.
        if (!CheckUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络连接失败！");
            progressDrawableAlertDialog.dismiss();
        }else{
            // Pre-check URL carries only relationId plus the shared suffix from
            // XingZhengURl.xzurl(); the amount is not sent until case 4.
            url = "https://market-api.example/marketimportantbusiness/marketimportantbusiness/AllianceRedPack/AddSelectAllianceActive?relationId="+relationId+ XingZhengURl.xzurl();
            Log.e("aaa","-------联盟红包添加前查询，并回显。url-------"+url);
            OkHttpClient client = new OkHttpClient();
            Request.Builder builder = new Request.Builder().url(url);
            Request request = builder.build();
            Call mcall = client.newCall(request);
            mcall.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Message msg = new Message();
                    msg.what = 3;
                    mhandler.sendMessage(msg);
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        String res = response.body().string();
                        Log.e("aaa","周年满减报名数据" + res);
                        JSONObject json = new JSONObject(res);

                        String code = json.getString("code");
                        // Any code other than "10000" stops the flow at a toast, so the create
                        // request is never sent.
                        if("10000".equals(code)){
                            Message msg = new Message();
                            msg.what = 4;
                            mhandler.sendMessage(msg);
                        }else{
                            message = json.getString("message");
                            Message msg = new Message();
                            msg.what = 2;
                            mhandler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        Message msg = new Message();
                        msg.what = 3;
                        mhandler.sendMessage(msg);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.button_name:
                // The value is trimmed and then checked in this order: empty, below 1, above
                // redpack_threshold; each failure shows a toast and breaks before any request.
                marketSubsidyInput = market_subsidy.getText().toString().trim();
                if(marketSubsidyInput.length() == 0 || marketSubsidyInput.equals("")){
                    ToastUtil.showShort("请输入联盟金额");
                    break;
                }
                // Digit-only input such as "0" or "000" parses to 0 and is rejected here.
                if(Integer.parseInt(marketSubsidyInput) < 1){
                    ToastUtil.showShort("联盟金额至少需要1元");
                    break;
                }

                // With redpack_threshold "20", an input of "20" passes and "21" is rejected, so
                // the merchant amount never exceeds the threshold.
                if(Integer.parseInt(marketSubsidyInput)> Integer.parseInt(redpack_threshold)){
                    ToastUtil.showShort("不能超过最大金额");
                    break;
                }

                // Saved before requestData so handler case 4, which runs later, sends exactly this
                // validated string.
                checkedSubsidyInput = marketSubsidyInput;
                requestData();

                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
