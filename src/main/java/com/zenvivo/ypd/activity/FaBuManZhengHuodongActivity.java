/*
 * Collects the settings for a spend-based gift promotion and submits them to a server. Tapping
 * quanbusp or zhidingsp switches xb between mode "1" (a spend amount) and mode "2" (designated
 * products). Two pickers fill kssj and jssj. A product picker activity returns lists that
 * onActivityResult appends to mzbean or mzbeanquanbushangping, which ZsImage or ZdImage then
 * redraw. Publishing checks the form, builds a JSON payload, reads the first market row off the
 * main thread and sends a GET request with OkHttp. The network callbacks post codes to mhandler,
 * which shows the outcome on the main thread and, on success, finishes with result 1000.
 */
package com.zenvivo.ypd.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenvivo.ypd.R;
import com.zenvivo.ypd.bean.Mzbean;
import com.zenvivo.ypd.bean.Mzbeanquanbushangping;
import com.zenvivo.ypd.utils.CheckUtil;
import com.zenvivo.ypd.utils.DateDialogTwo;
import com.zenvivo.ypd.utils.MyUrlUtils;
import com.zenvivo.ypd.utils.SpUtil;
import com.zenvivo.ypd.utils.TimeDialogTwo;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.UrlEncode;
import com.zenvivo.ypd.view.AnimDrawableAlertDialog;
import com.solderex.database.AppDb;
import com.solderex.database.entity.HcMarket;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 发布满赠活动
 */
public class FaBuManZhengHuodongActivity extends Activity implements View.OnClickListener {
    private RelativeLayout iv_back;
    private RelativeLayout btn_budan;
    private ImageView zdspimg;
    private ImageView tjzsspimg;
    private RelativeLayout zdsprela;
    private TextView quanbusp;
    private TextView zhidingsp;
    private TextView msjssjzs;
    private TextView mskssjzs;
    private EditText et_name;
    private RadioGroup radiogroupxz;

    /**
     * tjsplinearlayout holds the gift-product thumbnails; zdsplinearlayout holds the
     * designated-product thumbnails and is visible only in mode "2".
     */
    private LinearLayout tjsplinearlayout;
    private LinearLayout zdsplinearlayout;
    /**
     * Gift products returned for request 1000; publishing needs at least one, and each is sent as
     * a zsnumber/zsid pair inside zsspproduct.
     */
    final List<Mzbean> mzbean = new ArrayList<>();
    /**
     * Designated products returned for request 2000; they are sent as zdnumber/zdid pairs inside
     * qbspproduct, and only in mode "2".
     */
    final List<Mzbeanquanbushangping> mzbeanquanbushangping = new ArrayList<>();
    /**
     * Container shown in mode "1" and hidden in mode "2" by the mode buttons.
     */
    private RelativeLayout zdycrela;
    private final int unusedCounter = 0;
    /**
     * Created anew for every publish attempt and dismissed by mhandler once a result message
     * arrives.
     */
    AnimDrawableAlertDialog progressDrawableAlertDialog;
    /**
     * "1" or "2", set by the two mode buttons; it is sent as zslx and decides whether mansongs or
     * qbspproduct goes into the payload.
     */
    public String xb = "1";//满赠的类型
    /**
     * Reset to the base address on each publish; the query string is appended later inside the
     * asynchronous callback.
     */
    private String url;
    private EditText mansong;

    /**
     * Bound to the main looper because the OkHttp callbacks run on background threads and must not
     * touch views. Code 1 means success, 3 means a connection or parse failure, and 5 carries the
     * server's message text in obj.
     */
    final Handler mhandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        Intent it = new Intent();
                        // Result code 1000 tells the launching screen that the promotion was
                        // published.
                        FaBuManZhengHuodongActivity.this.setResult(1000, it);
                        finish();
                        progressDrawableAlertDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:

