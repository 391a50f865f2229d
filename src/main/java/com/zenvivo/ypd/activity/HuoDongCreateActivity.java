/*
 * Screen for signing a market up to one activity with a set of spend-and-reduce tiers. It loads
 * the tiers from the server. It lets the user check up to four of those tiers and pick a reduction
 * inside each tier's range, and it also lets the user add custom threshold and reduction rows.
 * Network callbacks never touch views; they post codes to mhandler, which runs on the main looper
 * and drives the chain: load (1), check (200 or 11), register (4), update status (66), errors (2,
 * 3). The checkbox and focus listeners fill three ordered maps, and showse() flattens them into
 * the comma strings that requestData() and faRequestData() put into their query strings.
 */
package com.zenvivo.ypd.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.bean.AgmHuoDongCreateBean;
import com.zenvivo.ypd.bean.MjitemBean;
import com.zenvivo.ypd.utils.AlertDialog;
import com.zenvivo.ypd.utils.CheckUtil;
import com.zenvivo.ypd.utils.JsonUtil;
import com.zenvivo.ypd.utils.OkHttpUtils;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.XingZhengURl;
import com.zenvivo.ypd.view.AnimDrawableAlertDialog;
import com.google.gson.reflect.TypeToken;
import com.solderex.database.AppDb;
import com.solderex.database.entity.HcMarket;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the three views that initView() registers: add row, back and publish.
 */
public class HuoDongCreateActivity extends Activity implements View.OnClickListener{

    /**
     * Start and end times come from the launching Intent and are only copied into the check and
     * register query strings.
     */
    private String starttime;
    private String endtime;
    /**
     * Shared by request() and requestData(); each call overwrites it before sending.
     */
    private String url;
    /**
     * m20 to m70 are the tier row containers that case 1 shows or hides according to how many
     * tiers the server returned.
     */
    private RelativeLayout iv_back, title,m20,m30,m40,m50,m60,m70,btn_budan;
    private ImageView cllfanhui_id, delete_manjian;
    private String gbtime;
    /**
     * mjlnlay holds the custom rows inflated by ZsImage(); its child order is the order that
     * requestData() reads.
     */
    private LinearLayout ll_add_view, linearlayout, zijain,mjlnlay,waikuang;
    private TextView tv_num, chatName, showselect, textbutietwo,textbutiethree,textbutiefore,textbutiefive,manzengtwo,manzengthree,manzengfore,manzengfive,cccc;
    /**
     * manone and jianone are overwritten by each ZsImage() call, so they point only at the last
     * inflated row; requestData() looks fields up per child instead.
     */
    private EditText manone, jianone, manjian20, manjian30,manjian40,manjian50;
    /**
     * Written by network callbacks just before they post code 2 or 11, then read by those handler
     * cases for the toast or dialog text.
     */
    private String message;
    private AnimDrawableAlertDialog progressDrawableAlertDialog;
    private String activeid;
    /**
     * man and jian are refilled per row inside requestData()'s loop; only their last values remain
     * afterwards.
     */
    private String man;
    private String jian;
    /**
     * Last text accepted from each of the four tier inputs, in the same order as the _zero, _one,
     * _two and _three tier fields.
     */
    private String man20, man30, man40, man50;
    /**
     * Custom rows that passed validation, rebuilt from scratch on each publish tap.
     */
    private final List<MjitemBean> mlist = new ArrayList<>();
    private CheckBox man20checkbox,man30checkbox,man40checkbox,man50checkbox;
    /**
     * Null until request()'s success callback parses the server array; case 1 reads it by index 0
     * to 3.
     */
    private List<AgmHuoDongCreateBean> agmhuodongcreatlist;
    /**
     * Every network result is routed through here so that UI work runs on the main thread; the
     * value of what selects the step in the load, check, register and status chain.
     */
    final Handler mhandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Last step of the chain: the status update succeeded, so the screen is replaced
                // by the activity list screen and closed.
                case 66:
                    ToastUtil.showShort("发布成功!");
                    progressDrawableAlertDialog.dismiss();
                    //发布成功后跳转到活动页
                    Intent intent1 = new Intent(HuoDongCreateActivity.this, EventShowRegActivity.class);
                    startActivity(intent1);
                    finish();

                    break;
                // Tier data has arrived; an empty list ends loading with a toast and leaves the
                // tier rows as the layout defined them.
                case 1:

