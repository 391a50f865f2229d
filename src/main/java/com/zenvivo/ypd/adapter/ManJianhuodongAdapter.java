/*
 * Backs a RecyclerView of MjhdBean rows for ManJianHuoDongActivity. The constructor's status
 * string pdzt applies to every row and sets its status label, its colour and whether jieshuhuodong
 * is shown. Each bind fills in the usage condition, activity time and creation time. It also wires
 * jieshuhuodong to a confirmation dialog that, when online, sends an OkHttp GET carrying the
 * stored token and the row's redu_id. On network failure the callback retries under a shared
 * failureCount, then reports the outcome to a main-looper Handler created for each bind, which
 * removes the row and asks the activity to reload, or shows a toast. Row taps go to an optional
 * OnItemClickListener with the layout position.
 */
package com.zenvivo.ypd.adapter;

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

import androidx.recyclerview.widget.RecyclerView;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.activity.ManJianHuoDongActivity;
import com.zenvivo.ypd.bean.MjhdBean;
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

/**
 * 满减活动
 */
public class ManJianhuodongAdapter extends RecyclerView.Adapter<ManJianhuodongAdapter.MyViewHolder> {

    /**
     * Used for inflation, the dialog and the connectivity check. It is also the target of
     * requestData after code 10000.
     */
    private final ManJianHuoDongActivity mContext;
    /**
     * The list passed to the constructor is stored by reference. Removals made here and changes
     * made by whoever created the adapter act on the same list.
     */
    private final List<MjhdBean> mDatas;
    /**
     * Compared against "1" and "2" only. Any other value, including null, renders every row as
     * ended.
     */
    private final String pdzt;
    /**
     * Rewritten on each confirmation and on each retry.
     */
    private String url;
    /**
     * May stay null, because the holder's onClick checks for null before calling it.
     */
    public OnItemClickListener mOnItemClickListener;
    /**
     * Shared across all rows and requests. Each network failure increments it and any response
     * resets it to 0. A request is re-sent while the count is below 2: the first failure gives 1
     * and a retry, the second gives 2 and an error toast. Because the count is not reset after the
     * error toast, the next failure gives 3 and goes straight to the toast with no retry, until
     * some response resets it.
     */
    private int failureCount = 0;

