/*
 * Sets up, edits, publishes, takes down or deletes a flash-sale entry for one goods item,
 * identified by the id extra. onCreate binds the views and then starts two independent GET
 * requests: one loads the item and its current sale settings, the other loads its list of
 * specifications. The OkHttp callbacks run off the main thread and only pass their results to
 * mHandler, whose message codes 0, 1, 2, 25 and 26 make all view updates on the main looper.
 * Clicks and picker choices update shared fields such as pdlxhd, pdxg, kssj and jssj. The publish
 * button checks these fields before AddHdData builds its query string from them.
 */
package com.zenvivo.ypd.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.adapter.MiaoshaGuigeAdapter;
import com.zenvivo.ypd.bean.MshdBean;
import com.zenvivo.ypd.bean.ShopSpecificationsDetailsBean;
import com.zenvivo.ypd.utils.AlertDialog;
import com.zenvivo.ypd.utils.CheckUtil;
import com.zenvivo.ypd.utils.DateDialogTwo;
import com.zenvivo.ypd.utils.GlideZdy;
import com.zenvivo.ypd.utils.JsonUtil;
import com.zenvivo.ypd.utils.SpUtil;
import com.zenvivo.ypd.utils.TimeDialogTwo;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.VersionUtil;
import com.zenvivo.ypd.utils.XingZhengURl;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click and spinner listener: onClick routes by view id and onItemSelected
 * by parent id.
 */
public class MiaoShaHuodongActivity extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
private ImageView mshd_pic;
private TextView mshd_name,mshd_price,mshd_geshu,mshdxzsj,mshdxzcs,mskssjzs,msjssjzs,deltmshd,hdyhxz,fbanniutext,gg_original_price,gg_price;
private EditText miaoshageshu;
private RelativeLayout kshdsjre,jshdsjre,imgfan,ggjg,ggxz;
private LinearLayout hdyhline;
private Spinner gg_spin;
private RelativeLayout btn_mshdfb;
private MshdBean msbean;
    /**
     * Labels for user_limit values. The handler maps a server value n to items[n-1], except 6,
     * which maps to items[4], so 5 and 6 share the last label.
     */
    final String[] items = new String[]{"全场新用户", "本店新用户","本品新用户","新老用户秒杀产品专用","天天秒杀"};
    /**
     * Stays false until the first onItemSelected call, so that first call updates the price and id
     * without showing a toast.
     */
    private boolean one_selected = false;
  /**
   * Specs returned by selectSpecifications. The list is replaced as a whole on an OkHttp thread,
   * then read on the main thread by bindViews and onItemSelected after message 25.
   */
  private  List<ShopSpecificationsDetailsBean> mData =new  ArrayList<>();
    private BaseAdapter myAdadpter = null;
    /**
     * Set only when bindViews binds a non-empty spec list; AddHdData appends specifications_id
     * only while it is true.
     */
    private  boolean gg_flag =false;
/**
 * An empty or null hdlxid means no existing activity id was passed: editGoods then omits active_id
 * and the delete control is shown. kssj and jssj hold "yyyy-MM-dd HH:mm" text and stay empty until
 * a time is loaded or picked.
 */
private String spid,hdlxid="",kssj="",jssj="",is_active;
/**
 * pdlxhd is sent as active_standard: 1 for by-count (the default), 2 for by-time. pdxg becomes 1
 * once the count or a time differs from the loaded value, which turns a listed activity's button
 * into a save. splxpdlx is sent as user_limit and stays 6 unless a server value is parsed.
 */
private int pdlxhd=1,pdxg=0,splxpdlx=6;
/**
 * Id of the selected spec; it is sent only while gg_flag is true.
 */
