/*
 * Shows a list of coupon events whose status label comes from one adapter-wide status string, not
 * from each item. Each row has a rule line chosen by the item's typeid and a time range with an
 * enlarged label. An end button asks for confirmation and sends a GET request with the stored
 * token and the item id. The response is passed through a main-looper Handler, which removes the
 * row and calls the host activity's requestData to reload. A details button opens
 * YouHuiQuanChaKAnXiangQingActivity with the bound item as an extra, and setData appends pages to
 * the shared list.
 */
package com.zenvivo.ypd.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.activity.JinDianLingQuanActivity;
import com.zenvivo.ypd.activity.YouHuiQuanChaKAnXiangQingActivity;
import com.zenvivo.ypd.bean.YhQBean;
import com.zenvivo.ypd.utils.AlertDialog;
import com.zenvivo.ypd.utils.CheckUtil;
import com.zenvivo.ypd.utils.MyUrlUtils;
import com.zenvivo.ypd.utils.OkHttpUtils;
import com.zenvivo.ypd.utils.SpUtil;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.XingZhengURl;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JinDainLingQuanAdapter extends RecyclerView.Adapter<JinDainLingQuanAdapter.MyViewHolder> {

    private static final String TAG = "JinDainLingQuanAdapter";


    /**
     * Typed as the concrete activity because a successful end request calls its requestData to
     * reload the list.
     */
    private final JinDianLingQuanActivity mContext;
    /**
     * Held by reference, so the caller's list and this adapter share the same entries; setData,
     * binding and the end callback all read or change it.
     */
    private final List<YhQBean> mDatas;
    public OnItemClickListener mOnItemClickListener;
    /**
     * The status for the whole list: "1" means pending, "2" means in progress, and any other
     * value, including null, takes the ended branch.
     */
    private final String pdzt;


    public JinDainLingQuanAdapter(JinDianLingQuanActivity context, String zhuantai, List<YhQBean> data) {
        this.mContext = context;
        this.pdzt = zhuantai;
        this.mDatas = data;
    }

    /**
     * Appends rather than replaces and notifies only the new range. With 10 rows and 5 incoming,
     * positions 10 to 14 are reported as inserted. A null list is ignored, and an empty list
     * notifies a zero-length range.
     */
    public void setData(List<YhQBean> list) {
        if (list != null) {
            int position = mDatas.size();
            mDatas.addAll(list);
            notifyItemRangeInserted(position, list.size());
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * ViewHolder  用于缓存布局 避免每次都需要去重新加载布局
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView budanzhuangtai;
        final TextView mzname;
        final TextView mzguizhe;
        final TextView mzshijian;
        final TextView mztongxiang;
        final RelativeLayout llViewHolder;

        final TextView jieshuhuodong;
        final TextView hdckxq;

        public MyViewHolder(View view) {
            super(view);
            budanzhuangtai = view.findViewById(R.id.budanzhuangtai);
            mzname = view.findViewById(R.id.mzname);
            mzguizhe = view.findViewById(R.id.mzguizhe);
            mzshijian = view.findViewById(R.id.mzshijian);
            mztongxiang = view.findViewById(R.id.mztongxiang);

            jieshuhuodong = view.findViewById(R.id.jieshuhuodong);
            hdckxq = view.findViewById(R.id.hdckxq);

            // The inflated root must be a RelativeLayout, or this cast throws; clicking anywhere
            // on the row goes to onClick.
            this.llViewHolder = (RelativeLayout) view;
            llViewHolder.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // getLayoutPosition is the position as currently laid out, which can lag behind
                // the adapter's position while updates are pending.
                mOnItemClickListener.onItemClick(v, getLayoutPosition());
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.reitem_jindianlingquan, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder,final int i) {
        // Any failure while binding is only printed, so a recycled holder can keep text or
        // visibility from its previous item.
        try {
            final YhQBean bean = mDatas.get(i);
            // Every row gets the same label, because the branch depends on pdzt; the end button is
            // hidden only in the ended branch.
            if ("1".equals(pdzt)) {
                holder.jieshuhuodong.setVisibility(View.VISIBLE);

                holder.budanzhuangtai.setText("待开始");
                holder.budanzhuangtai.setTextColor(Color.parseColor("#0090EA"));
            } else if ("2".equals(pdzt)) {
                holder.jieshuhuodong.setVisibility(View.VISIBLE);

                holder.budanzhuangtai.setText("进行中");
                holder.budanzhuangtai.setTextColor(Color.parseColor("#4dc15d"));
            } else {
                holder.jieshuhuodong.setVisibility(View.GONE);

                holder.budanzhuangtai.setText("已结束");
                holder.budanzhuangtai.setTextColor(Color.parseColor("#ff0204"));
            }

            holder.mzname.setText(bean.notice);
            // typeid "6" gives the in-store claim rule; any other value, including null, gives the
            // after-order rule.
            if ("6".equals(bean.typeid)) {
                holder.mzguizhe.setText("规则：进店领取");
            } else {
                holder.mzguizhe.setText("规则：下单后领取");
            }

            try {
                // The text is the label, the open time, a separator and the over time. The span
                // covers characters 0 to 2, which is just the two-character label, at 18dp because
                // the dip flag is true.
                Spannable span = new SpannableString("时间：" + bean.open_time + "至" + bean.over_time);
                span.setSpan(new AbsoluteSizeSpan(18, true), 0, 2,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                holder.mzshijian.setText(span);
            } catch (Exception e) {
                holder.mzshijian.setText("时间：" + bean.open_time + "至" + bean.over_time);
            }

            // Flow: confirm dialog, then network check, then request. The Handler is bound to the
            // main looper so results from the HTTP callbacks change the adapter and show toasts on
            // the UI thread.
            holder.jieshuhuodong.setOnClickListener(v -> {
                new AlertDialog(mContext).builder()
                        .setTitle("结束活动")
                        .setMsg("活动结束后不可开启，是否结束？")
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!CheckUtil.isNetworkConnected(mContext)) {
                                    ToastUtil.showShort("网络连接失败！");
                                } else {
                                    final Handler mhandler = new Handler(Looper.getMainLooper()) {
                                        @Override
                                        public void handleMessage(Message msg) {
                                            // what 0 is success. what 1 is any failure: a
                                            // transport error, a code other than 10000, bad JSON
                                            // or an exception while building the request. Errors
                                            // while removing are swallowed, and requestData still
                                            // runs so the list reloads.
                                            if (msg.what == 0) {
                                                try {
                                                    mDatas.remove(holder.getAdapterPosition() - 1);
                                                    notifyItemRemoved(holder.getAdapterPosition());
                                                } catch (Exception e) {
                                                }
                                                mContext.requestData();
                                            } else if (msg.what == 1) {
                                                ToastUtil.showShort("网络连接失败！");
                                            }
                                        }
                                    };
                                    try {
                                        // The query carries the token saved under "token" (empty
                                        // if absent) and the id of the item bound at this
                                        // position, followed by the extra parameters from
                                        // XingZhengURl.xzurl().
                                        String qdurl = MyUrlUtils.getFullURL("https://market.example/marketimportantbusiness/ImportantBusiness/YouHuiQuanController/end?");
                                        qdurl = qdurl + "&token=" + SpUtil.get("token", "") +
                                                "&id=" + bean.id +
                                                XingZhengURl.xzurl();
                                        Log.i(TAG, "onClick: 优惠券结束活动 id=" + bean.id);
                                        OkHttpUtils.getInstance().doGet(qdurl, new OkHttpUtils.OkCallback() {
                                            @Override
                                            public void onFailure(Exception e) {
                                                Message msg = new Message();
                                                msg.what = 1;
                                                mhandler.sendMessage(msg);
                                            }

                                            @Override
                                            public void onResponse(String response) {
                                                try {
                                                    JSONObject jsonObject = new JSONObject(response);
                                                    // getString throws JSONException when "code" is
                                                    // missing, which is routed to the failure message.
                                                    if ("10000".equals(jsonObject.getString("code"))) {
                                                        Message msg = new Message();
                                                        msg.what = 0;
                                                        // The server message is attached as obj, but
                                                        // handleMessage does not read it.
                                                        msg.obj = jsonObject.getString("message");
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
                                        Message msg = new Message();
                                        msg.what = 1;
                                        mhandler.sendMessage(msg);
                                    }
                                }
                            }
                        }).setNegativeButton("取消", v1 -> {
                }).show();
            });

            // The index i is captured at bind time. The bean is put under the key "mDatas", so
            // YhQBean must be Serializable or Parcelable for this putExtra call to compile.
            holder.hdckxq.setOnClickListener(v -> {
                try {
                    Intent intent = new Intent();
                    intent.putExtra("mDatas", mDatas.get(i));
                    intent.setClass(mContext, YouHuiQuanChaKAnXiangQingActivity.class);
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        // No null check, so mDatas must be non-null from the constructor on.
        return mDatas.size();
    }
}