                    //加载数据
                    if (agmhuodongcreatlist.isEmpty()) {
                        progressDrawableAlertDialog.dismiss();
                        ToastUtil.showShort("当前页面没有更多的活动了!");
                        break;
                    }
                    // sharing and businessReduction are taken only from the first entry and are
                    // later sent unchanged as query parameters.
                    sharing = agmhuodongcreatlist.get(0).getSharing();
                    //0：不需要商家承担费用减弱，直走满减，1:需要商家承担减弱
                    int business_reduction = Integer.parseInt(agmhuodongcreatlist.get(0).getBusinessReduction());
                    Log.e("aaa", "handleMessage: "+business_reduction);
                    // Single-tier mode: only the first tier is filled, and the custom row section,
                    // the add button and the other tier texts are hidden.
                    if (business_reduction == 1) {
                        businessReduction=String.valueOf(business_reduction);
                        //传入的值需要除以100
                        waikuang.setVisibility(View.VISIBLE);
                        // The server amounts are divided by 100 and kept as strings, for example
                        // "2000" gives 20.0f and the string "20.0". Later equality checks compare
                        // against this same formatting.
                        full_zero = String.valueOf(Float.parseFloat(agmhuodongcreatlist.get(0).getFull()) / 100);
                        Log.e("aaa", "full_zero"+full_zero);
                        reduce_zero = String.valueOf(Float.parseFloat(agmhuodongcreatlist.get(0).getReduce()) / 100);
                        Log.e("aaa", "reduce_zero"+reduce_zero);
                        agent = String.valueOf(Float.parseFloat(agmhuodongcreatlist.get(0).getAgent_subsidy()) / 100);
                        Log.e("aaa", "agent"+agent);
                        platform = String.valueOf(Float.parseFloat(agmhuodongcreatlist.get(0).getPlatform_subsidy()) / 100);
                        money = String.valueOf(Float.parseFloat(agmhuodongcreatlist.get(0).getMoney()) / 100);
                        Log.e("aaa", "platform"+platform);
                        cccc.setText("(新客首单立减)");
                        manzengtwo.setText( full_zero);
                        // The hint shows the allowed range of the reduction, from the minimum
                        // reduce_zero to the maximum money.
                        manjian20.setHint(reduce_zero + "≤需≤" + money);
                        m20.setVisibility(View.GONE);
                        m30.setVisibility(View.GONE);
                        m40.setVisibility(View.GONE);
                        m50.setVisibility(View.GONE);
                        m60.setVisibility(View.GONE);
                        m70.setVisibility(View.GONE);
                        mjlnlay.setVisibility(View.GONE);
                        zijain.setVisibility(View.GONE);
                        ll_add_view.setVisibility(View.GONE);
                        manzengthree.setVisibility(View.GONE);
                        manzengfore.setVisibility(View.GONE);
                        textbutiethree.setVisibility(View.GONE);
                        textbutiefore.setVisibility(View.GONE);
                        textbutiefive.setVisibility(View.GONE);
                        // BigDecimal subtraction gives the share that is not covered by the two
                        // subsidies, for example reduce 5.0 minus agent 1.0 minus platform 2.0
                        // gives 2.0.
                        float fin_reduce_zero = new BigDecimal(reduce_zero).subtract(new BigDecimal(agent)).subtract(new BigDecimal(platform)).floatValue();
                        textbutietwo.setText("最终满减：满" + full_zero + "减" + reduce_zero + "（好食补贴" + (Float.parseFloat(agent) + Float.parseFloat(platform)) + "元，商家承担" + fin_reduce_zero + "元）");
                    } else {
                        businessReduction=String.valueOf(business_reduction);
                        // Entries are read strictly by position: index 0 feeds the _zero fields, 1
                        // feeds _one, 2 feeds _two and 3 feeds _three; anything past the fourth is
                        // ignored.
                        if (agmhuodongcreatlist.size() > 0) {
                            waikuang.setVisibility(View.VISIBLE);
                            full_zero = String.valueOf(Float.parseFloat(agmhuodongcreatlist.get(0).getFull()) / 100);
                            reduce_zero = String.valueOf(Float.parseFloat(agmhuodongcreatlist.get(0).getReduce()) / 100);
                            agent = String.valueOf(Float.parseFloat(agmhuodongcreatlist.get(0).getAgent_subsidy()) / 100);
                            platform = String.valueOf(Float.parseFloat(agmhuodongcreatlist.get(0).getPlatform_subsidy()) / 100);
                            money = String.valueOf(Float.parseFloat(agmhuodongcreatlist.get(0).getMoney()) / 100);

                            // All six rows are hidden first and then shown cumulatively. Two tiers
                            // show m20 and m50, three add m30 and m60, and four or more show all
                            // six.
                            m20.setVisibility(View.GONE);
                            m30.setVisibility(View.GONE);
                            m40.setVisibility(View.GONE);
                            m50.setVisibility(View.GONE);
                            m60.setVisibility(View.GONE);
                            m70.setVisibility(View.GONE);

                            if (agmhuodongcreatlist.size() >= 2) {
                                m20.setVisibility(View.VISIBLE);
                                m50.setVisibility(View.VISIBLE);
                                full_one = String.valueOf(Float.parseFloat(agmhuodongcreatlist.get(1).getFull()) / 100);
                                reduce_one = String.valueOf(Float.parseFloat(agmhuodongcreatlist.get(1).getReduce()) / 100);

                                agent_one = String.valueOf(Float.parseFloat(agmhuodongcreatlist.get(1).getAgent_subsidy()) / 100);
                                platform_one = String.valueOf(Float.parseFloat(agmhuodongcreatlist.get(1).getPlatform_subsidy()) / 100);
                                money_one = String.valueOf(Float.parseFloat(agmhuodongcreatlist.get(1).getMoney()) / 100);
                            }
                            if (agmhuodongcreatlist.size() >= 3) {
                                m20.setVisibility(View.VISIBLE);
                                m30.setVisibility(View.VISIBLE);
                                m50.setVisibility(View.VISIBLE);
                                m60.setVisibility(View.VISIBLE);
                                full_two = String.valueOf(Float.parseFloat(agmhuodongcreatlist.get(2).getFull()) / 100);
                                reduce_two = String.valueOf(Float.parseFloat(agmhuodongcreatlist.get(2).getReduce()) / 100);
                                agent_two = String.valueOf(Float.parseFloat(agmhuodongcreatlist.get(2).getAgent_subsidy()) / 100);
                                platform_two = String.valueOf(Float.parseFloat(agmhuodongcreatlist.get(2).getPlatform_subsidy()) / 100);
                                money_two = String.valueOf(Float.parseFloat(agmhuodongcreatlist.get(2).getMoney()) / 100);
                            }
                            if (agmhuodongcreatlist.size() >= 4) {
                                m20.setVisibility(View.VISIBLE);
                                m30.setVisibility(View.VISIBLE);
                                m40.setVisibility(View.VISIBLE);
                                m50.setVisibility(View.VISIBLE);
                                m60.setVisibility(View.VISIBLE);
                                m70.setVisibility(View.VISIBLE);
                                full_three = String.valueOf(Float.parseFloat(agmhuodongcreatlist.get(3).getFull()) / 100);
                                reduce_three = String.valueOf(Float.parseFloat(agmhuodongcreatlist.get(3).getReduce()) / 100);
                                agent_three = String.valueOf(Float.parseFloat(agmhuodongcreatlist.get(3).getAgent_subsidy()) / 100);
                                platform_three = String.valueOf(Float.parseFloat(agmhuodongcreatlist.get(3).getPlatform_subsidy()) / 100);
                                money_three = String.valueOf(Float.parseFloat(agmhuodongcreatlist.get(3).getMoney()) / 100);
                            }
                            // Each label and hint is set only when its tier exists, so the missing
                            // tiers keep whatever text the layout gave them.
                            manzengtwo.setText( full_zero);
                            if (agmhuodongcreatlist.size() >= 2)
                                manzengthree.setText(full_one);
                            if (agmhuodongcreatlist.size() >= 3)
                                manzengfore.setText( full_two);
                            if (agmhuodongcreatlist.size() >= 4)
                                manzengfive.setText(full_three);
                            manjian20.setHint(reduce_zero + "≤需≤" + money);
                            if (agmhuodongcreatlist.size() >= 2)
                                manjian30.setHint(reduce_one + "≤需≤" + money_one);
                            if (agmhuodongcreatlist.size() >= 3)
                                manjian40.setHint(reduce_two + "≤需≤" + money_two);
                            if (agmhuodongcreatlist.size() >= 4)
                                manjian50.setHint(reduce_three + "≤需≤" + money_three);

                            // The same not-covered share is worked out per tier with that tier's
                            // own agent and platform values.
                            float fin_reduce_zero = new BigDecimal(reduce_zero).subtract(new BigDecimal(agent)).subtract(new BigDecimal(platform)).floatValue();
                            if (agmhuodongcreatlist.size() >= 2) {
                                float fin_reduce_one = new BigDecimal(reduce_one).subtract(new BigDecimal(agent_one)).subtract(new BigDecimal(platform_one)).floatValue();
                                textbutiethree.setText("最终满减：满" + full_one + "减" + reduce_one + "（好食补贴" + (Float.parseFloat(agent_one) + Float.parseFloat(platform_one)) + "元，商家承担" + fin_reduce_one + "元）");
                            }
                            if (agmhuodongcreatlist.size() >= 3) {
                                float fin_reduce_two = new BigDecimal(reduce_two).subtract(new BigDecimal(agent_two)).subtract(new BigDecimal(platform_two)).floatValue();
                                textbutiefore.setText("最终满减：满" + full_two + "减" + reduce_two + "（好食补贴" + (Float.parseFloat(agent_two) + Float.parseFloat(platform_two)) + "元，商家承担" + fin_reduce_two + "元）");
                            }
                            if (agmhuodongcreatlist.size() >= 4) {
                                float fin_reduce_three = new BigDecimal(reduce_three).subtract(new BigDecimal(agent_three)).subtract(new BigDecimal(platform_three)).floatValue();
                                textbutiefive.setText("最终满减：满" + full_three + "减" + reduce_three + "（好食补贴" + (Float.parseFloat(agent_three) + Float.parseFloat(platform_three)) + "元，商家承担" + fin_reduce_three + "元）");
                            }
                            textbutietwo.setText("最终满减：满" + full_zero + "减" + reduce_zero + "（好食补贴" + (Float.parseFloat(agent) + Float.parseFloat(platform)) + "元，商家承担" + fin_reduce_zero + "元）");

                            //关闭弹框
                            progressDrawableAlertDialog.dismiss();
                        } else {
                            progressDrawableAlertDialog.dismiss();
                            ToastUtil.showShort("当前页面没有更多的活动了!");
                        }

                    }

                    break;

                // The server answered with a non-success code; its message was stored in the
                // message field before posting.
                case 2:
                    ToastUtil.showShort(message);
                    progressDrawableAlertDialog.dismiss();

