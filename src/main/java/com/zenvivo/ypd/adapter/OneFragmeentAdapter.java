/*
 * Shows a list of orders in a RecyclerView and lets the user phone the order's mobile number, open
 * JudanActivity, or accept the order. onBindViewHolder fills each row from a DdglBean, inflates
 * one child row per entry of bean.ding, and wires the row's buttons. Accepting sends an HTTP
 * request that OkHttp completes on its own threads; the result returns to the main thread through
 * a Handler, which removes the row, posts a MessageEventSXJD event and may print the order over
 * the Bluetooth socket held by MyApplication, after which WCDate reports the print. mDatas is the
 * list passed to the constructor, changed in place by setData and by accepts.
 */
package com.zenvivo.ypd.adapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvivo.ypd.ACache.ACache;
import com.zenvivo.ypd.R;
import com.zenvivo.ypd.activity.JudanActivity;
import com.zenvivo.ypd.application.MyApplication;
import com.zenvivo.ypd.bean.DdglBean;
import com.zenvivo.ypd.utils.AssembleUtil;
import com.zenvivo.ypd.utils.CheckUtil;
import com.zenvivo.ypd.utils.GlideZdy;
import com.zenvivo.ypd.utils.MessageEventSXJD;
import com.zenvivo.ypd.utils.MyUrlUtils;
import com.zenvivo.ypd.utils.MyUtils;
import com.zenvivo.ypd.utils.PrintUtils;
import com.zenvivo.ypd.utils.SpUtil;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.Valueutil;
import com.zenvivo.ypd.utils.XPermissionUtils;
import com.zenvivo.ypd.utils.XingZhengURl;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class OneFragmeentAdapter extends RecyclerView.Adapter<OneFragmeentAdapter.MyViewHolder> {
    /**
     * Runtime permission needed for ACTION_CALL; checked on each tap of the contact button and
     * requested through XPermissionUtils when missing.
     */
    public static final String[] PERMISSION = {Manifest.permission.CALL_PHONE};
    private final List<DdglBean> mDatas;
    private final Context mContext;
    private final MyApplication myApplication;
    /**
     * Holds the most recent accept URL; it is rebuilt on every accept tap and again on each retry.
     */
    private String url;
    public OneFragmeentAdapter.OnItemClickListener mOnItemClickListener;
    /**
     * Static, so a single timestamp is shared by every adapter instance and every row's
     * JudanActivity button.
     */
    private static long lastClickTime = 0L ;
    /**
     * Returns true when less than 1000 ms have passed since the last accepted click, and moves the
     * timestamp only on accepted clicks. Example: accepted at 5000, a click at 5400 gives timeD
     * 400 and is rejected with lastClickTime still 5000; a click at 6000 gives timeD 1000, which
     * is not below 1000, so it is accepted. A zero or negative difference, such as after a clock
     * change, also counts as accepted.
     */
    public static boolean isFastDoubleClick(){
        long time = System.currentTimeMillis();
        long timeD = time-lastClickTime;
        if(0<timeD && timeD<1000){
            return true;
        }
        lastClickTime = time;
        return false;
    }
    public OneFragmeentAdapter(Context context, List<DdglBean> datas, MyApplication application) {
        this.mContext = context;
        this.mDatas = datas;
        this.myApplication = application;
    }
    /**
     * Appends to the existing list and notifies only the new range, starting at the old size.
     * Example: 3 rows plus 2 new ones notifies positions 3 and 4. A null list is ignored; an empty
     * list notifies a range of zero.
     */
    public void setData(List<DdglBean> data) {
        if (data != null) {
            int mPosition = mDatas.size();
            mDatas.addAll(data);
            notifyItemRangeInserted(mPosition, data.size());
        }

    }
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;

    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.reitem_main, viewGroup, false));
        return holder;
    }

    /**
     * Runs again each time a recycled holder is reused, so every view whose state differs between
     * orders is set on each branch, and the product container is emptied before it is refilled.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int i) {
        final DdglBean bean = mDatas.get(i);
        holder.bianhao.setText("#" + bean.order_on);
        holder.xdtime.setText("下单时间: " + bean.add_time);
        holder.dingdanhao.setText("订单号: " + bean.orderId);
        holder.name.setText("姓名：" + bean.address_name);
        holder.dianhua.setText("联系顾客");
        // Without the CALL_PHONE permission, a dialog explains the request before the system
        // prompt appears. Once granted, the call starts from the permission callback. The
        // "callphone" preference is set to "1" whether the permission is granted or denied.
        holder.dianhua.setOnClickListener(v -> {
            if (ContextCompat.checkSelfPermission(mContext, PERMISSION[0]) != PackageManager.PERMISSION_GRANTED) {
                AlertDialog alertDialog = new AlertDialog.Builder(mContext)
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
                                XPermissionUtils.requestPermissions(mContext, 1, PERMISSION, new XPermissionUtils.OnPermissionListener() {
                                    @Override
                                    public void onPermissionGranted() {
                                        Intent intent = new Intent();
                                        intent.setAction("android.intent.action.CALL");
                                        intent.setData(Uri.parse("tel:" + bean.mobile));
                                        mContext.startActivity(intent);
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
                        }).create();
                alertDialog.show();

            } else {
                // When permission is already held, the call starts directly. A failure to start it
                // shows a short message.
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.CALL");
                    intent.setData(Uri.parse("tel:" + bean.mobile));
                    mContext.startActivity(intent);

                } catch (Exception e) {
                    ToastUtil.showShort("拨打电话失败");
                }
            }
        });
        holder.dizhi.setText("地址：" + bean.address);
        holder.beizhu.setText("备注：" + bean.note);
        holder.bendansouru.setText("¥ " + bean.zongjia);
        holder.chef.setText("¥ " + bean.packing);
        holder.youhui.setText("¥ " + bean.youhui);
        holder.peisongfei.setText("¥ " + bean.freeprice);

        // Scheduled orders that pass MyUtils.valiDateTimeWithLongFormat show the order number
        // inside yddlayout instead of bianhao. Any songtime without the "秒送到家" text then overrides
        // that background with #FF0000, so this second check decides the final colour. With no
        // songtime, the defaults are restored so a recycled row keeps none of the scheduled look.
        if (!"".equals(bean.songtime) && bean.songtime != null) {
            if (MyUtils.valiDateTimeWithLongFormat(bean.songtime)) {
                holder.bianhao.setVisibility(View.GONE);
                holder.yddlayout.setVisibility(View.VISIBLE);
                holder.bianhaoyu.setText("#" + bean.order_on);
                holder.ddbjkj.setBackgroundResource(R.color.yddred);
            } else {
                holder.yddlayout.setVisibility(View.GONE);
                holder.bianhao.setVisibility(View.VISIBLE);
                holder.ddbjkj.setBackgroundResource(R.color.zhucolor);
            }
            Log.e("TAG", "onBindViewHolder: " + bean.songtime.indexOf("-"));
            if (bean.songtime.contains("秒送到家")) {
                holder.yudingdan.setText(bean.songtime);
            } else {
                holder.yudingdan.setText("【定时达】 " + bean.songtime);
                holder.ddbjkj.setBackgroundColor(Color.parseColor("#FF0000"));
            }
        } else {
            holder.yddlayout.setVisibility(View.GONE);
            holder.bianhao.setVisibility(View.VISIBLE);
            holder.xdtime.setVisibility(View.VISIBLE);
            holder.ddbjkj.setBackgroundResource(R.color.zhucolor);
            holder.yudingdan.setText( "尽快送达");
        }
        // Holders are reused, so the product rows from the previous binding are removed first;
        // without this, rows would pile up on each rebind.
        holder.shangping.removeAllViews();
        // Each line item gets a freshly inflated row, so the strike-through and grey colour set
        // below never carry over to another item.
        for (int s = 0; s < bean.ding.size(); s++) {

            try {
                RelativeLayout shoppingreal = (RelativeLayout)
                        LayoutInflater.from(mContext).inflate(R.layout.item_order_all_detial, null);
                ImageView item_product_img = shoppingreal.findViewById(R.id.item_product_img);
                ImageView tuancan_img = shoppingreal.findViewById(R.id.tuancan_img);
                TextView item_product_name = shoppingreal.findViewById(R.id.item_product_name);
                TextView item_product_num = shoppingreal.findViewById(R.id.item_product_num);
                TextView item_product_price = shoppingreal.findViewById(R.id.item_product_price);
                TextView item_product_zhekoujia = shoppingreal.findViewById(R.id.item_product_zhekoujia);
                // send selects the price style: "1" is a gift with no price, "2" adds an icon and
                // the plain price, "3" strikes through price and shows active_price. Any other
                // value shows the discount style only when active_discount parses to a number
                // above 0.
                if ("1".equals(bean.ding.get(s).send)) {
                    tuancan_img.setVisibility(View.GONE);
                    item_product_price.setText("赠品");
                } else if ("2".equals(bean.ding.get(s).send)) {
                    tuancan_img.setImageResource(R.mipmap.depot_tuancan_icon);
                    tuancan_img.setVisibility(View.VISIBLE);
                    item_product_price.setText("￥" + bean.ding.get(s).price);
                } else if ("3".equals(bean.ding.get(s).send)) {
                    tuancan_img.setImageResource(R.mipmap.depot_sale_icon);
                    tuancan_img.setVisibility(View.VISIBLE);
                    item_product_price.setPaintFlags(item_product_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    item_product_price.setText("￥" + bean.ding.get(s).price);
                    item_product_price.setTextColor(Color.parseColor("#c6c6c6"));
                    item_product_zhekoujia.setVisibility(View.VISIBLE);
                    item_product_zhekoujia.setText("￥" + bean.ding.get(s).active_price);
                } else {
                    // A non-numeric active_discount makes parseFloat throw; the catch below logs
                    // it, and that item's row is never added because addView comes last.
                    if (bean.ding.get(s).active_discount != null && Float.parseFloat(bean.ding.get(s).active_discount) > 0) {
                        tuancan_img.setImageResource(R.mipmap.zhe_iconj);
                        tuancan_img.setVisibility(View.VISIBLE);
                        item_product_price.setPaintFlags(item_product_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        item_product_price.setText("￥" + bean.ding.get(s).price);
                        item_product_price.setTextColor(Color.parseColor("#c6c6c6"));
                        item_product_zhekoujia.setVisibility(View.VISIBLE);
                        item_product_zhekoujia.setText("￥" + bean.ding.get(s).active_price);
                    } else {
                        tuancan_img.setVisibility(View.GONE);
                        item_product_price.setText("￥" + bean.ding.get(s).price);
                    }
                }
                item_product_name.setText(bean.ding.get(s).title);
                item_product_num.setText("x " + bean.ding.get(s).quantity);

                System.out.println(MyUrlUtils.getFullURL(bean.ding.get(s).img));
                GlideZdy.loadImage(mContext, item_product_img, bean.ding.get(s).img);
                holder.shangping.addView(shoppingreal);

            } catch (Exception e) {
                Log.e("aaaaaaaaaa", "onBindViewHolder: " + e);
            }

        }

        // Shares the static double-click guard with every other row. It passes the order id, this
        // row's bind position and flag "1" to JudanActivity.
        holder.judan.setOnClickListener(v -> {
            if (isFastDoubleClick()){
                ToastUtil.showShort("请慢一点");
                return;
            }
            Intent intent = new Intent(mContext, JudanActivity.class);
            intent.putExtra("orderid", bean.orderId);
            intent.putExtra("position",i);
            intent.putExtra("flag","1");
            mContext.startActivity(intent);

        });
        // A recycled holder may still have its accept button disabled and greyed from an earlier
        // order, so the button is re-enabled and gets a fresh copy of its inflated background
        // before the new listener is set.
        resetJiedan(holder);
        holder.jiedanbut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled and greyed immediately so repeated taps cannot send the request again.
                // It is re-enabled only on failure or when there is no network.
                holder.jiedanbut.setEnabled(false);
                holder.jiedanbut.setBackgroundColor(Color.parseColor("#B0C4DE"));
                if (CheckUtil.isNetworkConnected(mContext)) {
                    // OkHttp calls back on a background thread. Results are posted to this
                    // main-looper Handler so list changes, dialogs and printing run on the UI
                    // thread. what 0 means accepted and what 1 means failed.
                    final Handler mhandler = new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            switch (msg.what) {
                                case 0:
                                    try {
                                        mDatas.remove(holder.getAdapterPosition() - 1);
                                        notifyItemRemoved(holder.getAdapterPosition());
                                        EventBus.getDefault().post(new MessageEventSXJD("1"));
                                        // Printing happens only when neither bean.printed nor the
                                        // ACache entry "printed" + orderId is "1".
                                        String string = ACache.get(mContext).getAsString("printed" + bean.orderId);
                                        if (!"1".equals(bean.printed)&&!"1".equals(string)) {
                                            BluetoothDyTime(bean);

                                        }
                                    } catch (Exception e) {
                                    }
                                    break;

                                case 1:
                                    // On failure the button is restored first, so the row stays
                                    // usable even if the dialog cannot be shown. Confirming the
                                    // dialog removes the row as well.
                                    resetJiedan(holder);
                                    try {
                                        com.zenvivo.ypd.utils.AlertDialog alertDialog = new com.zenvivo.ypd.utils.AlertDialog(mContext).builder();
                                        alertDialog.setTitle("错误信息")
                                                .setMsg("接单失败")
                                                .setPositiveButton("确定", view -> {
                                                    try {
                                                        mDatas.remove(holder.getAdapterPosition() - 1);
                                                        notifyItemRemoved(holder.getAdapterPosition());
                                                        EventBus.getDefault().post(new MessageEventSXJD("1"));
                                                    } catch (Exception e) {
                                                    }
                                                }).show();
                                    } catch (Exception e) {
                                    }
                                    break;
                            }
                        }
                    };
                    try {
                        url = "https://shop-api.example" + "/marketimportantbusiness/ImportantBusiness/OrderProcess/tack?" + "&token=" + SpUtil.get("token", "") + "&orderId=" + bean.orderId + XingZhengURl.xzurl();
                        // A new client with 30-second connect, write and read timeouts is built
                        // for each accept tap; the retry below reuses this same client.
                        final OkHttpClient httpClient = new OkHttpClient.Builder()
                                .connectTimeout(30, TimeUnit.SECONDS)
                                .writeTimeout(30, TimeUnit.SECONDS)
                                .readTimeout(30, TimeUnit.SECONDS)
                                .build();
                        Request request = new Request.Builder()
                                .url(url)
                                .build();
                        // Network failures are retried once. The first failure raises retryCount
                        // to 1 and re-sends; the second raises it to 2 and reports failure. The
                        // counter belongs to this request's callback, not the adapter, and goes
                        // back to 0 only when a response arrives.
                        httpClient.newCall(request).enqueue(new Callback() {
                            private int retryCount = 0;

                            @Override
                            public void onFailure(Call call, IOException e) {
                                retryCount++;
                                if (retryCount < 2) {
                                    url = "https://shop-api.example" + "/marketimportantbusiness/ImportantBusiness/OrderProcess/tack?" + "&token=" + SpUtil.get("token", "") + "&orderId=" + bean.orderId + XingZhengURl.xzurl();
                                    Request request = new Request.Builder()
                                            .url(url)
                                            .build();
                                    httpClient.newCall(request).enqueue(this);
                                } else {
                                    Message message = new Message();
                                    message.what = 1;

                                    mhandler.sendMessage(message);
                                }
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                try {
                                    retryCount = 0;
                                    String string = response.body().string();
                                    JSONObject jsonObject = new JSONObject(string);
                                    // Only code "10000" counts as accepted. Any other code, or a
                                    // body that is not JSON or lacks "code", goes to the failure
                                    // message. Valueutil.requestDataCZ is called here on OkHttp's
                                    // thread, after the success message is queued.
                                    if("10000".equals(jsonObject.getString("code"))){
                                        Message message = new Message();
                                        message.what = 0;
                                        message.obj = jsonObject.getString("message");
                                        mhandler.sendMessage(message);
                                        try {

                                            Valueutil.requestDataCZ(mContext ,"shopOrders",bean.orderId);
                                        } catch (Exception e) {

                                        }
                                    }else {
                                        Message message = new Message();
                                        message.what = 1;
                                        mhandler.sendMessage(message);
                                    }


                                } catch (JSONException e) {
                                    Message message = new Message();
                                    message.what = 1;
                                    mhandler.sendMessage(message);
                                }
                            }
                        });

                    } catch (Exception e) {
                        // A failure while building the URL or request also goes to the failure
                        // path, which re-enables the button.
                        Message message = new Message();
                        message.what = 1;
                        mhandler.sendMessage(message);
                    }
                }else {
                    ToastUtil.showShort("网络连接失败！");
                    resetJiedan(holder);
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Used both before listeners are set and after failures. newDrawable gives each reset its own
     * Drawable built from the background captured when the holder was created, or no background if
     * there was none.
     */
    private void resetJiedan(MyViewHolder holder) {
        holder.jiedanbut.setEnabled(true);
        holder.jiedanbut.setBackground(holder.jiedanbg == null ? null : holder.jiedanbg.newDrawable());
    }
   /**
    * Prints only when MyApplication's socket exists and reports connected; otherwise a "printer
    * not connected" toast is shown. The order body goes to the socket's stream through
    * AssembleUtil, followed by a separator line and the feed-and-cut command. WCDate runs even
    * when the stream is null, but an IOException skips it.
    */
   public void BluetoothDyTime(DdglBean orderlistBean) {
        BluetoothSocket socket = myApplication.getSocket();
        if(socket != null && socket.isConnected()) {

            try {
                OutputStream os = socket.getOutputStream();
                if (os != null) {

                    AssembleUtil.receivingOrderPrinting(orderlistBean,os);
                    PrintUtils.printText("--------------------------------\n");
                    PrintUtils.selectCommand(PrintUtils.FEED_PAPER_CUT);
                }
                WCDate(orderlistBean.orderId);
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            ToastUtil.showShort("打印机未连接");
        }

    }

    /**
     * Sends the order id with print=1 only when the network is connected. The response body is
     * read and not examined, and failures are ignored, so nothing is retried or reported to the
     * user.
     */
    public void WCDate(String Orderid) {
        if (CheckUtil.isNetworkConnected(mContext)) {
            String url = "https://shop-api.example" + "/marketnormalbusiness/NormalBusiness/PrintController/getCompleteList?" + "&orderid=" + Orderid +"&print="+"1"+ XingZhengURl.xzurl();

            final OkHttpClient httpClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }
                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        String string = response.body().string();
                    } catch (Exception e) {
                    }
                }
            });

        }

    }
    /**
     * Looks up every row view once. The whole row is clickable and forwards its current layout
     * position to mOnItemClickListener when one is set.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final RelativeLayout llViewHolder;
        final LinearLayout yddlayout;
        final RelativeLayout ddbjkj;
        final TextView xdtimeydd;
        final TextView bianhaoyu;
        final TextView peisongfei;
        final TextView dingdanhao;
        final TextView bianhao;
        final TextView xdtime;
        final TextView name;
        final TextView dianhua;
        final TextView dizhi;
        final TextView youhui;
        final TextView beizhu;
        final TextView chef;
        final TextView bendansouru;
        final TextView jiedanbut;
        /**
         * Captured from the button's background at inflation time, so resetJiedan can restore it
         * after the button was greyed.
         */
        final Drawable.ConstantState jiedanbg;
        final TextView judan;
        final TextView yudingdan;
        final LinearLayout shangping;

        public MyViewHolder(View itemView) {
            super(itemView);
            yddlayout = itemView.findViewById(R.id.yddlayout);
            ddbjkj = itemView.findViewById(R.id.ddbjkj);
            xdtimeydd = itemView.findViewById(R.id.xdtimeydd);
            bianhaoyu = itemView.findViewById(R.id.bianhaoyu);
            peisongfei = itemView.findViewById(R.id.peisongfei);
            dingdanhao = itemView.findViewById(R.id.dingdanhao);
            bianhao = itemView.findViewById(R.id.bianhao);
            xdtime = itemView.findViewById(R.id.xdtime);
            name = itemView.findViewById(R.id.name);
            dianhua = itemView.findViewById(R.id.dianhua);
            dizhi = itemView.findViewById(R.id.dizhi);
            youhui = itemView.findViewById(R.id.youhui);
            beizhu = itemView.findViewById(R.id.beizhu);
            chef = itemView.findViewById(R.id.chef);
            bendansouru = itemView.findViewById(R.id.bendansouru);
            jiedanbut = itemView.findViewById(R.id.jiedanbut);
            jiedanbg = jiedanbut.getBackground() == null ? null : jiedanbut.getBackground().getConstantState();
            judan = itemView.findViewById(R.id.judan);
            yudingdan = itemView.findViewById(R.id.yudingdan);
            shangping = itemView.findViewById(R.id.shangping);
            // The item layout's root must be a RelativeLayout, or this cast throws when the holder
            // is created.
            llViewHolder = (RelativeLayout) itemView;
            llViewHolder.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v,getLayoutPosition());
            }

        }
    }
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);


    }
}
