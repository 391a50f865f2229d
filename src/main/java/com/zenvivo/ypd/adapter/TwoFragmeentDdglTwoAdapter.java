/*
 * Binds DdgloneBean.Order entries into order cards. Each card's styling depends on whether
 * songtime is empty, a valid date-time or "秒送到家". Two buttons call either the customer or the
 * rider, and they ask for the CALL_PHONE permission first when it is missing. An expand toggle
 * requests the order's goods from the server every time the card is opened. The reply is parsed in
 * the HTTP callback and passed as a Message to a main-looper Handler, which is the only place that
 * adds the goods lines to the card. The adapter shares mDatas with the caller and keeps a single
 * ddsplb list that every card's toggle writes to.
 */
package com.zenvivo.ypd.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import com.zenvivo.ypd.bean.DdgloneBean;
import com.zenvivo.ypd.bean.DdgloneBeanLieBiao;
import com.zenvivo.ypd.utils.JsonUtil;
import com.zenvivo.ypd.utils.MyUtils;
import com.zenvivo.ypd.utils.OkHttpUtils;
import com.zenvivo.ypd.utils.SpUtil;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.VersionUtil;
import com.zenvivo.ypd.utils.XPermissionUtils;
import com.zenvivo.ypd.utils.XingZhengURl;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TwoFragmeentDdglTwoAdapter extends RecyclerView.Adapter<TwoFragmeentDdglTwoAdapter.MyViewHolder> {

    /**
     * This array is passed to XPermissionUtils.requestPermissions by both call flows.
     */
    public static final String[] PERMISSION = {"android.permission.CALL_PHONE"};

    public OnItemClickListener mOnItemClickListener;
    /**
     * There is one list for the whole adapter, not one per card. Each expand clears it, and the
     * Handler then replaces it with the most recently parsed goods list.
     */
    private List<DdgloneBeanLieBiao> ddsplb = new ArrayList<>();
    private final Context mContext;
    private final List<DdgloneBean.Order> mDatas;


    public TwoFragmeentDdglTwoAdapter(Context context, List<DdgloneBean.Order> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    /**
     * Appends to the list shared with the caller and reports only the inserted range. For example,
     * 10 rows plus 4 new orders gives an insertion at start 10 with count 4. A null argument is
     * ignored.
     */
    public void setData(List<DdgloneBean.Order> data) {
        if (data != null) {
            int start = mDatas.size();
            mDatas.addAll(data);
            notifyItemRangeInserted(start, data.size());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        final RelativeLayout ddbjkj;
        final LinearLayout yddlayout;//预订单
        final TextView bianhaoyu;
        final TextView textzankai;
        final LinearLayout shangping;
        final TextView bianhao, xdtime, name, dianhua, dizhi, bendansouru, jiedanbut, ddhao, qishouname, qishoudianhua, yudingdantwo, qishousdsj;
        final LinearLayout llViewHolder;

        public MyViewHolder(View view) {
            super(view);
            bianhaoyu = view.findViewById(R.id.bianhaoyu);
            ddbjkj = view.findViewById(R.id.ddbjkj);
            yddlayout = view.findViewById(R.id.yddlayout);
            textzankai = view.findViewById(R.id.textzankai);
            shangping = view.findViewById(R.id.shangping);
            bianhao = view.findViewById(R.id.bianhao);
            xdtime = view.findViewById(R.id.xdtime);
            name = view.findViewById(R.id.name);
            dianhua = view.findViewById(R.id.dianhua);
            dizhi = view.findViewById(R.id.dizhi);
            bendansouru = view.findViewById(R.id.bendansouru);
            jiedanbut = view.findViewById(R.id.jiedanbut);
            ddhao = view.findViewById(R.id.ddhao);
            qishouname = view.findViewById(R.id.qishouname);
            qishoudianhua = view.findViewById(R.id.qishoudianhua);
            yudingdantwo = view.findViewById(R.id.yudingdantwo);
            qishousdsj = view.findViewById(R.id.qishousdsj);


            // The cast requires the root of ddgltwofragmentitem to be a LinearLayout. Taps on the
            // whole card report the layout position to mOnItemClickListener.
            llViewHolder = (LinearLayout) view;
            llViewHolder.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, getLayoutPosition());
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated against the parent without being attached to it, because the
        // RecyclerView attaches it later.
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.ddgltwofragmentitem, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        if (holder != null) {

            try {
                // data_bean is captured by the click listeners created below. Each listener
                // therefore acts on the order bound at that moment, and a later bind replaces the
                // listeners.
                DdgloneBean.Order data_bean = mDatas.get(position);
                holder.bianhao.setText("#" + data_bean.order_on);
                holder.xdtime.setText("下单时间：" + data_bean.xia_add_time);
                holder.bendansouru.setText("¥ " + data_bean.turnover);
                holder.ddhao.setText("订单号：" + data_bean.orderId);
                holder.name.setText("姓名：" + data_bean.address_name);
                // The phone view shows a fixed label. The customer's number is used only when
                // placing the call.
                holder.dianhua.setText("联系顾客");


                // "".equals is checked before the null test, so a null songtime does not throw and
                // falls through to the ASAP branch.
                if (!"".equals(data_bean.songtime) && data_bean.songtime != null) {

                    //是否是预订单
                    if (MyUtils.valiDateTimeWithLongFormat(data_bean.songtime)) {
                        // For a date-time that MyUtils accepts, the plain number is hidden and the
                        // pre-order block shows its own "#" number on the yddred background.
                        holder.bianhao.setVisibility(View.GONE);
                        holder.yddlayout.setVisibility(View.VISIBLE);

                        holder.bianhaoyu.setText("#" + data_bean.order_on);
                        holder.ddbjkj.setBackgroundResource(R.color.yddred);


                    } else {
                        // Both visibilities and the background are set in every branch, because a
                        // recycled card may still show the previous order's pre-order styling.
                        holder.yddlayout.setVisibility(View.GONE);
                        holder.bianhao.setVisibility(View.VISIBLE);
                        holder.ddbjkj.setBackgroundResource(R.color.zhucolor);
                    }
                    // A songtime containing "秒送到家" is shown unchanged. Any other value becomes
                    // "【定时达】 " plus the value, for example "【定时达】 12:30". Its red background is
                    // set last, so it overrides the color chosen just above.
                    if (data_bean.songtime.contains("秒送到家")) {
                        holder.yudingdantwo.setText(data_bean.songtime);
                    }else {
                        holder.yudingdantwo.setText("【定时达】 "+data_bean.songtime);
                        holder.ddbjkj.setBackgroundColor(Color.parseColor("#FF0000"));
                    }


                } else {
                    // With no songtime, the card gets the default layout and background and the
                    // text "尽快送达".
                    holder.yddlayout.setVisibility(View.GONE);
                    holder.bianhao.setVisibility(View.VISIBLE);
                    holder.ddbjkj.setBackgroundResource(R.color.zhucolor);
                    holder.yudingdantwo.setText("尽快送达");
                }


                holder.dianhua.setOnClickListener(v -> {


                    // Status "3" or "4" blocks the call and shows a toast for that status instead.
                    if (data_bean.status.equals("3") || data_bean.status.equals("4")) {

                        if (data_bean.status.equals("3")) {
                            ToastUtil.showShort("骑手已经取餐");
                        }
                        if (data_bean.status.equals("4")) {
                            ToastUtil.showShort("订单已完成");
                        }


                    } else {

                        // Without the permission, an explanatory dialog comes first. Only its OK
                        // button starts the system permission request. Cancel just closes the
                        // dialog.
                        if (ContextCompat.checkSelfPermission(mContext, "android.permission.CALL_PHONE") != PackageManager.PERMISSION_GRANTED) {

                            new AlertDialog.Builder(mContext)
                                    .setIcon(R.mipmap.shop_log)
                                    .setTitle("请给予拨打电话权限")
                                    .setMessage("点击确定按钮后等待系统弹窗出现再次点击确定即可")
                                    .setNegativeButton("取消", (dialog, which) -> dialog.dismiss()).setPositiveButton("确定", (dialog, which) -> {


                                        dialog.dismiss();
                                        //表示没有权限
                                        //先判断有没有权限 ，没有就在这里进行权限的申请
                                        XPermissionUtils.requestPermissions(mContext, 1, PERMISSION, new XPermissionUtils.OnPermissionListener() {
                                                    @Override
                                                    public void onPermissionGranted() {
                                                        Intent intent3 = new Intent();
                                                        intent3.setAction("android.intent.action.CALL");
                                                        intent3.setData(android.net.Uri.parse("tel:" + data_bean.address_mobile));
                                                        mContext.startActivity(intent3);
                                                        SpUtil.put("callphone", "1");

                                                    }

                                                    @Override
                                                    public void onPermissionDenied() {
                                                        ToastUtil.showShort("请给予拨打电话权限");
                                                        SpUtil.put("callphone", "1");
                                                    }
                                                }
                                        );


                                        // This runs right after the request is made, so
                                        // "callphone" becomes "1" as soon as OK is pressed,
                                        // whatever the user later picks.
                                        SpUtil.put("callphone", "1");
                                    })


                                    .create().show();


                        } else {


                            // A failure to start the call shows a short message.
                            try {
                                // ACTION_CALL dials at once, without stopping at the dialer, which
                                // is why the permission is checked first.
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.CALL");
                                intent.setData(android.net.Uri.parse("tel:" + data_bean.address_mobile));
                                mContext.startActivity(intent);
                            } catch (Exception e) {
                                ToastUtil.showShort("拨打电话失败");
                            }


                        }


                    }


                });
                // Each bind resets the goods panel to collapsed and empty. A recycled holder could
                // otherwise show another order's goods.
                holder.shangping.removeAllViews();
                holder.shangping.setVisibility(View.GONE);
                holder.textzankai.setText("展开 ▼");
                holder.textzankai.setOnClickListener(new View.OnClickListener() {
                    // This flag belongs to this listener instance. A new listener is made on each
                    // bind, so every binding starts collapsed, matching the reset above.
                    boolean dianji = false;

                    @Override
                    public void onClick(View v) {
                        if (!dianji) {

                            // Clears the adapter-wide list before a new request is made.
                            ddsplb.clear();
                            @SuppressLint("HandlerLeak")
                            Handler mhandler = new Handler(Looper.getMainLooper()) {
                                @Override
                                public void handleMessage(@NonNull Message msg) {
                                    // 1 follows a successful parse; 2 follows a reply that could
                                    // not be read.
                                    if (msg.what == 1) {
                                        ddsplb = (List<DdgloneBeanLieBiao>) msg.obj;
                                        // Old lines are removed before adding, so expanding twice
                                        // does not duplicate the goods. A reply with 3 goods
                                        // yields exactly three ddglspitem rows.
                                        holder.shangping.removeAllViews();
                                        for (DdgloneBeanLieBiao data_bean : ddsplb) {
                                            try {
                                                // Each item is inflated without a parent and cast to
                                                // LinearLayout. If one item fails, only that item is
                                                // skipped, and the rest are still added.
                                                LinearLayout view = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.ddglspitem, null);
                                                TextView goodsname = view.findViewById(R.id.goodsname);
                                                TextView goodsgeshu = view.findViewById(R.id.goodsgeshu);
                                                TextView goodspice = view.findViewById(R.id.goodspice);
                                                goodsname.setText(data_bean.title);
                                                // The quantity is prefixed, so a quantity of 2 shows
                                                // as "x 2". The price is shown as returned.
                                                goodsgeshu.setText("x " + data_bean.quantity);
                                                goodspice.setText(data_bean.price);
                                                holder.shangping.addView(view);
                                            } catch (Exception e) {
                                            }
                                        }
                                    } else if (msg.what == 2) {
                                        ToastUtil.showShort("加载失败");
                                    }
                                }
                            };
                            // The query carries the order id, the app's local version and the
                            // suffix from XingZhengURl.xzurl().
                            String url = "https://api.store.example/marketimportantbusiness/ImportantBusiness/OrderManager/odel?&orderId=" + data_bean.orderId + "&version=" + VersionUtil.getLocalVersion(mContext) + XingZhengURl.xzurl();
                            // A request is sent on every expand, even if an earlier reply already
                            // filled the panel.
                            OkHttpUtils.getInstance().doGet(url, new OkHttpUtils.OkCallback() {
                                @Override
                                public void onResponse(String response) {

                                    try {
                                        JSONObject json = new JSONObject(response);
                                        // A missing "code" key throws JSONException, which leads
                                        // to message 2 and the "加载失败" toast.
                                        String code = json.getString("code");
                                        // Only code "10000" fills the list. Any other code sends
                                        // no message; a JSON error sends 2. Both leave the panel's
                                        // current children.
                                        if ("10000".equals(code)) {
                                            // The goods are read from the "resultCode" string and
                                            // parsed into a list through a Gson TypeToken.
                                            List<DdgloneBeanLieBiao> list = (List<DdgloneBeanLieBiao>) JsonUtil.parseJsonToList(json.getString("resultCode"), new TypeToken<List<DdgloneBeanLieBiao>>() {
                                            }.getType());
                                            Message message = new Message();
                                            message.what = 1;
                                            message.obj = list;
                                            mhandler.sendMessage(message);
                                        }
                                    } catch (JSONException e) {
                                        mhandler.sendEmptyMessage(2);
                                    }
                                }
                            });

                            // The panel and label switch to the expanded state right away, without
                            // waiting for the reply.
                            holder.shangping.setVisibility(View.VISIBLE);
                            holder.textzankai.setText("收起 ▲");
                            dianji = true;
                        } else {

                            // Collapsing only hides the panel. Its children stay in place until
                            // the next expand's reply rebuilds them.
                            holder.shangping.setVisibility(View.GONE);
                            holder.textzankai.setText("展开 ▼");
                            dianji = false;
                        }
                    }
                });

                holder.dizhi.setText("地址：" + data_bean.address);
                holder.qishouname.setText("骑手：" + data_bean.qi_name);
                holder.qishoudianhua.setText(data_bean.qi_mobile);
                // The rider call follows the same permission-dialog flow as the customer call, but
                // it dials qi_mobile and has no status check.
                holder.qishoudianhua.setOnClickListener(v -> {


                    // When the permission is missing, the dialog's OK button requests it. The
                    // flows for granted, denied and "callphone" are the same as for the customer
                    // call.
                    if (ContextCompat.checkSelfPermission(mContext, "android.permission.CALL_PHONE") != PackageManager.PERMISSION_GRANTED) {

                        new AlertDialog.Builder(mContext)
                                .setIcon(R.mipmap.shop_log)
                                .setTitle("请给予拨打电话权限")
                                .setMessage("点击确定按钮后等待系统弹窗出现再次点击确定即可")
                                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss()).setPositiveButton("确定", (dialog, which) -> {


                                    dialog.dismiss();
                                    //表示没有权限
                                    //先判断有没有权限 ，没有就在这里进行权限的申请
                                    XPermissionUtils.requestPermissions(mContext, 1, PERMISSION, new XPermissionUtils.OnPermissionListener() {
                                                @Override
                                                public void onPermissionGranted() {
                                                    Intent intent3 = new Intent();
                                                    intent3.setAction("android.intent.action.CALL");
                                                    intent3.setData(android.net.Uri.parse("tel:" + data_bean.qi_mobile));
                                                    mContext.startActivity(intent3);
                                                    SpUtil.put("callphone", "1");

                                                }

                                                @Override
                                                public void onPermissionDenied() {
                                                    ToastUtil.showShort("请给予拨打电话权限");
                                                    SpUtil.put("callphone", "1");
                                                }
                                            }
                                    );


                                    SpUtil.put("callphone", "1");
                                })


                                .create().show();


                    } else {

                        // A failure to start the call shows a short message.
                        try {
                            // With the permission held, the call to the rider's number starts
                            // directly.
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.CALL");
                            intent.setData(android.net.Uri.parse("tel:" + data_bean.qi_mobile));
                            mContext.startActivity(intent);
                        } catch (Exception e) {
                            ToastUtil.showShort("拨打电话失败");
                        }


                    }


                });
                // Shows the rider's completion time after a label.
                holder.qishousdsj.setText("送达时间：  " + data_bean.qi_wancheng_time);

            } catch (Exception e) {

            }


        }


    }

    @Override
    public int getItemCount() {
        // Counts the shared list, including the rows appended by setData.
        return mDatas.size();
    }


}
