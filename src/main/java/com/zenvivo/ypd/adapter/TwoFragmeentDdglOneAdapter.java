/*
 * Shows delivery orders in a RecyclerView, one row per DdgloneBean.Order, and links each row's
 * buttons to server requests, phone calls and other screens. onCreateViewHolder inflates a row and
 * MyViewHolder caches its views. onBindViewHolder fills those views from the order and attaches
 * new click listeners each time it runs. Network replies come back through OkHttpUtils callbacks
 * and are handed to Handlers on the main looper, which then change the row, show toasts or start
 * activities. The order list is held by reference from the constructor and grows only through
 * setData, while ptdd, ddsplb and the static click timestamp are shared by every row.
 */
package com.zenvivo.ypd.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.activity.AddOrder;
import com.zenvivo.ypd.activity.JudanActivity;
import com.zenvivo.ypd.bean.DdgloneBean;
import com.zenvivo.ypd.bean.DdgloneBeanLieBiao;
import com.zenvivo.ypd.bean.XptBean;
import com.zenvivo.ypd.utils.JsonUtil;
import com.zenvivo.ypd.utils.MyUrlUtils;
import com.zenvivo.ypd.utils.MyUtils;
import com.zenvivo.ypd.utils.OkHttpUtils;
import com.zenvivo.ypd.utils.SpUtil;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.XPermissionUtils;
import com.zenvivo.ypd.utils.XingZhengURl;
import com.zenvivo.ypd.view.AnimDrawableAlertDialog;
import com.google.gson.reflect.TypeToken;
import com.solderex.database.AppDb;
import com.solderex.database.entity.HcMarket;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.json.JSONException;
import org.json.JSONObject;

public class TwoFragmeentDdglOneAdapter extends RecyclerView.Adapter<TwoFragmeentDdglOneAdapter.MyViewHolder> {
    private static final String TAG = "TwoFragmeentDdglOneAdapter";
    /**
     * Passed to XPermissionUtils whenever either phone button has to ask for the call permission;
     * both requests use request code 1.
     */
    public static final String[] PERMISSION = {"android.permission.CALL_PHONE"};
    private final Context mContext;
    private final List<DdgloneBean.Order> mDatas;
    /**
     * Set through setOnItemClickListener and read by MyViewHolder.onClick; while it is null, taps
     * on a whole row do nothing.
     */
    public TwoFragmeentDdglOneAdapter.OnItemClickListener mOnItemClickListener;
    /**
     * Static, so a single timestamp covers every row and every adapter instance; only a click that
     * isFastDoubleClick accepts moves it forward.
     */
    private static long lastClickTime = 0;
    /**
     * Holds the XptBean parsed from the most recent errand request. The errand handler reads this
     * field when message 1 arrives, because the message does not carry the bean.
     */
    XptBean ptdd;
    /**
     * One list for the whole adapter rather than one per row; the expand click clears it before
     * each goods request.
     */
    private List<DdgloneBeanLieBiao> ddsplb = new ArrayList<>();

    /**
     * Rejects a click that comes less than 1000 ms after the last accepted one, and a rejected
     * click does not reset the timer. Example: lastClickTime 4500 and a click at 5000 give timeD
     * 500, so it returns true and 4500 stays. A click at 5600 then gives 1100, so it returns false
     * and stores 5600.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        long runTimeOfSecond = 1000;
        // A timeD of zero or less counts as accepted. This covers the first click, when
        // lastClickTime is 0, and a clock that has moved backwards.
        if (0 < timeD && timeD < runTimeOfSecond) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * The list reference is kept as given, so the caller and the adapter share one list. Changes
     * the caller makes directly are not announced to the RecyclerView.
     */
    public TwoFragmeentDdglOneAdapter(Context mContext,
                                      List<DdgloneBean.Order> datas) {
        this.mContext = mContext;
        mDatas = datas;

    }


    /**
     * Appends to the list rather than replacing it. Example: with 10 rows shown and 5 new orders,
     * it inserts at position 10 with a count of 5. A null argument is ignored, and an empty list
     * notifies a range of 0.
     */
    public void setData(List<DdgloneBean.Order> data) {
        if (data != null) {
            int position = mDatas.size();
            mDatas.addAll(data);
            notifyItemRangeInserted(position, data.size());
        }
    }

