/*
 * Shows one order passed in by the caller, lets the user phone the customer, and accepts the order
 * with a GET request to the shop API. OkHttp callbacks run off the main thread, so they post to
 * mhandler, and all UI work and follow-up steps run on the main looper. On success the handler
 * prints a receipt to the Bluetooth printer socket held by MyApplication, reports the device
 * location and an order refresh, then finishes with result 9000. On failure the accept button is
 * re-enabled and an error dialog is shown.
 */
package com.zenvivo.ypd.activity;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.application.MyApplication;
import com.zenvivo.ypd.bean.DdglBean;
import com.zenvivo.ypd.utils.AlertDialog;
import com.zenvivo.ypd.utils.AssembleUtil;
import com.zenvivo.ypd.utils.CheckUtil;
import com.zenvivo.ypd.utils.GlideZdy;
import com.zenvivo.ypd.utils.MapUtil;
import com.zenvivo.ypd.utils.MyUrlUtils;
import com.zenvivo.ypd.utils.PrintUtils;
import com.zenvivo.ypd.utils.SpUtil;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.Valueutil;
import com.zenvivo.ypd.utils.XPermissionUtils;
import com.zenvivo.ypd.utils.XingZhengURl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds one DdglBean to the views and handles two taps on itself: the back button finishes the
 * activity, and the accept button calls jdsj.
 */
