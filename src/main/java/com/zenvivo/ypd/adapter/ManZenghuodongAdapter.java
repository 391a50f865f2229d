/*
 * Binds a list of MzhdoneBean records into RecyclerView rows that show a title, a rule line, a
 * time range, the first entry of the bean's manzeng list and a status label. The status label, its
 * colour and whether the end button shows come from the single pdzt value, so every row shares one
 * status. Tapping the end button opens a confirmation dialog and checks the network. It then sends
 * a GET request with the stored token and the bean id. The callbacks post what 0 or what 1 to a
 * main-looper Handler: 0 removes the row and calls the activity's requestData, and 1 shows a
 * toast. The detail button starts ManZhengChaKAnXiangQingActivity with the row's bean as an extra.
 */
package com.zenvivo.ypd.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.activity.ManZengHuoDongActivity;
import com.zenvivo.ypd.activity.ManZhengChaKAnXiangQingActivity;
import com.zenvivo.ypd.bean.MzhdoneBean;
import com.zenvivo.ypd.utils.AlertDialog;
import com.zenvivo.ypd.utils.CheckUtil;
import com.zenvivo.ypd.utils.OkHttpUtils;
import com.zenvivo.ypd.utils.SpUtil;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.XingZhengURl;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ManZenghuodongAdapter extends RecyclerView.Adapter<ManZenghuodongAdapter.MyViewHolder> {

    /**
     * Typed as ManZengHuoDongActivity rather than Context because the end-activity success path
     * calls its requestData to reload the list.
     */
    private ManZengHuoDongActivity mContext;
    private List<MzhdoneBean> mDatas;
    private ManZenghuodongAdapter.OnItemClickListener mOnItemClickListener;
    /**
     * One status value applies to all rows; only "1" and "2" keep the end button visible.
     */
    private String pdzt;

    public ManZenghuodongAdapter(ManZengHuoDongActivity context, String pdzt, List<MzhdoneBean> datas) {
        this.mContext = context;
        this.pdzt = pdzt;
        this.mDatas = datas;
    }

    /**
     * Appends rather than replaces, and a null list is ignored; for example, 10 existing items
     * plus 5 new ones notifies an insert of 5 starting at position 10.
     */
    public void setData(List<MzhdoneBean> dataList) {
        if (dataList != null) {
            //添加的位置
            int position = mDatas.size();
            mDatas.addAll(dataList);
            notifyItemRangeInserted(position, dataList.size());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(ManZenghuodongAdapter.OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }


    @NonNull
    @Override
    public ManZenghuodongAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater mLiLayoutInflater = LayoutInflater.from(mContext);
        View view = mLiLayoutInflater.inflate(R.layout.reitem_manzhenghuodong, viewGroup, false);
        return new ManZenghuodongAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ManZenghuodongAdapter.MyViewHolder holder, int position) {
        // Any exception while binding is printed and swallowed, so a bad bean leaves the row
        // partly filled instead of crashing the list.
        try {
            MzhdoneBean mzhdoneBean = mDatas.get(position);

            if ("1".equals(pdzt)) {//待开始
                holder.jieshuhuodong.setVisibility(View.VISIBLE);
                holder.budanzhuangtai.setText("待开始");
                holder.budanzhuangtai.setTextColor(Color.parseColor("#0090EA"));
            } else if ("2".equals(pdzt)) {//进行中
                holder.jieshuhuodong.setVisibility(View.VISIBLE);
                holder.budanzhuangtai.setText("进行中");
                holder.budanzhuangtai.setTextColor(Color.parseColor("#4dc15d"));
            } else {
                holder.jieshuhuodong.setVisibility(View.GONE);
                holder.budanzhuangtai.setText("已结束");
                holder.budanzhuangtai.setTextColor(Color.parseColor("#ff0204"));
            }

            holder.mzname.setText(mzhdoneBean.title);
            // Only a rules value of "1" shows the full threshold from the bean; any other value,
            // including null, gets the fixed text for the other rule type.
            if ("1".equals(mzhdoneBean.rules))
                holder.mzguizhe.setText("规则：下单满" + mzhdoneBean.full + "元赠送");
            else
                holder.mzguizhe.setText("规则：指定商品赠送");

            try {
                // The span covers indices 0 to 2, the first two characters of the label, and sets
                // them to 18 dp because the second argument is true; the rest of the text keeps
                // the TextView's size.
                Spannable WordtoSpan = new SpannableString("时间：" + mzhdoneBean.open_time + "至" + mzhdoneBean.over_time);
                WordtoSpan.setSpan(new AbsoluteSizeSpan(18, true), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                holder.mzshijian.setText(WordtoSpan);
            } catch (Exception e) {
                holder.mzshijian.setText("时间：" + mzhdoneBean.open_time + "至" + mzhdoneBean.over_time);
            }

            // Reads the first manzeng entry; a null or empty list shows the label without a name.
            holder.spname.setText(mzhdoneBean.manzeng != null && !mzhdoneBean.manzeng.isEmpty()
                    ? "名称：" + mzhdoneBean.manzeng.get(0).title : "名称：");
            // A new listener is attached on each bind, replacing the one from the row's previous
            // bean, so the click always acts on the bean bound last.
            holder.jieshuhuodong.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    new AlertDialog(mContext)
                            .builder()
                            .setTitle("结束活动")
                            .setMsg("活动结束后不可开启，是否结束？")
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // The network check runs before the Handler and request are
                                    // created, so when offline only the toast appears and nothing
                                    // is sent.
                                    if (!CheckUtil.isNetworkConnected(mContext)) {
                                        ToastUtil.showShort("网络连接失败！");
                                    } else {

                                        // Binding the Handler to the main Looper makes
                                        // handleMessage run on the main thread, where the adapter
                                        // data and views may be changed whatever thread the OkHttp
                                        // callbacks run on.
                                        @SuppressLint("HandlerLeak") Handler mhandler = new Handler(Looper.getMainLooper()) {
                                            public void handleMessage(Message msg) {
                                                // On what 0, the removal and notify are wrapped so
                                                // that any exception from them is ignored and
                                                // requestData still runs to reload the list.
                                                if (msg.what == 0) {
                                                    try {
                                                        mDatas.remove(holder.getAdapterPosition() - 1);
                                                        notifyItemRemoved(holder.getAdapterPosition());
                                                    } catch (Exception ignored) {
                                                    }
                                                    mContext.requestData();
                                                } else if (msg.what == 1) {
                                                    ToastUtil.showShort("网络连接失败！");
                                                }
                                            }
                                        };

                                        try {
                                            // The query carries the token read through SpUtil, the
                                            // bean's id and the suffix returned by
                                            // XingZhengURl.xzurl().
                                            String url = "https://market.example/marketimportantbusiness/ImportantBusiness/MarketManZengController/end?&token=" + SpUtil.get("token", "") + "&id=" + mzhdoneBean.id + XingZhengURl.xzurl();
                                            OkHttpUtils.getInstance().doGet(url, new OkHttpUtils.OkCallback() {
                                                @Override
                                                public void onFailure(Exception e) {
                                                    Message message = new Message();
                                                    message.what = 1;
                                                    mhandler.sendMessage(message);
                                                }

                                                @Override
                                                public void onResponse(String json) {
                                                    try {
                                                        JSONObject jsonObject = new JSONObject(json);

                                                        // The code field is read as a string and compared
                                                        // with "10000"; only that value leads to what 0, and
                                                        // any other code leads to the failure toast.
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

                                                    } catch (JSONException ignored) {
                                                        Message message = new Message();
                                                        message.what = 1;
                                                        mhandler.sendMessage(message);
                                                    }
                                                }
                                            });
                                        } catch (Exception e1) {
                                            Message message = new Message();
                                            message.what = 1;
                                            mhandler.sendMessage(message);
                                        }
                                    }

                                }
                            })
                            .setNegativeButton("取消", v1 -> {
                            }).show();
                }
            });


            // putExtra with a bean compiles only if MzhdoneBean is Serializable or Parcelable, and
            // the detail activity must read it back under the key "mDatas".
            holder.hdckxq.setOnClickListener(v -> {

                try {
                    Intent intent = new Intent();
                    intent.putExtra("mDatas", mDatas.get(position));
                    intent.setClass(mContext, ManZhengChaKAnXiangQingActivity.class);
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
        return mDatas.size();
    }

    /**
     * The constructor casts the root view to RelativeLayout, so reitem_manzhenghuodong must have a
     * RelativeLayout root or creating a holder throws ClassCastException.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder{

        final TextView jieshuhuodong, mzguizhe, mzshijian, hdckxq, mztongxiang, mzname, spname, budanzhuangtai;
        final RelativeLayout llViewHolder;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            budanzhuangtai = itemView.findViewById(R.id.budanzhuangtai);
            mzname = itemView.findViewById(R.id.mzname);
            spname = itemView.findViewById(R.id.spname);
            mzguizhe = itemView.findViewById(R.id.mzguizhe);
            mzshijian = itemView.findViewById(R.id.mzshijian);
            mztongxiang = itemView.findViewById(R.id.mztongxiang);
            jieshuhuodong = itemView.findViewById(R.id.jieshuhuodong);
            hdckxq = itemView.findViewById(R.id.hdckxq);

            llViewHolder = (RelativeLayout) itemView;
        }
    }
}