    public void setOnItemClickListener(TwoFragmeentDdglOneAdapter.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }


    @NonNull
    @Override
    public TwoFragmeentDdglOneAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed so the row gets the right layout params, while attachToRoot false
        // leaves attaching to the RecyclerView.
        TwoFragmeentDdglOneAdapter.MyViewHolder holder = new TwoFragmeentDdglOneAdapter.MyViewHolder(LayoutInflater.from(mContext).inflate
                (R.layout.ddglonefragmentitem, parent, false));

        return holder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull TwoFragmeentDdglOneAdapter.MyViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Any exception ends binding for this row without a message. Views that come later in the
        // method then keep what the recycled holder showed before.
        try {
            DdgloneBean.Order bean = mDatas.get(position);
            holder.bianhao.setText("#" + mDatas.get(position).order_on);
            //获取当前商户
            HcMarket hcMarket = CompletableFuture.supplyAsync(()
                    -> AppDb.INSTANCE.getDb().marketDao().getFirst()).join();
            // The hcMarket lookup above waits with join until the database call returns. Its
            // MARKETID is used only in the errand URL that the xiapaotui click builds.
            holder.xdtime.setText("下单时间: "+bean.xia_add_time);
            //本单实入
            holder.bendansouru.setText("¥ "+bean.order_sumPrice);
            holder.ddhao.setText("订单号：" + bean.orderId);
            holder.tv_beizhu.setText("备注：" + bean.note);
            //第三方订单且跑腿未支付时显示下跑腿
            if ("2".equals(bean.order_source) && "0".equals(bean.market_pt_pay)){
                holder.xiapaotui.setVisibility(View.VISIBLE);
            } else {
                holder.xiapaotui.setVisibility(View.GONE);
            }
            // The reject button shows only when yes_no is exactly "1"; null or any other value
            // hides it.
            if ("1".equals(bean.yes_no)){
                holder.judan.setVisibility(View.VISIBLE);
            } else {
                holder.judan.setVisibility(View.GONE);
            }
            //预定单是否为定时达，是则红色
            if (!"".equals(bean.songtime) && bean. songtime != null) {
                // A songtime that passes MyUtils' long date-time format check swaps the plain
                // number for the yddlayout block, which shows the same number in bianhaoyu, and
                // sets the yddred background.
                if (MyUtils.valiDateTimeWithLongFormat(bean.songtime)) {
                    holder.bianhao.setVisibility(View.GONE);
                    holder.yddlayout.setVisibility(View.VISIBLE);
                    holder.bianhaoyu.setText("#" + mDatas.get(position).order_on);
                    holder.ddbjkj.setBackgroundResource(R.color.yddred);
                } else {
                    holder.yddlayout.setVisibility(View.GONE);
                    holder.bianhao.setVisibility(View.VISIBLE);
                    holder.ddbjkj.setBackgroundResource(R.color.zhucolor);
                }
                Log.e("TAG", "onBindViewHolder: "+bean. songtime.indexOf("-") );
                // Without the phrase, the label is prefixed and setBackgroundColor replaces the
                // resource set just above. So a songtime that fails the format check but lacks the
                // phrase still ends up with a red background.
                if (bean. songtime.contains("秒送到家")) {
                    holder.yudingdan.setText(bean.songtime);
                }else {
                    holder.yudingdan.setText("【定时达】 " + bean.songtime);
                    holder.ddbjkj.setBackgroundColor(Color.parseColor("#FF0000"));
                }
            } else {
                holder.yddlayout.setVisibility(View.GONE);
                holder.bianhao.setVisibility(View.VISIBLE);
                holder.ddbjkj.setBackgroundResource(R.color.zhucolor);
                holder.yudingdan.setText("尽快送达");
            }
            //出餐，未出餐，已出餐操作
            if ("0".equals(bean.chucan)) {
                // The clickable flag is set again here because the finished branch, or an earlier
                // reply, may have turned it off on this recycled holder.
                holder.chucandj.setClickable(true);
                holder.chucanmiaoshu.setText(bean.out_time);
                holder.chucandj.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.zhuce));
                holder.chucandj.setTextColor(Color.parseColor("#0090EA"));
                holder.chucandj.setText("出餐");
                holder.chucandj.setOnClickListener(v -> {
                    // The progress dialog appears before the request is sent, and each of the
                    // three handler cases dismisses it.
                    final AnimDrawableAlertDialog progressDrawableAlertDialog = new AnimDrawableAlertDialog(mContext);
                    progressDrawableAlertDialog.show();
                    progressDrawableAlertDialog.text("加载中...");
                    @SuppressLint("HandlerLeak")
                    Handler mhandercc = new Handler(Looper.getMainLooper()) {
                        @TargetApi(Build.VERSION_CODES.N)
                        @Override
                        public void handleMessage(@NonNull Message msg) {
                            switch (msg.what) {
                                case 1:
                                    holder.chucandj.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.miaosha));
                                    holder.chucandj.setTextColor(Color.parseColor("#727272"));
                                    holder.chucandj.setText("出餐完成");
                                    try {
                                        // msg.obj is the resultCode string. If it is a JSON object
                                        // with dataTime, that time is shown; otherwise the raw
                                        // string is shown as the time.
                                        JSONObject jsonObject = new JSONObject((String) msg.obj);
                                        String dataTime = jsonObject.getString("dataTime");
                                        holder.chucanmiaoshu.setText("出餐时间：" + dataTime);
                                    } catch (JSONException e) {
                                        holder.chucanmiaoshu.setText("出餐时间：" + msg.obj);
                                    }
                                    // Turning off clicks after a completed reply keeps a second
                                    // tap from sending the request again.
                                    holder.chucandj.setClickable(false);
                                    progressDrawableAlertDialog.dismiss();
                                    break;
                                case 2:
                                    // After a refusal the button is made clickable again so the
                                    // user can retry, and the server's message is shown as a
                                    // toast.
                                    holder.chucandj.setClickable(true);
                                    ToastUtil.showShort((String) msg.obj);
                                    progressDrawableAlertDialog.dismiss();
                                    break;
                                case 3:
                                    progressDrawableAlertDialog.dismiss();
                                    break;
                            }

                        }
                    };
                    // The request carries the saved token, or an empty one if none is stored, the
                    // orderId, and the suffix from XingZhengURl.xzurl().
                    String cc = "https://api.example/marketimportantbusiness/ImportantBusiness/HcMarket/chucan?&token=" + SpUtil.get("token", "") + "&orderId=" + bean.orderId + XingZhengURl.xzurl();
                    OkHttpUtils.getInstance().doGet(cc, new OkHttpUtils.OkCallback() {
                        @Override
                        public void onFailure(Exception e) {
                            Message message = new Message();
                            message.what = 3;
                            mhandercc.sendMessage(message);
                        }

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String code = jsonObject.getString("code");
                                // The code is compared as a string. Any other value sends what 2
                                // with the server's message, and a missing "code" key throws
                                // JSONException, which leads to what 3.
                                if ("10000".equals(code)) {
                                    Message message = new Message();
                                    message.what = 1;
                                    String resultCode = jsonObject.getString("resultCode");
                                    message.obj = resultCode;
                                    mhandercc.sendMessage(message);
                                } else {
                                    Message message = new Message();
                                    message.what = 2;
                                    // getString throws if "message" is missing, so such a reply
                                    // ends in the catch and sends what 3 instead of what 2.
                                    String message2 = jsonObject.getString("message");
                                    message.obj = message2;
                                    mhandercc.sendMessage(message);
                                }
                            } catch (JSONException e) {
                                Message message = new Message();
                                message.what = 3;
                                mhandercc.sendMessage(message);

                            }
                        }
                    });

                });
            } else {
                // A listener left on this recycled holder from an earlier bind is not cleared, and
                // setting clickable to false keeps it from firing.
                holder.chucandj.setClickable(false);
                holder.chucandj.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.miaosha));
                holder.chucandj.setTextColor(Color.parseColor("#727272"));
                holder.chucandj.setText("出餐完成");
                holder.chucanmiaoshu.setText("出餐时间："+bean.out_time);
            }
            //联系骑手，联系顾客
            int order_status = Integer.parseInt(bean.status);
            // Only 2, 3, 5 and 6 set a label. Any other status leaves the text and colour that the
            // recycled holder already had.
            switch (order_status){
                case 2:
                    holder.qishouzhuangtai.setText("骑手正赶往取货");
                    holder.qishouzhuangtai.setTextColor(Color.parseColor("#47c56f"));
                    break;
                case 3:  //等待送达
                    holder.qishouzhuangtai.setText("等待送达");
                    holder.qishouzhuangtai.setTextColor(Color.parseColor("#47c56f"));
                    break;
                case 5:
                    holder.qishouzhuangtai.setText("等待骑手接单");
                    holder.qishouzhuangtai.setTextColor(Color.parseColor("#f29b3a"));     //    文字颜色

                    break;
                case 6:
                    holder.qishouzhuangtai.setText("等待派单");
                    holder.qishouzhuangtai.setTextColor(Color.parseColor("#f29b3a"));     //    文字颜色
                    break;
            }

            // Statuses 5 and 6 show the customer and a call-customer button; every other status
            // shows the rider's name and number.
            if (order_status!=5&&order_status!=6){
                //骑手
                holder.name.setText("骑手: " + bean.qi_name);
                holder.dianhua.setText("电话：" + bean.qi_mobile);
                holder.dianhua.setOnClickListener(v -> {
                    // Without CALL_PHONE granted, a dialog explains the coming system prompt
                    // first. Only pressing its confirm button starts the permission request.
                    if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        new AlertDialog.Builder(mContext)
                                .setIcon(R.mipmap.shop_log)
                                .setTitle("请给予拨打电话权限")
                                .setMessage("点击确定按钮后等待系统弹窗出现再次点击确定即可")
                                .setNegativeButton("取消", (dialogInterface, i) -> dialogInterface.dismiss())
                                .setPositiveButton("确定", (dialogInterface, i) -> {
                                    dialogInterface.dismiss();
                                    //申请权限
                                    XPermissionUtils.requestPermissions(mContext, 1, PERMISSION,
                                            new XPermissionUtils.OnPermissionListener() {
                                                @SuppressLint("MissingPermission")
                                                @Override
                                                public void onPermissionGranted() {

                                                    Intent callIntent = new Intent();
                                                    callIntent.setAction(Intent.ACTION_CALL);
                                                    callIntent.setData(Uri.parse("tel:" + bean.qi_mobile));
                                                    mContext.startActivity(callIntent);
                                                    // callphone is stored as "1" on grant, on denial,
                                                    // and right after the request call, so it is set as
                                                    // soon as the request starts.
                                                    SpUtil.put("callphone", "1");
                                                }

                                                @Override
                                                public void onPermissionDenied() {
                                                    ToastUtil.showShort("请给予拨打电话权限");
                                                    SpUtil.put("callphone", "1");
                                                }
                                            });
                                    // This runs right after requestPermissions returns, before the
                                    // user has answered the system prompt.
                                    SpUtil.put("callphone", "1");
                                }).create().show();
                    } else {
                        // A failure to start the dialer is reported with a short toast.
                        try {
                            Intent intent = new Intent();//创建打电话的意图
                            intent.setAction(Intent.ACTION_CALL);//设置行为
                            intent.setData(Uri.parse("tel:" + bean.qi_mobile));//设置数据，格式为Uri(URI:统一资源标识符)
                            mContext.startActivity(intent);
                        } catch (Exception e) {
                            ToastUtil.showShort("拨打电话失败");
                        }
                    }
                });
                // In the rider branch the dizhi view shows qi_wancheng_time in green instead of an
                // address.
                holder.dizhi.setText("接单时间: "+bean.qi_wancheng_time);
                holder.dizhi.setTextColor(Color.parseColor("#47c56f"));
            } else {
                //顾客
                holder.name.setText("姓名：" + bean.address_name);
                holder.dianhua.setText("联系顾客");
                //当前订单联系顾客
                holder.dianhua.setOnClickListener(v -> {
                    // Statuses "3" and "4" only show a toast. Any other status goes through the
                    // same permission-then-dial steps as the rider button, using address_mobile.
                    if("3".equals(bean.status)||"4".equals(bean.status)){
                        if ("3".equals(bean.status)) {
                            //骑手已经取货
                            ToastUtil.showShort("骑手已经取餐");
                        }
                        if ("4".equals(bean.status)) {
                            //订单已完成
                            ToastUtil.showShort("订单已完成");
                        }
                    }else{
                        if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            new AlertDialog.Builder(mContext)
                                    .setIcon(R.mipmap.shop_log)
                                    .setTitle("请给予拨打电话权限")
                                    .setMessage("点击确定按钮后等待系统弹窗出现再次点击确定即可")
                                    .setNegativeButton("取消", (dialogInterface, i) -> dialogInterface.dismiss())
                                    .setPositiveButton("确定", (dialogInterface, i) -> {
                                        dialogInterface.dismiss();
                                        //申请权限
                                        XPermissionUtils.requestPermissions(mContext, 1, PERMISSION,
                                                new XPermissionUtils.OnPermissionListener() {
                                                    @SuppressLint("MissingPermission")
                                                    @Override
                                                    public void onPermissionGranted() {

                                                        Intent callIntent = new Intent();
                                                        callIntent.setAction(Intent.ACTION_CALL);
                                                        callIntent.setData(Uri.parse("tel:" + bean.address_mobile));
                                                        mContext.startActivity(callIntent);
                                                        SpUtil.put("callphone", "1");
                                                    }

                                                    @Override
                                                    public void onPermissionDenied() {
                                                        ToastUtil.showShort("请给予拨打电话权限");
                                                        SpUtil.put("callphone", "1");
                                                    }
                                                });
                                        SpUtil.put("callphone", "1");
                                    }).create().show();
                        } else {
                            try {
                                Intent intent = new Intent();//创建打电话的意图
                                intent.setAction(Intent.ACTION_CALL);//设置行为
                                intent.setData(Uri.parse("tel:" + bean.address_mobile));//设置数据，格式为Uri(URI:统一资源标识符)
                                mContext.startActivity(intent);
                            } catch (Exception e) {
                                ToastUtil.showShort("拨打电话失败");
                            }
                        }
                    }
                });
                // The customer branch sets the colour back to grey because a recycled holder may
                // still have the green used for the rider's time.
                holder.dizhi.setText("地址："+bean.address);
                holder.dizhi.setTextColor(Color.parseColor("#999999"));
            }

            // The shared fast-click guard stops two rapid taps from opening JudanActivity twice.
            // Because the timestamp is static, a tap on another row within a second is also
            // refused.
            holder.judan.setOnClickListener(v -> {
                if (isFastDoubleClick()) {
                    ToastUtil.showShort("请慢一点");
                    return;
                }
                Intent intent = new Intent(mContext, JudanActivity.class);
                intent.putExtra("orderid", bean.orderId); //发送当前的定单编号
                // The position is the one captured when this row was bound, and JudanActivity
                // receives it as an int extra.
                intent.putExtra("position", position);
                intent.putExtra("flag", "2"); //发送当前是哪个页面发起的
                mContext.startActivity(intent);
            });
            //未完成订单--下跑腿功能
            holder.xiapaotui.setOnClickListener(v -> {
                // Message 1 opens AddOrder with the ptdd field as the "ptddbean" extra, and
                // message 2 shows its string as a toast.
                @SuppressLint("HandlerLeak") Handler mhandler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(@NonNull Message msg) {
                        if (msg.what == 1) {
                            Intent intent = new Intent();
                            intent.putExtra("ptddbean",ptdd);
                            intent.setClass(mContext, AddOrder.class);
                            mContext.startActivity(intent);
                        } else if (msg.what == 2) {
                            ToastUtil.showShort((String) msg.obj);
                        }
                    }
                };
                // The errand URL joins orderId, the market id read when the row was bound, the
                // saved token and the xzurl suffix.
                String url = MyUrlUtils.getFullURL("service/index.php?sequent=market&controller=pt_order") + "&orderId="
                        + bean.orderId + "&market_id=" + hcMarket.MARKETID + "&token=" + SpUtil.get("token", "")
                        + XingZhengURl.xzurl();
                OkHttpUtils.getInstance().doGet(url, new OkHttpUtils.OkCallback() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("code");
                            if ("10000".equals(code)) {
                                // ptdd is assigned before message 1 is sent, so when the handler
                                // runs it reads the bean stored by the latest accepted reply.
                                ptdd = JsonUtil.parseJsonToBean(jsonObject.getString("resultCode"), XptBean.class);
                                Message message = new Message();
                                message.what = 1;
                                mhandler.sendMessage(message);
                            } else {
                                // optString returns an empty string when "message" is missing, so
                                // a refusal always reaches the handler, even if the toast is
                                // blank.
                                mhandler.obtainMessage(2, jsonObject.optString("message")).sendToTarget();
                            }
                        } catch (Exception e) {
                            // A failure to parse the JSON or the bean, or a missing "code" key,
                            // ends here with a fixed failure toast.
                            mhandler.obtainMessage(2, "请求失败").sendToTarget();
                        }
                    }
                });
            });
            // Each bind starts the goods list collapsed, so a recycled holder does not show
            // another order's expanded goods.
            holder.shangping.setVisibility(View.GONE);
            holder.textzankai.setText("展开 ▼");
            // A new anonymous listener is made on each bind, and its dianji flag tracks whether
            // this row's list is open. Rebinding therefore resets the toggle to closed, matching
            // the hidden container set just above.
            holder.textzankai.setOnClickListener(new View.OnClickListener() {
                boolean dianji = false;
                @SuppressLint("SetTextI18n")
                @Override
                public void onClick(View v) {
                    if (!dianji){
                        // ddsplb is shared by all rows and is cleared here. The parsed list
                        // travels in the message, so each handler draws its own order's goods.
                        ddsplb.clear();
                        @SuppressLint("HandlerLeak") Handler mhandler = new Handler(Looper.getMainLooper()) {
                            @Override
                            public void handleMessage(@NonNull Message msg) {
                                if (msg.what==1){
                                    // Old goods rows are removed first, so opening the list again
                                    // shows only the latest reply instead of adding to what is
                                    // already there.
                                    holder.shangping.removeAllViews();
                                    for (DdgloneBeanLieBiao g:(List<DdgloneBeanLieBiao>) msg.obj) {
                                        try {
                                            // Each goods row has its own try, so a row that fails
                                            // to inflate or fill is skipped and the others are
                                            // still added.
                                            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.ddglspitem, null);
                                            TextView goodsname = linearLayout.findViewById(R.id.goodsname);
                                            TextView goodsgeshu = linearLayout.findViewById(R.id.goodsgeshu);
                                            TextView goodspice = linearLayout.findViewById(R.id.goodspice);
                                            goodsname.setText(g.title);
                                            goodsgeshu.setText("x "+g.quantity);
                                            goodspice.setText(g.price);
                                            holder.shangping.addView(linearLayout);
                                        } catch (Exception e) {
                                        }
                                    }
                                } else if (msg.what == 2) {
                                    ToastUtil.showShort("加载失败");
                                }
                            }
                        };
                        //获取当前订单信息
                        String url = "https://api.example/marketimportantbusiness/ImportantBusiness/OrderManager/odel?&orderId=" + bean.orderId + XingZhengURl.xzurl();
                        OkHttpUtils.getInstance().doGet(url, new OkHttpUtils.OkCallback() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    String code = jsonObject.getString("code");
                                    // A reply with any other code sends no message, so the
                                    // container stays as it was, empty or holding goods from an
                                    // earlier opening.
                                    if ("10000".equals(code)) {
                                        List<DdgloneBeanLieBiao> list = JsonUtil.parseJsonToList(jsonObject.getString("resultCode"),new TypeToken<List<DdgloneBeanLieBiao>>(){}.getType());
                                        Message message1 = new Message();
                                        message1.what = 1;
                                        message1.obj = list;
                                        mhandler.sendMessage(message1);
                                    }
                                } catch (JSONException e) {
                                    // Only JSONException is caught here, so the failure toast
                                    // covers unreadable JSON or a missing "code" or "resultCode"
                                    // key.
                                    mhandler.sendEmptyMessage(2);
                                }
                            }
                        });
                        // The container opens and the label changes right away, before the reply
                        // arrives, so the list can appear empty until the handler fills it.
                        holder.shangping.setVisibility(View.VISIBLE);
                        holder.textzankai.setText("收起 ▲");
                        dianji=true;
                    }
                    else {
                        // Closing only hides the container. The goods views stay until the next
                        // opening's reply removes them.
                        holder.shangping.setVisibility(View.GONE);
                        holder.textzankai.setText("展开 ▼");
                        dianji=false;
                    }
                }
            });

        } catch (Exception e){
        }
    }

    @Override
    public int getItemCount() {
        // Counts the shared list passed to the constructor, including anything added through
        // setData.
        return mDatas.size();
    }

    /**
     * Looks up every row view once at creation, so onBindViewHolder can reuse them for each order
     * that this holder shows.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView bianhao;
        final TextView bianhaoyu;
        final TextView textzankai;
        final LinearLayout shangping;
        final LinearLayout yddlayout;
        final TextView tv_beizhu;
        final RelativeLayout ddbjkj;
        final TextView qishouzhuangtai;
        final TextView xdtime;
        final TextView name;
        final TextView dianhua;
        final TextView dizhi;
        final TextView bendansouru;
        final TextView jiedanbut;
        final TextView ddhao;
        final TextView yudingdan;
        final TextView chucanmiaoshu;
        final TextView chucandj;
        final TextView xiapaotui;
        final TextView judan;
        final LinearLayout llViewHolder;
        public MyViewHolder(View itemView) {
            super(itemView);
            bianhao = (TextView) itemView.findViewById(R.id.bianhao);
            bianhaoyu=(TextView)itemView.findViewById(R.id.bianhaoyu);
            textzankai=(TextView)itemView.findViewById(R.id.textzankai);
            shangping=(LinearLayout)itemView.findViewById(R.id.shangping);
            yddlayout=(LinearLayout)itemView.findViewById(R.id.yddlayout);
            tv_beizhu=(TextView)itemView.findViewById(R.id.tv_beizhu);
            ddbjkj=(RelativeLayout)itemView.findViewById(R.id.ddbjkj);
            qishouzhuangtai = (TextView) itemView.findViewById(R.id.qishouzhuangtai);
            xdtime = (TextView) itemView.findViewById(R.id.xdtime);
            name = (TextView) itemView.findViewById(R.id.name);
            dianhua= (TextView) itemView.findViewById(R.id.dianhua);
            dizhi= (TextView) itemView.findViewById(R.id.dizhi);
            bendansouru=(TextView)itemView.findViewById(R.id.bendansouru);
            jiedanbut=(TextView)itemView.findViewById(R.id.jiedanbut);
            ddhao=(TextView)itemView.findViewById(R.id.ddhao);
            yudingdan=(TextView)itemView.findViewById(R.id.yudingdan);
            chucanmiaoshu=(TextView)itemView.findViewById(R.id.chucanmiaoshu);
            chucandj=(TextView)itemView.findViewById(R.id.chucandj);
            xiapaotui=(TextView)itemView.findViewById(R.id.xiapaotui);
            judan=(TextView)itemView.findViewById(R.id.judan);
            // The cast requires the root of ddglonefragmentitem to be a LinearLayout, otherwise
            // creating the holder throws ClassCastException.
            llViewHolder=(LinearLayout) itemView;
            llViewHolder.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // Child views with their own click listeners, such as the phone, ready and reject
            // buttons, take their own taps, so this runs only for taps elsewhere on the row.
            if (mOnItemClickListener != null) {
                // getLayoutPosition reports the row's position in the current layout pass, which
                // can differ from the position captured in onBindViewHolder after items are
                // inserted.
                mOnItemClickListener.onItemClick(v, getLayoutPosition());
            }
        }
    }

    /**
     * Implemented by the screen that hosts the list and registered with setOnItemClickListener. It
     * receives the tapped row view and its layout position.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int positon);
    }

}