                    try {
                        ToastUtil.showShort("连接服务器失败！");
                        progressDrawableAlertDialog.dismiss();
                    } catch (Exception e) {
                    }
                    break;
                case 5:
                    try {
                        // obj holds the "message" field taken from a server reply whose code was
                        // not "10000".
                        String aa = (String) msg.obj;
                        ToastUtil.showShort(aa);
                        progressDrawableAlertDialog.dismiss();
                    } catch (Exception e) {
                    }
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Screen width in pixels, set in onCreate; each thumbnail is width / 3 wide, so three fit
     * across one row.
     */
    private int width = 0;
    /**
     * kssj and jssj hold the picked "yyyy-MM-dd HH:mm" text from showDialogPick; while either is
     * empty, publishing is refused.
     */
    private String kssj = "";
    private String jssj = "";
    /**
     * "0" by default; the radio listener sets "1" for the no option and "0" for yes, and the value
     * is sent as txgz.
     */
    private String txgz = "0";
    /**
     * Read from the mansong field at publish time, and only in mode "1".
     */
    private String mansongs = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fabumanzenghuodong);
        try {
            // The width is measured before init() so that it is ready before any thumbnails are
            // built.
            DisplayMetrics metric = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metric);
            width = metric.widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        init();
    }

    private void init() {
        iv_back = findViewById(R.id.iv_back);
        btn_budan = findViewById(R.id.btn_budan);
        zdycrela = findViewById(R.id.zdycrela);
        zdsprela = findViewById(R.id.zdsprela);
        tjsplinearlayout = findViewById(R.id.tjsplinearlayout);
        zdsplinearlayout = findViewById(R.id.zdsplinearlayout);
        quanbusp = findViewById(R.id.quanbusp);
        zhidingsp = findViewById(R.id.zhidingsp);
        mskssjzs = findViewById(R.id.mskssjzs);
        msjssjzs = findViewById(R.id.msjssjzs);
        tjzsspimg = findViewById(R.id.tjzsspimg);
        zdspimg = findViewById(R.id.zdspimg);
        et_name = findViewById(R.id.et_name);
        mansong = findViewById(R.id.mansong);
        // The amount accepts digits and a decimal point.
        mansong.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        radiogroupxz = findViewById(R.id.radiogroupxz);
        // Maps the checked radio button to txgz; any other id leaves txgz unchanged.
        radiogroupxz.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.no:
                    txgz = "1";
                    break;
                case R.id.yes:
                    txgz = "0";
                    break;
            }
        });
        iv_back.setOnClickListener(this);
        btn_budan.setOnClickListener(this);
        quanbusp.setOnClickListener(this);
        zhidingsp.setOnClickListener(this);
        tjzsspimg.setOnClickListener(this);
        zdspimg.setOnClickListener(this);
        mskssjzs.setOnClickListener(this);
        msjssjzs.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Mode "2" highlights zhidingsp, dims quanbusp, hides the amount area and shows the
            // designated-product section; the quanbusp case below mirrors this.
            case R.id.zhidingsp://满赠类型为2
                xb = "2";
                zhidingsp.setTextColor(Color.parseColor("#0090EA"));
                zhidingsp.setBackgroundDrawable(FaBuManZhengHuodongActivity.this.getResources().getDrawable(R.drawable.zhuce));
                quanbusp.setTextColor(Color.parseColor("#666666"));
                quanbusp.setBackgroundDrawable(getResources().getDrawable(R.drawable.miaosha));
                zdycrela.setVisibility(View.GONE);
                zdsprela.setVisibility(View.VISIBLE);
                zdsplinearlayout.setVisibility(View.VISIBLE);
                break;
            case R.id.quanbusp://满赠类型为1
                xb = "1";
                quanbusp.setTextColor(Color.parseColor("#0090EA"));
                quanbusp.setBackgroundDrawable(FaBuManZhengHuodongActivity.this.getResources().getDrawable(R.drawable.zhuce));
                zhidingsp.setTextColor(Color.parseColor("#666666"));
                zhidingsp.setBackgroundDrawable(getResources().getDrawable(R.drawable.miaosha));
                zdycrela.setVisibility(View.VISIBLE);
                zdsprela.setVisibility(View.GONE);
                zdsplinearlayout.setVisibility(View.GONE);
                break;
            case R.id.msjssjzs://满赠结束time
                // The second argument tells showDialogPick which field to fill: "1" fills the
                // start time kssj, anything else fills the end time jssj.
                showDialogPick(msjssjzs, "0");
                break;
            case R.id.mskssjzs://满赠开始time
                showDialogPick(mskssjzs, "1");
                break;
            case R.id.zdspimg://指定商品

                // Opening the picker is refused once three or more designated products are listed.
                if (mzbeanquanbushangping.size() >= 3) {
                    ToastUtil.showShort("不能添加更多啦！");
                } else {
                    Intent itzs = new Intent(FaBuManZhengHuodongActivity.this, MzHdspxzActivity.class);
                    // pdx and request code 2000 make onActivityResult append the returned list to
                    // mzbeanquanbushangping.
                    itzs.putExtra("pdx", "2");
                    startActivityForResult(itzs, 2000);
                }
                break;
            case R.id.tjzsspimg://添加赠送商品
                Intent itzs = new Intent(FaBuManZhengHuodongActivity.this, MzHdspxzActivity.class);
                // Request code 1000 makes onActivityResult append the returned list to mzbean.
                itzs.putExtra("pdx", "1");
                startActivityForResult(itzs, 1000);
                break;
            case R.id.btn_budan://发布

                // Checks run in this order: name, start time, end time, gift products, then the
                // mode-specific field. The first failure shows a toast and returns before any
                // network work starts.
                String name = et_name.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showShort("请填写活动名称");
                    return;
                } else if (TextUtils.isEmpty(kssj)) {
                    ToastUtil.showShort("请选择活动开始时间");
                    return;
                } else if (TextUtils.isEmpty(jssj)) {
                    ToastUtil.showShort("请选择活动结束时间");
                    return;
                } else if (mzbean.size() == 0) {
                    ToastUtil.showShort("请选择赠送商品");
                    return;
                } else if ("1".equals(xb) || "1".equals(xb)) {
                    mansongs = mansong.getText().toString().trim();
                    if (TextUtils.isEmpty(mansongs)) {
                        ToastUtil.showShort("请输入满多少元赠送");
                        return;
                    }
                } else {
                    if (mzbeanquanbushangping.size() == 0) {
                        ToastUtil.showShort("请选择指定商品");
                        return;
                    }
                }
                // Without a connection, the request is never started and no progress dialog is
                // shown.
                if (!CheckUtil.isNetworkConnected(FaBuManZhengHuodongActivity.this)) {
                    ToastUtil.showShort("网络连接失败");
                } else {

                    // The dialog stays up until mhandler receives code 1, 3 or 5.
                    progressDrawableAlertDialog = new AnimDrawableAlertDialog(FaBuManZhengHuodongActivity.this);
                    progressDrawableAlertDialog.show();
                    progressDrawableAlertDialog.text("加载中...");

                    url = "https://api.example/marketimportantbusiness/ImportantBusiness/MarketManZengController/add?&";

                    // In mode "1" the payload looks like
                    // {"name":…,"kssj":…,"jssj":…,"txgz":"0","mansongs":"100","zsspproduct":[{"zsnumber":…,"zsid":…}],"zslx":"1"};
                    // mode "2" sends qbspproduct instead of mansongs.
                    JSONObject jsonbtjs = new JSONObject();
                    JSONArray jsinglist = new JSONArray();
                    for (Mzbean mzbean1 : mzbean) {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("zsnumber", mzbean1.number);
                            json.put("zsid", mzbean1.id);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        jsinglist.put(json);
                    }
                    // The designated-product array is always built but is attached only in mode
                    // "2".
                    JSONArray jsinglists = new JSONArray();
                    for (Mzbeanquanbushangping mzbeanquanbushangping1 : mzbeanquanbushangping) {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("zdnumber", mzbeanquanbushangping1.number);
                            json.put("zdid", mzbeanquanbushangping1.id);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        jsinglists.put(json);
                    }
                    try {
                        jsonbtjs.put("name", name);
                        jsonbtjs.put("kssj", kssj);
                        jsonbtjs.put("jssj", jssj);
                        jsonbtjs.put("txgz", txgz);
                        if ("1".equals(xb) || "1".equals(xb)) {
                            jsonbtjs.put("mansongs", mansongs);
                        } else {
                            jsonbtjs.put("qbspproduct", jsinglists);
                        }
                        jsonbtjs.put("zsspproduct", jsinglist);
                        jsonbtjs.put("zslx", xb);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A new client is built for each publish, with 30-second connect, write and
                    // read timeouts.
                    OkHttpClient client = new OkHttpClient.Builder()
                            .connectTimeout(30, TimeUnit.SECONDS)//设置连接超时时间
                            .writeTimeout(30, TimeUnit.SECONDS)//设置写的超时时间
                            .readTimeout(30, TimeUnit.SECONDS)//设置读取超时时间
                            .build();
                    // The market row is read on a pool thread, and the query is built and sent
                    // there once the row arrives.
                    CompletableFuture.supplyAsync(() ->
                            AppDb.INSTANCE.getDb().marketDao().getFirst()
                    ).thenAccept(hcMarket -> {
                    try {
                        // The base address already ends in "?&", so these pairs join the query
                        // directly. The city is URL-encoded and sent as both qfyz and city,
                        // version and token come from SpUtil, and shuju carries the UTF-8
                        // URL-encoded JSON payload.
                        url += "mobile=" + hcMarket.USER_MOBILE + "&uid=" + hcMarket
                                .USER_ID + "&qfyz=" + UrlEncode.toURLEncoded(hcMarket.city) + "&city=" +
                                UrlEncode.toURLEncoded(hcMarket.city) + "&version=" + SpUtil.get("version", "") + "&shuju=" +
                                URLEncoder.encode(jsonbtjs.toString(), "utf-8") + "&token=" + SpUtil
                                .get("token", "");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        url = null;
                    }
                    Log.e("aaa", "----发布满赠活动------");
                    Request request = new Request.Builder().url(url).build();
                    Call call = client.newCall(request);
                    // enqueue returns at once; both callbacks run on an OkHttp thread, so they
                    // only post messages to mhandler.
                    call.enqueue(new Callback() {

                        @Override
                        public void onFailure(Call call, IOException e) {
                            Message msg = new Message();
                            msg.what = 3;
                            mhandler.sendMessage(msg);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String result = null;
                            try {
                                result = response.body().string();
                                JSONObject jsonObject = new JSONObject(result);

                                // Only a "code" of "10000" counts as success; any other code
                                // passes the server's message to the UI as code 5.
                                if ("10000".equals(jsonObject.getString("code"))) {
                                    Message msg = new Message();
                                    msg.what = 1;
                                    mhandler.sendMessage(msg);
                                }
                                else{
                                   Message msg = new Message();
                                    msg.obj=jsonObject.getString("message");
                                    msg.what = 5;
                                    mhandler.sendMessage(msg);
                                }
                            } catch (JSONException | IOException e) {
                                // An unreadable body, invalid JSON or a missing "code" or
                                // "message" field is reported the same way as a connection
                                // failure.
                                Message msg = new Message();
                                msg.what = 3;
                                mhandler.sendMessage(msg);
                            }
                        }
                    });
                    });


                }


                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        try {
            // Results are accepted only when resultCode is 1000. The returned lists are appended
            // to the existing ones, not swapped in, and the matching row is redrawn.
            if (requestCode == 1000) {
                if (resultCode == 1000) {
                    ArrayList<Mzbean> datas = (ArrayList<Mzbean>) data.getSerializableExtra("mzbean");
                    mzbean.addAll(datas);
                    ZsImage();
                }
            } else if (requestCode == 2000) {
                if (resultCode == 1000) {
                    ArrayList<Mzbeanquanbushangping> datas = (ArrayList<Mzbeanquanbushangping>) data.getSerializableExtra("mzbean");
                    mzbeanquanbushangping.addAll(datas);
                    ZdImage();
                }
            }
        } catch (Exception e) {
        }


        // The superclass is called after the lists are updated, on every path, including when the
        // cast or extra lookup throws.
        super.onActivityResult(requestCode, resultCode, data);


    }

    //日期
    private void showDialogPick(final TextView tv, String kzs) {
        // sb is shared by both dialogs. The date callback appends "yyyy-MM-dd" and then opens the
        // time dialog, which appends " HH:mm". For example, month index 2, day 5 and 9:07 give
        // "…-03-05 09:07". Both dialogs start at the current date and time.
        final StringBuffer sb = new StringBuffer();
        final Calendar ca = Calendar.getInstance();
        int year = ca.get(Calendar.YEAR);

        Log.e("aaa", "-----------" + kzs);
        int monthOfYear = ca.get(Calendar.MONTH);
        int dayOfMonth = ca.get(Calendar.DAY_OF_MONTH);
        int hour = ca.get(Calendar.HOUR_OF_DAY);
        int minter = ca.get(Calendar.MINUTE);

        TimePickerDialog dialog = new TimeDialogTwo(FaBuManZhengHuodongActivity.this, (view, hourOfDay, minute) -> {
            // Hours and minutes below 10 get a leading zero, so 9 becomes "09".
            String szshour = (hourOfDay < 10 ? "0" : "") + hourOfDay;
            String szsmin = (minute < 10 ? "0" + minute : "" + minute);
            sb.append(" " + szshour + ":" + szsmin);
            tv.setText(sb);
            String zspsj = sb.toString();
            // Only the field chosen by kzs is set; the other keeps its earlier value.
            if ("1".equals(kzs)) {
                kssj = zspsj;
            } else {
                jssj = zspsj;
            }
        }, hour, minter, true);
        DatePickerDialog datePopupWindow = new DateDialogTwo(FaBuManZhengHuodongActivity.this, (view, year1, monthOfYear1, dayOfMonth1) -> {
            // DatePicker months start at 0, so the pre-increment turns index 0 into "01" before
            // padding.
            String szsmouth = (++monthOfYear1 < 10 ? "0" : "") + monthOfYear1;
            String szsday = (dayOfMonth1 < 10 ? "0" + dayOfMonth1 : "" + dayOfMonth1);
            sb.append(year1 + "-" + szsmouth + "-" + szsday);
            dialog.show();

        }, year, monthOfYear, dayOfMonth);

        // The minimum date sits just before now, which blocks days earlier than today.
        datePopupWindow.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        datePopupWindow.show();


    }


    //上部满赠活动添加的图片
    public void ZsImage() {

        // The row is rebuilt from scratch on every call, so each delete handler captures the
        // item's current index.
        tjsplinearlayout.removeAllViews();
        for (int i = 0; i < mzbean.size(); i++) {
            final int finaltemp = i;

            RelativeLayout relativeLayouts = (RelativeLayout) LayoutInflater.from(FaBuManZhengHuodongActivity.this).inflate(R.layout.mzhd_linitem, null);
            LinearLayout.LayoutParams ps = new LinearLayout.LayoutParams(width / 3, LinearLayout.LayoutParams.WRAP_CONTENT);
            ImageView imagss = relativeLayouts.findViewById(R.id.mzhdimg);
            ImageView deltamz = relativeLayouts.findViewById(R.id.deltamz);
            TextView suliang = relativeLayouts.findViewById(R.id.suliang);
            // Gift thumbnails are labelled with the product title, while ZdImage labels with the
            // quantity.
            suliang.setText(mzbean.get(finaltemp).getTitle());
            // The image path is turned into a full URL, cached on disk, and shows the launcher
            // icon while it loads.
            Glide.with(FaBuManZhengHuodongActivity.this).load(MyUrlUtils.getFullImageURL(mzbean.get(finaltemp).getImage())).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.mipmap.ic_launcher).into(imagss);
            deltamz.setOnClickListener(v -> {
                // The item is removed by position and the row is redrawn, which gives the
                // remaining items fresh indices.
                mzbean.remove(finaltemp);
                ZsImage();
            });
            tjsplinearlayout.addView(relativeLayouts, ps);


        }

    }


    //下部的商品
    public void ZdImage() {

        // Same rebuild as ZsImage, applied to the designated-product list and its row.
        zdsplinearlayout.removeAllViews();
        for (int i = 0; i < mzbeanquanbushangping.size(); i++) {
            final int finaltemp = i;

            RelativeLayout relativeLayouts = (RelativeLayout) LayoutInflater.from(FaBuManZhengHuodongActivity.this).inflate(R.layout.mzhd_linitem, null);
            LinearLayout.LayoutParams ps = new LinearLayout.LayoutParams(width / 3, LinearLayout.LayoutParams.WRAP_CONTENT);
            ImageView imagss = relativeLayouts.findViewById(R.id.mzhdimg);
            ImageView deltamz = relativeLayouts.findViewById(R.id.deltamz);
            TextView suliang = relativeLayouts.findViewById(R.id.suliang);
            // Designated items show "数量:" followed by the quantity returned by the picker.
            suliang.setText("数量:" + mzbeanquanbushangping.get(finaltemp).getNumber());
            Glide.with(FaBuManZhengHuodongActivity.this).load(MyUrlUtils.getFullImageURL(mzbeanquanbushangping.get(finaltemp).getImage())).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.mipmap.ic_launcher).into(imagss);
            deltamz.setOnClickListener(v -> {
                // The item is removed by position and the row is redrawn, which gives the
                // remaining items fresh indices.
                mzbeanquanbushangping.remove(finaltemp);
                ZdImage();
            });
            zdsplinearlayout.addView(relativeLayouts, ps);


        }
    }


}
