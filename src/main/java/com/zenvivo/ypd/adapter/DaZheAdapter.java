/*
 * Lists discount activities for DaZheActivity and lets the user end a pending or running one from
 * its row. Every row shows the status label chosen by the pdzt code given at construction, plus
 * goods title, target users, per-order limit, activity time and creation time. The end button
 * opens a confirmation dialog; confirming checks the network, sends an end request with OkHttp and
 * posts the outcome to a main-thread Handler. There, success removes the row and asks the activity
 * to reload through requestData, while failure shows a toast. The url field is shared by all rows
 * and holds the last end request built.
 */
package com.zenvivo.ypd.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.activity.DaZheActivity;
import com.zenvivo.ypd.bean.DaZheBean;
import com.zenvivo.ypd.utils.AlertDialog;
import com.zenvivo.ypd.utils.CheckUtil;
import com.zenvivo.ypd.utils.SpUtil;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.XingZhengURl;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DaZheAdapter extends RecyclerView.Adapter<DaZheAdapter.MyViewHolder> {

    /**
     * Status code for the whole list: "1" shows the pending label, "2" the running label, anything
     * else, null included, the ended label; the end button is visible in the first two cases only.
     */
    private final String pdzt;
    private final List<DaZheBean> mDatas;
    /**
     * Rewritten before each end request and before each resend, so it holds the URL of whichever
     * row was ended last.
     */
    private String url;
    /**
     * Typed as DaZheActivity rather than Context because the success path calls its requestData;
     * it also serves as context for inflation, the dialog and the network check.
     */
    private final DaZheActivity mContext;

    public DaZheAdapter(DaZheActivity context, String pdzt, List<DaZheBean> mDatas){
        this.mContext=context;
        this.pdzt=pdzt;
        this.mDatas=mDatas;
    }

    class MyViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        final TextView zkzttext;
        final TextView yonghuleixing;
        final TextView xiangoushuliang;
        final TextView goodsname;
        final TextView huodongshijian;
        final TextView chuangjianshijian;
        final TextView jieshuhuodong;
        final LinearLayout llViewHolder;

        public MyViewHolder(@NonNull View view) {
            super(view);
            zkzttext = (TextView)view.findViewById(R.id.zkzttext);
            yonghuleixing = (TextView)view.findViewById(R.id.yonghuleixing);
            xiangoushuliang = (TextView)view.findViewById(R.id.xiangoushuliang);
            goodsname = (TextView)view.findViewById(R.id.goodsname);
            huodongshijian = (TextView)view.findViewById(R.id.huodongshijian);
            chuangjianshijian = (TextView)view.findViewById(R.id.chuangjianshijian);

            jieshuhuodong = (TextView)view.findViewById(R.id.jieshuhuodong);

            // The item layout's root must be a LinearLayout or this cast throws; the row itself is
            // the click target.
            llViewHolder = (LinearLayout) view;
            llViewHolder.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v,getLayoutPosition());
            }
        }

    }

    public OnItemClickListener mOnItemClickListener = null;
    //define interface
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(
                LayoutInflater.from(mContext).inflate(R.layout.activity_dazheadapter,parent,false));
    }

    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        try {
            if (holder != null) {
                DaZheBean dazheBean = mDatas.get(position);

                // Pending is tested first, so only pdzt "1" reaches the else branch; among the
                // rest, "2" is picked out as running.
                if ((!"1".equals(pdzt)) && (!"1".equals(pdzt))) {

                    if (("2".equals(pdzt)) || ("2".equals(pdzt))) {
                        //进行中
                        holder.jieshuhuodong.setVisibility(View.VISIBLE);
                        holder.zkzttext.setText("进行中");
                        holder.zkzttext.setTextColor(Color.parseColor("#4dc15d"));

                    } else {
                        //已结束
                        holder.jieshuhuodong.setVisibility(View.GONE);
                        holder.zkzttext.setText("已结束");
                        holder.zkzttext.setTextColor(Color.parseColor("#ff0204"));
                    }

                } else {
                    //待开始
                    holder.jieshuhuodong.setVisibility(View.VISIBLE);
                    holder.zkzttext.setText("待开始");
                    holder.zkzttext.setTextColor(Color.parseColor("#0090EA"));
                }

                holder.goodsname.setText("折扣商品："+dazheBean.title);
                holder.yonghuleixing.setText("面向用户："+dazheBean.user);
                holder.xiangoushuliang.setText("每单限购数量："+dazheBean.purchasing_num);
                holder.huodongshijian.setText("活动时间："+dazheBean.activity_time);
                holder.chuangjianshijian.setText("创建时间："+dazheBean.creation_time);

                // A new listener is set on each bind, replacing the one from the holder's previous
                // row, so the dazheBean captured here is the row now shown.
                holder.jieshuhuodong.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog(mContext).builder()
                                .setTitle("结束活动")
                                .setMsg("活动结束后不可开启，是否结束？")
                                .setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The network is checked only once the dialog is
                                        // confirmed; if it is down, no handler or request is made
                                        // and only the toast appears.
                                        if (!CheckUtil.isNetworkConnected(mContext)) {
                                            ToastUtil.showShort("网络连接失败！");
                                        } else {
                                            @SuppressLint("HandlerLeak")
                                            Handler mhandler = new Handler(Looper.getMainLooper()) {
                                                @SuppressLint("ResourceAsColor")
                                                @Override
                                                public void handleMessage(@NonNull Message msg) {
                                                    switch (msg.what) {
                                                        case 0 :
                                                            try {
                                                                // The position is read when the message is handled;
                                                                // the list's header is position 0, so row i is i + 1.
                                                                // If the row is gone by then, remove throws, and the
                                                                // catch below swallows it.
                                                                mDatas.remove(holder.getAdapterPosition() - 1);
                                                                notifyItemRemoved(holder.getAdapterPosition());
                                                                holder.zkzttext.setText("已结束");
                                                            } catch (Exception ignored) {
                                                            } finally {
                                                                // Runs even when the removal above threw, so after a
                                                                // success message the activity reloads its data and
                                                                // the whole list is redrawn.
                                                                mContext.requestData();//加载数据
                                                                notifyDataSetChanged();
                                                            }
                                                            break;
                                                        // Failure path shared by network errors after the
                                                        // one resend, a code other than "10000", unparsable
                                                        // JSON, and exceptions while building or sending the
                                                        // request.
                                                        case 1 :
                                                            try {
                                                                ToastUtil.showShort("网络连接失败！");
                                                            } catch (Exception ignored) {
                                                            }
                                                            break;
                                                    }
                                                }
                                            };
                                            try {

                                                // 结束活动
                                                        url = "https://api.example/marketimportantbusiness/ImportantBusiness/HcMarketDiscountController/end?&token=" + SpUtil.get("token", "") + "&id=" + dazheBean.id + XingZhengURl.xzurl();

                                                // A new client is built for each confirmation; the
                                                // end request is a GET carrying the stored token,
                                                // the activity id and the XingZhengURl.xzurl()
                                                // suffix.
                                                final OkHttpClient client = new OkHttpClient();
                                                Request request = new Request.Builder()
                                                        .url(url)
                                                        .build();
                                                client.newCall(request).enqueue(new Callback() {
                                                    // Counts failures for this one end action, since the
                                                    // resend below reuses this same Callback object.
                                                    private int failures = 0;

                                                    @Override
                                                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                                                        failures++;
                                                        // One resend is allowed: the first failure makes
                                                        // failures 1 and resends, and a second failure makes
                                                        // it 2 and posts what 1.
                                                        if (failures < 2) {
                                                            url = "https://api.example/marketimportantbusiness/ImportantBusiness/HcMarketDiscountController/end?&token=" + SpUtil.get("token", "") + "&id=" + dazheBean.id + XingZhengURl.xzurl();
                                                            // Re-enqueues with this same Callback, so the
                                                            // resend's failure is counted by the same
                                                            // failures count of this request.
                                                            client.newCall(new Request.Builder()
                                                                    .url(url)
                                                                    .build()).enqueue(this);
                                                        } else {
                                                            Message message = new Message();
                                                            message.what = 1;
                                                            mhandler.sendMessage(message);
                                                        }
                                                    }

                                                    @Override
                                                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                                                        try {
                                                            String res_json = response.body().string();
                                                            JSONObject jsonObject = new JSONObject(res_json);
                                                            // Only a response whose code field is the string
                                                            // "10000" counts as success; the message text rides
                                                            // along as the Message's obj.
                                                            if ("10000".equals(jsonObject.getString("code"))) {
                                                                Message message = new Message();
                                                                message.what = 0;
                                                                message.obj = jsonObject.getString("message");
                                                                mhandler.sendMessage(message);
                                                            } else {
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
                                                Message message = new Message();
                                                message.what = 1;
                                                mhandler.sendMessage(message);
                                            }
                                        }
                                    }
                                }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                    }
                });

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        return mDatas.size();
    }


}