public class DingdanxiangqingActivity extends Activity implements View.OnClickListener {
    /**
     * Passed to XPermissionUtils with request code 1 when the call button is tapped without
     * CALL_PHONE granted.
     */
    public static final String[] PERMISSION = {"android.permission.CALL_PHONE"};
    /**
     * what 0 means the server accepted the order and what 1 means any failure. jdsj only ever
     * sends these two values.
     */
    final Handler mhandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    // Prints first, then reports the location, then asks Valueutil to refresh the
                    // order, and only then finishes. BluetoothDyTime runs synchronously, so the
                    // receipt has been written before finish() is called.
                    BluetoothDyTime(bean);
                    getMyJwd(DingdanxiangqingActivity.this, bean.orderId);
                    Valueutil.requestDataCZ(DingdanxiangqingActivity.this, "shopOrders", bean.orderId);
                    // The same 9000 result code is set here and on the failure dialog's button, so
                    // the caller gets it on both paths.
                    setResult(9000);
                    finish();
                    break;
                case 1:
                    // jdsj disabled the button before sending, so re-enabling it here lets the
                    // user try again.
                    jiedanbut.setEnabled(true);
                    // Any exception from building or showing the dialog is swallowed, which leaves
                    // only the re-enabled button as feedback.
                    try {
                        new AlertDialog(DingdanxiangqingActivity.this).builder().setTitle("错误信息").setMsg("接单失败")
                                .setPositiveButton("确定", v -> {
                                    setResult(9000);
                                    finish();
                                }).show();
                    } catch (Exception e) {

                    }
                    break;
            }
        }
    };
    private RelativeLayout fanhui;
    /**
     * Read from the "position" extra in onCreate.
     */
    private String position;
    private TextView jiedanbut;
    /**
     * Rebuilt from the current token on the first attempt and again on the retry.
     */
    private String url;
    private TextView bianhao, xdtime, dingdanhaoxq, name, dianhua, dizhi,
            beizhu, youhui, chef, peisongfei, shifukuan;
    private LinearLayout shangping;
    /**
     * Comes from the "arrlist" extra. If that extra is missing or of another type, bean stays
     * null, initDate's catch leaves the views blank, and a tap on accept ends in jdsj's catch,
     * which posts a failure.
     */
    private DdglBean bean;
    /**
     * Counts failed attempts of the accept request. Each tap and each onResponse set it back to 0,
     * so failures from an earlier tap do not carry into the next one.
     */
    private int retryCount = 0; // 当前重试次数

    /**
     * Starts a thread that asks MapUtil for the current position and sends the latitude and
     * longitude with the order id to UpdateMatketLocation. The reply body is read and dropped, and
     * a failure is ignored, so the caller never learns the result.
     */
    public static void getMyJwd(Context ctx, String orderId) {
        new Thread(() ->
                MapUtil.getAddress(ctx, map -> {
                    HashMap<String, String> map2 = new HashMap<>();
                    // If a key is missing from the map, String.valueOf turns the null into the
                    // text "null", and that text is sent as the coordinate.
                    String shop_xx = String.valueOf(map.get("mCurrentLantitude"));
                    String shop_yy = String.valueOf(map.get("mCurrentLongitude"));
                    try {
                        // The token comes from SpUtil with an empty default, and
                        // XingZhengURl.xzurl() supplies the trailing query suffix, as in the other
                        // requests here.
                        String urll2 = "https://shop-api.example/marketimportantbusiness/ImportantBusiness" +
                                "/UpdateMatketLocation?&token=" + SpUtil.get("token", "") + "&orderId=" + orderId +
                                "&shop_xx=" + shop_xx + "&shop_yy=" + shop_yy + XingZhengURl.xzurl();
                        OkHttpClient okHttpClient2 = new OkHttpClient();
                        Request request2 = new Request.Builder().url(urll2).build();
                        okHttpClient2.newCall(request2).enqueue(new Callback() {
                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                String string = response.body().string();
                            }

                            @Override
                            public void onFailure(Call call, IOException e) {

                            }
                        });
                    } catch (Exception e) {
                    }
                })
        ).start();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.dingdanxiangqing);
        try {
            position = getIntent().getStringExtra("position");
            // A failed cast or missing extra is caught here and leaves bean null, so initView
            // still runs.
            bean = (DdglBean) getIntent().getSerializableExtra("arrlist");
        } catch (Exception e) {

        }
        initView();
    }

    /**
     * Looks up every view before initDate writes to them, so this order must stay.
     */
    public void initView() {
        bianhao = findViewById(R.id.bianhao);
        xdtime = findViewById(R.id.xdtime);
        dingdanhaoxq = findViewById(R.id.dingdanhaoxq);
        name = findViewById(R.id.name);
        dianhua = findViewById(R.id.dianhua);
        dizhi = findViewById(R.id.dizhi);
        chef = findViewById(R.id.chef);
        beizhu = findViewById(R.id.beizhu);
        youhui = findViewById(R.id.youhui);
        jiedanbut = findViewById(R.id.jiedanbut);
        shangping = findViewById(R.id.shangping);
        fanhui = findViewById(R.id.fanhui);

        peisongfei = findViewById(R.id.peisongfei);
        shifukuan = findViewById(R.id.shifukuan);

        fanhui.setOnClickListener(this);
        jiedanbut.setOnClickListener(this);

        initDate();
    }

    /**
     * Fills the header, totals and one inflated row per item in bean.ding. The outer try turns a
     * null bean or null list into blank views instead of a crash.
     */
    public void initDate() {
        try {

            bianhao.setText("#" + bean.order_on);
            xdtime.setText(bean.add_time);
            dingdanhaoxq.setText("订单号：" + bean.orderId);
            name.setText("姓名：" + bean.address_name);
            dianhua.setText("联系顾客");
            // ACTION_CALL needs CALL_PHONE, so without it the user first sees an explanation
            // dialog and then the system request. With the permission, the number is dialled
            // directly.
            dianhua.setOnClickListener(view -> {
                int niah = ContextCompat.checkSelfPermission(DingdanxiangqingActivity.this, Manifest.permission.CALL_PHONE);
                if (niah != PackageManager.PERMISSION_GRANTED) {
                    new android.app.AlertDialog.Builder(DingdanxiangqingActivity.this)
                            .setIcon(R.mipmap.shop_log)
                            .setTitle("请给予拨打电话权限")
                            .setMessage("点击确定按钮后等待系统弹窗出现再次点击确定即可")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            XPermissionUtils.requestPermissions(DingdanxiangqingActivity.this, 1, PERMISSION, new XPermissionUtils.OnPermissionListener() {
                                @Override
                                public void onPermissionGranted() {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_CALL);
                                    intent.setData(Uri.parse("tel:" + bean.mobile));
                                    startActivity(intent);
                                    // The "callphone" flag is stored as "1" whether the permission
                                    // is granted, denied, or the request has only just been sent.
                                    SpUtil.put("callphone", "1");
                                }

                                @Override
                                public void onPermissionDenied() {
                                    ToastUtil.showShort("请给予拨打电话权限");
                                    SpUtil.put("callphone", "1");
                                }
                            });
                            SpUtil.put("callphone", "1");
                        }
                    }).create().show();
                } else {
                    // startActivity can throw if no app handles tel: or if the permission was
                    // revoked, and that case becomes a toast.
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + bean.mobile));
                        startActivity(intent);
                    } catch (Exception e) {
                        ToastUtil.showShort("拨打电话失败");
                    }
                }
            });
            dizhi.setText("地址：" + bean.address);
            beizhu.setText("备注：" + bean.note);
            shifukuan.setText("¥ " + bean.zongjia);
            peisongfei.setText("¥ " + bean.freeprice);
            youhui.setText("¥ " + bean.youhui);
            chef.setText("¥ " + bean.packing);
            // Clears earlier rows so that calling initDate again does not duplicate the item list.
            shangping.removeAllViews();
            // Each item has its own try, so an item that throws is skipped, and its row is never
            // added because addView comes last.
            for (int i = 0; i < bean.ding.size(); i++) {
                try {
                    RelativeLayout child = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.item_order_all_detial, null);
                    ImageView tctb = (ImageView) child.findViewById(R.id.tuancan_img);
                    ImageView image = (ImageView) child.findViewById(R.id.item_product_img);
                    TextView name = (TextView) child.findViewById(R.id.item_product_name);
                    TextView num = (TextView) child.findViewById(R.id.item_product_num);
                    TextView price = (TextView) child.findViewById(R.id.item_product_price);
                    TextView zhe_price = (TextView) child.findViewById(R.id.item_product_zhekoujia);
                    // send "1" marks a gift, so "赠品" replaces the price. "2" shows the group-meal
                    // icon with the normal price. "3" shows the sale icon, strikes through the
                    // grey original price and shows active_price beside it.
                    if ("1".equals(bean.ding.get(i).send) || "1".equals(bean.ding.get(i).send)) {
                        tctb.setVisibility(View.GONE);
                        price.setText("赠品");
                    } else if ("2".equals(bean.ding.get(i).send) || "2".equals(bean.ding.get(i).send)) {
                        tctb.setImageResource(R.mipmap.depot_tuancan_icon);
                        tctb.setVisibility(View.VISIBLE);
                        price.setText("￥" + bean.ding.get(i).price);
                    } else if ("3".equals(bean.ding.get(i).send) || "3".equals(bean.ding.get(i).send)) {
                        tctb.setImageResource(R.mipmap.depot_sale_icon);
                        tctb.setVisibility(View.VISIBLE);
                        price.setPaintFlags(price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        price.setText("￥" + bean.ding.get(i).price);
                        price.setTextColor(Color.parseColor("#c6c6c6"));
                        zhe_price.setVisibility(View.VISIBLE);
                        zhe_price.setText("￥" + bean.ding.get(i).active_price);
                    } else {
                        // With no send match, a positive active_discount gets the same
                        // struck-price layout under the discount icon. For example, "0.8" gives
                        // 0.8 > 0 and the struck-price layout, while "0" or null gives the plain
                        // price. A non-numeric value throws, and that row is skipped.
                        if (bean.ding.get(i).active_discount != null && Float.parseFloat(bean.ding.get(i).active_discount) > 0) {
                            tctb.setImageResource(R.mipmap.zhe_iconj);
                            tctb.setVisibility(View.VISIBLE);
                            price.setPaintFlags(price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            price.setText("￥" + bean.ding.get(i).price);
                            price.setTextColor(Color.parseColor("#c6c6c6"));
                            zhe_price.setVisibility(View.VISIBLE);
                            zhe_price.setText("￥" + bean.ding.get(i).active_price);
                        } else {
                            tctb.setVisibility(View.GONE);
                            price.setText("￥" + bean.ding.get(i).price);
                        }

                    }
                    name.setText(bean.ding.get(i).title);
                    num.setText("x " + bean.ding.get(i).quantity);
                    GlideZdy.loadImage(this, image, bean.ding.get(i).img);
                    shangping.addView(child);
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id, because the activity is the single click listener for both
        // buttons.
        int id = v.getId();
        if (id == R.id.fanhui) {
            finish();
        } else if (id == R.id.jiedanbut) {
            jdsj();
        }
    }

    /**
     * Checks the network first, so no request is sent and the button stays enabled when offline.
     * Otherwise it disables the button against double taps before sending the accept request.
     */
    public void jdsj() {
        if (!CheckUtil.isNetworkConnected(DingdanxiangqingActivity.this)) {
            ToastUtil.showShort("网络连接失败！");
        } else {
            jiedanbut.setEnabled(false);
            retryCount = 0;
            try {
                url = "https://shop-api.example/marketimportantbusiness/ImportantBusiness/OrderProcess/tack?" +
                        "&token=" + SpUtil.get("token", "") + "&orderId=" + bean.orderId + XingZhengURl.xzurl();
                System.out.println("====接单=>>" + bean.orderId);
                OkHttpClient okHttpClient = new OkHttpClient();

                Request request = new Request.Builder().url(url).build();
                // The same callback handles every attempt. For example, the first failure makes
                // retryCount 1, which is below 2, so the request is sent again. A second failure
                // makes it 2 and posts what 1. This gives two attempts in all.
                okHttpClient.newCall(request).enqueue(new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        retryCount++;
                        if (retryCount < 2) { // 失败次数未达上限时重试
                            url = "https://shop-api.example/marketimportantbusiness/ImportantBusiness/OrderProcess/tack?" +
                                    "&token=" + SpUtil.get("token", "") + "&orderId=" + bean.orderId + XingZhengURl.xzurl();
                            // Passing this reuses the callback, so the retry's outcome still goes
                            // through the same counting and result handling.
                            okHttpClient.newCall(new Request.Builder().url(url).build()).enqueue(this);
                        } else {
                            Message msg = new Message();
                            msg.what = 1;
                            mhandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {
                        try {
                            retryCount = 0;
                            String string = response.body().string();
                            JSONObject jso = new JSONObject(string);
                            if ("10000".equals(jso.getString("code"))) {
                                Message msg = new Message();
                                msg.what = 0;
                                msg.obj = jso.getString("message");
                                mhandler.sendMessage(msg);
                            } else {
                                Message msg = new Message();
                                msg.what = 1;
                                mhandler.sendMessage(msg);
                            }

                        } catch (JSONException e) {
                            Message msg = new Message();
                            msg.what = 1;
                            mhandler.sendMessage(msg);
                        }
                    }
                });
            } catch (Exception e) {
                // Reached when building the request throws, for example when bean is null or
                // OkHttp rejects the URL, and it posts the same failure as a failed reply.
                Message msg = new Message();
                msg.what = 1;
                mhandler.sendMessage(msg);
            }

        }
    }

    /**
     * Takes the printer socket from MyApplication and shows "打印机未连接" if the socket is null or not
     * connected. The receipt is assembled into a byte buffer by AssembleUtil and written to the
     * socket, and the print is then reported through WCDate.
     */
    public void BluetoothDyTime(DdglBean bean) {
        BluetoothSocket mmsocket = ((MyApplication) getApplication()).getSocket();
        if (mmsocket != null) {
            if (mmsocket.isConnected()) {
                try {
                    OutputStream printStream = mmsocket.getOutputStream();
                    if (printStream != null) {//打印机已连接
                        // PrintUtils only logs write errors, so the receipt goes out in one write.
                        ByteArrayOutputStream page = new ByteArrayOutputStream();
                        // Building the whole receipt in memory first means a failed write surfaces
                        // as one IOException here, not as partial output.
                        AssembleUtil.receivingOrderPrinting(bean, page);
                        PrintUtils.printText(
                                "--------------------------------" + "\n");//32
                        PrintUtils.printText("\n\n\n");
                        printStream.write(page.toByteArray());
                        // Runs only after the write returns without an IOException, so a failed
                        // print is never reported as printed.
                        WCDate(bean.orderId);
                    }
                } catch (IOException e) {
                    // On a write failure the toast is the only feedback, and WCDate is not called.
                    e.printStackTrace();
                    ToastUtil.showShort("打印失败");
                }
            } else {
                ToastUtil.showShort("打印机未连接");
            }
        } else {
            ToastUtil.showShort("打印机未连接");
        }
    }

    /**
     * Tells the server that the order was printed by sending orderid with print=1. The request is
     * skipped silently when offline, and the reply and any failure are ignored.
     */
    public void WCDate(String orderid) {
        if (!CheckUtil.isNetworkConnected(DingdanxiangqingActivity.this)) {
        } else {
            // MyUrlUtils.getFullURL prepares the base address before orderid, print and the xzurl
            // suffix are appended.
            String urll = MyUrlUtils.getFullURL("https://shop-api.example/marketnormalbusiness/NormalBusiness/PrintController/getCompleteList?")
                    + "&orderid=" + orderid + "&print=1" + XingZhengURl.xzurl();
            OkHttpClient okHttpClient = new OkHttpClient();
            Request request = new Request.Builder().url(urll).build();
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {

                    try {
                        String ys = response.body().string();
                    } catch (Exception e) {
                    }


                }

                @Override
                public void onFailure(Call call, IOException e) {

                }
            });
        }
    }
}