    public ManJianhuodongAdapter(ManJianHuoDongActivity mContext, String s, List<MjhdBean> mlist) {
        this.mContext = mContext;
        this.mDatas = mlist;
        this.pdzt = s;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent with attachToRoot false, so the item root gets layout params
        // from the RecyclerView without being attached twice.
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.reitem_manjianhuodong, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int i) {
        if (holder != null) {
            // A new Handler is made on every bind and captured by that bind's dialog callbacks.
            // Its messages therefore act on this holder.
            Handler mhandler = new Handler(Looper.getMainLooper()) {
                //在主线程中处理从子线程发送过来的消息
                @Override
                public void handleMessage(Message msg) {
                    // what 0 removes a row, relabels this holder and refreshes. Any exception
                    // there is swallowed so that requestData still runs. what 1 covers both
                    // network errors and non-10000 codes with the same toast; message.obj is never
                    // read.
                    switch (msg.what) {
                        case 0:
                            try {
                                mDatas.remove(holder.getAdapterPosition() - 1);
                                notifyItemRemoved(holder.getAdapterPosition());
                                holder.budanzhuangtai.setText("已结束");
                                ManJianhuodongAdapter.this.notifyDataSetChanged();
                            } catch (Exception e) {
                            }
                            mContext.requestData();
                            break;
                        case 1://后台报错
                            try {
                                ToastUtil.showShort("网络连接失败！");
                            } catch (Exception e) {
                            }
                            break;
                    }
                }
            };
            try {
                // i - 0 is simply i, the position passed to this bind.
                final MjhdBean mjhdBean = mDatas.get(i - 0);

                // pdzt is the same for every row, so all rows of one adapter show the same status.
                if ("1".equals(pdzt) || "1".equals(pdzt)) {
                    //待开始的活动
                    holder.jieshuhuodong.setVisibility(View.VISIBLE);
                    holder.budanzhuangtai.setText("待开始");
                    holder.budanzhuangtai.setTextColor(Color.parseColor("#0090EA"));
                } else if ("2".equals(pdzt) || "2".equals(pdzt)) {
                    //进行中活动
                    holder.jieshuhuodong.setVisibility(View.VISIBLE);
                    holder.budanzhuangtai.setText("进行中");
                    holder.budanzhuangtai.setTextColor(Color.parseColor("#4dc15d"));
                } else {
                    //已结束活动
                    holder.jieshuhuodong.setVisibility(View.GONE);
                    holder.budanzhuangtai.setText("已结束");
                    holder.budanzhuangtai.setTextColor(Color.parseColor("#ff0204"));
                    holder.jieshuhuodong.setVisibility(View.GONE);
                }

                holder.mjsytj.setText("使用条件：" + mjhdBean.titles);
                try {
                    // AbsoluteSizeSpan(18, true) means 18 dp applied to the first two characters.
                    // Flag 18 is Spanned.SPAN_INCLUSIVE_INCLUSIVE. If the time text is shorter
                    // than two characters, setSpan throws and the catch writes the plain text
                    // instead.
                    Spannable span = new SpannableString(mjhdBean.activity_time);
                    AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(18, true);
                    span.setSpan(absoluteSizeSpan, 0, 2, 18);
                    holder.mjsyhdsj.setText("活动时间：" + span);
                } catch (Exception e) {
                    holder.mjsyhdsj.setText("活动时间：" + mjhdBean.activity_time);
                }

                try {
                    // The creation time gets the same two-character span with the same fallback as
                    // the activity time.
                    Spannable span = new SpannableString(mjhdBean.creation_time);
                    AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(18, true);
                    span.setSpan(absoluteSizeSpan, 0, 2, 18);
                    holder.mjcjsj.setText("创建时间：" + span);
                } catch (Exception e) {
                    holder.mjcjsj.setText("创建时间：" + mjhdBean.creation_time);
                }

                holder.jieshuhuodong.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        new AlertDialog(mContext).builder()
                                .setTitle("结束活动")
                                .setMsg("活动结束后不可开启，是否结束？")
                                .setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // When offline, only a toast is shown and no request is
                                        // made.
                                        if (!CheckUtil.isNetworkConnected(mContext)) {
                                            ToastUtil.showShort("网络连接失败！");
                                        } else {
                                            try {
                                                // The token is read from SpUtil with "" as the
                                                // default, and the id is the bean's redu_id. The
                                                // XingZhengURl.xzurl() suffix is appended as for the
                                                // other requests.
                                                url = "https://api.example/marketimportantbusiness/ImportantBusiness/MarketManJianController/end?&token=" + SpUtil.get("token", "") + "&id=" + mjhdBean.redu_id + XingZhengURl.xzurl();
                                                //创建okHttpClient对象
                                                final OkHttpClient mOkHttpClient = new OkHttpClient();
                                                //创建一个Request
                                                final Request request = new Request.Builder()
                                                        .url(url)
                                                        .build();
                                                //new call
                                                Call call = mOkHttpClient.newCall(request);
                                                //请求加入调度
                                                call.enqueue(new Callback() {
                                                    @Override
                                                    public void onFailure(Call call, IOException e) {
                                                        // The retry rebuilds the URL, reading the token
                                                        // again, and enqueues the same Callback object
                                                        // through the captured client. A second failure
                                                        // therefore re-enters this method.
                                                        failureCount++;
                                                        //网络连接失败时重新请求
                                                        if (failureCount < 2) {
                                                            url = "https://api.example/marketimportantbusiness/ImportantBusiness/MarketManJianController/end?&token=" + SpUtil.get("token", "") + "&id=" + mjhdBean.redu_id + XingZhengURl.xzurl();
                                                            final Request request = new Request.Builder()
                                                                    .url(url)
                                                                    .build();
                                                            //请求加入调度
                                                            mOkHttpClient.newCall(request).enqueue(this);
                                                        } else {
                                                            Message message = new Message();
                                                            message.what = 1;
                                                            mhandler.sendMessage(message);
                                                        }
                                                    }

                                                    @Override
                                                    public void onResponse(Call call, Response response) throws IOException {
                                                        try {
                                                            // Any response resets the shared failure counter,
                                                            // whatever its code or body.
                                                            failureCount = 0;
                                                            String string = response.body().string();
                                                            JSONObject jsonarr = new JSONObject(string);
                                                            String resultsData = jsonarr.getString("code");
                                                            // Code 10000 posts what 0 with the server message in
                                                            // obj. Any other code posts what 1, which shows the
                                                            // same text as a network failure.
                                                            if ("10000".equals(resultsData)) {
                                                                Message message = new Message();
                                                                message.what = 0;
                                                                message.obj = jsonarr.getString("message");
                                                                mhandler.sendMessage(message);
                                                            } else {
                                                                Message message = new Message();
                                                                message.what = 1;
                                                                mhandler.sendMessage(message);
                                                            }
                                                        } catch (JSONException e) {
                                                            // A body that is not valid JSON, or that lacks a
                                                            // code key, is reported as what 1.
                                                            Message message = new Message();
                                                            message.what = 1;
                                                            mhandler.sendMessage(message);
                                                        }
                                                    }
                                                });
                                            } catch (Exception e) {
                                                // Exceptions while building or enqueueing the
                                                // request, for example a URL rejected by
                                                // Request.Builder, are also reported as what 1.
                                                Message message = new Message();
                                                message.what = 1;
                                                mhandler.sendMessage(message);
                                            }
                                        }
                                    }
                                })
                                .setNegativeButton("取消",
                                        view1 -> {
                                        }).show();
                    }
                });
            } catch (Exception e) {
                // An exception during binding is only printed. The row keeps whatever fields were
                // set before the exception.
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }


    /**
     * A non-static inner class, so that onClick can read the adapter's mOnItemClickListener.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final RelativeLayout llViewHolder;
        final TextView mjname;
        final TextView budanzhuangtai;
        final TextView mjsytj;
        final TextView mjsyhdsj;
        final TextView mjcjsj;
        final TextView jieshuhuodong;

        public MyViewHolder(View itemView) {
            super(itemView);
            mjname = (TextView) itemView.findViewById(R.id.mjname);
            budanzhuangtai = (TextView) itemView.findViewById(R.id.budanzhuangtai);
            mjsytj = (TextView) itemView.findViewById(R.id.mjsytj);
            mjsyhdsj = (TextView) itemView.findViewById(R.id.mjsyhdsj);
            mjcjsj = (TextView) itemView.findViewById(R.id.mjcjsj);
            jieshuhuodong = (TextView) itemView.findViewById(R.id.jieshuhuodong);

            // The cast requires the root of reitem_manjianhuodong to be a RelativeLayout.
            // Otherwise, creating the holder throws ClassCastException.
            llViewHolder = (RelativeLayout) itemView;
            llViewHolder.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // getLayoutPosition gives the position in the last layout pass. While adapter
                // updates are pending, this can differ from the adapter position.
                mOnItemClickListener.onItemClick(v, getLayoutPosition());
            }
        }
    }

    /**
     * Receives the tapped item view and its layout position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