                    break;
                // A transport failure or an unparsable body, from any of the four requests.
                case 3:
                    ToastUtil.showShort("连接服务器失败!");
                    progressDrawableAlertDialog.dismiss();
                    break;
                // Registration succeeded, so the activity's sign-up status is updated next; only a
                // 10000 answer moves on to case 66.
                case 4:
                    Log.e("aaa", "发布成功!");
                    //修改状态
                    HcMarket hcMarket = CompletableFuture.supplyAsync(() -> AppDb.INSTANCE.getDb().marketDao().getFirst()).join();
                    String ABCDEF = "https://jmarket.example/marketimportantbusiness/ImportantBusiness/HcSubController/UpdateSignUpInfo?" +
                            "&marketId=" + hcMarket.MARKETID + "&activeId=" + activeid + XingZhengURl.xzurl();
                    System.out.println("======发布周年满减改态=====" + ABCDEF);
                    // Same code mapping as the other requests: 10000 posts 66, any other code
                    // stores the message and posts 2, and bad JSON posts 3.
                    OkHttpUtils.getInstance().doGet(ABCDEF, new OkHttpUtils.OkCallback() {
                        @Override
                        public void onFailure(Exception e) {
                            Message msg = new Message();
                            msg.what = 3;
                            mhandler.sendMessage(msg);
                        }

                        @Override
                        public void onResponse(String data) {
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                switch (jsonObject.getString("code")) {
                                    case "10000":
                                        Message msg = new Message();
                                        msg.what = 66;
                                        mhandler.sendMessage(msg);
                                        break;
                                    default:
                                        message = jsonObject.getString("message");
                                        Message msg1 = new Message();
                                        msg1.what = 2;
                                        mhandler.sendMessage(msg1);
                                        break;
                                }

                            } catch (JSONException e) {
                                Message msg = new Message();
                                msg.what = 3;
                                mhandler.sendMessage(msg);
                            }
                        }
                    });
                    // Dismissed as soon as the request is queued, before its answer; cases 66, 2
                    // and 3 dismiss again when the answer arrives.
                    progressDrawableAlertDialog.dismiss();
                    break;
                case 11:
                    // The check returned 20000. The server message is shown for confirmation:
                    // confirming re-shows progress and registers, while cancelling leaves the
                    // screen idle with progress already closed.
                    progressDrawableAlertDialog.dismiss();
                    //弹出窗口
                    new AlertDialog(HuoDongCreateActivity.this)
                            .builder()
                            .setTitle("提示")
                            .setMsg(message)
                            .setPositiveButton("确认", v -> {
                                progressDrawableAlertDialog.show();
                                progressDrawableAlertDialog.text("加载中...");
                                faRequestData();
                            })
                            .setNegativeButton("取消", v -> {

                            }).setCancelable(false)
                            .show();
                    break;
                // The check returned 10000, so registration goes ahead without asking the user.
                case 200:
                    faRequestData();
                    break;
            }
        }

    };

    /**
     * Per-tier values after the /100 conversion: full is the threshold, reduce is the minimum
     * reduction, money is the maximum, and agent and platform are the subsidies. They are filled
     * in case 1 and read by the listeners.
     */
    private String full_two;
    private String reduce_two;
    private String money_two;
    private String full_three;
    private String reduce_three;
    private String money_three;
    private String agent_one;
    private String platform_one;
    private String agent_two;
    private String money_one;
    private String full_one;
    private String platform_two;
    private String agent_three;
    private String platform_three;
    private String platform;
    private String agent;
    private String money;
    private String reduce_zero;
    private String full_zero;
    private String reduce_one;
    /**
     * Maps each checked tier's threshold string to its chosen reduction. As a LinkedHashMap it
     * keeps the order in which tiers were first checked, and re-putting an existing key keeps that
     * key's position.
     */
    private final Map<String, String> stringMap = new LinkedHashMap<>();
    /**
     * Number of custom rows currently inside mjlnlay; it starts at 1 for the row that onCreate
     * adds.
     */
    private int mjsl = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huo_dong_create);
        // Missing extras come back as null and would be concatenated into the query strings as the
        // text "null".
        activeid = getIntent().getStringExtra("activeid");
        starttime = getIntent().getStringExtra("starttime");
        endtime = getIntent().getStringExtra("endtime");
        gbtime = getIntent().getStringExtra("gbtime");
        // Created before request(), because request()'s offline branch dismisses it.
        progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);
        // Called before initView() is safe because mhandler shares the main looper, so its
        // messages are handled only after onCreate returns and the views are bound.
        request();
        initView();
        // Adds the first custom row at index mjsl - 1, which is 0.
        ZsImage();

        // Each tier reduction input is capped at 8 characters.
        manjian20.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        manjian30.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        manjian40.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        manjian50.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});

        // Live preview for the first tier: every non-empty change recomputes the not-covered
        // share. Range clamping happens only on focus loss or checkbox change, and the setText
        // calls there fire this watcher again.
        manjian20.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String man20input = manjian20.getText().toString().trim();
                if (!TextUtils.isEmpty(charSequence)) {

                    man20 = man20input;
                    // For example, typing "8" with agent "1.0" and platform "2.0" shows 5.0 as the
                    // share not covered.
                    float jian = new BigDecimal(man20).subtract(new BigDecimal(agent)).subtract(new BigDecimal(platform)).floatValue();
                    textbutietwo.setText("最终满减：满" + full_zero + "减" + Float.valueOf(man20) + "（好食补贴" + (Float.parseFloat(agent) + Float.parseFloat(platform)) + "元，商家承担" + jian + "元）");
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        // Same live preview for the second tier, using the _one values and textbutiethree.
        manjian30.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String man30input = manjian30.getText().toString().trim();
                if (!TextUtils.isEmpty(charSequence)) {
                    man30 = man30input;
                    float jian = new BigDecimal(man30).subtract(new BigDecimal(agent_one)).subtract(new BigDecimal(platform_one)).floatValue();
                    textbutiethree.setText("最终满减：满" + full_one + "减" + Float.valueOf(man30) + "（好食补贴" + (Float.parseFloat(agent_one) + Float.parseFloat(platform_one)) + "元，商家承担" + jian + "元）");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Same live preview for the third tier, using the _two values and textbutiefore.
        manjian40.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String man40input = manjian40.getText().toString().trim();
                if (!TextUtils.isEmpty(charSequence)) {

                    man40 = man40input;
                    float jian = new BigDecimal(man40).subtract(new BigDecimal(agent_two)).subtract(new BigDecimal(platform_two)).floatValue();
                    textbutiefore.setText("最终满减：满" + full_two + "减" + Float.valueOf(man40) + "（好食补贴" + (Float.parseFloat(agent_two) + Float.parseFloat(platform_two)) + "元，商家承担" + jian + "元）");

                }


            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Same live preview for the fourth tier, using the _three values and textbutiefive.
        manjian50.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String man50input = manjian50.getText().toString().trim();
                if (!TextUtils.isEmpty(charSequence)) {
                    man50 = man50input;
                    float jian = new BigDecimal(man50).subtract(new BigDecimal(agent_three)).subtract(new BigDecimal(platform_three)).floatValue();
                    textbutiefive.setText("最终满减：满" + full_three + "减" + Float.valueOf(man50) + "（好食补贴" + (Float.parseFloat(agent_three) + Float.parseFloat(platform_three)) + "元，商家承担" + jian + "元）");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Binds the layout views to the fields; it must run before the tier listeners are attached at
     * the end.
     */
    private void initView() {
        //自建满减条目容器
        mjlnlay = findViewById(R.id.mjlnlay);
        //外框：
        waikuang = findViewById(R.id.waikuang);
        //返回键
        cllfanhui_id = findViewById(R.id.cllfanhui_id);
        iv_back = findViewById(R.id.iv_back);
        //第二个标题
        chatName = findViewById(R.id.chatName);
        //手动输入文字提醒
        showselect = findViewById(R.id.showselect);
        //满减app设置底部展示
        textbutietwo = findViewById(R.id.textbutietwo);
        textbutiethree = findViewById(R.id.textbutiethree);
        textbutiefore = findViewById(R.id.textbutiefore);
        textbutiefive = findViewById(R.id.textbutiefive);
        //主标题
        title = findViewById(R.id.title);
        //原始档位
        man20checkbox = findViewById(R.id.mancheckboxtwo);
        manjian20 = findViewById(R.id.manjiantwo);
        //第一个档位
        man30checkbox = findViewById(R.id.mancheckboxthree);
        manjian30 = findViewById(R.id.manjianthree);
        //第二个档位
        man40checkbox = findViewById(R.id.mancheckboxfore);
        manjian40 = findViewById(R.id.manjianfore);
        //第三个档位
        man50checkbox = findViewById(R.id.mancheckboxfive);
        manjian50 = findViewById(R.id.manjianfive);
        //添加满减条目按钮
        ll_add_view = findViewById(R.id.ll_add_view);
        //自己创建活动的集合
        linearlayout = findViewById(R.id.linearlayout);
        //发布按钮
        btn_budan = findViewById(R.id.btn_budan);
        //满额档位金额
        manzengtwo = findViewById(R.id.manzengtwo);
        manzengthree = findViewById(R.id.manzengthree);
        manzengfore = findViewById(R.id.manzengfore);
        manzengfive = findViewById(R.id.manzengfive);
        //金额档位集合
        m20 = findViewById(R.id.m20);
        m30 = findViewById(R.id.m30);
        m40 = findViewById(R.id.m40);
        m50 = findViewById(R.id.m50);
        m60 = findViewById(R.id.m60);
        m70 = findViewById(R.id.m70);

        cccc = findViewById(R.id.cccc);

        zijain = findViewById(R.id.zijain);

        // Only these three views use this class's onClick; the tier inputs and checkboxes get
        // lambdas below.
        ll_add_view.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        btn_budan.setOnClickListener(this);

        // Attaches the focus and checkbox listeners that clamp each tier's reduction and keep
        // stringMap and the subsidy maps in step.
        manEdittextlistencenertwo();
        manEdittextlistencenerthree();
        manEdittextlistencenerfore();
        manEdittextlistencenerfive();
    }


    @Override
    public void onClick(View view) {
        // Routes the click by view id.
        switch (view.getId()) {
            case R.id.btn_budan:
                requestData();
                break;
            case R.id.iv_back:
                finish();
                break;

            case R.id.ll_add_view:
                // mjsl is incremented before ZsImage(), so the new row goes to index mjsl - 1, the
                // end; for example going from 1 to 2 rows inserts at index 1. The fifth row is the
                // last one allowed.
                if (mjsl < 5) {
                    mjsl++;
                    ZsImage();
                } else {
                    ToastUtil.showShort("只能添加5条哦！");
                }
                break;
        }

    }


    /**
     * Validates the custom rows, then asks the server to check the full tier set through
     * checkReduce; the answer decides between registering directly, asking for confirmation, or
     * showing an error.
     */
    private void requestData() {
        //判断满减条数
        if (mjsl > 6) {
            // Shown when mjsl is above 6; nothing is sent in that case.
            ToastUtil.showShort("满减活动只能添加5条");
            return;
        } else {

            //先清空
            mlist.clear();
            //遍历布局，获取用户输入的数据
            for (int i = 0; i < mjsl; i++) {
                //开始循环拿全部的值
                EditText manone = mjlnlay.getChildAt(i).findViewById(R.id.manone);
                // Each row's fields are looked up inside its own child view, because the manone
                // and jianone fields only point at the last row.
                EditText jianone = mjlnlay.getChildAt(i).findViewById(R.id.jianone);
                // jian takes the row's manone text and man takes its jianone text; the checks
                // below treat jian as the threshold and man as the reduction.
                jian = manone.getText().toString().trim();
                man = jianone.getText().toString().trim();

                // A row with an empty threshold skips every check and, below, is not added to
                // mlist.
                if (TextUtils.isEmpty(jian) || "".equals(jian)) {

                } else {

                    // The first failed check shows a toast and returns, so nothing is sent and
                    // mlist stays partly filled.
                    if (Float.parseFloat(jian) <= 0) {
                        ToastUtil.showShort("满减金额不能小于0");
                        return;
                    }
                    // A custom threshold may not match a checked tier. For example, "20" becomes
                    // String.valueOf(20f), which is "20.0", and that equals a full_zero of "20.0".
                    if (man20checkbox.isChecked()) {
                        if (String.valueOf(Float.parseFloat(jian)).equals(full_zero)) {
                            ToastUtil.showShort("自建满减档位不能和必选满减档位相同哦!");
                            return;
                        }
                    }
                    if (man30checkbox.isChecked()) {
                        if (String.valueOf(Float.parseFloat(jian)).equals(full_one)) {
                            ToastUtil.showShort("自建满减档位不能和必选满减档位相同哦!");
                            return;
                        }
                    }
                    if (man40checkbox.isChecked()) {
                        if (String.valueOf(Float.parseFloat(jian)).equals(full_two)) {
                            ToastUtil.showShort("自建满减档位不能和必选满减档位相同哦!");
                            return;
                        }
                    }
                    if (man50checkbox.isChecked()) {
                        if (String.valueOf(Float.parseFloat(jian)).equals(full_three)) {
                            ToastUtil.showShort("自建满减档位不能和必选满减档位相同哦!");
                            return;
                        }
                    }
                    // A threshold without a reduction is rejected.
                    if (TextUtils.isEmpty(man) || "".equals(man)) {
                        ToastUtil.showShort("请输入满减价格!");
                        return;
                    }
                    // The threshold must be strictly greater than the reduction, so threshold 30
                    // with reduction 30 is rejected.
                    if (Float.parseFloat(jian) <= Float.parseFloat(man)) {
                        ToastUtil.showShort("满送金额需大于减去的价格!");
                        return;
                    }
                    if (Float.parseFloat(man) <= 0) {
                        ToastUtil.showShort("满减金额不能小于0");
                        return;
                    }
                }
                // Only rows where both texts are non-empty reach mlist.
                MjitemBean mjitemBean = new MjitemBean();
                if ("".equals(man) || "".equals(jian)) {

                } else {
                    mjitemBean.setMan(man);
                    mjitemBean.setJian(jian);
                    mlist.add(mjitemBean);

                }
            }
            //查看网络状态
            if (!CheckUtil.isNetworkConnected(this)) {
                ToastUtil.showShort("网络连接失败");
            } else {
            // A fresh progress dialog replaces the one created in onCreate before it is shown.
            progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);
            progressDrawableAlertDialog.show();
                progressDrawableAlertDialog.text("加载中...");
            // Both strings are reset and then rebuilt with a leading comma per row, so they can
            // follow fullt and reducet directly. For example, rows (30,5) and (50,10) give fulls
            // ",30,50" and reduces ",5,10", and with fullt "20.0" the full parameter becomes
            // "20.0,30,50".
            fulls = "";
            reduces = "";
            for (MjitemBean mitema : mlist) {
                fulls= fulls+","+mitema.jian;
                reduces= reduces+","+mitema.man;
                Log.e("aaa", "拼接的字符串满fulls+reduces====="+fulls+"======"+reduces);
            }

                // Blocks the main thread until the first market row is read; its MARKETID goes
                // into the query.
                HcMarket hcMarket = CompletableFuture.supplyAsync(() -> AppDb.INSTANCE.getDb().marketDao().getFirst()).join();
                // With no custom rows, only the tier strings go out: fullt, and the reduce field
                // as showse() left it.
                if (mlist.size() ==0){
                    Log.e("aaa", "fullt==="+fullt);
                    Log.e("aaa", "reduce==="+reduce);

                    // Every value is concatenated into the query string as it is; none of them is
                    // URL-encoded here.
                    url = "https://jmarket.example/marketimportantbusiness/ImportantBusiness/HcSubController/checkReduce?" +
                        "&marketId=" + hcMarket.MARKETID + "&start_time=" + starttime + "&end_time=" + endtime + "&activeId=" + activeid +
                        "&full=" + fullt + "&reduce=" + reduce + "&agent_subsidy=" + dailibuties + "&platform_subsidy=" + heyibuties + "&businessReduction=" + businessReduction + "&sharing=" + sharing
                       + XingZhengURl.xzurl();
                    Log.e("aaa", "报名接口===1==="+businessReduction);
                    Log.e("aaa", "报名接口==="+url);
                }else {
                    // With custom rows, their comma strings are appended right after the tier
                    // strings for full and reduce.
                    url = "https://jmarket.example/marketimportantbusiness/ImportantBusiness/HcSubController/checkReduce?" +
                            "&marketId=" + hcMarket.MARKETID + "&start_time=" + starttime + "&end_time=" + endtime + "&activeId=" + activeid +
                            "&full=" + fullt + fulls + "&reduce=" + reducet+reduces + "&agent_subsidy=" + dailibuties + "&platform_subsidy=" + heyibuties + "&businessReduction=" + businessReduction + "&sharing=" + sharing
                            + XingZhengURl.xzurl();
                    Log.e("aaa", "报名接口==="+url);
                }


            // The answer is mapped to handler codes: 10000 posts 200 to register, 20000 posts 11
            // to confirm, other codes post 2, and bad JSON or a failure posts 3.
            OkHttpUtils.getInstance().doGet(url, new OkHttpUtils.OkCallback() {
                @Override
                public void onFailure(Exception e) {
                    Message msg = new Message();
                    msg.what = 3;
                    mhandler.sendMessage(msg);

                }

                @Override
                public void onResponse(String data) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        switch (jsonObject.getString("code")) {
                            case "10000":
                                message = jsonObject.getString("message");
                                Message msg = new Message();
                                msg.what = 200;
                                mhandler.sendMessage(msg);
                                break;
                            case "20000":
                                message = jsonObject.getString("message");
                                Message msg2 = new Message();
                                msg2.what = 11;
                                mhandler.sendMessage(msg2);
                                break;
                            default:
                                message = jsonObject.getString("message");
                                Message msg1 = new Message();
                                msg1.what = 2;
                                mhandler.sendMessage(msg1);
                                break;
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
    }

    /**
     * Set from the first tier entry in case 1 and only forwarded to the server as parameters.
     */
    private String businessReduction="";
    private String sharing;
    /**
     * Comma-joined subsidy strings built by showse(), in the same key order as stringMap.
     */
    private String dailibuties;
    private String heyibuties;

    /**
     * Registers the same parameter set that requestData() just checked. It relies on the fulls and
     * reduces strings from that call, so it must run after requestData(), either by code 200 or by
     * the dialog's confirm button.
     */
    private void faRequestData() {
        String url2 = "";
        // Reads the market synchronously again, the same way requestData() does.
        HcMarket hcMarket = CompletableFuture.supplyAsync(() -> AppDb.INSTANCE.getDb().marketDao().getFirst()).join();
        // Chooses between tier-only and tier-plus-custom parameters by the same mlist test as
        // requestData().
        if (mlist.size() ==0){
            url2 = "https://jmarket.example/marketimportantbusiness/ImportantBusiness/HcSubController/AddRegistrationActivities?" +
                    "&marketId=" + hcMarket.MARKETID + "&start_time=" + starttime + "&end_time=" + endtime + "&activeId=" + activeid +
                    "&full=" + fullt + "&reduce=" + reduce + "&agent_subsidy=" + dailibuties + "&platform_subsidy=" + heyibuties + "&businessReduction=" + businessReduction + "&sharing=" + sharing
                    + XingZhengURl.xzurl();
        }else {
            url2 = "https://jmarket.example/marketimportantbusiness/ImportantBusiness/HcSubController/AddRegistrationActivities?" +
                    "&marketId=" + hcMarket.MARKETID + "&start_time=" + starttime + "&end_time=" + endtime + "&activeId=" + activeid +
                    "&full=" + fullt +fulls+"&reduce=" + reducet+reduces + "&agent_subsidy=" + dailibuties + "&platform_subsidy=" + heyibuties + "&businessReduction=" + businessReduction + "&sharing=" + sharing
                    + XingZhengURl.xzurl();
        }
        Log.e("aaa", "businessReduction==="+businessReduction);
        Log.e("aaa", "sharing==="+sharing);
        Log.e("aaa", "======发布周年活动满减====="+url2);
        System.out.println("======发布周年活动满减=====" + url2);
        // A 10000 answer posts 4, which triggers the status update; other codes show the server
        // message.
        OkHttpUtils.getInstance().doGet(url2, new OkHttpUtils.OkCallback() {
            @Override
            public void onFailure(Exception e) {
                Message msg = new Message();
                msg.what = 3;
                mhandler.sendMessage(msg);

            }

            @Override
            public void onResponse(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    switch (jsonObject.getString("code")) {
                        case "10000":
                            Message msg = new Message();
                            msg.what = 4;
                            mhandler.sendMessage(msg);
                            break;
                        default:
                            message = jsonObject.getString("message");
                            Message msg1 = new Message();
                            msg1.what = 2;
                            mhandler.sendMessage(msg1);
                            break;
                    }
                } catch (JSONException e) {
                    Message msg = new Message();
                    msg.what = 3;
                    mhandler.sendMessage(msg);
                }
            }
        });

    }

    /**
     * Wires the first tier: leaving its input or toggling its checkbox clamps the reduction into
     * its range and adds or removes the tier in the three maps.
     */
    private void manEdittextlistencenertwo() {
        //原始档位输入框
        manjian20.setOnFocusChangeListener((view, hasFocus) -> {
            // Only focus loss does any work; gaining focus is only logged.
            if (hasFocus) {
                Log.i("test", "获得焦点");
            } else {
                Log.i("test", "失去焦点");
                // When the tier is checked, an empty input or a value below the minimum is raised
                // to reduce_zero, and a value above money is lowered to it. For example, with min
                // 5.0 and max 8.0, entering 3 gives 5.0 and entering 10 gives 8.0.
                if (man20checkbox.isChecked()) {
                    //判断当前选中档位但是没有输入满减金额,给默认人民币,
                    if ("".equals(manjian20.getText().toString().trim()) || Float.parseFloat(manjian20.getText().toString().trim()) < Float.parseFloat(reduce_zero)) {
                        // Because the first test already catches an empty input, the second check
                        // only ever compares a number against the maximum.
                        ToastUtil.showShort("满" + full_zero + "最少减" + reduce_zero + "噢,已自动调到最小的价格!");
                        manjian20.setText(reduce_zero);
                    } else {
                        if ("".equals(manjian20.getText().toString().trim()) || Float.parseFloat(manjian20.getText().toString().trim()) > Float.parseFloat(money)) {
                            ToastUtil.showShort("满" + full_zero + "最多减" + money + "噢,已自动调到最大的价格!");
                            manjian20.setText(money);
                        }
                    }
                    //规范输入框的数字格式
                    String man20input = manjian20.getText().toString().trim();
                    // Rewriting the text through Float normalises it, for example "8" becomes
                    // "8.0", so map values share the format of the tier fields.
                    man20 = man20input;
                    manjian20.setText(String.valueOf(Float.valueOf(man20input)));
                    float jian = new BigDecimal(man20).subtract(new BigDecimal(agent)).subtract(new BigDecimal(platform)).floatValue();
                    textbutietwo.setText("最终满减：满" + full_zero + "减" + Float.valueOf(man20) + "（好食补贴" + (Float.parseFloat(agent) + Float.parseFloat(platform)) + "元，商家承担" + jian + "元）");

                    // The threshold is the key in all three maps, so re-checking the same tier
                    // replaces its entries instead of duplicating them.
                    stringMap.put(full_zero,String.valueOf(Float.valueOf(man20)));
                    //补贴多少金额
                  dailibutieMap.put(full_zero,agent);
                    // showse() must follow every map change so that fullt, reducet and the subsidy
                    // strings match the maps.
                    heyibutieMap.put(full_zero,platform);
                    showse();
                } else {
                    //未选中档位
                    if (man30checkbox.isChecked() || man40checkbox.isChecked() || man50checkbox.isChecked()) {

                        // An unchecked tier is removed from all three maps only while another tier
                        // is still checked.
                        stringMap.remove(full_zero);
                        dailibutieMap.remove(full_zero);
                        heyibutieMap.remove(full_zero);
                        showse();
                    } else {
                        ToastUtil.showShort("至少选中一个档位噢!");
                        // Re-checking fires the checkbox listener below, which clamps the value
                        // and puts the tier back into the maps.
                        man20checkbox.setChecked(true);
                    }


                }
            }
        });
        //原始档位的checkbox
        man20checkbox.setOnCheckedChangeListener((compoundButton, b) -> {
            // Same clamping and map update as on focus loss, so checking a tier records it
            // immediately without the user typing.
            if (man20checkbox.isChecked()) {
                //判断当前选中档位但是没有输入满减金额,给默认人民币,
                if ("".equals(manjian20.getText().toString().trim()) || Float.parseFloat(manjian20.getText().toString().trim()) < Float.parseFloat(reduce_zero)) {
                    ToastUtil.showShort("满" + full_zero + "最少减" + reduce_zero + "噢,已自动调到最小的价格!");
                    manjian20.setText(reduce_zero);
                } else {
                    if ("".equals(manjian20.getText().toString().trim()) || Float.parseFloat(manjian20.getText().toString().trim()) > Float.parseFloat(money)) {
                        ToastUtil.showShort("满" + full_zero + "最多减" + money + "噢,已自动调到最大的价格!");
                        manjian20.setText(money);
                    }
                }
                //规范输入框的数字格式
                String man20input = manjian20.getText().toString().trim();
                man20 = man20input;
                manjian20.setText(String.valueOf(Float.valueOf(man20input)));

                float jian = new BigDecimal(man20).subtract(new BigDecimal(agent)).subtract(new BigDecimal(platform)).floatValue();
                textbutietwo.setText("最终满减：满" + full_zero + "减" + Float.valueOf(man20) + "（好食补贴" + (Float.parseFloat(agent) + Float.parseFloat(platform)) + "元，商家承担" + jian + "元）");
                stringMap.put(full_zero,String.valueOf(Float.valueOf(man20)));
                //补贴多少金额
                dailibutieMap.put(full_zero,agent);
                heyibutieMap.put(full_zero,platform);
                showse();
            } else {
                //未选中档位
                if (man30checkbox.isChecked() || man40checkbox.isChecked() || man50checkbox.isChecked()) {

                    stringMap.remove(full_zero);
                    dailibutieMap.remove(full_zero);
                    heyibutieMap.remove(full_zero);
                    showse();
                } else {
                    ToastUtil.showShort("至少选中一个档位噢!");
                    man20checkbox.setChecked(true);
                }


            }


        });
    }

    /**
     * Second tier: same clamping and map rules as the first tier, using reduce_one, money_one and
     * the _one subsidies.
     */
    private void manEdittextlistencenerthree() {
        //第一个档位输入框
        manjian30.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                Log.i("test", "获得焦点");
            } else {
                Log.i("test", "失去焦点");
                // Range here is reduce_one up to money_one; an empty input is set to reduce_one.
                if (man30checkbox.isChecked()) {
                    //判断当前选中档位但是没有输入满减金额,给默认人民币,
                    if ("".equals(manjian30.getText().toString().trim()) || Float.parseFloat(manjian30.getText().toString().trim()) < Float.parseFloat(reduce_one)) {
                        ToastUtil.showShort("满" + full_one + "最少减" + reduce_one + "噢,已自动调到最小的价格!");
                        manjian30.setText(reduce_one);
                    } else {
                        if ("".equals(manjian30.getText().toString().trim()) || Float.parseFloat(manjian30.getText().toString().trim()) > Float.parseFloat(money_one)) {
                            ToastUtil.showShort("满" + full_one + "最多减" + money_one+"噢,已自动调到最大的价格!");
                            manjian30.setText(money_one);
                        }
                    }
                    //规范输入框的数字格式
                    String man30input = manjian30.getText().toString().trim();
                    man30 = man30input;
                    manjian30.setText(String.valueOf(Float.valueOf(man30input)));
                    float jian = new BigDecimal(man30).subtract(new BigDecimal(agent_one)).subtract(new BigDecimal(platform_one)).floatValue();
                    textbutiethree.setText("最终满减：满" + full_one + "减" + Float.valueOf(man30) + "（好食补贴" + (Float.parseFloat(agent_one) + Float.parseFloat(platform_one)) + "元，商家承担" + jian + "元）");
                    // Keyed by full_one in all three maps.
                    stringMap.put(full_one,String.valueOf(Float.valueOf(man30)));
                    //补贴多少金额
                    dailibutieMap.put(full_one,agent_one);
                    heyibutieMap.put(full_one,platform_one);
                    showse();

                } else {
                    //未选中档位
                    if (man20checkbox.isChecked() || man40checkbox.isChecked() || man50checkbox.isChecked()) {
                        // Removal is allowed only if at least one of the other three checkboxes is
                        // still checked.
                        stringMap.remove(full_one);
                        dailibutieMap.remove(full_one);
                        heyibutieMap.remove(full_one);
                        showse();
                    } else {
                        ToastUtil.showShort("至少选中一个档位噢!");
                        man30checkbox.setChecked(true);
                    }
                }
            }
        });

        //第一个档位的checkbox
        man30checkbox.setOnCheckedChangeListener((compoundButton, b) -> {
            // Checking this tier records it straight away with its clamped reduction.
            if (man30checkbox.isChecked()) {
                //判断当前选中档位但是没有输入满减金额,给默认人民币,
                if ("".equals(manjian30.getText().toString().trim()) || Float.parseFloat(manjian30.getText().toString().trim()) < Float.parseFloat(reduce_one)) {
                    ToastUtil.showShort("满" + full_one + "最少减" + reduce_one + "噢,已自动调到最小的价格!");
                    manjian30.setText(reduce_one);
                } else {
                    if ("".equals(manjian30.getText().toString().trim()) || Float.parseFloat(manjian30.getText().toString().trim()) > Float.parseFloat(money_one)) {
                        ToastUtil.showShort("满" + full_one + "最多减" + money_one+"噢,已自动调到最大的价格!");
                        manjian30.setText(money_one);
                    }
                }
                //规范输入框的数字格式
                String man30input = manjian30.getText().toString().trim();
                man30 = man30input;
                manjian30.setText(String.valueOf(Float.valueOf(man30input)));
                float jian = new BigDecimal(man30).subtract(new BigDecimal(agent_one)).subtract(new BigDecimal(platform_one)).floatValue();
                textbutiethree.setText("最终满减：满" + full_one + "减" + Float.valueOf(man30) + "（好食补贴" + (Float.parseFloat(agent_one) + Float.parseFloat(platform_one)) + "元，商家承担" + jian + "元）");
                stringMap.put(full_one,String.valueOf(Float.valueOf(man30)));
                //补贴多少金额
                dailibutieMap.put(full_one,agent_one);
                heyibutieMap.put(full_one,platform_one);
                showse();

            } else {
                //未选中档位
                if (man20checkbox.isChecked() || man40checkbox.isChecked() || man50checkbox.isChecked()) {
                    stringMap.remove(full_one);
                    dailibutieMap.remove(full_one);
                    heyibutieMap.remove(full_one);
                    showse();
                } else {
                    ToastUtil.showShort("至少选中一个档位噢!");
                    man30checkbox.setChecked(true);
                }
            }
        });
    }

    /**
     * Third tier: same clamping and map rules, using reduce_two, money_two and the _two subsidies.
     */
    private void manEdittextlistencenerfore() {
        //第二个档位输入框
        manjian40.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                Log.i("test", "获得焦点");
            } else {
                Log.i("test", "失去焦点");
                // Range here is reduce_two up to money_two; an empty input is set to reduce_two.
                if (man40checkbox.isChecked()) {
                    //判断当前选中档位但是没有输入满减金额,给默认人民币,
                    if ("".equals(manjian40.getText().toString().trim()) || Float.parseFloat(manjian40.getText().toString().trim()) < Float.parseFloat(reduce_two)) {
                        ToastUtil.showShort("满" + full_two + "最少减" + reduce_two + "噢,已自动调到最小的价格!");
                        manjian40.setText(reduce_two);
                    } else {
                        if ("".equals(manjian40.getText().toString().trim()) || Float.parseFloat(manjian40.getText().toString().trim()) > Float.parseFloat(money_two)) {
                            ToastUtil.showShort("满" + full_two + "最多减" + money_two+"噢,已自动调到最大的价格!");
                            manjian40.setText(money_two);
                        }
                    }
                    //规范输入框的数字格式
                    String man40input = manjian40.getText().toString().trim();
                    man40 = man40input;
                    manjian40.setText(String.valueOf(Float.valueOf(man40input)));
                    float jian = new BigDecimal(man40).subtract(new BigDecimal(agent_two)).subtract(new BigDecimal(platform_two)).floatValue();
                    textbutiefore.setText("最终满减：满" + full_two + "减" + Float.valueOf(man40) + "（好食补贴" + (Float.parseFloat(agent_two) + Float.parseFloat(platform_two)) + "元，商家承担" + jian + "元）");
                    stringMap.put(full_two,String.valueOf(Float.valueOf(man40)));
                    //补贴多少金额
                    dailibutieMap.put(full_two,agent_two);
                    heyibutieMap.put(full_two,platform_two);
                    showse();

                } else {
                    //未选中档位
                    if (man20checkbox.isChecked() || man30checkbox.isChecked() || man50checkbox.isChecked()) {
                        stringMap.remove(full_two);
                        dailibutieMap.remove(full_two);
                        heyibutieMap.remove(full_two);
                        showse();
                    } else {
                        ToastUtil.showShort("至少选中一个档位噢!");
                        man40checkbox.setChecked(true);
                    }
                }
            }
        });

        //第二个档位的checkbox
        man40checkbox.setOnCheckedChangeListener((compoundButton, b) -> {
            // Checking this tier records it straight away under the full_two key.
            if (man40checkbox.isChecked()) {
                //判断当前选中档位但是没有输入满减金额,给默认人民币,
                if ("".equals(manjian40.getText().toString().trim()) || Float.parseFloat(manjian40.getText().toString().trim()) < Float.parseFloat(reduce_two)) {
                    ToastUtil.showShort("满" + full_two + "最少减" + reduce_two + "噢,已自动调到最小的价格!");
                    manjian40.setText(reduce_two);
                } else {
                    if ("".equals(manjian40.getText().toString().trim()) || Float.parseFloat(manjian40.getText().toString().trim()) > Float.parseFloat(money_two)) {
                        ToastUtil.showShort("满" + full_two + "最多减" + money_two+"噢,已自动调到最大的价格!");
                        manjian40.setText(money_two);
                    }
                }
                //规范输入框的数字格式
                String man40input = manjian40.getText().toString().trim();
                man40 = man40input;
                manjian40.setText(String.valueOf(Float.valueOf(man40input)));
                float jian2 = new BigDecimal(man40).subtract(new BigDecimal(agent_two)).subtract(new BigDecimal(platform_two)).floatValue();
                float jian = new BigDecimal(man40).subtract(new BigDecimal(agent_two)).subtract(new BigDecimal(platform_two)).floatValue();
                textbutiefore.setText("最终满减：满" + full_two + "减" + Float.valueOf(man40) + "（好食补贴" + (Float.parseFloat(agent_two) + Float.parseFloat(platform_two)) + "元，商家承担" + jian + "元）");
                stringMap.put(full_two,String.valueOf(Float.valueOf(man40)));
                //补贴多少金额
                dailibutieMap.put(full_two,agent_two);
                heyibutieMap.put(full_two,platform_two);
                showse();
            } else {
                //未选中档位
                if (man20checkbox.isChecked() || man30checkbox.isChecked() || man50checkbox.isChecked()) {
                    stringMap.remove(full_two);
                    dailibutieMap.remove(full_two);
                    heyibutieMap.remove(full_two);
                    showse();
                } else {
                    ToastUtil.showShort("至少选中一个档位噢!");
                    man40checkbox.setChecked(true);
                }
            }
        });
    }

    /**
     * Fourth tier: same clamping and map rules, using reduce_three, money_three and the _three
     * subsidies.
     */
    private void manEdittextlistencenerfive() {
        //第三个档位输入框
        manjian50.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                Log.i("test", "获得焦点");
            } else {
                Log.i("test", "失去焦点");
                // An empty input or a value below reduce_three is set to reduce_three, and a value
                // above money_three is set to money_three.
                if (man50checkbox.isChecked()) {
                    //判断当前选中档位但是没有输入满减金额,给默认人民币,
                    if ("".equals(manjian50.getText().toString().trim()) || Float.parseFloat(manjian50.getText().toString().trim()) < Float.parseFloat(reduce_three)) {
                        ToastUtil.showShort("满" + full_three + "最多减" + reduce_three+"噢,已自动调到最大的价格!");
                        manjian50.setText(reduce_three);
                    } else {
                        if ("".equals(manjian50.getText().toString().trim()) || Float.parseFloat(manjian50.getText().toString().trim()) > Float.parseFloat(money_three)) {
                            ToastUtil.showShort("满" + full_three + "最多减" + money_three+"噢,已自动调到最大的价格!");
                            manjian50.setText(money_three);
                        }
                    }
                    String man50input = manjian50.getText().toString().trim();
                    man50 = man50input;
                    manjian50.setText(String.valueOf(Float.valueOf(man50input)));
                    float jian = new BigDecimal(man50).subtract(new BigDecimal(agent_three)).subtract(new BigDecimal(platform_three)).floatValue();
                    textbutiefive.setText("最终满减：满" + full_three + "减" + Float.valueOf(man50) + "（好食补贴" +
                            (Float.parseFloat(agent_three) + Float.parseFloat(platform_three)) + "元，商家承担" + jian + "元）");
                    stringMap.put(full_three,String.valueOf(Float.valueOf(man50)));
                    //补贴多少金额
                    dailibutieMap.put(full_three,agent_three);
                    heyibutieMap.put(full_three,platform_three);
                    showse();
                } else {
                    //未选中档位
                    if (man20checkbox.isChecked() || man30checkbox.isChecked() || man40checkbox.isChecked()) {
                        stringMap.remove(full_three);
                        dailibutieMap.remove(full_three);
                        heyibutieMap.remove(full_three);
                        showse();
                    } else {
                        ToastUtil.showShort("至少选中一个档位噢!");
                        man50checkbox.setChecked(true);
                    }
                }
            }
        });
        //第三个档位的checkbox
        man50checkbox.setOnCheckedChangeListener((compoundButton, b) -> {
            // Checking this tier records it straight away under the full_three key.
            if (man50checkbox.isChecked()) {
                //判断当前选中档位但是没有输入满减金额,给默认人民币,
                if ("".equals(manjian50.getText().toString().trim()) || Float.parseFloat(manjian50.getText().toString().trim()) < Float.parseFloat(reduce_three)) {
                    ToastUtil.showShort("满" + full_three + "最多减" + money_three+"噢,已自动调到最大的价格!");
                    manjian50.setText(reduce_three);
                } else {
                    if ("".equals(manjian50.getText().toString().trim()) || Float.parseFloat(manjian50.getText().toString().trim()) > Float.parseFloat(money_three)) {
                        ToastUtil.showShort("满" + full_three + "最多减" + money_three+"噢,已自动调到最大的价格!");
                        manjian50.setText(money_three);
                    }
                }
                String man50input = manjian50.getText().toString().trim();
                man50 = man50input;
                manjian50.setText(String.valueOf(Float.valueOf(man50input)));
                float jian = new BigDecimal(man50).subtract(new BigDecimal(agent_three)).subtract(new BigDecimal(platform_three)).floatValue();
                textbutiefive.setText("最终满减：满" + full_three + "减" + Float.valueOf(man50) + "（好食补贴" +
                        (Float.parseFloat(agent_three) + Float.parseFloat(platform_three)) + "元，商家承担" + jian + "元）");
                stringMap.put(full_three,String.valueOf(Float.valueOf(man50)));
                //补贴多少金额
                dailibutieMap.put(full_three,agent_three);
                heyibutieMap.put(full_three,platform_three);
                showse();
            } else {
                //未选中档位
                if (man20checkbox.isChecked() || man30checkbox.isChecked() || man40checkbox.isChecked()) {
                    stringMap.remove(full_three);
                    dailibutieMap.remove(full_three);
                    heyibutieMap.remove(full_three);
                    showse();
                } else {
                    ToastUtil.showShort("至少选中一个档位噢!");
                    man50checkbox.setChecked(true);
                }
            }
        });
    }
    //汇总选中的档位，拼接满减和补贴字符串
    public void showse() {
        // Rebuilds the comma-joined strings from the three maps in their insertion order.
        Set<Map.Entry<String, String>> entries = stringMap.entrySet();
        StringBuilder builder = new StringBuilder();
        // The trailing-comma fields are reset on each call, but fullt, reducet, dailibuties and
        // heyibuties are assigned only inside the loops, so empty maps leave those four with their
        // earlier values.
        full="";
        reduce="";
        dailibutie="";
        heyibutie="";
        // For example, stringMap {"20.0":"6.0","30.0":"8.0"} gives full "20.0,30.0," and fullt
        // "20.0,30.0"; builder is only logged.
        for (Map.Entry<String, String> entry : entries) {
            // These locals shadow the full and reduce fields, which is why the appends below go
            // through this.
            String full = entry.getKey();
            String reduce = entry.getValue();
            Log.e("aaa", "档位"+full+"---"+reduce);
            builder.append("满").append(full).append("减").append(reduce).append(",");
            Log.e("aaa", "拼接档位"+builder);
            this.full = this.full+full+",";
            this.reduce = this.reduce+reduce+",";
            // The trimmed copy is recomputed on every pass; only the value after the last entry is
            // kept.
            fullt= this.full.substring(0,this.full.length()-1);
            reducet=this.reduce.substring(0,this.reduce.length()-1);
        }
        // The subsidy maps are keyed the same way as stringMap and changed together with it, so
        // the values line up position by position with fullt.
        for (Map.Entry<String, String> entry : dailibutieMap.entrySet()) {
            String dailibutieres = entry.getValue();
            Log.e("aaa", "代理商补贴---"+dailibutieres);
            this.dailibutie = this.dailibutie+dailibutieres+",";
            Log.e("aaa", "代理商补贴拼接---"+dailibutie);
            dailibuties= this.dailibutie.substring(0,this.dailibutie.length()-1);
        }
        // Same joining for the platform subsidy map into heyibuties.
        for (Map.Entry<String, String> entry : heyibutieMap.entrySet()) {
            String heyibutieres = entry.getValue();
            Log.e("aaa", "好食补贴---"+heyibutieres);
            this.heyibutie = this.heyibutie+heyibutieres+",";
            Log.e("aaa", "好食补贴拼接---"+dailibutie);
            heyibuties= this.heyibutie.substring(0,this.heyibutie.length()-1);
        }
        Log.e("aaa", "FULL"+this.full);
        Log.e("aaa", "REDUCE"+this.reduce);
        Log.e("aaa", "DAILI"+this.dailibutie);
        Log.e("aaa", "HEYI"+this.heyibutie);

    }
    /**
     * reducet and fullt hold the tier strings without the trailing comma; they stay null until
     * showse() sees at least one checked tier.
     */
    private String reducet;
    private String fullt;
    /**
     * Working strings with a trailing comma, rebuilt by each showse() call.
     */
    private String full = "";
    private String reduce = "";
    private String dailibutie = "";
    private String heyibutie = "";
    /**
     * Agent and platform subsidy per checked tier, keyed by the same threshold as stringMap.
     */
    private final Map<String, String> dailibutieMap = new LinkedHashMap<>();
    private final Map<String, String> heyibutieMap = new LinkedHashMap<>();
    /**
     * Leading-comma strings of custom rows, built by requestData() and reused by faRequestData().
     */
    private String fulls ="";
    private String reduces="";

    /**
     * Inflates one custom row, wires its delete button and inserts it at index mjsl - 1; callers
     * must set mjsl to the new count first.
     */
    public void ZsImage() {
        // Inflated without a parent; the row gets its layout params when addView attaches it.
        View view = LayoutInflater.from(this).inflate(R.layout.mjitem, null);
        manone = view.findViewById(R.id.manone);
        jianone = view.findViewById(R.id.jianone);
        tv_num = view.findViewById(R.id.tv_num);
        delete_manjian = view.findViewById(R.id.delete_manjian);

        // The lambda captures this row's own view, so each delete button removes exactly its own
        // row.
        delete_manjian.setOnClickListener(view1 -> {
            // The last remaining row cannot be removed.
            if (mjsl == 1) {
                ToastUtil.showShort("最少要留一条啊");
            } else {
                // Removing the view and decrementing mjsl together keeps requestData()'s loop over
                // the first mjsl children in range.
                mjlnlay.removeView(view);
                mjsl--;
            }

        });

        tv_num = view.findViewById(R.id.tv_num);
        tv_num.setText("   满   ");
        // With a count of 3 the row goes to index 2, right after the two existing rows.
        mjlnlay.addView(view, mjsl - 1);
    }

    /**
     * Hides the keyboard when a press lands outside the focused input, and moves focus to
     * linearlayout so that the tier inputs' focus-loss listeners run their clamping.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the initial press is examined; moves and releases skip the keyboard check.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // v can be null when nothing has focus; isShouldHideInput() then returns false because
            // null is not an EditText.
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    linearlayout.setClickable(true);
                    linearlayout.setFocusable(true);
                    linearlayout.setFocusableInTouchMode(true);
                    // Taking focus away from the input is what triggers the clamping in the focus
                    // listeners.
                    linearlayout.requestFocusFromTouch();

                }
            }
            // The press is still passed on normally, so the tapped view receives it as usual.
            return super.dispatchTouchEvent(ev);
        }
        // Other events go to the window first and fall back to onTouchEvent, the same path
        // Activity's default dispatch takes.
        return getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch point lies outside its
     * window rectangle.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v instanceof EditText) {
            // getLocationInWindow gives window coordinates, which match the coordinates of events
            // dispatched to the Activity.
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The bounds are strict, so a touch exactly on an edge counts as outside. For example,
            // a field at (100,400) sized 300x80 with a touch at (50,420) returns true.
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }


    /**
     * Loads the tier list for this activity and market. A 10000 answer stores the list and posts
     * 1; other codes post 2 with the server message.
     */
    private void request() {
        if (!CheckUtil.isNetworkConnected(this)) {

            ToastUtil.showShort("网络连接失败！");
            // Offline, the dialog that was created but never shown is dismissed, and the screen
            // keeps its layout defaults.
            progressDrawableAlertDialog.dismiss();
        } else {
           // Blocks until the first market row is read; its id is needed for the query.
           HcMarket hcMarket = CompletableFuture.supplyAsync(() -> AppDb.INSTANCE.getDb().marketDao().getFirst()).join();
            // The type parameter is sent empty, and activeid comes from the Intent extra.
            url = "https://jmarket.example/marketimportantbusiness/ImportantBusiness/HcSubController/AddSelectActivities?" +
                    "&type=" +
                    "&active_id=" + activeid +
                    "&market_id=" + hcMarket.MARKETID+ XingZhengURl.xzurl();
            Log.e("aaa", "-------周年满减活动创建页url-------" + url);
            OkHttpUtils.getInstance().doGet(url, new OkHttpUtils.OkCallback() {
                @Override
                public void onFailure(Exception e) {
                    Log.e("aaa", "-------baga-------" + e);
                    Message msg = new Message();
                    msg.what = 3;
                    mhandler.sendMessage(msg);

                }

                @Override
                public void onResponse(String data) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // The tiers are carried as a JSON array string under resultCode.
                        switch (jsonObject.getString("code")) {
                            case "10000":
                                // Gson's TypeToken keeps the element type, so the result is a list
                                // of AgmHuoDongCreateBean that case 1 reads by index.
                                agmhuodongcreatlist = (List<AgmHuoDongCreateBean>) JsonUtil.parseJsonToList(jsonObject.getString("resultCode"), new TypeToken<List<AgmHuoDongCreateBean>>() {
                                }.getType());

                                Log.e("aaa", "resultCode数据" + agmhuodongcreatlist);

                                Message msg = new Message();
                                msg.what = 1;
                                mhandler.sendMessage(msg);
                                break;
                            default:
                                message = jsonObject.getString("message");
                                Message msg1 = new Message();
                                msg1.what = 2;
                                mhandler.sendMessage(msg1);
                                break;
                        }

                    } catch (JSONException e) {
                        Log.e("aaa", "onResponse: " + e);
                        Message msg = new Message();
                        msg.what = 3;
                        mhandler.sendMessage(msg);
                    }
                }
            });
        }
    }


}
