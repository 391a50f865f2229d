/*
 * Shows one order's details to the merchant, loads them from the order-details service, and offers
 * actions on that order. onCreate shows a loading dialog, binds the views and calls Date, which
 * fetches the details on an OkHttp thread, parses them into bean and posts what=0 to mhandler;
 * onResume repeats that fetch. mhandler then fills in the status header, fees, customer and rider
 * call buttons, action buttons and goods rows on the main thread. onClick opens fee explanations,
 * prints a receipt to the Bluetooth socket held by the application, and starts the finish, runner
 * hand-off or rider-choice flows. Results of those flows come back through handler as toasts,
 * dialogs or finish().
 */
package com.zenvivo.ypd.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.application.MyApplication;
import com.zenvivo.ypd.bean.DdglxqBean;
import com.zenvivo.ypd.utils.AssembleUtil;
import com.zenvivo.ypd.utils.CheckUtil;
import com.zenvivo.ypd.utils.GlideZdy;
import com.zenvivo.ypd.utils.JsonUtil;
import com.zenvivo.ypd.utils.PrintUtils;
import com.zenvivo.ypd.utils.SpUtil;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.XPermissionUtils;
import com.zenvivo.ypd.utils.XingZhengURl;
import com.zenvivo.ypd.view.AlertDialogThree;
import com.zenvivo.ypd.view.AnimDrawableAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so initView can register one listener for eight views; onClick
 * tells them apart by view id.
 */