private Long specifications_id;
    /**
     * Bound to the main looper so that OkHttp callbacks, which run on background threads, can post
     * results here and every view change happens on the UI thread.
     */
    public final Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                //秒杀商品数据获取成功
                case 0:
                    GlideZdy.loadImage(MiaoShaHuodongActivity.this, mshd_pic, msbean.lbpic);
                    mshd_name.setText(msbean.goods_name);
                    mshd_price.setText("¥" + msbean.original_price);
                    mshd_geshu.setText("库存:" + msbean.repertory);
                    // bindViews also sets gg_original_price, from the first spec. Both requests
                    // run at the same time, so whichever message is handled later decides the
                    // value shown.
                    gg_original_price.setText(msbean.original_price);
                    //用户限定
                    try {
                        // Example: user_limit "3" gives items[2] and "6" gives items[4]. A
                        // non-number throws before the assignment and leaves splxpdlx unchanged. A
                        // number outside 1..6 is stored, then throws on the array index and is
                        // caught, so the label keeps its layout text.
                        splxpdlx= Integer.parseInt(msbean.user_limit);
                        if(splxpdlx==6){
                            hdyhxz.setText(items[splxpdlx-2]);
                        }else{
                            hdyhxz.setText(items[splxpdlx-1]);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        //活动时间选择
                        Long setstarttime,setendtime;
                        // Server times are epoch seconds, scaled to milliseconds for formatting.
                        // The pattern matches the text showDialogPick builds, so re-picking the
                        // same minute does not count as a change. If either field is missing or
                        // not a number, the exception is swallowed before either field is
                        // assigned, and kssj and jssj stay empty, which the publish checks treat
                        // as no time chosen.
                        setstarttime=Long.parseLong(msbean.active_starttime);
                        setendtime=Long.parseLong(msbean.active_endtime);
                        SimpleDateFormat sdf =  new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String strTimestr = sdf.format(setstarttime * 1000L);
                        String strOvertimestr = sdf.format(setendtime * 1000L);
                        kssj = strTimestr;
                        jssj=strOvertimestr;
                        mskssjzs.setText(strTimestr);
                        msjssjzs.setText(strOvertimestr);
                    } catch (Exception e) {
                    }
                    break;
                // Posted by AddHdData, DelteHdData and XIAjiaData on code 10000. Any text in obj
                // is ignored and the screen closes.
                case 1:
                    ToastUtil.showShort("成功");
                    MiaoShaHuodongActivity.this.finish();
                    break;
                //错误reault
                case 2:
                    // obj is the server's "message" string, or a fixed text when publishing fails.
                    // Other requests post nothing when the body lacks it.
                    ToastUtil.showShort((String) msg.obj);
                    break;
                //规格列表获取成功
                case 25:
                    bindViews();
                    break;
                // Posted only when selectSpecifications returns code 20000, carrying the server's
                // message.
                case 26:
                    ToastUtil.showShort((String) msg.obj);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.miaoshahuodong);
        try {
            // getStringExtra yields null for a missing extra, so hdlxid can become null here even
            // though its field starts as "". That is why the checks below test for null as well as
            // empty.
            spid = (String) getIntent().getStringExtra("id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        //判断是编辑活动是修改活动.还是申请秒杀
        try {
            is_active = (String) getIntent().getStringExtra("is_active");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            hdlxid = (String) getIntent().getStringExtra("hdlxid");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // initlayout must run first: it reads is_active and hdlxid, and the handler messages from
        // both requests write straight into the views it binds.
        initlayout();
        getShopSpecificationsDetials();
        requestData();
    }
    /*
        获取所有控件
    */
    private void initlayout() {
        mshd_pic = (ImageView) findViewById(R.id.mshd_pic);
        mshd_name=(TextView)findViewById(R.id.mshd_name);
        mshd_price=(TextView)findViewById(R.id.mshd_price);
        mshd_geshu=(TextView)findViewById(R.id.mshd_geshu);
        mshdxzsj=(TextView)findViewById(R.id.mshdxzsj);
        mshdxzcs=(TextView)findViewById(R.id.mshdxzcs);
        mskssjzs=(TextView)findViewById(R.id.mskssjzs);
        msjssjzs=(TextView)findViewById(R.id.msjssjzs);
        deltmshd=(TextView)findViewById(R.id.deltmshd);
        hdyhxz=(TextView)findViewById(R.id.hdyhxz);
        hdyhline=(LinearLayout)findViewById(R.id.hdyhline);
        fbanniutext=(TextView)findViewById(R.id.fbanniutext);
        btn_mshdfb=(RelativeLayout)findViewById(R.id.btn_mshdfb);
        miaoshageshu=(EditText)findViewById(R.id.miaoshageshu);
        kshdsjre=(RelativeLayout)findViewById(R.id.kshdsjre);
        jshdsjre=(RelativeLayout)findViewById(R.id.jshdsjre);
        imgfan=(RelativeLayout)findViewById(R.id.imgfan);
        ggxz=(RelativeLayout)findViewById(R.id.ggxz);
        ggjg=(RelativeLayout)findViewById(R.id.ggjg);
        gg_original_price=(TextView)findViewById(R.id.gg_original_price);
        gg_price=(TextView)findViewById(R.id.gg_price);
        gg_spin=(Spinner)findViewById(R.id.gg_spin);
        //删除活动的显示隐藏
        if (hdlxid != null && !"".equals(hdlxid)) {
            deltmshd.setVisibility(View.GONE);
        }
        else {
            deltmshd.setVisibility(View.VISIBLE);
        }
       //根据is_active来显示按钮内容
        if ("1".equals(is_active)) {//上架
            fbanniutext.setText("下架活动");
        } else if ("2".equals(is_active)) {//下架
            fbanniutext.setText("上架活动");
        } else {//未参加活动，申请秒杀时
            fbanniutext.setText("保存并发布");
        }
        //秒杀数量，编辑数量改变时，活动发布名字会变为：保存并发布
        miaoshageshu.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Any text that differs from the loaded canbuy_num marks the form as edited, and
                // so does any text typed before the item has loaded. Typing the loaded value back
                // clears pdxg but leaves the label as 保存并发布.
                if (msbean == null || !editable.toString().equals(msbean.canbuy_num)) {
                    fbanniutext.setText("保存并发布");
                    pdxg=1;
                }else{
                    pdxg=0;
                }
            }
        });
        //活动时间没选时隐藏
        kshdsjre.setVisibility(View.GONE);
        jshdsjre.setVisibility(View.GONE);

        mshdxzsj.setOnClickListener(this);
        mshdxzcs.setOnClickListener(this);
        mskssjzs.setOnClickListener(this);
        msjssjzs.setOnClickListener(this);
        hdyhline.setOnClickListener(this);
        deltmshd.setOnClickListener(this);
        btn_mshdfb.setOnClickListener(this);
        //返回按钮
        imgfan.setOnClickListener(v -> finish());
    }
    @Override
    public void onClick(View v) {
        // Every click routed here is blocked while offline, including switching tabs and opening
        // the date picker.
        if (!CheckUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络连接失败！");
        } else {
            switch (v.getId()) {
                //活动删除
                case R.id.deltmshd:
                    new AlertDialog(this).builder()
                            .setTitle("删除活动")
                            .setMsg("是否删除当前活动？")
                            .setPositiveButton("删除", v1 -> DelteHdData())
                            .setNegativeButton("取消", v12 -> {

                            }).show();
                    break;
                //参加次数
                case R.id.mshdxzcs:
                    kshdsjre.setVisibility(View.GONE);
                    jshdsjre.setVisibility(View.GONE);
                    mshdxzcs.setTextColor(Color.parseColor("#242424"));
                    mshdxzcs.setBackgroundColor(Color.parseColor("#ffffff"));
                    mshdxzsj.setTextColor(Color.parseColor("#959595"));
                    mshdxzsj.setBackgroundColor(Color.parseColor("#eaeaea"));
                    // By-count mode. kssj and jssj are kept and AddHdData still sends them.
                    pdlxhd=1;
                    break;
                //参加时间
                case R.id.mshdxzsj:
                    kshdsjre.setVisibility(View.VISIBLE);
                    jshdsjre.setVisibility(View.VISIBLE);
                    mshdxzsj.setTextColor(Color.parseColor("#242424"));
                    mshdxzsj.setBackgroundColor(Color.parseColor("#ffffff"));
                    mshdxzcs.setTextColor(Color.parseColor("#959595"));
                    mshdxzcs.setBackgroundColor(Color.parseColor("#eaeaea"));
                    pdlxhd=2;
                    break;
                //选择活动开始、结束时间
                case R.id.mskssjzs:
                    showDialogPick(mskssjzs, "1");
                    break;
                case R.id.msjssjzs:
                    showDialogPick(msjssjzs, "0");
                    break;
                //按钮发布，保存，上架，下架
                case R.id.btn_mshdfb:
                    // Listed activity: if pdxg is 1 the edits are saved through AddHdData;
                    // otherwise the press takes the activity down through XIAjiaData.
                    if ("1".equals(is_active)) {//上架
                        if (1==pdxg) {//保存
                                if (2 == pdlxhd) {//按参加时间参加
                                // If both times are empty the user sees 请选择活动时间, if exactly one is
                                // empty the other hint, and only with both set does the form
                                // publish. Example: kssj set and jssj empty passes the outer test
                                // and fails the inner one.
                                if (!"".equals(kssj) || !"".equals(jssj)) {
                                    if(!"".equals(kssj)&&!"".equals(jssj)){
                                        AddHdData();
                                }else{
                                    ToastUtil.showShort("请选择开始时间或结束时间");
                                }
                                } else {
                                    ToastUtil.showShort("请选择活动时间");
                                }
                            } else {
                                //否
                                AddHdData();
                            }
                        } else {
                            //下架
                            XIAjiaData();
                        }
                    } else {//未参加活动
                        // Not listed (is_active "2" or absent): the flash-sale price must parse as
                        // a double above zero. Example: "0.00" parses to 0.0 and is rejected,
                        // "abc" throws and is rejected, and "9.9" passes.
                        String getghequln = gg_price.getText().toString().trim();
                        if (getghequln.isEmpty()) {
                            ToastUtil.showShort("请填写价格");
                            return;
                        }else {
                            try {
                                // 检查价格是否大于零
                                double price = Double.parseDouble(getghequln);
                                if (price <= 0) {
                                    ToastUtil.showShort("价格不能低于零元");
                                    return;
                                }
                            } catch (NumberFormatException e) {
                                ToastUtil.showShort("无效的价格");
                                return;
                            }
                        }
                        if (".0".equals(getghequln)) {
                            ToastUtil.showShort("价格不能为零元");
                            return;
                        }
                        //未参加活动秒杀
                        if (2 == pdlxhd) {//按参加时间参加
                            // Same time check as in the save path for a listed activity.
                            if (!"".equals(kssj) || !"".equals(jssj)) {
                                    if(!"".equals(kssj)&&!"".equals(jssj)){
                                        AddHdData();
                                    }else{
                                        ToastUtil.showShort("请选择开始时间或结束时间");
                                    }
                            } else {
                                ToastUtil.showShort("请选择活动时间");
                            }
                        } else {
                            //按参加次数参加
                                AddHdData();
                        }
                    }
                    break;
            }
        }
    }
    /***
     * 获取秒杀商品数据
     */

    private void requestData() {
        // The extra thread only builds the URL and enqueues the call; OkHttp runs the request and
        // its callback on its own threads.
        new Thread(() -> {
            try {
                String url_sp;
                // active_id is added only when an existing activity id was passed in.
                if (hdlxid != null && !"".equals(hdlxid)) {
                    url_sp = "https://market.example/marketimportantbusiness/ImportantBusiness/ActiveController/editGoods?" + "&token=" + SpUtil.get("token", "") + "&goods_id=" + spid + "&active_id=" + hdlxid + XingZhengURl.xzurl();
                }
                else {
                    url_sp = "https://market.example/marketimportantbusiness/ImportantBusiness/ActiveController/editGoods?" + "&token=" + SpUtil.get("token", "") + "&goods_id=" + spid + XingZhengURl.xzurl();
                }
                Log.e("aaa","----秒杀活动----");
                OkHttpClient client_sp = new OkHttpClient();
                Request request_sp = new Request.Builder().url(url_sp).build();
                client_sp.newCall(request_sp).enqueue(new Callback() {
                    //请求加载失败方法回调
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A failed load is only logged. The views keep their layout defaults, and
                        // kssj, jssj and splxpdlx keep their initial values.
                        Log.i("======加载失败====", "加载失败:" + e.getMessage());
                    }
                    //请求加载成功方法回调
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            //获取服务端返回的数据
                            String res = response.body().string();
                            JSONObject jsonObject = new JSONObject(res);
                            String result_code = jsonObject.getString("code");
                            //返回码为10000时表示获取成功执行下面逻辑
                            if ("10000".equals(result_code)) {
                                //分离出data
                                String rs_code = jsonObject.getString("resultCode");
                                // msbean is assigned on this callback thread before message 0 is
                                // posted; the handler reads it on the main thread.
                                msbean = JsonUtil.parseJsonToBean(rs_code, MshdBean.class);
                                Message msg = new Message();
                                msg.what = 0;
                                mHandler.sendMessage(msg);

                            } else {
                                Message msg = new Message();
                                msg.what = 2;
                                String err_msg = jsonObject.getString("message");
                                msg.obj = err_msg;
                                mHandler.sendMessage(msg);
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

    /**
     * 选择日期
     */
    private void showDialogPick(TextView tv, String qybz) {
        // Each call gets its own buffer. The date listener appends "yyyy-MM-dd" and then opens the
        // time dialog, whose listener appends " HH:mm", so the final text matches the pattern used
        // for loaded times.
        final StringBuffer date = new StringBuffer();
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        TimeDialogTwo time = new TimeDialogTwo(this, (view, hourOfDay, minute1) -> {
            // Pads hours and minutes to two digits. Example: 9 and 5 give " 09:05".
            String shi = hourOfDay < 10 ? "0" + hourOfDay : hourOfDay + "";
            String fen = minute1 < 10 ? "0" + minute1 : minute1 + "";
            date.append(" ").append(shi).append(":").append(fen);
            tv.setText(date);
            String sj=date.toString();
            // qybz "1" targets the start time and any other value the end time. A value that
            // differs from the stored one marks the form as edited.
            if("1".equals(qybz)){
                if(!sj.equals(kssj)){
                 fbanniutext.setText("保存并发布");
                    pdxg=1;
                }
                kssj=sj;
            }else{
                if (!sj.equals(jssj)) {
                    fbanniutext.setText("保存并发布");
                    pdxg=1;
                }
                jssj=sj;
            }
        }, hour, minute, true);
        DatePickerDialog datePickerDialog = new DateDialogTwo(this, (view, year1, monthOfYear, dayOfMonth) -> {
            // DatePicker months are zero-based, so index 0 becomes "01".
            int prmonth = monthOfYear + 1;
            String strmonth = prmonth < 10 ? "0" + prmonth : prmonth + "";
            String strday = dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth + "";
            date.append(year1).append("-").append(strmonth).append("-").append(strday);
            time.show();
        }, year, month, day);
        // One second is subtracted so that the current day stays selectable while earlier days are
        // blocked.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        datePickerDialog.show();
    }
    /**
     * 参加秒杀活动
     */
    private void AddHdData() {
        new Thread(() -> {
            try {
                // An empty count is sent as 1.
                String count = miaoshageshu.getText().toString().trim();
                String url;
                // kssj and jssj are sent in both modes, and user_limit is splxpdlx, which is 6
                // unless the load parsed another value. Both prices are taken from the views as
                // they are shown.
                url = "https://market.example/marketimportantbusiness/ImportantBusiness/ActiveController/add?" + "&token=" + SpUtil.get("token", "") + "&goods_id=" + spid + "&active_id=" + hdlxid + "&canbuy_num=" + (count.isEmpty() ? "1" : count) + "&active_starttime=" + kssj +
                                                "&active_endtime=" + jssj+"&active_standard="+pdlxhd+"&user_limit="+splxpdlx+"&version="+ VersionUtil.getLocalVersion(this)+
                                                "&price="+gg_price.getText() +"&original_price=" + gg_original_price.getText()+ XingZhengURl.xzurl();

                // Without a bound spec list, no specifications_id is sent.
                if (gg_flag) {
                   url+= "&specifications_id=" + specifications_id;
                }
                Log.e("aaa","----发布秒杀活动-----");
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder().url(url).build();
                client.newCall(request).enqueue(new Callback() {
                    //请求加载失败方法回调
                    @Override
                    public void onFailure(Call call, IOException e) {
                        //请求失败则在子线程中直接调用此方法
                        Log.i("======加载失败====", "加载失败");
                        // A failed call or an unparsable reply posts message 2 with a fixed text,
                        // so the user sees a toast and stays on the screen.
                        mHandler.obtainMessage(2, "加载失败").sendToTarget();
                    }

                    //请求加载成功方法回调
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            //获取服务端返回的数据
                            String res = response.body().string();
                            JSONObject jsonObject = new JSONObject(res);
                            //返回码为10000时表示获取成功执行下面逻辑
                            String result_code = jsonObject.getString("code");
                            // Success closes the activity through message 1; any other code shows
                            // the server's message through message 2.
                            if ("10000".equals(result_code)) {
                                Message msg = new Message();
                                String err_msg = jsonObject.getString("message");
                                msg.obj = err_msg;
                                msg.what = 1;
                                mHandler.sendMessage(msg);
                            } else {
                                Message msg = new Message();
                                String err_msg = jsonObject.getString("message");
                                msg.obj = err_msg;
                                msg.what = 2;
                                mHandler.sendMessage(msg);
                            }
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                            mHandler.obtainMessage(2, "加载失败").sendToTarget();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }
/**
 * 删除活动
 */
private void DelteHdData() {
    new Thread(() -> {
        try {
            // Deletes by goods_id only; no active id is sent.
            String url = "https://market.example/marketimportantbusiness/ImportantBusiness/ActiveController/del?" + "&token=" + SpUtil.get("token", "") + "&goods_id=" + spid +
                    "&version="+ VersionUtil.getLocalVersion(this)+ XingZhengURl.xzurl();

            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(url).build();
            client.newCall(request).enqueue(new Callback() {
                //请求加载失败方法回调
                @Override
                public void onFailure(Call call, IOException e) {
                    //请求失败则在子线程中直接调用此方法
                    Log.i("======加载失败====", "加载失败");
                }

                //请求加载成功方法回调
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        //获取服务端返回的数据
                        String res = response.body().string();
                        JSONObject jsonObject = new JSONObject(res);
                        //通过返回的code码是10000时表示获取成功执行下面逻辑
                        String result_code = jsonObject.getString("code");
                        // Other codes and failed calls give the user no feedback, and the screen
                        // stays open.
                        if ("10000".equals(result_code)) {
                            Message msg = new Message();
                            msg.what = 1;
                            mHandler.sendMessage(msg);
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
/**
 * 下架秒杀活动
 */
private void XIAjiaData() {
    new Thread(() -> {
        try {
            // Takes the listed activity down by goods_id; the reply is handled the same way as in
            // DelteHdData.
            String url_sp = "https://market.example/marketimportantbusiness/ImportantBusiness/ActiveController/updown?" + "&token=" + SpUtil.get("token", "") + "&goods_id=" + spid +
                    "&version="+ VersionUtil.getLocalVersion(this) + XingZhengURl.xzurl();
            OkHttpClient client_sp = new OkHttpClient();
            Request request_sp = new Request.Builder().url(url_sp).build();
            client_sp.newCall(request_sp).enqueue(new Callback() {
                //请求加载失败方法回调
                @Override
                public void onFailure(Call call, IOException e) {
                    //请求失败则在子线程中直接调用此方法
                    Log.i("======加载失败====", "加载失败");
                }
                //请求加载成功方法回调
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        //获取服务端返回的数据
                        String res = response.body().string();
                        JSONObject jsonObject = new JSONObject(res);
                        //通过返回的code码是10000时表示获取成功执行下面逻辑
                        String result_code = jsonObject.getString("code");
                        if ("10000".equals(result_code)) {
                            Message msg = new Message();
                            msg.what = 1;
                            mHandler.sendMessage(msg);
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
//获取规格列表
private void getShopSpecificationsDetials() {
    try {
        // This request goes to a different host and carries no token. enqueue is already
        // asynchronous, so no thread is started here, unlike the other requests.
        String url = "https://rider.example/backstageimportant/MarketFlashSaleController/selectSpecifications?" + "&goodsId=" + spid +
                "&version="+VersionUtil.getLocalVersion(this)+XingZhengURl.xzurl();
        Log.e("aaa","----获取规格详情-----"+url);
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            // 请求加载失败方法回调
            @Override
            public void onFailure(Call call, IOException e) {
                // 请求失败则在子线程中直接调用此方法
                Log.i("======加载失败====", "加载失败");
            }
            //请求加载成功方法回调
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // 获取服务端返回的数据
                    String res = response.body().string();
                    JSONObject jsonObject = new JSONObject(res);
                    // 返回码为"10000"表示成功
                    String result_code = jsonObject.getString("code");
                    // Code 10000 replaces mData and posts 25 to bind the spinner, and 20000 posts
                    // 26 with the server's message. Any other code does nothing, so gg_flag stays
                    // false.
                    if ("10000".equals(result_code)) {
                        String rs_code = jsonObject.getString("resultCode");
                        Type gsonType = new TypeToken<List<ShopSpecificationsDetailsBean>>() {
                        }.getType();
                        // resultCode is the list of specs for the spinner.
                        mData = JsonUtil.parseJsonToList(rs_code, gsonType);
                        // 发送消息处理返回结果
                        Message msg = new Message();
                        msg.what = 25;
                        mHandler.sendMessage(msg);
                    } else   if ("20000".equals(result_code)) {
                      Message  msg = new Message();
                        msg.obj = jsonObject.getString("message");
                        msg.what =26;
                        mHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    } catch (Exception e) {
        e.printStackTrace();
    }
}
    private void bindViews() {
        // Returning here leaves gg_flag false and the spec rows hidden, so AddHdData sends no
        // specifications_id.
        if (mData == null || mData.isEmpty()) {
            return;
        }
        gg_flag=true;
        //Adapter初始化
        myAdadpter = new MiaoshaGuigeAdapter<ShopSpecificationsDetailsBean>(mData, R.layout.item_spin_hero) {
            @Override
            public void bindView(MiaoshaGuigeAdapter.ViewHolder holder, ShopSpecificationsDetailsBean obj) {
                holder.setText(R.id.txt_name,obj.name);
                // The price label and specifications_id follow the selected row, set in
                // onItemSelected.
            }
        };
        //绑定spinner的数据适配器
        gg_spin.setAdapter(myAdadpter);
        gg_spin.setOnItemSelectedListener(this);
        // An empty list returns early above. The first spec's price and id are the defaults
        // until a spec is selected.
        gg_original_price.setText(mData.get(0).price.toString());
        specifications_id= mData.get(0).id;
        ggjg.setVisibility(View.VISIBLE);
        ggxz.setVisibility(View.VISIBLE);
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Only gg_spin is handled; bindViews sets this listener on it.
            switch (parent.getId()) {
                case R.id.gg_spin:
                    // Shows the chosen spec's price as the original price and records its id for
                    // AddHdData.
                    gg_original_price.setText(mData.get(position).price.toString());
                    specifications_id = mData.get(position).id;
                    if (one_selected) {
                        Toast.makeText(this, "您的选择~：" + mData.get(position).name, Toast.LENGTH_SHORT).show();
                    } else {
                        one_selected = true;
                    }
                    break;
            }
    }
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