public class DdglqsxiangqingActivity extends Activity implements View.OnClickListener {
    //拨打电话
    public static final String[] PERMISSION = new String[]{Manifest.permission.CALL_PHONE};
    private final int pddy = 0;
    private static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private PopupWindow popupWindow;
    /**
     * Created and shown in onCreate, then dismissed by mhandler cases 0 to 2 and by
     * postLoadFailed, so those paths need onCreate to have run first.
     */
    private AnimDrawableAlertDialog progressDrawableAlertDialog;
    private RelativeLayout psqsrel;
    private RelativeLayout sdsjrel;
    /**
     * Written only by Date and its retry, so it holds the last details URL, including the token
     * read at that moment.
     */
    private String url;
    private LinearLayout layout;
    /**
     * The latest parsed order details. Date assigns it on the OkHttp thread and then posts what=0,
     * so mhandler reads it on the main thread. It stays null until the first successful load, yet
     * the fee, print, spend and rider-choice taps read it directly.
     */
    private DdglxqBean bean;
    /**
     * Order id from the launching intent. It is sent with the details, finish and runner requests
     * and passed on to MapActivity.
     */
    private String orderId;
    /**
     * Counts failed attempts of the current details load. It is reset to 0 on any response and
     * after giving up, so each load gets at most one retry.
     */
    private int retryCount;
    private TextView tv_dy_pt,tv_dy_wc,tv_dy_pd;
    /**
     * jiazaibg covers the page until the first what=0 hides it.
     */
    private ImageView fuwufeidialog,xiaojidialog,zhichudialog,jiazaibg;
    private RelativeLayout daying, fanhui;
    private TextView dayingtext, psqsdh, qishouzt, qishoujdsj, gdzt;
    private ImageView qstouxiang;
    private TextView shijizhifu,shifukuan, bianhao,baozhuangfei,xiaoji,shouru, xdtime, ddh, name, shouhuodianhua, dizhi, beizhu, peisongfei,psqs,fuwufei,youhui,huodongzhichu,sdsj;
    private LinearLayout shangping;
    /**
     * Display number from the intent, shown after "#" in the header and handed to the receipt
     * assembler.
     */
    private String order_on;
    private final BluetoothSocket mBluetoothSocket = null;
    /**
     * Taken from the application's Bluetooth socket each time the print button is tapped.
     */
    private OutputStream mOutputStream = null;
    /**
     * Runs on the main looper because OkHttp callbacks arrive on a background thread. what=0
     * renders bean, what=1 ends a load that failed twice, and what=2 restores the print label;
     * each case closes the loading dialog.
     */
    private final Handler mhandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // A null bean skips all binding, but the code after this block still hides the
                    // loading image and closes the dialog.
                    if (bean != null) {
                        // Everything in this try shares one catch. The first exception, such as a
                        // non-numeric status or a null pei, stops binding at that point and leaves
                        // the later views as they were.
                        try {
                            bianhao.setText("#" + order_on);

                            // status is parsed as an int here but compared as a string further
                            // down. Only 2 to 6 have a case, so any other number leaves the header
                            // texts and the three sections unchanged.
                            switch (Integer.parseInt(bean.status)) {
                                // Not yet dispatched: only the order time is shown, and the
                                // delivery-time row, the map button and the rider section stay
                                // hidden.
                                case 6:
                                    //待接单（未派单）
                                    qishouzt.setText("等待派单");
                                    qishoujdsj.setText("下单时间：" + bean.add_time);

                                    sdsjrel.setVisibility(View.GONE);
                                    gdzt.setVisibility(View.GONE);
                                    psqsrel.setVisibility(View.GONE);

                                    break;
                                // Dispatched but not yet accepted by a rider, so the header shows
                                // the dispatch time and the rider details stay hidden.
                                case 5:
                                    qishouzt.setText("等待骑手接单");
                                    qishoujdsj.setText("派单时间：" + bean.paidan);
                                    sdsjrel.setVisibility(View.GONE);

                                    gdzt.setVisibility(View.GONE);
                                    psqsrel.setVisibility(View.GONE);
                                    break;

                                // Delivered: the only state that shows the delivery-time row
                                // together with the rider section.
                                case 4:
                                    //送达

                                    qishouzt.setText("已完成");
                                    qishoujdsj.setText("送达时间：" + bean.pei.shouhuo_time);
                                    sdsjrel.setVisibility(View.VISIBLE);

                                    gdzt.setVisibility(View.GONE);
                                    psqsrel.setVisibility(View.VISIBLE);
                                    break;
                                // Picked up and on the way: the rider section is shown, but the
                                // map button is not.
                                case 3:
                                    //配送中
                                    qishouzt.setText("等待送达");
                                    qishoujdsj.setText("发货时间：" + bean.fahuo_time);
                                    sdsjrel.setVisibility(View.GONE);
                                    psqsrel.setVisibility(View.VISIBLE);
                                    gdzt.setVisibility(View.GONE);


                                    break;
                                // Rider accepted and heading to pickup: the only state that shows
                                // gdzt, the button that opens the map.
                                case 2:
                                    //配送中
                                    qishouzt.setText("骑手正赶往取货");
                                    qishoujdsj.setText("接单时间：" + bean.jiedan);
                                    sdsjrel.setVisibility(View.GONE);
                                    gdzt.setVisibility(View.VISIBLE);
                                    psqsrel.setVisibility(View.VISIBLE);
                                    break;
                            }
                            // Runs for every status, so bean.pei must be non-null even before
                            // dispatch; otherwise the catch skips everything below.
                            GlideZdy.loadImage(DdglqsxiangqingActivity.this, qstouxiang, bean.pei.photo);
                            // The listener is attached again on each render and reads bean when
                            // tapped, so after a reload it uses the newest coordinates. r_xx/r_yy
                            // and xx/yy go out under those same keys for MapActivity.
                            gdzt.setOnClickListener((view) -> {
                                Intent intent = new Intent();
                                intent.putExtra("orderId", orderId);
                                intent.putExtra("r_xx", bean.pei.r_xx);
                                intent.putExtra("r_yy", bean.pei.r_yy);
                                intent.putExtra("xx", bean.pei.xx);
                                intent.putExtra("yy", bean.pei.yy);
                                intent.setClass(DdglqsxiangqingActivity.this, MapActivity.class);
                                startActivity(intent);
                            });


                            ddh.setText("订  单  号： " + bean.orderId);
                            xdtime.setText("下单时间：" + bean.add_time);
                            peisongfei.setText("¥ " + bean.freeprice);
                            beizhu.setText("备注：" + bean.note);
                            // Filled for every status, although its row is visible only for status
                            // 4.
                            sdsj.setText("送达时间: " + bean.pei.shouhuo_time);




                            baozhuangfei.setText("¥ "+bean.packing);
                            xiaoji.setText("¥ " + bean.goods_sumPrice);
                            // Float.valueOf reformats the total: "12" shows as "¥ 12.0" and "12.5"
                            // as "¥ 12.5". The other amounts are shown exactly as the server sent
                            // them.
                            shouru.setText("¥ " + Float.valueOf(bean.order_sumPrice));
                            shijizhifu.setText("¥ " + bean.shiFu_price);
                            // The service fee is shown only when both charges are present and
                            // non-empty; otherwise the label keeps its layout text. Example:
                            // agent_charges "1.2" and platform_charge "0.8" sum to 2.0, shown as
                            // "- ¥2.0".
                            if (bean.agent_charges != null&&bean.platform_charge != null&&!bean.agent_charges.equals("")&&!bean.platform_charge.equals("")) {
                                fuwufei.setText("- ¥" + (Float.parseFloat(bean.agent_charges) + Float.parseFloat(bean.platform_charge)));
                            }
                            // Requires full, reduce and both subsidies to be non-empty, although
                            // full itself does not enter the amount.
                            if (bean.platform_subsidies != null&&bean.agent_subsidies != null&&bean.full != null&&bean.reduce != null&&bean.agent_subsidies != null
                                    &&!bean.platform_subsidies.equals("")&&!bean.agent_subsidies.equals("")&&!bean.full.equals("")&&!bean.reduce.equals("")) {
                                // Activity spend is the reduction minus both subsidies, plus the
                                // market coupon subsidy. Example: reduce 5, platform 1, agent 2
                                // and marketCouponSubsidy 0.5 give 5 − 3 + 0.5 = 2.5, shown as "-
                                // ¥ 2.5". marketCouponSubsidy must parse as a number, or the outer
                                // catch ends binding here.
                                huodongzhichu.setText("- ¥ " +(Float.parseFloat(bean.reduce) - (Float.parseFloat(bean.platform_subsidies) + Float.parseFloat(bean.agent_subsidies))+Float.parseFloat(bean.marketCouponSubsidy)));
                            }

                            name.setText("顾客姓名：" + bean.pei.address_name);
                            // Only a caption is shown; the customer's number in bean.pei.mobile is
                            // used only to place the call.
                            shouhuodianhua.setText("联系顾客");
                            shouhuodianhua.setOnClickListener((view) -> {
                                // Calling the customer is refused once the rider has the food
                                // (status 3) or the order is done (4); every other status may
                                // call.
                                if (bean.status.equals("3")||bean.status.equals("4")) {
                                    if (bean.status.equals("3")) {
                                        ToastUtil.showShort("骑手已经取餐");
                                    }
                                    if (bean.status.equals("4")) {
                                        ToastUtil.showShort("订单已完成");
                                    }
                                }else{
                                    // Without CALL_PHONE, an explanation dialog comes first, and
                                    // the system request starts only from its confirm button;
                                    // Cancel just closes the dialog.
                                    if (ContextCompat.checkSelfPermission(DdglqsxiangqingActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                        AlertDialog.Builder builder=new AlertDialog.Builder(DdglqsxiangqingActivity.this);
                                        builder.setIcon(R.mipmap.shop_log)
                                                .setTitle("请给予拨打电话权限")
                                                .setMessage("点击确定按钮后等待系统弹窗出现再次点击确定即可")
                                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        // Request code 1 and the listener go to
                                                        // XPermissionUtils. The grant callback places the
                                                        // call itself, so no second tap is needed.
                                                        XPermissionUtils.requestPermissions(DdglqsxiangqingActivity.this, 1, PERMISSION,
                                                                new XPermissionUtils.OnPermissionListener() {
                                                                    @Override
                                                                    public void onPermissionGranted() {
                                                                        Intent intent=new Intent();
                                                                        intent.setAction(Intent.ACTION_CALL);
                                                                        intent.setData(Uri.parse("tel:"+bean.pei.mobile));
                                                                        startActivity(intent);
                                                                        // callphone is set to "1" on grant, on denial and
                                                                        // right after the request starts, so its value does
                                                                        // not tell a grant from a denial.
                                                                        SpUtil.put("callphone","1");
                                                                    }

                                                                    @Override
                                                                    public void onPermissionDenied() {
                                                                        ToastUtil.showShort("请给予拨打电话权限");
                                                                        SpUtil.put("callphone","1");
                                                                    }
                                                                });
                                                        SpUtil.put("callphone","1");
                                                    }
                                                })
                                                .create().show();
                                    } else {
                                        // If starting the call fails, the user is told with a
                                        // toast.
                                        try {
                                            Intent intent=new Intent();
                                            intent.setAction(Intent.ACTION_CALL);
                                            intent.setData(Uri.parse("tel:"+bean.pei.mobile));
                                            startActivity(intent);
                                        } catch (Exception e) {
                                            ToastUtil.showShort("拨打电话失败");

                                        }


                                    }
                                }

                            });
                            dizhi.setText("地址：" + bean.pei.address);
                            psqs.setText("配送骑手：" + bean.pei.qi_name);
                            psqsdh.setText(bean.pei.qi_mobile);
                            // Same flow as the customer call, but it uses the rider's number and
                            // has no status check.
                            psqsdh.setOnClickListener((view) -> {
                                if (ContextCompat.checkSelfPermission(DdglqsxiangqingActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                    AlertDialog.Builder builder=new AlertDialog.Builder(DdglqsxiangqingActivity.this);
                                    builder.setIcon(R.mipmap.shop_log)
                                            .setTitle("请给予拨打电话权限")
                                            .setMessage("点击确定按钮后等待系统弹窗出现再次点击确定即可")
                                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    XPermissionUtils.requestPermissions(DdglqsxiangqingActivity.this, 1, PERMISSION,
                                                            new XPermissionUtils.OnPermissionListener() {
                                                                @Override
                                                                public void onPermissionGranted() {
                                                                    Intent intent=new Intent();
                                                                    intent.setAction(Intent.ACTION_CALL);
                                                                    intent.setData(Uri.parse("tel:"+bean.pei.qi_mobile));
                                                                    startActivity(intent);

                                                                    SpUtil.put("callphone","1");

                                                                }

                                                                @Override
                                                                public void onPermissionDenied() {
                                                                    ToastUtil.showShort("请给予拨打电话权限");
                                                                    SpUtil.put("callphone","1");
                                                                }
                                                            });
                                                    SpUtil.put("callphone","1");
                                                }
                                            })
                                            .create().show();
                                } else {
                                    try {
                                        Intent intent=new Intent();
                                        intent.setAction(Intent.ACTION_CALL);
                                        intent.setData(Uri.parse("tel:"+bean.pei.qi_mobile));
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        ToastUtil.showShort("拨打电话失败");

                                    }
                                }
                            });
                            // Sets the finish button by status first; the block below may override
                            // it for self-run orders with third-party delivery. Status 4 also
                            // rewrites the header to 已完成, repeating case 4.
                            if (bean.status.equals("6")){
                                tv_dy_wc.setVisibility(View.VISIBLE);
                            }else if (bean.status.equals("4")){
                                tv_dy_wc.setVisibility(View.GONE);
                                qishouzt.setText("已完成");
                            }else {
                                tv_dy_wc.setVisibility(View.GONE);
                            }
                            // Decides the runner (pt) and rider (pd) buttons. selfDistribution "1"
                            // hides both, "0" depends on turnRunLeg, and any other value leaves
                            // them and tv_dy_wc as set above. A null selfDistribution throws into
                            // the outer catch, so the goods list is not rebuilt.
                            if (bean!=null&&bean.selfDistribution.equals("1")){
                                tv_dy_pt.setVisibility(View.GONE);
                                tv_dy_pd.setVisibility(View.GONE);
                            }else if (bean!=null&&bean.selfDistribution.equals("0")){
                                // Only turnRunLeg "3" offers actions here; any other value hides
                                // all three buttons.
                                if (bean.turnRunLeg.equals("3")){
                                    //订单支持第三方配送
                                    if (bean.ptorderid!=null&&!bean.ptorderid.equals("")){
                                        tv_dy_wc.setVisibility(View.GONE);
                                        tv_dy_pt.setVisibility(View.GONE);
                                        tv_dy_pd.setVisibility(View.GONE);
                                    }else {
                                        // Worked cases: status "2" or "5" shows finish and rider
                                        // choice only, status "6" also shows the runner button,
                                        // and any other status shows finish alone.
                                        tv_dy_wc.setVisibility(View.VISIBLE);
                                        if (bean.status.equals("2")||bean.status.equals("5")||bean.status.equals("6")){
                                            if (bean.status.equals("6")){
                                                tv_dy_pt.setVisibility(View.VISIBLE);
                                                tv_dy_pd.setVisibility(View.VISIBLE);
                                            }else {
                                                tv_dy_pt.setVisibility(View.GONE);
                                                tv_dy_pd.setVisibility(View.VISIBLE);
                                            }

                                        }else {
                                            tv_dy_pt.setVisibility(View.GONE);
                                            tv_dy_pd.setVisibility(View.GONE);
                                        }
                                    }

                                }else {
                                    tv_dy_pt.setVisibility(View.GONE);
                                    tv_dy_pd.setVisibility(View.GONE);
                                    tv_dy_wc.setVisibility(View.GONE);
                                }

                            }
                            // Cleared first because every reload, including the one from onResume,
                            // rebuilds the rows; without it the items would be appended a second
                            // time.
                            shangping.removeAllViews();
                            for (int i = 0; i < bean.order.size(); i++) {
                                // Each row has its own try, so one bad item is left out while the
                                // others are still added.
                                try {
                                    RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(DdglqsxiangqingActivity.this).inflate(R.layout.item_order_all_detial, null);
                                    ImageView tuancanImg = relativeLayout.findViewById(R.id.tuancan_img);
                                    ImageView product_img = relativeLayout.findViewById(R.id.item_product_img);
                                    TextView product_name = relativeLayout.findViewById(R.id.item_product_name);
                                    TextView product_num = relativeLayout.findViewById(R.id.item_product_num);
                                    TextView product_price = relativeLayout.findViewById(R.id.item_product_price);
                                    TextView tv_activityprice = relativeLayout.findViewById(R.id.item_product_zhekoujia);
                                    //折扣价大于0就是设置活动价格

                                    //活动价格
                                    Double active_price = Double.parseDouble(bean.order.get(i).active_price);
                                    product_name.setText(bean.order.get(i).title);
                                    // send "1" marks a gift: no badge, and the word 赠品 in place of
                                    // a price.
                                    if ("1".equals(bean.order.get(i).send) || ("1".equals(bean.order.get(i).send))) {
                                        tuancanImg.setVisibility(View.GONE);
                                        product_price.setText("赠品");
                                    } else if ("2".equals(bean.order.get(i).send)) {
                                        //套餐
                                        tuancanImg.setImageResource(R.mipmap.depot_tuancan_icon);
                                        tuancanImg.setVisibility(View.VISIBLE);
                                        product_price.setText("￥" + bean.order.get(i).price);
                                    } else {
                                        //单个菜品
                                        if ("2".equals(bean.order.get(i).send)) {
                                            //套餐
                                            tuancanImg.setImageResource(R.mipmap.depot_tuancan_icon);
                                            tuancanImg.setVisibility(View.VISIBLE);
                                            product_price.setText("￥" + bean.order.get(i).price);
                                        } else {
                                            // An item with active_price above 0 shows the sale
                                            // badge, the original price struck through in grey,
                                            // and the active price beside it. Example: price 20
                                            // and active_price 15 show a struck "￥20" next to
                                            // "￥15".
                                            if (active_price > 0) {
                                                //活动价格
                                                tuancanImg.setImageResource(R.mipmap.depot_sale_icon);
                                                tuancanImg.setVisibility(View.VISIBLE);
                                                //原价上加删除线
                                                product_price.setPaintFlags(product_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                                product_price.setText("￥" + bean.order.get(i).price);
                                                product_price.setTextColor(Color.parseColor("#c6c6c6"));

                                                tv_activityprice.setVisibility(View.VISIBLE);
                                                tv_activityprice.setText("￥" + bean.order.get(i).active_price);
                                            } else {
                                                //折扣菜品
                                                if (Float.parseFloat(bean.order.get(i).active_discount) > 0) {
                                                    // Reached only when active_price is 0 or less; a
                                                    // positive active_discount switches to the discount
                                                    // badge with the same strike-through styling.
                                                    tuancanImg.setImageResource(R.mipmap.zhe_iconj);
                                                    tuancanImg.setVisibility(View.VISIBLE);
                                                    //原价上加删除线
                                                    product_price.setPaintFlags(product_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                                    product_price.setText("￥" + bean.order.get(i).price);
                                                    product_price.setTextColor(Color.parseColor("#c6c6c6"));

                                                    tv_activityprice.setVisibility(View.VISIBLE);
                                                    tv_activityprice.setText("￥" + bean.order.get(i).active_price);
                                                } else {
                                                    // No promotion: no badge, only the plain price. Each
                                                    // row is inflated fresh, so no strike-through flag
                                                    // carries over from an earlier row.
                                                    tuancanImg.setVisibility(View.GONE);
                                                    product_price.setText("￥" + bean.order.get(i).price);
                                                }

                                            }
                                        }
                                    }
                                    product_num.setText("x " + bean.order.get(i).quantity);

                                    //图片
                                    GlideZdy.loadImage(DdglqsxiangqingActivity.this, product_img, bean.order.get(i).img);
                                    shangping.addView(relativeLayout);
                                } catch (Exception E) {

                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                    // Runs whether or not binding succeeded, so the placeholder image and the
                    // loading dialog are cleared after every what=0.
                    try {
                        jiazaibg.setVisibility(View.GONE);
                    }catch (Exception e){

                    }
                    progressDrawableAlertDialog.dismiss();
                    break;
                // Sent by Date after the second failed attempt. Besides closing the dialog it
                // clears the stored bluetoothid, and unlike postLoadFailed it shows no toast.
                case 1:
                    try {
                        progressDrawableAlertDialog.dismiss();
                        SpUtil.put("bluetoothid","");
                    } catch (Exception e) {

                    }
                    break;
                // Puts the print button label back to 打印订单 and closes the dialog.
                case 2:
                    dayingtext.setText("打印订单");
                    progressDrawableAlertDialog.dismiss();
                    break;

            }
        }
    };

    /**
     * Built in initView with a shortcut to the system settings; building it does not display it.
     */
    private AlertDialog.Builder dialog = null;
    /**
     * Main-looper handler for the finish and runner requests. Codes: 1 is a network failure, or a
     * parse failure of the finish request; 2 shows the server message from obj; 3 means finished;
     * 4 is a runner parse failure; 5 is runner success; 6 is insufficient balance; 7 is any other
     * runner error. Codes 3 and 5 close the screen.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    ToastUtil.showShort("网络连接失败");
                    break;
                case 2:
                    String string = (String) msg.obj;
                    ToastUtil.showShort(string);
                    break;
                case 3:

                    ToastUtil.showShort("订单已完成");
                    finish();
                    break;
                case 4:
                    ToastUtil.showShort("解析失败");

                    break;
                case 5:
                    ToastUtil.showShort("一键跑腿派单成功");
                    finish();

                    break;
                case 6:
                    //余额不足
                    showMyDialog();
                    break;
                case 7:
                    //异常
                    String message = (String) msg.obj;
                    // The server's message becomes the title of a dialog that offers a retry.
                    showDailog(message);
                    break;
            }
        }
    };

    /**
     * Confirming calls requestPaoTuiData directly, without the verification popup, so each failure
     * that returns code 7 can be retried from here. Cancel has an empty action.
     */
    private void showDailog(String message) {
        com.zenvivo.ypd.utils.AlertDialog dialog = new com.zenvivo.ypd.utils.AlertDialog(this).builder();
        dialog.setTitle(message);
        dialog.setMsg("重新转跑腿还是取消？");
        dialog.setPositiveButton("一键转跑腿", view -> {
            //请求一键跑腿数据
            requestPaoTuiData();
        });
        dialog.setNegativeButton("取消", view -> {

        });
        dialog.show();
    }

    /**
     * All three choices end with finish(): 购买 opens ChongZhiActivity, 查看历史 opens
     * YuYinLiShiActivity, and 返回 only closes the screen. The dialog is made non-cancelable before
     * it is shown.
     */
    private void showMyDialog() {
        //余额不足
        AlertDialogThree dialog = new AlertDialogThree(this).builder().
                setTitle("提示").setMsg("您的可用快点不足，请前往充值")
                //购买按钮
                .setPositiveButton("购买", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DdglqsxiangqingActivity.this, ChongZhiActivity.class);
                        startActivity(intent);
                        finish();
                    }
                })
                //查看历史按钮
                .setChanKanButton("查看历史", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DdglqsxiangqingActivity.this, YuYinLiShiActivity.class);
                        startActivity(intent);
                        finish();
                    }
                })

                .setNegativeButton("返回", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        dialog.setCancelable(false).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ddglqsxiangqing);
        // The dialog is shown before the first request. Only mhandler what=0 or what=1, or
        // postLoadFailed, dismisses it.
        progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);
        progressDrawableAlertDialog.show();
        progressDrawableAlertDialog.text("加载中...");
        // getStringExtra returns null for a missing extra, and string concatenation later writes
        // that as "null" in the request URLs.
        try {
            orderId = getIntent().getStringExtra("orderId");
            order_on = getIntent().getStringExtra("order_on");
        } catch (Exception e) {

        }
        // initView must run before Date, because mhandler writes to the views it looks up.
        // onResume calls Date again right after this, so the first start issues two detail
        // requests.
        initView();
        Date();
    }

    /**
     * Looks up every view that mhandler and onClick use and registers this activity as the click
     * listener for eight of them. It does no network or data work, so it can run before bean
     * exists.
     */
    public void initView() {
        jiazaibg=(ImageView)findViewById(R.id.jiazaibg);
        sdsjrel=(RelativeLayout)findViewById(R.id.sdsjrel);
        psqsrel=(RelativeLayout)findViewById(R.id.psqsrel);
        psqs=(TextView) findViewById(R.id.psqs);
        baozhuangfei=(TextView)findViewById(R.id.baozhuangfei);
        xiaoji=(TextView)findViewById(R.id.xiaoji);
        shouru=(TextView)findViewById(R.id.shouru);
        shijizhifu=(TextView)findViewById(R.id.shijizhifu);
        peisongfei=(TextView)findViewById(R.id.peisongfei);
        fuwufei=(TextView) findViewById(R.id.fuwufei);
        huodongzhichu=(TextView)findViewById(R.id.huodongzhichu);
        zhichudialog=(ImageView)findViewById(R.id.zhichudialog);
        fuwufeidialog=(ImageView) findViewById(R.id.fuwufeidialog);
        xiaojidialog=(ImageView) findViewById(R.id.xiaojidialog);
        tv_dy_pt=(TextView)findViewById(R.id.tv_dy_pt);
        tv_dy_pd=(TextView)findViewById(R.id.tv_dy_pd);
        tv_dy_wc=(TextView)findViewById(R.id.tv_dy_wc);
        youhui=(TextView) findViewById(R.id.youhui);
        daying = (RelativeLayout) findViewById(R.id.daying);
        gdzt = (TextView) findViewById(R.id.gdzt);
        dayingtext = (TextView) findViewById(R.id.dayingtext);
        psqsdh = (TextView) findViewById(R.id.psqsdh);
        qishouzt = (TextView) findViewById(R.id.qishouzt);
        qishoujdsj = (TextView) findViewById(R.id.qishoujdsj);
        qstouxiang = (ImageView) findViewById(R.id.qstouxiang);
        bianhao = (TextView) findViewById(R.id.bianhao);
        xdtime = (TextView) findViewById(R.id.xdtime);
        ddh = (TextView) findViewById(R.id.ddh);
        name = (TextView) findViewById(R.id.shouhuodiz);
        shouhuodianhua = (TextView) findViewById(R.id.shouhuodianhua);

        dizhi = (TextView) findViewById(R.id.dizhi);

        beizhu = (TextView) findViewById(R.id.beizhu);

        shangping = (LinearLayout) findViewById(R.id.shangping);

        fanhui = (RelativeLayout) findViewById(R.id.fanhui);
        shifukuan = (TextView) findViewById(R.id.shifukuan);

        sdsj = (TextView) findViewById(R.id.sdsj);
        zhichudialog.setOnClickListener(this);
        fuwufeidialog.setOnClickListener(this);
        xiaojidialog.setOnClickListener(this);
        daying.setOnClickListener(this);
        fanhui.setOnClickListener(this);
        tv_dy_wc.setOnClickListener(this);
        tv_dy_pt.setOnClickListener(this);
        tv_dy_pd.setOnClickListener(this);

        // Prepared with a 是 button that opens the system settings and a 否 button with no action.
        dialog = new AlertDialog.Builder(this);
        dialog.setTitle("提示:");
        dialog.setMessage(getString(R.string.XPrinterhint));
        dialog.setPositiveButton("是", (di, i) -> {
            startActivity(new Intent(Settings.ACTION_SETTINGS));// 打开设置界面
        });
        dialog.setNeutralButton("否",( di,  i)->{

        });

    }


    /**
     * Loads the details for orderId with 30-second connect, write and read timeouts. A failure
     * retries once with a rebuilt URL, so a token stored in the meantime is picked up. The
     * callbacks run off the main thread and report through mhandler or postLoadFailed.
     */
    public void Date() {
        url = "https://market.example/marketimportantbusiness/ImportantBusiness/OrderManager/details?" + "&token=" + SpUtil.get("token", "") + "&orderId=" + orderId + XingZhengURl.xzurl();
        Log.e("aaa", "-----订单管理详情-----" + orderId);
        OkHttpClient client = new OkHttpClient.Builder()
                // 设置超时时间
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder().url(url).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Example: the first failure makes retryCount 1, which is below 2, so the same
                // callback is enqueued again. A second failure makes it 2, resets it to 0 and
                // posts what=1.
                retryCount++;
                if (retryCount < 2) {
                    url = "https://market.example/marketimportantbusiness/ImportantBusiness/OrderManager/details?" + "&token=" + SpUtil.get("token", "") + "&orderId=" + orderId + XingZhengURl.xzurl();
                    Request request = new Request.Builder().url(url).build();
                    Call newCall = client.newCall(request);
                    // Reusing this callback means the retry's result takes the same success and
                    // failure paths.
                    newCall.enqueue(this);
                } else {
                    retryCount = 0;
                    Message msg = new Message();
                    msg.what = 1;
                    mhandler.sendMessage(msg);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    retryCount = 0; // Reset retry count once a response arrives
                    // An HTTP error status with a JSON body is still parsed here, because only the
                    // code field decides the outcome.
                    String json = response.body().string();

                    Log.e("aaa", "订单详情数据" + json);
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.getString("code");
                    // Only code "10000" replaces bean and posts what=0. Any other code, or a
                    // JSONException, only closes the loading dialog with a toast, and the
                    // previous bean stays on screen.
                    if ("10000".equals(code)) {
                        String result = jsonObject.getString("resultCode");
                        // bean is replaced before the message is sent, so mhandler sees the new
                        // data when what=0 runs.
                        bean = JsonUtil.parseJsonToBean(result, DdglxqBean.class);
                        Message msg = new Message();
                        msg.what = 0;
                        mhandler.sendMessage(msg);
                    } else {
                        postLoadFailed();
                    }
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                    postLoadFailed();
                }
            }
        });
    }

    /**
     * Called from the OkHttp thread; post moves the dismiss and the toast onto the main looper,
     * where the dialog and toasts belong.
     */
    private void postLoadFailed() {
        mhandler.post(() -> {
            progressDrawableAlertDialog.dismiss();
            ToastUtil.showShort("加载失败");
        });
    }

    /**
     * Reloads on every return to this screen, for example after MapActivity, RiderListActivity or
     * a phone call, so the status and buttons reflect changes made elsewhere.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Date();
    }


    /**
     * Dispatches on view id. The fee, print, spend and rider-choice branches read bean, which is
     * null until the first load succeeds.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.xiaojidialog:
                //小计
                com.zenvivo.ypd.utils.AlertDialog dialogxj = new com.zenvivo.ypd.utils.AlertDialog(this).builder();
                dialogxj.setTitle("小计详情");
                dialogxj.setMsg("小计等于商品售价!");
                dialogxj.setPositiveButton("我知道了", view13 -> {

                });

                dialogxj.setCancelable(false).show();
                break;
            case R.id.fuwufeidialog:
                //服务费详情
                if (bean.agent_charges != null&&bean.agent_charges != null&&bean.agent_point != null&&!bean.agent_charges.equals("")&&!bean.agent_point.equals("")&& bean.platform_charge != null& bean.platform_point != null&&!bean.platform_charge.equals("")&&!bean.platform_point.equals("")) {
                    DecimalFormat decimalFormat = new DecimalFormat("0.00%");
                    com.zenvivo.ypd.utils.AlertDialog dialog = new com.zenvivo.ypd.utils.AlertDialog(this).builder();
                    dialog.setTitle("平台服务费").setMsg("代理商服务费:" + "-¥" + Float.valueOf(bean.agent_charges) + "元" + "(抽点" + decimalFormat.format(Double.valueOf(bean.agent_point)) + ")" + "\n" +
                                    "服务费:" + "-¥" + Float.valueOf(bean.platform_charge) + "元(" +
                                    "抽点" + decimalFormat.format(Double.valueOf(bean.platform_point)) + ")" +
                                    "\n" + "计算规则:" + "菜品原价(不包括赠品、餐盒费)" +
                                    "*商家提点").setPositiveButton("我知道了", view12 -> {

                                    })
                            .setCancelable(false).show();
                }
                break;
            //返回
            case R.id.fanhui:
                finish();
                break;

            //打印订单
            case R.id.daying:
                // The printer socket is shared through MyApplication, so a connection made on
                // another screen is used here.
                BluetoothSocket socket = ((MyApplication) getApplication()).getSocket();
                if (socket == null) {
                    ToastUtil.showShort("打印机未连接");
                    return;
                }
                if (socket.isConnected()) {
                    try {
                        mOutputStream = socket.getOutputStream();
                        if(mOutputStream==null){
                            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(DdglqsxiangqingActivity.this);
                            builder.setTitle("提示:");
                            builder.setMessage(getString(R.string.XPrinterhintsb));
                            builder.setPositiveButton("知道了", null);
                            builder.show();
                            return;
                        }
                        // Set to unclickable before writing. Only a failed write makes it
                        // clickable again, so each visit prints at most once.
                        daying.setClickable(false);
                        // The order body goes first, then the amount paid, the prep hint and a
                        // centred rule. The feed-and-cut command is sent last so it follows all
                        // the text.
                        // PrintUtils only logs write errors, so the receipt goes out in one write.
                        ByteArrayOutputStream page = new ByteArrayOutputStream();
                        // AssembleUtil receives bean and the display number, so the details must
                        // already have loaded before printing.
                        AssembleUtil.detailPrinting(bean, order_on, page);
                        PrintUtils.printText(PrintUtils.printTwoData("", "实付款:" + bean.shiFu_price + "元" + "\n"));
                        PrintUtils.printText("建议您2分钟后开始备餐。" + "\n");

                        PrintUtils.selectCommand(PrintUtils.RESET);
                        PrintUtils.selectCommand(PrintUtils.ALIGN_CENTER);
                        PrintUtils.printText("--------------------------------" + "\n");
                        PrintUtils.selectCommand(PrintUtils.FEED_PAPER_CUT);
                        mOutputStream.write(page.toByteArray());
                        // The label changes only after the write returns. On IOException it keeps
                        // its text and the button is made clickable again.
                        dayingtext.setText("打印完成");
                    } catch (IOException e) {
                        e.printStackTrace();
                        daying.setClickable(true);
                        ToastUtil.showShort("打印失败");
                    }
                } else {
                    ToastUtil.showShort("打印机未连接");
                }

                break;

            //活动支出详情弹窗
            case R.id.zhichudialog:
                Log.e("aaaaaa","+++++++++++"+bean.full);
                // Builds the spend breakdown line by line; full, reduce, both subsidies,
                // redpack_threshold and the coupon subsidies must parse as numbers. Example: full
                // 30, reduce 10, platform 2 and agent 3 add "满减活动:活动优惠10元(代理补贴5.0):-5.0元".
                String str="";
                // A full of 0 still counts as an activity; only a negative full leaves this line
                // out.
                if (Float.parseFloat(bean.full)>=0){
                    str += "满减活动:" + "活动优惠" + bean.reduce + "元" + "(代理补贴" + (Float.parseFloat(bean.platform_subsidies) + Float.parseFloat(bean.agent_subsidies)) + ")" + ":" + "-" + (Float.parseFloat(bean.reduce) - (Float.parseFloat(bean.platform_subsidies) + Float.parseFloat(bean.agent_subsidies))) + "元"+"\n";

                }
                // Red packet line: the discount is the agent plus platform coupon subsidy, listed
                // again as the agent subsidy, followed by the merchant's marketCouponSubsidy.
                if (Float.parseFloat(bean.redpack_threshold)>0){
                    str+="联盟红包:"+"满"+bean.redpack_threshold+"元"+"减"+(Double.parseDouble(bean.agentCouponSubsidy)+Double.parseDouble(bean.platCouponSubsidy))+"元(代理补贴"+(Float.parseFloat(bean.agentCouponSubsidy)+Float.parseFloat(bean.platCouponSubsidy))+")"+":"+"-"+Float.valueOf(bean.marketCouponSubsidy)+"元(商家补贴)"+"\n";
                }
                // str is replaced with 暂无活动! only when neither line applies. If full is negative
                // but a threshold exists, the red packet line alone is shown.
                if (Float.parseFloat(bean.full)<0&&Float.parseFloat(bean.redpack_threshold)<=0){
                    str="暂无活动!";
                }

                com.zenvivo.ypd.utils.AlertDialog dialog = new com.zenvivo.ypd.utils.AlertDialog(this).builder();
                dialog.setTitle("活动支出详情");
                dialog.setMsg(str);
                dialog.setPositiveButton("我知道了", view1 -> {

                });

                dialog.setCancelable(false).show();
                break;
             // The runner hand-off goes through the verification popup first.
             case R.id.tv_dy_pt:

                     requestcheckKD();

               break;
            //一键完成
            case R.id.tv_dy_wc:
                requestOrderFinishrequest();
                break;
             //平台配送
             case R.id.tv_dy_pd:
                 // The extra key is spelled "oederId", and RiderListActivity must read that exact
                 // key. The value comes from bean, not from the intent's orderId.
                 Intent intent  = new Intent(this, RiderListActivity.class);
                 intent.putExtra("oederId",bean.orderId);
                 startActivity(intent);

                 break;

        }
    }

    /**
     *打开输入验证码界面
     */
    private void requestcheckKD() {
        //弹出输入验证码popuwindow
        popuwindowShow();
    }

    /**
     * Checks connectivity first, so an offline tap gets an immediate toast and sends no request.
     * Code 10000 leads to handler what=3, which toasts and closes the screen; other codes show the
     * server message, and network and parse failures both show the network toast.
     */
    private void requestOrderFinishrequest() {
        if (!CheckUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络连接失败");
            return;
        }
        // The id parameter is spelled orderid here, in lower case, unlike the details request.
        String url = "https://market.example/marketnormalbusiness/normalBusiness/OrderFinishController/Order?" +
                XingZhengURl.xzurl() + "&orderid=" + orderId;
        Log.e("aaa", "-----完成订单按钮-----" + url);
        OkHttpClient okHttpClient = new OkHttpClient();
        Request build = new Request.Builder().url(url).build();
        okHttpClient.newCall(build).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //发送网络请求失败的信息
                Message obtain = new Message();
                obtain.what = 1;
                handler.sendMessage(obtain);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the try, so an IOException here propagates out of
                // onResponse instead of becoming a message.
                String data = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String code = jsonObject.getString("code");
                    if ("10000".equals(code)) {

                        Message obtain = new Message();
                        obtain.what = 3;
                        handler.sendMessage(obtain);


                    } else {

                        Message obtain = new Message();
                        // getString("message") also throws JSONException when the field is absent,
                        // which lands in the catch as what=1.
                        obtain.obj = jsonObject.getString("message");//错误信息
                        obtain.what = 2;
                        handler.sendMessage(obtain);
                    }

                } catch (JSONException e) {
                    //出现解析错误的信息
                    Message obtain = new Message();
                    obtain.what = 1;
                    handler.sendMessage(obtain);
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * Shows a full-screen, focusable popup so the EditText can take keyboard input. The popup
     * lives in a local variable that the button lambdas capture; the popupWindow field is not set
     * here.
     */
    private void popuwindowShow(){
        View view = LayoutInflater.from(this).inflate(R.layout.view_popuwindow_yzm,null);
        EditText et_result = view.findViewById(R.id.et_result);
        Button btn_pos = view.findViewById(R.id.btn_pos);
        Button btn_neg= view.findViewById(R.id.btn_neg);
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.LEFT, 0, 0);

        //关闭Popuwindow
        btn_neg.setOnClickListener(v -> {
            popupWindow.dismiss();
        });
        // The trimmed input must be exactly "2". Empty input or any other text only shows a toast
        // and keeps the popup open; a match shows a toast, starts requestPaoTuiData and closes the
        // popup.
        btn_pos.setOnClickListener(v -> {
            //确定按钮
            String resultcode = et_result.getText().toString().trim();
            if (TextUtils.isEmpty(resultcode)){
                ToastUtil.showShort("请输入验证码");
                return;
            }else if (!resultcode.equals("2")){
                ToastUtil.showShort("输入的验证码不正确");
                return;
            }else if (resultcode.equals("2")){
                ToastUtil.showShort("正确");
                requestPaoTuiData();
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 请求一键跑腿接口
     *
     */
    private void requestPaoTuiData() {
        // Calls the one-key hand-off service for orderId. Code 10000 leads to what 5 (toast,
        // finish), 20000 to what 6 (recharge dialog), and any other code to what 7 (retry dialog
        // with the server message). A parse failure leads to 4 and a network failure to 1.
        String urlPaoTui = "https://market.example/marketimportantbusiness/ImportantBusiness/MarketOneKeyTurnRunlegController/addRunleg?" +
                XingZhengURl.xzurl() + "&orderId=" + orderId;
        Log.e("aaa","------一键跑腿------" +  urlPaoTui);
        OkHttpClient okHttpClient = new OkHttpClient();
        Request build = new Request.Builder().url(urlPaoTui).build();
        okHttpClient.newCall(build).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // obtainMessage takes a pooled Message already targeted at handler, and
                // sendMessage queues it on the main thread.
                Message message = handler.obtainMessage();
                message.what = 1;
                handler.sendMessage(message);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String code = jsonObject.getString("code");
                    if ("10000".equals(code)) {
                        //一键转跑腿接口成功
                        Message message = handler.obtainMessage();
                        message.what = 5;
                        handler.sendMessage(message);


                    } else if ("20000".equals(code)){
                        //余额不足请前往充值
                        Message message = handler.obtainMessage();
                        message.what = 6;
                        // A missing message field throws here and is reported as a parse failure,
                        // code 4.
                        message.obj =jsonObject.getString("message");
                        handler.sendMessage(message);

                    }else {
                        Message message = handler.obtainMessage();
                        message.what = 7;
                        message.obj =jsonObject.getString("message");
                        handler.sendMessage(message);

                    }

                } catch (JSONException e) {
                    Message message = handler.obtainMessage();
                    message.what = 4;
                    handler.sendMessage(message);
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
